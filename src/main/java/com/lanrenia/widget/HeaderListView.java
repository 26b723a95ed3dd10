/*
 * Draws an extra view over the rows without adding it as a child. The view is measured and laid
 * out alongside the list, positioned by configureHeaderView and painted last in dispatchDraw.
 * configureHeaderView asks the adapter for the state of the first visible data row, lets it bind
 * the header, and sets headerVisible and headerY. dispatchDraw only reads those two fields.
 */
package com.lanrenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a header view pinned at its top. The adapter implements PinnedHeaderAdapter; it
 * says for a position whether the header is gone, visible, or pushed up by the row below, and
 * fills the header. configureHeaderView is called from the list's scroll listener.
 */
public class HeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position);
	}

	/**
	 * Non-null only when the adapter given to setAdapter implements PinnedHeaderAdapter. While it
	 * is null, configureHeaderView keeps the header hidden.
	 */
	private PinnedHeaderAdapter pinnedAdapter;
	private View headerView;
	private boolean headerVisible;
	/**
	 * Vertical draw offset: 0 while the header rests at the top, negative while a row pushes it
	 * up.
	 */
	private int headerY;

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (headerView != null) {
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
		super.onLayout(changed, l, t, r, b);
	}

	public void configureHeaderView(int firstVisibleItem) {
		// Skips the list's header views to get a data position. With one list header,
		// firstVisibleItem 3 gives position 2.
		int position = firstVisibleItem - getHeaderViewsCount();
		if (headerView == null || pinnedAdapter == null || getAdapter() == null
				|| position < 0 || position >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			headerVisible = false;
			return;
		}
		switch (pinnedAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			headerVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			pinnedAdapter.configurePinnedHeader(headerView, position);
			placeHeader(0);
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			pinnedAdapter.configurePinnedHeader(headerView, position);
			// The row at the top pushes the header up as its bottom passes the header's height.
			View first = getChildAt(0);
			int headerHeight = headerView.getHeight();
			int y = 0;
			// With a 40 px header and a top row whose bottom is at 25, y = 25 - 40 = -15, so the
			// header is drawn 15 px above the top. A bottom at 40 or lower leaves y at 0.
			if (first != null && first.getBottom() < headerHeight) {
				y = first.getBottom() - headerHeight;
			}
			placeHeader(y);
			break;
		default:
			break;
		}
	}

	private void placeHeader(int y) {
		// Remeasures only when the header asked for layout, for example after
		// configurePinnedHeader changed its content. It uses the list's exact width and the
		// header's natural height.
		if (headerView.isLayoutRequested()) {
			headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
		}
		headerY = y;
		headerVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible && headerView != null) {
			// Save and restore keep the translation from reaching anything drawn after the header.
			int saved = canvas.save();
			canvas.translate(0, headerY);
			headerView.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}

}
