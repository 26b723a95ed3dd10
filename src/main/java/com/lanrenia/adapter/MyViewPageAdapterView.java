/*
 * Pages through views the caller has already built. instantiateItem adds view i to the container
 * and returns that same view as the page key, so isViewFromObject compares by identity and
 * destroyItem removes the same view. A view that still has a parent makes addView throw.
 */
package com.lanrenia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages are the given views, in order.
 */
public class MyViewPageAdapterView extends PagerAdapter {

	private ArrayList<View> viewList;

	public MyViewPageAdapterView(ArrayList<View> viewList) {
		super();
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList != null ? viewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
