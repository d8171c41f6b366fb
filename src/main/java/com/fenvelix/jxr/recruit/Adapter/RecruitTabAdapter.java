/*
 * Turns the recruitment menus into tabs. Each menu's name becomes a tab title. Its page is made
 * with the tab index, the menu id and the isShow flag at that index.
 */
package com.fenvelix.jxr.recruit.Adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.fenvelix.jxr.base.Adapter;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.recruit.fragment.CustomFragment;
import com.fenvelix.jxr.recruit.fragment.RecruitFragmet;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per recruitment menu; the menu -2 is the user's followed units.
 */
public class RecruitTabAdapter extends Adapter {
    /**
     * One flag per tab, read by index, so it must hold at least as many entries as there are
     * menus.
     */
    Boolean[] isShow;

    public RecruitTabAdapter(FragmentManager fm, Activity activity, Boolean[] isShow) {
        super(fm, activity);
        this.isShow = isShow;
    }

    @Override
    public void addFragments(List mList) {
        ArrayList<MenuM> list = new ArrayList<>(mList);
        for (int i = 0; i < list.size(); i++) {
            MenuM menu = list.get(i);
            tabs.add(menu.getName());
            if (menu.getMenuId() == -2) {
                addTab(CustomFragment.create(i, menu.getMenuId(), isShow[i]));
            } else {
                addTab(RecruitFragmet.create(i, menu.getMenuId(), isShow[i]));
            }
        }
    }
}
