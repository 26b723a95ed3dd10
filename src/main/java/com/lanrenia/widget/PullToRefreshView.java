/*
 * The list must be an XML child. onFinishInflate finds it, inserts the header at index 0 with a
 * negative top margin so it sits out of view, and appends the footer below the list. Drags are
 * claimed in onInterceptTouchEvent, and onTouchEvent moves the whole layout with scrollTo.
 * Releasing past the header or footer height sets refreshing, parks the layout showing that view
 * and calls the listener. Until a *Complete call clears refreshing, every touch goes to the list
 * and the layout stays scrolled.
 */
package com.lanrenia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around one list (its XML child). A header sits just above the top edge and a
 * footer just below the list. Pulling the list down at its top far enough calls onHeaderRefresh,
 * pulling it up at its bottom calls onFooterRefresh; the *Complete calls scroll back.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private TextView headerView, footerView;
	private AbsListView listView;
	private final int headerHeight, footerHeight, touchSlop;
	private float downX, downY;
	/**
	 * Set when a drag is claimed and reset on up or cancel; onTouchEvent handles nothing while it
	 * is IDLE.
	 */
	private int mode = IDLE;
	private boolean refreshing;
	/**
	 * An empty or null value makes setHeaderText show only the state line.
	 */
	private String lastUpdated = "";

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (56 * density);
		footerHeight = (int) (44 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = newTextView(context);
		footerView = newTextView(context);
		setHeaderText("下拉刷新");
		footerView.setText("上拉加载更多");
	}

	private TextView newTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(Color.parseColor("#999999"));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				// If several AbsListView children exist, the last one is used.
				listView = (AbsListView) getChildAt(i);
			}
		}
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The negative margin pulls the header up by its own height, so at scrollY 0 it is out of
		// view above the list.
		headerParams.topMargin = -headerHeight;
		addView(headerView, 0, headerParams);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		refreshing = false;
		setHeaderText("下拉刷新");
		// The new lastUpdated is appended under the state text from now on; scrolling to 0 hides
		// the header again.
		scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footerView.setText("上拉加载更多");
		scrollTo(0, 0);
	}

	private void setHeaderText(String state) {
		headerView.setText(lastUpdated == null || lastUpdated.length() == 0 ? state : state + "\n" + lastUpdated);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || listView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			mode = IDLE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Only a mostly vertical move beyond the touch slop can start a pull; other moves stay
			// with the list.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				// A direction can be pulled only when its listener is set and the list is at that
				// end.
				if (dy > 0 && headerListener != null && isListAtTop()) {
					mode = PULL_DOWN;
				} else if (dy < 0 && footerListener != null && isListAtBottom()) {
					mode = PULL_UP;
				}
				if (mode != IDLE) {
					// Restarting downY here makes the pull distance begin at zero instead of
					// jumping by the slop already travelled.
					downY = ev.getY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == IDLE) {
			return false;
		}
		// Half the finger's travel, so the list follows with some resistance.
		int offset = (int) ((ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mode == PULL_DOWN) {
				// A finger move of 130 px down gives offset 65 and scrollY -65. With a 112 px
				// header (56 dp at density 2), the finger must travel 224 px to reach the release
				// threshold.
				offset = Math.max(0, offset);
				// Moving back past the start point clamps the offset to 0, so a pull down never
				// scrolls the other way.
				scrollTo(0, -offset);
				setHeaderText(offset >= headerHeight ? "松开刷新" : "下拉刷新");
			} else {
				offset = Math.max(0, -offset);
				scrollTo(0, offset);
				footerView.setText(offset >= footerHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The threshold is checked against how far the layout is actually scrolled.
			int pulled = Math.abs(getScrollY());
			// The mode is copied before it is reset to IDLE, so the checks below can use it while
			// later events are ignored.
			int pulledMode = mode;
			mode = IDLE;
			// CANCEL always snaps back without refreshing, even past the threshold.
			if (ev.getAction() == MotionEvent.ACTION_UP && pulledMode == PULL_DOWN && pulled >= headerHeight) {
				refreshing = true;
				// Parks at exactly the header height so the whole header shows while refreshing.
				scrollTo(0, -headerHeight);
				setHeaderText("正在刷新...");
				// headerListener is non-null here, because PULL_DOWN is only set when a listener
				// exists.
				headerListener.onHeaderRefresh(this);
			} else if (ev.getAction() == MotionEvent.ACTION_UP && pulledMode == PULL_UP && pulled >= footerHeight) {
				refreshing = true;
				scrollTo(0, footerHeight);
				footerView.setText("正在加载...");
				footerListener.onFooterRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isListAtTop() {
		// An empty list counts as being at the top, so it can still be pulled down.
		if (listView.getCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= listView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		int count = listView.getCount();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// An empty list is never at the bottom, so pulling up needs at least one item whose bottom
		// is above the bottom padding.
		return count > 0 && last != null && listView.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

}
