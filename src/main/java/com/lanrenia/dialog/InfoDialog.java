/*
 * Two-button message dialog whose buttons only dismiss it until a caller installs its own click
 * handler. Views are looked up in init, which runs from onCreate. For that reason the text setters
 * call show first, and the other setters should only be called after the dialog has been shown.
 * The preset prompts setTextInfo, setBackHint and setDelete put the confirm label on the cancel
 * view and give both views one listener, so the caller must tell the two apart by view.
 */
package com.lanrenia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrenia.yan517.R;

public class InfoDialog extends Dialog {


	private TextView tvCancel, tvOk, tvInfo;
	Context context;

	public InfoDialog(Context context) {
		super(context, R.style.myDateDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_info);
		init();
		setWidows();

	}

	private void init() {

		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	/**
	 * 显示信息
	 * 
	 * @param str
	 */
	public void showText(String str) {
		// show comes first because it triggers onCreate, which assigns tvInfo; setting the text
		// before that would reach a null view.
		if (!isShowing()) {
			show();
		}
		tvInfo.setText(str);
	}

	/**
	 * 是否显示第二个按钮
	 * 
	 * @param isShow
	 */
	public void showCancel(boolean isShow) {
		// The OK view's background drawable is chosen to match whether the cancel view is shown.
		if (isShow) {
			tvCancel.setVisibility(View.VISIBLE);
			tvOk.setBackgroundResource(R.drawable.select_dialog_btn_right);
		} else {
			tvCancel.setVisibility(View.GONE);
			tvOk.setBackgroundResource(R.drawable.select_dialog_btn);
		}
	}

	/**
	 * 修改OK按钮，并添加点击事件
	 * 
	 * @param str
	 * @param okClick
	 */
	public void setOkText(String str, View.OnClickListener okClick) {
		tvOk.setText(str);
		// The text always changes, but a null listener leaves the current handler in place.
		if (okClick != null) {
			tvOk.setOnClickListener(okClick);
		}
	}

	/**
	 * 两个按钮共用一个点击事件
	 * 
	 * @param okClick
	 */
	public void setClickListenr(View.OnClickListener okClick) {
		if (okClick != null) {
			// One listener serves both views; a null argument leaves both handlers unchanged.
			tvOk.setOnClickListener(okClick);
			tvCancel.setOnClickListener(okClick);
		}
	}

	/**
	 * 取消按钮标红，两个按钮共用一个点击事件
	 * 
	 * @param cancelClick
	 */
	public void setCancelOrderListener(View.OnClickListener cancelClick) {
		if (cancelClick != null) {
			// Only the cancel label is recoloured; its text and the OK view's text stay as they
			// were.
			tvCancel.setTextColor(context.getResources().getColor(
					R.color.color_red));
			tvOk.setOnClickListener(cancelClick);
			tvCancel.setOnClickListener(cancelClick);
		}
	}
	/**
	 * 显示text点击监听器
	 * 
	 * @param text
	 * @param listener
	 */
	public void setTextInfo(String text,View.OnClickListener listener) {
		if(!isShowing()){
			show();
		}
		tvInfo.setText(text);
		// Labels are placed against the view names: tvOk carries 取消 and tvCancel carries 确定, so
		// the shared listener should check the view id to know which was pressed.
		tvOk.setText("取消");
		tvOk.setOnClickListener(listener);
		tvOk.setTextColor(context.getResources().getColor(
				R.color.color_blue1));
		tvCancel.setText("确定");
		tvCancel.setOnClickListener(listener);
		tvCancel.setTextColor(context.getResources().getColor(
				R.color.color_red));
	}
	/**
	 * 返回键监听器
	 * 
	 * @param listener
	 */
	public void setBackHint(View.OnClickListener listener) {
		if(!isShowing()){
			show();
		}
		tvInfo.setText("您所填写的信息尚未保存，是否确定返回？");
		tvOk.setText("取消");
		tvOk.setOnClickListener(listener);
		tvOk.setTextColor(context.getResources().getColor(
				R.color.color_blue1));
		tvCancel.setText("确定");
		tvCancel.setOnClickListener(listener);
		tvCancel.setTextColor(context.getResources().getColor(
				R.color.color_red));
	}
	/**
	 * 确定删除
	 * @param listener
	 */
	public void setDelete(View.OnClickListener listener) {
		if(!isShowing()){
			show();
		}
		tvInfo.setText("点击确认将删除该成员将取消其与公司的绑定关系，是否确定？");
		tvOk.setText("取消");
		tvOk.setOnClickListener(listener);
		tvOk.setTextColor(context.getResources().getColor(
				R.color.color_blue1));
		tvCancel.setText("确定");
		tvCancel.setOnClickListener(listener);
		tvCancel.setTextColor(context.getResources().getColor(
				R.color.color_red));
	}
	
	
	/**
	 * 设置弹窗大小和样式
	 */
	private void setWidows() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Three quarters of the display width, e.g. 720 px gives 540; touches outside do not close
		// the dialog.
		lp.width = display.getWidth() * 3 / 4;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}



}
