/*
 * The list registers itself as its own scroll listener and stores the caller's listener apart,
 * forwarding each event before it updates the pinned header. On every scroll it maps the first
 * visible row to its section and asks the adapter for that section's header view, passing the
 * previous view for reuse. It then lays that view out by hand and computes an offset, and
 * dispatchDraw paints the view over the rows. The header is never a child of the list.
 */
package com.lanrenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter that keeps the header of the section at the top pinned
 * while scrolling; the next section's header pushes it up. Scroll events still reach the
 * listener set with setOnScrollListener.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener scrollListener;
	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;
	private int pinnedSection = -1;
	private float headerOffset;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super, because this class's own setOnScrollListener only stores the caller's
		// listener and registers nothing.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// Cleared so a header built by the previous adapter is not handed to the new one as
		// convertView.
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		updatePinnedHeader(firstVisibleItem);
	}

	private void updatePinnedHeader(int firstVisibleItem) {
		int position = firstVisibleItem - getHeaderViewsCount();
		if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || position < 0
				|| position >= sectionedAdapter.getCount() || getChildCount() == 0) {
			pinnedHeader = null;
			return;
		}
		int section = sectionedAdapter.getSectionForPosition(position);
		// The same header view is handed back so the adapter only rebinds its text.
		View header = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
		// Remeasures when the adapter returned a different view, the section changed, or the view
		// requested layout. The width is the list's width minus its horizontal padding.
		if (header != pinnedHeader || section != pinnedSection || header.isLayoutRequested()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY);
			header.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		pinnedHeader = header;
		pinnedSection = section;

		headerOffset = 0;
		int next = position + 1;
		// The pinned header is pushed only when the next flat row is a section header, and
		// getChildAt(1) is that row on screen. With a 48 px header and that row's top at 30,
		// headerOffset becomes -18.
		if (next < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(next)
				&& getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			int headerHeight = header.getHeight();
			if (nextTop < headerHeight) {
				headerOffset = nextTop - headerHeight;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null) {
			int saved = canvas.save();
			// The left-padding shift lines the header up with the rows, and the clip keeps it
			// inside its own height.
			canvas.translate(getPaddingLeft(), headerOffset);
			canvas.clipRect(0, 0, getWidth(), pinnedHeader.getHeight());
			pinnedHeader.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}

}
