/*
 * Hosts the recruitment tabs on top of BaseTabFragment. getAdapter builds them with
 * RecruitTabAdapter and the isShow flags, ReadLocalDate builds the tab list from stored menu rows,
 * and getUrl names the server path for the tab list. The first flag is cleared when App.fairList
 * is null.
 */
package com.fenvelix.jxr.recruit.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.fenvelix.jxr.App;
import com.fenvelix.jxr.base.Adapter;
import com.fenvelix.jxr.base.BaseTabFragment;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.recruit.Adapter.RecruitTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecruitTabFragment extends BaseTabFragment {
    /**
     * One flag per tab position. The adapter gets this same array, so a flag cleared in
     * ReadLocalDate is seen through it.
     */
    Boolean[] isShow = new Boolean[]{true,false,false,false,false};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected Adapter getAdapter() {
        return new RecruitTabAdapter(getChildFragmentManager(),getActivity(),isShow);
    }
    @Override
    protected void ReadLocalDate() {
        if(App.fairList==null){
            isShow[0] = false;
        }
        // Menu rows of type "2". If none exist, initView is not called from here.
        List<MenuM> list= MenuM.find(MenuM.class,"mtype = ?","2");
        if (list.size()>0){
            ArrayList<MenuM> mlist = new ArrayList<>(list);
            // A fixed entry with id -2 goes in at position 1, after the first stored menu row.
            mlist.add(1,new MenuM(-2,"我的招聘",2));
            initView(mlist);
        }
    }

    @Override
    public String getUrl() {
        return "/NavList";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
