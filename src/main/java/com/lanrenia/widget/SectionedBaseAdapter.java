/*
 * Subclasses describe sections and items by (section, index). This class flattens them into list
 * positions and routes getItem, getItemId and getView to either the item methods or
 * getSectionHeaderView. Each section takes getCountForSection + 1 flat slots. Every lookup walks
 * the sections from the first, so the counts must stay stable between calls and each lookup costs
 * time linear in the section count.
 */
package com.lanrenia.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over sections. The flat list holds, for each section, one header row followed by that
 * section's items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 is the section's header row. Sections of 2 and 3 items give 3 + 4 = 7.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		// Header rows have index -1, so they yield a null item.
		return index < 0 ? null : getItem(section, index);
	}

	@Override
	public long getItemId(int position) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		// Header rows have index -1 and report the id -1.
		return index < 0 ? -1 : getItemId(section, index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		if (index < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, index, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, so the list recycles header views and item views separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	/**
	 * Section holding the flat position (its header or one of its items).
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// With sections of 2 and 3 items, section 0 spans positions 0 to 2 and section 1 spans
			// 3 to 6, so position 4 gives section 1.
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// A position past the end gives the last section, or 0 when there are no sections.
		return Math.max(0, getSectionCount() - 1);
	}

	/**
	 * Index of the item within its section, or -1 for a section header.
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// Position 4 in the example above has start 3, so 4 - 3 - 1 = 0, the first item of
				// section 1. Position 3 gives -1, the header.
				return position - start - 1;
			}
			start = end;
		}
		// Positions past the end also give -1, so isSectionHeader reports them as headers.
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

}
