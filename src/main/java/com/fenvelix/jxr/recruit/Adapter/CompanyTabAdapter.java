package com.fenvelix.jxr.recruit.Adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.fenvelix.jxr.base.Adapter;
import com.fenvelix.jxr.recruit.fragment.CompanyFragment;
import com.fenvelix.jxr.recruit.fragment.PositionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The details and the positions of the recruitment entry whose id comes first in the list.
 */
public class CompanyTabAdapter extends Adapter {

    public CompanyTabAdapter(FragmentManager fm, Activity activity) {
        super(fm, activity);
    }

    @Override
    public void addFragments(List mList) {
        ArrayList<Integer> list = new ArrayList<Integer>(mList);
        tabs.add("招聘详情");
        tabs.add("招聘职位");
        addTab(CompanyFragment.create(list.get(0)));
        addTab(PositionFragment.create(list.get(0)));
    }
}
