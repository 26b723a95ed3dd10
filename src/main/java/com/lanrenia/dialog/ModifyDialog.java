/*
 * Dialog with one text field plus OK and Cancel for a new department quota. onCreate inflates the
 * layout and wires the buttons, then sizes the window. OK passes only non-empty trimmed text to
 * the listener; otherwise it shows a toast and stays open. The text goes out as typed, so any
 * number parsing falls to the listener.
 */
package com.lanrenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.yan517.R;

/**
 * Dialog for typing a new department quota, reported through UpdateAmountListener on OK.
 */
public class ModifyDialog extends Dialog {

	Context context;
	private EditText et_modify;
	private TextView tvOk, tvCancel;
	UpdateAmountListener listener;

	public interface UpdateAmountListener {
		/**
		 * amount is the trimmed, non-empty text typed in the dialog.
		 */
		public void updateAmount(String amount);
	}

	public ModifyDialog(Context context, UpdateAmountListener listener) {
		super(context, R.style.myDateDialog);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify);
		init();
		setWidows();
	}

	private void init() {
		et_modify = (EditText) findViewById(R.id.et_modify);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without calling the listener.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = et_modify.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected here.
				if (TextUtils.isEmpty(amount)) {
					MyApp.getInstance().ShowToast("请输入部门额度");
				} else {
					dismiss();
					// The dialog is reused, so the next opening starts empty.
					et_modify.setText("");
					listener.updateAmount(amount);
				}
			}
		});
	}

	/**
	 * 设置弹窗大小和样式
	 */
	private void setWidows() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Three quarters of the screen width, e.g. 810 px on a 1080 px display. Outside touches do
		// not close the dialog.
		lp.width = display.getWidth() * 3 / 4;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

}
