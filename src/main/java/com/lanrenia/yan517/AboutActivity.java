/*
 * Shows an about screen: it puts its own layout into the BaseActivity content frame, sets the
 * header title and shows the version name that MyApp returns, prefixed with a label.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrenia.config.MyApp;

/**
 * 关于我们页面 初始化页面所需布局
 *
 */
public class AboutActivity extends BaseActivity {
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_about);

		initView();

	}

	private void initView() {
		setTitleStr("关于我们");

		tv_version = (TextView) findViewById(R.id.tv_version);
		String versionName = MyApp.getInstance().getVersionName();
		tv_version.setText("版本信息：" + versionName);
	}

}
