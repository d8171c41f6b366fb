/*
 * Pager adapter that serves one fragment and one title per tab from two parallel lists, matched by
 * index. The page count comes from the titles list, so each title index must also exist in the
 * fragments list. The constructor stores the caller's lists, so Clear empties those same lists.
 */
package com.fenvelix.jxr.search.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SearchTabAdapter extends FragmentStatePagerAdapter {
	public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	public ArrayList<String> tabs = new ArrayList<String>();

	public SearchTabAdapter(FragmentManager fm,
			ArrayList<Fragment> Fragments, ArrayList<String> titles) {
		super(fm);
		mFragments = Fragments;
		tabs = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position);

	}

	@Override
	public int getCount() {
		// Counting titles rather than fragments means a title without a fragment fails in getItem
		// at that index.
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	public void Clear() {
		mFragments.clear();
		tabs.clear();
	}

	/**
	 * POSITION_NONE marks every page as gone on notifyDataSetChanged, so the pager rebuilds all
	 * pages after the lists change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
