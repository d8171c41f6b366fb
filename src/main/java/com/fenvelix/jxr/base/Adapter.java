package com.fenvelix.jxr.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of a tab screen: a subclass turns its data into tabs, adding each title to tabs
 * and its page with addTab.
 */
public abstract class Adapter extends FragmentPagerAdapter {
    public ArrayList<String> tabs = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public Adapter(FragmentManager fm, Activity activity) {
        super(fm);
    }

    public abstract void addFragments(List list);

    public void addTab(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }
}
