/*
 * Base ListView adapter whose rows each hold a SwipeLayout; it keeps the open rows correct when
 * rows are recycled. getView reuses convertView or asks generateView for a new row. It then binds
 * the row to its position through the shared SwipeItemMangerImpl and calls fillValues. Every open,
 * close and mode call is passed to that manager, which redraws through this adapter.
 */
package com.lanrenia.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for rows holding a SwipeLayout. Subclasses create a row in generateView and fill it in
 * fillValues; the open rows are tracked by a SwipeItemMangerImpl.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

	/**
	 * The manager is built with this adapter so that openItem and closeItem can call
	 * notifyDataSetChanged on it.
	 */
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	public BaseSwipeAdapter() {
	}

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		// Binding runs on every call, for new and recycled rows alike, and before fillValues, so a
		// reused row shows the open state of its new position rather than its old one.
		// getSwipeLayoutResourceId must name a SwipeLayout inside the row, because bind casts the
		// found view to SwipeLayout.
		mItemManger.bind(v, position, getSwipeLayoutResourceId(position));
		fillValues(position, v);
		return v;
	}

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}

	@Override
	public SwipeItemMangerImpl.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

}
