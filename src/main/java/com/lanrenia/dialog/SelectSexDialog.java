/*
 * Both choices go to the one caller-supplied listener, so it must tell them apart by view id
 * (tv_type1 or tv_type2). Nothing here dismisses the dialog after a choice. The window is three
 * quarters of the screen wide and, unlike ModifyDialog, closes on an outside touch.
 */
package com.lanrenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lanrenia.yan517.R;

/**
 * Choice of 男 (tv_type1) or 女 (tv_type2). The given listener handles both and dismisses the
 * dialog.
 */
public class SelectSexDialog extends Dialog {

	private View.OnClickListener listener;

	public SelectSexDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.myDateDialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_sex);
		findViewById(R.id.tv_type1).setOnClickListener(listener);
		findViewById(R.id.tv_type2).setOnClickListener(listener);
		setWidows();
	}

	/**
	 * 设置弹窗大小和样式
	 */
	private void setWidows() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth() * 3 / 4;
		getWindow().setAttributes(lp);
		// An outside touch closes the dialog without any choice reaching the listener.
		setCanceledOnTouchOutside(true);
	}

}
