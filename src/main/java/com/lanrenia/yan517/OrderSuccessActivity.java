/*
 * Shows the booking confirmation. The orderMethod extra picks a label from METHODS for the info
 * text. Either button goes back to HostActivity with a checkPosition extra that selects its tab,
 * then this screen finishes.
 */
package com.lanrenia.yan517;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 预订成功 orderMethod：1 自主点菜，2 推荐配菜，3 到店点菜
 *
 */
public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index 0 is an empty slot, so orderMethod values 1 to 3 index their labels directly.
	 */
	private static final String[] METHODS = { "", "自主点菜", "推荐配菜", "到店点菜" };
	private TextView tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_order_success);
		initView();
	}

	private void initView() {
		setTitleStr("预订成功");
		setShareGone();
		tv_info = (TextView) findViewById(R.id.tv_info);
		// When the extra is absent this defaults to 3, the in-store ordering label.
		int orderMethod = getIntent().getIntExtra("orderMethod", 3);
		tv_info.setText("点菜方式：" + METHODS[orderMethod] + "\n请等待包厢经理确认订单");
		findViewById(R.id.tv_order).setOnClickListener(this);
		findViewById(R.id.tv_home).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view id still opens HostActivity, but with no checkPosition extra.
		Intent intent = new Intent(this, HostActivity.class);
		switch (v.getId()) {
		case R.id.tv_order://订单列表
			intent.putExtra("checkPosition", 1);
			break;
		case R.id.tv_home://首页
			intent.putExtra("checkPosition", 0);
			break;
		default:
			break;
		}
		// CLEAR_TOP closes whatever sits above an existing HostActivity, so the booking screens do
		// not stay on the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
