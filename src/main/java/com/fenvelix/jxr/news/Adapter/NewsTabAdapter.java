/*
 * Builds one news tab per MenuM entry, titled by its name and backed by a NewsFragment for its
 * menu id.
 */
package com.fenvelix.jxr.news.Adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.fenvelix.jxr.base.Adapter;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.news.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsTabAdapter extends Adapter {
    Boolean[] isShow;

    public NewsTabAdapter(FragmentManager fm, Activity activity, Boolean[] isShow) {
        super(fm, activity);
        this.isShow = isShow;
    }

    @Override
    public void addFragments(List mList) {
        ArrayList<MenuM> list = new ArrayList<>(mList);
        // isShow needs a non-null entry for every index in the list, because isShow[i] is unboxed
        // into the fragment's picture flag.
        for (int i = 0; i < list.size(); i++) {
            tabs.add(list.get(i).getName());
            addTab(NewsFragment.create(i, list.get(i).getMenuId(), isShow[i]));
        }
    }

}
