/*
 * All the wiring happens in the constructor: it styles the badge, hides it, and moves the target
 * into a FrameLayout that takes the target's slot, so later calls only flip visibility or rewrite
 * the badge's gravity inside that frame. The caller sets the text through the inherited TextView
 * methods.
 */
package com.lanrenia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge drawn over a target view. The target is moved into a new FrameLayout that takes its
 * place in the parent, and the badge sits in a corner of that frame. Hidden until show().
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Any value other than the five POSITION constants falls back to top-right in applyPosition.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		int padding = dip(5);
		setPadding(padding, 0, padding, 0);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);

		// The target must already sit in a ViewGroup. Its index and layout params are read before
		// removeView, so the frame reuses exactly the target's slot and size in the parent.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Runs after addView, so getLayoutParams returns the FrameLayout.LayoutParams that the
		// cast in applyPosition needs.
		applyPosition();
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	private int dip(int dp) {
		// Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

}
