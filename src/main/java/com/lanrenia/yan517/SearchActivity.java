/*
 * Takes a keyword from the text field and opens SearchResultActivity with it under the "keyword"
 * extra. Only tv_search has this click listener, so onClick does not check the view id.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_search);
		setTitleStr("搜索");
		et_search = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.tv_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		// The text is trimmed, and an empty result is still sent, because nothing here checks it.
		intent.putExtra("keyword", et_search.getText().toString().trim());
		startActivity(intent);
	}
}
