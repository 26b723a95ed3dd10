/*
 * Modal loading indicator, built entirely in its constructor so it can be shown at once; touches
 * outside do not close it.
 */
package com.lanrenia.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanrenia.yan517.R;

public class LoaddingDialog extends Dialog {
	
	public LoaddingDialog(Context context) {
		super(context,R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
	}
	
}
