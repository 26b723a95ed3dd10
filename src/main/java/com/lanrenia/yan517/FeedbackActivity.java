/*
 * Collects feedback text and a contact phone number and sends them to the feedback service.
 * onCreate wires HttpManager to onComplete before initView creates the views and the loading
 * dialog. The title-bar "发送" action triggers onClick, which runs sendFeedback. Only input that
 * passes every check starts a request, and the page closes as soon as the server reports success.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_content,et_phone; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_feedback);
		mHttpClient = new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		initView();
	}

	private void initView(){
		setTitleStr("意见反馈");
		setRegist("发送",this);
		et_content=(EditText) findViewById(R.id.et_content);
		et_phone=(EditText) findViewById(R.id.et_phone);
		loadDialog = new LoaddingDialog(this);
	
	}

	@Override
	public void onClick(View v) {
		try {
			sendFeedback();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 意见反馈
	 * @throws UnsupportedEncodingException 
	 */
	private void sendFeedback() throws UnsupportedEncodingException {
		String content = et_content.getText().toString();
		String phone = et_phone.getText().toString();
		// Content is not trimmed, so text of only spaces passes. The checks stop at the first
		// failure, in the order content, phone present, phone format.
		if (TextUtils.isEmpty(content)) {
			MyApp.getInstance().ShowToast("请输入反馈内容！");
		}else if(TextUtils.isEmpty(phone)){
			MyApp.getInstance().ShowToast("请输入联系方式！");
		}else if(! MyApp.getInstance().isMobileNO(phone)){
			MyApp.getInstance().ShowToast("请输入有效的手机号码！");
		}else{
			// user_id is sent empty. The phone number goes in as typed after passing isMobileNO,
			// while the content is UTF-8 URL-encoded; the request type is 0.
			String url="http://api.dining.example/feedback/add_feedback?" + "user_id=&" + "phone=" + phone + "&" +
					"content=" + URLEncoder.encode(content, "utf-8");
			mHttpClient.startQueue(url, 0);
		}
	}
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

		@Override
		public void onQueueStart(int type) {
			if (!loadDialog.isShowing()) {
				loadDialog.show();
			}
		}

		@Override
		public void onCompleteSu(ResultBean result, int type) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (result != null) {
				if (result.result == 1) {
					MyApp.getInstance().ShowToast("意见反馈成功，感谢您的反馈");
					finish();
				}else{
					MyApp.getInstance().ShowToast(result.message);
				}
			}else{
				MyApp.getInstance().ShowToast(R.string.getdata_error);
			}
			
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int type) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			// Only a failure without any HTTP response produces a toast.
			if (volleryError.networkResponse == null) {
				MyApp.getInstance().ShowToast(R.string.network_error);
			}
		}
	};
}
