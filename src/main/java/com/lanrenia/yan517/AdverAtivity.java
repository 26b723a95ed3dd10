/*
 * Shows an advert page in a WebView. The AdverEntity passed in the launching Intent under the key
 * "AdverEntity" supplies both the header title and the URL to load, and the back area closes the
 * screen.
 */
package com.lanrenia.yan517;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.lanrenia.entity.AdverEntity;

/**
 * 广告页面
 * 
 */
public class AdverAtivity extends BaseActivity implements OnClickListener {
	private AdverEntity adverEntity;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_ad);
		// Must be read before initView, which uses it for the title and the URL.
		adverEntity = (AdverEntity) getIntent().getSerializableExtra("AdverEntity");

		initView();
	}

	private void initView() {
		setTitleStr(adverEntity.getName());
		setBack(this);
		webView = (WebView) findViewById(R.id.webview);
		loadLocalHtml();
	}

	public void loadLocalHtml() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(adverEntity.getAdvUrl());
	}

	@Override
	public void onClick(View view) {
		finish();
	}

}
