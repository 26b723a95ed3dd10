/*
 * Replaces the gallery's own fling scrolling with one simulated D-pad key press, so the fling's
 * speed never changes how far the selection moves. Returning true reports the fling as handled.
 */
package com.lanrenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner gallery that moves exactly one item per fling: negative x velocity goes to the next item,
 * positive to the previous one.
 */
public class FocusGallery extends Gallery {

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A velocity of exactly 0 is not negative, so it also moves to the previous item.
		int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

}
