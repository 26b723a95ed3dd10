/*
 * Collects a contact name and an optional recommender phone and sends them, with the stored user
 * id, to the profile-update endpoint. A click on tv_sure hides the keyboard and calls submit,
 * which checks the name and starts a request on tag 1. On success, onComplete saves the returned
 * user JSON as the new login data and closes the screen one second later.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanrenia.config.MyApp;
import com.lanrenia.dialog.LoaddingDialog;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.utils.HttpManager;
import com.lanrenia.utils.JSONUtils;

import java.net.URLEncoder;

/**
 * @功能 填写资料
 * 
 */
public class NewDataActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, et_phone;
	private HttpManager mHttpClient;
	private LoaddingDialog loadDialog;
	PersonDataEntity personData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_set_newdata);
		String data = MyApp.getInstance().getLogin();
		// submit reads personData.getId(), so this screen expects a stored login.
		if(data!=null && !data.equals("")){
			personData= JSONUtils.getObjectByJson(data, PersonDataEntity.class);
		}
		initView();
		initListener();

	}

	private void initView() {
		setTitleStr("填写资料");
		mHttpClient=new HttpManager(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);
		loadDialog = new LoaddingDialog(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	private void initListener() {
		findViewById(R.id.tv_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MyApp.getInstance().setHide(v);// 设置隐藏键盘
		submit();
	}

	// 完成
	private void submit() {
		String phone = et_phone.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		// Only the name is required; an empty phone is still sent as an empty parameter.
		if (TextUtils.isEmpty(name)) {
			MyApp.getInstance().ShowToast("请输入联系人名称！");
			return;
		}
		// Both values go through the single-argument URLEncoder.encode, which uses the platform's
		// default charset.
		String url="http://api.demo.example/user/updateUserInfo?userId="+personData.getId()+"&realname="+URLEncoder.encode(name)+"&recommenderPhone="+URLEncoder.encode(phone);
		mHttpClient.startQueue(url, 1);
	}
	/**
	 * 网络请求回调
	 */
	  HttpManager.OnQueueComplete onComplete = new HttpManager.OnQueueComplete() {

			@Override
			public void onQueueStart(int tag) {
				// The dialog is tied to tag 1, the only tag this screen sends.
				if(!loadDialog.isShowing()&&tag==1){
					loadDialog.show();
				}
			}
			@Override
			public void onCompleteSu(ResultBean result, int tag) {
				if(loadDialog.isShowing()&&tag==1){
					loadDialog.dismiss();
				}
				if(result!=null){
					if(result.result==1){
						PersonDataEntity personData=JSONUtils.getObjectByJson(result.data, PersonDataEntity.class);
						// The reply body replaces the saved login JSON and the in-memory person
						// data, so later reads of either see the updated profile.
						MyApp.getInstance().saveLogin(result.data);
						MyApp.getInstance().setPersonData(personData);
						MyApp.getInstance().ShowToast("更新成功！");
						// The 1000 ms delay lets the success toast show before the activity
						// finishes.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}else{
						MyApp.getInstance().ShowToast(result.message);
					}
				}else{
					MyApp.getInstance().ShowToast(R.string.getdata_error);
				}
			}

			@Override
			public void onCompleteFail(VolleyError volleryError, int tag) {
				if(loadDialog.isShowing()&&tag==1){
					loadDialog.dismiss();
				}
				if(volleryError.networkResponse==null){
					MyApp.getInstance().ShowToast(R.string.network_error);
				}
			}
			
		};
}
