/*
 * Lets the user recommend the app to a friend by SMS. The friend's number is typed in or picked
 * through PhoneListActivity, whose result fills the input. submit validates the number and opens
 * the device's SMS composer with a prepared message ending in the current user's phone, leaving
 * the actual sending to the user.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrenia.config.MyApp;
import com.lanrenia.entity.PersonDataEntity;
import com.lanrenia.utils.JSONUtils;

/***
 * 推荐好友
 *
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private String phoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_friend);
		initView();
	}

	private void initView() {
		setTitleStr("推荐好友");
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.tv_book).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result returned with RESULT_OK is taken as a picked contact; requestCode is not
		// checked, and the number arrives in the "phoneNum" extra.
		if (resultCode == RESULT_OK) {
			phoneNum = data.getStringExtra("phoneNum");
			et_phone.setText(phoneNum);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			submit();
			break;
		case R.id.tv_book:
			Intent intent = new Intent(this, PhoneListActivity.class);
			startActivityForResult(intent, 5);
			break;
		}
	}

	/**
	 * 数据提交验证
	 */
	private void submit() {
		String data = MyApp.getInstance().getLogin();
		// Stays empty when nobody is logged in, so the message then ends with the bare template
		// text.
		String phone = "";
		if (data != null && !data.equals("")) {
			PersonDataEntity  personData = JSONUtils.getObjectByJson(data, PersonDataEntity.class);
			phone = personData.getPhone()+"";
		}
		phoneNum = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			MyApp.getInstance().ShowToast("请输入手机号!");
		} else if (!MyApp.getInstance().isMobileNO(phoneNum)) {
			MyApp.getInstance().ShowToast("请输入有效的手机号!");
		} else {
			// ACTION_SENDTO with an smsto URI opens an SMS app addressed to the number, and
			// sms_body pre-fills the text.
			Uri uri = Uri.parse("smsto://" + phoneNum);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", getResources().getString(R.string.str_message_phone)+phone);
			startActivity(it);
		}
	}
}
