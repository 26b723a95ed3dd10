/*
 * Extends ListView with a fixed header and footer made of plain TextViews. Pull-to-refresh happens
 * in onTouchEvent: at the top of the list, each downward move grows the header by half the finger
 * distance. Releasing once the header reaches headerHeight calls onRefresh. The footer shows a
 * load-more label whose click calls onLoadMore, and either part can be hidden through its setter.
 */
package com.lanrenia.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a "load more" footer, each switched on or off.
 * Pulling down at the top past the header's height calls onRefresh; a tap on the footer calls
 * onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView headerText, footerText;
	/**
	 * This is 56 dp in pixels: the pull needed to refresh, and, at three quarters, the footer
	 * height.
	 */
	private final int headerHeight;
	private boolean pullRefreshEnable = true;
	private String refreshTime = "";
	private float lastY = -1;
	/**
	 * The header's current height in pixels; it is 0 whenever no pull is in progress.
	 */
	private int pulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, a density of 2.0 gives 112 px, so the footer text is 84 px tall.
		headerHeight = (int) (56 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		headerText = newTextView(context);
		// The header starts collapsed and only gains height while it is being pulled.
		headerText.setHeight(0);
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// false makes the header unselectable, and with null data the list's getItem returns null
		// for it.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = newTextView(context);
		footerText.setText("查看更多");
		footerText.setHeight(headerHeight * 3 / 4);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	private TextView newTextView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(Color.parseColor("#999999"));
		return tv;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// When disabled, onTouchEvent skips all pull handling and leaves every event to ListView.
		headerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		// Only the text is hidden; the empty footer container stays added to the list.
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		// The time text is shown in the header on the next pull move; it is not formatted here.
		refreshTime = time;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullRefreshEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// The header grows only at the first position, and only when pulling down or already
			// pulled, so scrolling further down the list works as usual.
			if (getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
				// The header grows by half the finger distance, so 100 px of movement adds 50 px,
				// and the cast truncates, so a 1 px move adds nothing. Moving up shrinks it, never
				// below 0.
				pulled = Math.max(0, pulled + (int) (dy / 2));
				headerText.setHeight(pulled);
				headerText.setText((pulled >= headerHeight ? "松开刷新" : "下拉刷新") + "\n最后更新：" + refreshTime);
				if (pulled > 0) {
					// While pulled, the list is held at its top and the move is consumed, so
					// ListView does not scroll as well.
					setSelection(0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real release can refresh; a cancel just collapses the header.
			boolean refresh = pulled >= headerHeight && ev.getAction() == MotionEvent.ACTION_UP;
			pulled = 0;
			headerText.setHeight(0);
			if (refresh && listener != null) {
				listener.onRefresh();
			}
			break;
		default:
			break;
		}
		// Every event not consumed above, including down and up, still reaches ListView, so taps
		// and scrolling keep working.
		return super.onTouchEvent(ev);
	}

}
