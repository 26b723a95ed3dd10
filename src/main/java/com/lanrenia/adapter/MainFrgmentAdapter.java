/*
 * Serves page i as element i of the given list. FragmentPagerAdapter calls getItem only for pages
 * the FragmentManager does not already hold, so replacing a list entry later leaves an already
 * created page as it was.
 */
package com.lanrenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages are the given fragments, in order.
 */
public class MainFrgmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public MainFrgmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList != null ? fragmentList.size() : 0;
	}

}
