/*
 * Provides the shared screen frame for the app's activities. onCreate makes the status bar
 * translucent, loads a base layout that holds a header bar and an empty content frame, looks up
 * the header widgets, and makes the back area call MyApp.setHide and finish. Subclasses call
 * super.onCreate first, then setbodyView to insert their own layout, then the protected setters to
 * fill or reveal header widgets. The setters use fields that onCreate assigns, so calling them
 * earlier would fail.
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

import com.lanrenia.config.MyApp;
import com.lanrenia.utils.SystemStatusManager;

/**
 * 基类 UI
 *
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Looked up once in initView; every setter below relies on these being assigned by onCreate.
	 */
	private TextView tv_sys, tv_title, tv_title2, tv_regist, tv_text;
	private LinearLayout ll_back, ll_address, ll_search;
	private ImageView img_point, img_collect, img_share, img_message, img_back;
	private FrameLayout fLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_base);
		initView();
		initListener();
	}

	private void initView() {
		tv_sys = (TextView) findViewById(R.id.tv_sys);
		// Uses the same version check as setTranslucentStatus, so tv_sys stays visible only where
		// the status bar is made translucent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			tv_sys.setVisibility(View.GONE);
		}
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		img_point = (ImageView) findViewById(R.id.img_point);
		img_collect = (ImageView) findViewById(R.id.img_collect);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_message = (ImageView) findViewById(R.id.img_message);
		img_back = (ImageView) findViewById(R.id.img_back);
		fLayout = (FrameLayout) findViewById(R.id.fl_content);
	}

	private void initListener() {
		// Default back behaviour; setBack with a listener and setSwitch replace it, because a view
		// keeps only one click listener.
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().setHide(v);
				finish();
			}
		});
	}

	protected void setbodyView(int layout) {
		// Inflated with no parent, then added with explicit MATCH_PARENT params so the body fills
		// fl_content. Each call adds another child, so two calls stack two layouts.
		View view = LayoutInflater.from(getApplicationContext()).inflate(layout, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fLayout.addView(view, layoutParams);
	}

	protected void setTitleStr(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * A null listener keeps whatever listener was set before but still shows the view; setMessage,
	 * setShare, setCollect, setBack, setAddress and setSearch follow the same rule.
	 */
	protected void setRegist(OnClickListener onRegist) {
		if (onRegist != null) {
			tv_regist.setOnClickListener(onRegist);

		}
		tv_regist.setVisibility(View.VISIBLE);
	}

	protected void setMessage(OnClickListener listener) {
		if (listener != null) {
			img_message.setOnClickListener(listener);
		}
		img_message.setVisibility(View.VISIBLE);
	}

	protected void setShare(OnClickListener listener) {
		if (listener != null) {
			img_share.setOnClickListener(listener);
		}
		img_share.setVisibility(View.VISIBLE);
	}

	protected void setPoint(int visibility) {
		img_point.setVisibility(visibility);
	}

	/**
	 * INVISIBLE rather than GONE, so both icons keep their space in the header.
	 */
	protected void setShareGone() {
		img_share.setVisibility(View.INVISIBLE);
		img_collect.setVisibility(View.INVISIBLE);
	}

	/**
	 * setShareToMessage, setShareToAdd and setShareToHistory all reuse the img_collect slot and
	 * differ only in the image; unlike setCollect they set the listener even when it is null.
	 */
	protected void setShareToMessage(OnClickListener listener) {
		img_collect.setVisibility(View.VISIBLE);
		img_collect.setImageResource(R.mipmap.icon_message);
		img_collect.setOnClickListener(listener);
	}

	protected void setShareToAdd(OnClickListener listener) {
		img_collect.setVisibility(View.VISIBLE);
		img_collect.setImageResource(R.mipmap.icon_add);
		img_collect.setOnClickListener(listener);
	}

	protected void setShareToHistory(int resId, OnClickListener listener) {
		img_collect.setVisibility(View.VISIBLE);
		img_collect.setImageResource(resId);
		img_collect.setOnClickListener(listener);
	}

	protected void setBackGone() {
		ll_back.setVisibility(View.GONE);
	}

	/**
	 * Reuses the back area for another action: ll_back stays visible with the given listener in
	 * place of the default finish handler, and img_back is hidden.
	 */
	protected void setSwitch(OnClickListener listener) {
		ll_back.setVisibility(View.VISIBLE);
		img_back.setVisibility(View.GONE);
		img_back.setImageResource(R.mipmap.icon_switch);
		ll_back.setOnClickListener(listener);
	}

	protected void setSwitchText(String str) {
		tv_text.setText(str);
	}

	protected void setCollect(OnClickListener listener) {
		if (listener != null) {
			img_collect.setOnClickListener(listener);
		}
		img_collect.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the background, not the image source, so it sits under any image set through the
	 * setShareTo methods.
	 */
	protected void setCollectPic(int resid) {
		img_collect.setBackgroundResource(resid);
	}

	protected void setRegist(String str, OnClickListener onRegist) {
		if (onRegist != null) {
			tv_regist.setOnClickListener(onRegist);

		}
		tv_regist.setVisibility(View.VISIBLE);
		tv_regist.setText(str);
	}

	/**
	 * Also overwrites any label that setSwitchText put into tv_text with spaces.
	 */
	protected void setBack(OnClickListener onBack) {
		if (onBack != null) {
			ll_back.setOnClickListener(onBack);
		}
		ll_back.setVisibility(View.VISIBLE);
		tv_text.setText("    ");
	}

	protected void setAddress(OnClickListener listener) {
		if (listener != null) {
			ll_address.setOnClickListener(listener);
		}
		ll_address.setVisibility(View.VISIBLE);
	}

	/**
	 * Showing search hides the back area; a later setBack call is needed to bring it back.
	 */
	protected void setSearch(OnClickListener listener) {
		if (listener != null) {
			ll_search.setOnClickListener(listener);
		}
		ll_search.setVisibility(View.VISIBLE);
		ll_back.setVisibility(View.GONE);
	}

	/**
	 * Runs before setContentView in onCreate. The translucent flag is ORed into the current window
	 * flags, so flags that are already set survive.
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
