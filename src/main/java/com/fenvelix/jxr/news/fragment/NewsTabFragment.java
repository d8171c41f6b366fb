/*
 * Builds the news tab page from stored MenuM rows with mtype 1. It hands NewsTabAdapter the child
 * fragment manager and the picture flags.
 */
package com.fenvelix.jxr.news.fragment;

import android.os.Bundle;

import com.fenvelix.jxr.base.Adapter;
import com.fenvelix.jxr.base.BaseTabFragment;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.news.Adapter.NewsTabAdapter;

import java.util.List;

public class NewsTabFragment extends BaseTabFragment {
    /**
     * Eight false flags: every tab starts with pictures off, and the menu list can hold at most
     * eight entries.
     */
    Boolean[] isShow = new Boolean[]{false, false, false, false, false, false, false, false};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Adapter getAdapter() {
        return new NewsTabAdapter(getChildFragmentManager(), getActivity(), isShow);
    }

    @Override
    protected void ReadLocalDate() {
        List<MenuM> list = MenuM.find(MenuM.class, "mtype = ?", "1");
        // With no stored menus, initView is skipped and no tabs are built.
        if (list.size() > 0) {
            initView(list);
        }
    }

    @Override
    public String getUrl() {
        return "/NavList";
    }


}
