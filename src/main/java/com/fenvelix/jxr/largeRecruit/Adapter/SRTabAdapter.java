/*
 * Builds the two tabs of a fair screen, participating units and recruitment introduction, and
 * gives both the same fair id.
 */
package com.fenvelix.jxr.largeRecruit.Adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.fenvelix.jxr.base.Adapter;
import com.fenvelix.jxr.largeRecruit.Fragment.CompanyListFragment;
import com.fenvelix.jxr.largeRecruit.Fragment.IntroduceFragment;

import java.util.ArrayList;
import java.util.List;

public class SRTabAdapter extends Adapter {



    public SRTabAdapter(FragmentManager fm, Activity a) {
        super(fm, a);
    }

    @Override
    public void addFragments(List mlist) {
        // Only the first element of mlist is read, as the Integer fair id, so the list must not be
        // empty.
        ArrayList<Integer>list= new ArrayList<Integer>(mlist);
        // Titles are added in the same order as the fragments below.
        tabs.add("参会单位");
        tabs.add("招聘介绍");
        addTab(CompanyListFragment.create(list.get(0)));
        addTab(IntroduceFragment.create(list.get(0)));
    }


}
