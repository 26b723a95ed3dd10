/*
 * Turns a FrameLayout row into a horizontally swipeable one. Touch handling tracks the drag, moves
 * the last child by translation and, on release, settles it fully open or closed. open and close
 * animate and report to a SwipeListener, while setOpenNow applies a state at once for rebinding.
 * onLayout pins the first child to the right edge, so sliding the surface left by that child's
 * width uncovers it. With fewer than two children the touch and state methods do nothing.
 */
package com.lanrenia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Row whose last child (the surface) slides left on a horizontal drag to reveal the first child
 * (the actions), which is kept at the right edge. A tap on a closed row is passed on as an item
 * click of the list that holds it.
 */
public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	/**
	 * Length of the open and close animations, in milliseconds.
	 */
	private static final int ANIM_MS = 200;

	private SwipeListener swipeListener;
	private final int touchSlop;
	/**
	 * startTranslation lets a drag begin from an already open row, since later moves are added to
	 * it.
	 */
	private float downX, downY, startTranslation;
	private boolean dragging;
	private boolean open;
	/**
	 * Set when an open state arrives before the actions view has a width; onLayout consumes it.
	 */
	private boolean pendingOpen;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The smallest distance, in pixels, that the platform treats as a scroll rather than a
		// tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		swipeListener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// onStartOpen is sent only for a change from closed to open, but onOpen below is sent
		// every time, including when the row is already open.
		if (swipeListener != null && !open) {
			swipeListener.onStartOpen(this);
		}
		// Slides left by exactly the actions' width; if that width is still 0, the surface stays
		// in place even though open becomes true.
		surface.animate().translationX(-getBottomView().getWidth()).setDuration(ANIM_MS);
		// The flag is set when the animation starts, not when it ends, so isOpen already reports
		// true during the slide.
		open = true;
		if (swipeListener != null) {
			swipeListener.onOpen(this);
		}
	}

	public void close() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// onClose below is sent even when the row was already closed.
		surface.animate().translationX(0).setDuration(ANIM_MS);
		open = false;
		if (swipeListener != null) {
			swipeListener.onClose(this);
		}
	}

	/**
	 * Shows the row opened or closed at once, without telling the listener (used when a recycled
	 * row is bound to another position).
	 */
	void setOpenNow(boolean open) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// Stops any running open or close animation, so it cannot overwrite the translation set
		// here.
		surface.animate().cancel();
		this.open = open;
		// Before the first layout the actions have no width yet; onLayout then applies it.
		pendingOpen = open && getBottomView().getWidth() == 0;
		surface.setTranslationX(open ? -getBottomView().getWidth() : 0);
	}

	private View getSurfaceView() {
		// The surface is the last child, so with two children it is child 1 and the actions are
		// child 0; fewer than two children means there is no surface.
		return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		View bottomView = getBottomView();
		// Uses the measured width because the child is placed here. For example, a 300 px row with
		// no right padding and a 120 px actions view gets l = 180, which places the actions at 180
		// to 300.
		int width = bottomView.getMeasuredWidth();
		int l = right - left - getPaddingRight() - width;
		// Top and bottom stay where FrameLayout put them; only the horizontal position changes.
		bottomView.layout(l, bottomView.getTop(), l + width, bottomView.getBottom());
		if (pendingOpen) {
			pendingOpen = false;
			getSurfaceView().setTranslationX(-width);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getSurfaceView() == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			// A down only records the start and returns false, so children still receive the tap
			// until a drag is recognised.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(ev);
			}
			// Once a horizontal drag is recognised, the move is intercepted and the rest of the
			// gesture comes to onTouchEvent.
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = getSurfaceView();
		if (surface == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			// Returning true keeps the gesture coming here when no child took the down event.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(ev);
			}
			if (dragging) {
				// The finger's offset since the drag began is added to the starting translation,
				// then clamped between minus the actions' width and 0. For example, with 120 px
				// actions, a start of -120 and a 50 px move right, the result is -70.
				float x = startTranslation + ev.getX() - downX;
				surface.setTranslationX(Math.max(-getBottomView().getWidth(), Math.min(0, x)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A release after a drag settles by position; a tap on an open row closes it; a tap on
			// a closed row is forwarded as an item click.
			if (dragging) {
				settle();
			} else if (open) {
				close();
			} else {
				performItemClickInList();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancel never becomes a click, but a half-finished drag still settles open or
			// closed.
			if (dragging) {
				settle();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void startDrag(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		startTranslation = getSurfaceView().getTranslationX();
		dragging = false;
	}

	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// A move counts as a drag only when it passes the touch slop and is more horizontal than
		// vertical. With a slop of 8, dx 12 and dy 5 starts a drag, while dx 12 and dy 20 does
		// not, which leaves vertical scrolling to the list.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			// downX moves to the current x, so the surface starts following from here instead of
			// jumping by the slop distance.
			downX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops the list from taking the gesture over for scrolling while the row is being
				// dragged.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/** Opens when the surface has moved past half of the actions' width, else closes. */
	private void settle() {
		// With 120 px actions, a translation of -61 opens and -60 closes, since 60 is not more
		// than half.
		if (-getSurfaceView().getTranslationX() > getBottomView().getWidth() / 2f) {
			open();
		} else {
			close();
		}
	}

	private void performItemClickInList() {
		View child = this;
		ViewParent parent = getParent();
		// Climbs the parents up to an AdapterView, leaving child as that list's direct child,
		// which is the view getPositionForView expects.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			child = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(child);
			// The list returns INVALID_POSITION when the row is not one of its current children;
			// then no click is performed.
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
			}
		}
	}

}
