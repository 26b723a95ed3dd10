/*
 * Provides a second screen frame with the same start-up order as BaseActivity: translucent status
 * bar, then the activity_base1 layout, then the view lookups. Its header has a second title, a
 * city label, a message icon, and address and search areas, but no back button. Subclasses call
 * super.onCreate first, then setbodyView, then the setters, which rely on the views found in
 * initView.
 */
package com.lanrenia.yan517;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.utils.SystemStatusManager;
import com.lanrenia.widget.SystemBarTintManager;

/**
 * 基类 UI
 * 
 */
public class BaseTwoActivity extends FragmentActivity {

	private TextView tv_sys, tv_city, tv_title2;
	private LinearLayout ll_address, ll_search;
	private ImageView img_message;
	private FrameLayout fLayout;
	private SystemBarTintManager mTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_base1);
		initView();
		initListener();
	}

	private void initView() {
		tv_sys = (TextView) findViewById(R.id.tv_sys);
		// Matches the version check in setTranslucentStatus, as in BaseActivity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			tv_sys.setVisibility(View.GONE);
		}

		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);

		img_message = (ImageView) findViewById(R.id.img_message);

		fLayout = (FrameLayout) findViewById(R.id.fl_content);
		tv_city = (TextView) findViewById(R.id.tv_city);
	}

	/**
	 * Empty, because this header has no back button that needs a default handler.
	 */
	private void initListener() {

	}

	/**
	 * Each call adds another full-size child to fl_content, as in BaseActivity.
	 */
	protected void setbodyView(int layout) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(layout, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fLayout.addView(view, layoutParams);
	}

	protected void setTitle2Str(String title) {
		tv_title2.setText(title);
		tv_title2.setVisibility(View.VISIBLE);
	}

	protected void setCity(String city) {
		tv_city.setText(city);
	}

	protected void setMessage(OnClickListener listener) {
		if (listener != null) {
			img_message.setOnClickListener(listener);
		}
		img_message.setVisibility(View.VISIBLE);
	}

	protected void setAddress(OnClickListener listener) {
		if (listener != null) {
			ll_address.setOnClickListener(listener);
		}
		ll_address.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike BaseActivity.setSearch, this leaves the rest of the header alone.
	 */
	protected void setSearch(OnClickListener listener) {
		if (listener != null) {
			ll_search.setOnClickListener(listener);
		}
		ll_search.setVisibility(View.VISIBLE);
	}

	/**
	 * Same steps as BaseActivity: the flag is ORed into the current window flags on KitKat and
	 * later, then SystemStatusManager is set up for this activity.
	 */
	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
