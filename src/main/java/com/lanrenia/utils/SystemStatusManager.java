/*
 * Colors the activity's status bar from a color resource, but only after
 * setStatusBarTintEnabled(true) and only on Lollipop or newer, where Window.setStatusBarColor
 * exists. Calls made before enabling, or on older systems, change nothing.
 */
package com.lanrenia.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * 状态栏着色
 */
public class SystemStatusManager {
	private Activity activity;
	private boolean tintEnabled;

	public SystemStatusManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintEnabled = enabled;
	}

	/** resId 为 0 时不着色 */
	public void setStatusBarTintResource(int resId) {
		if (tintEnabled && resId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(resId));
		}
	}
}
