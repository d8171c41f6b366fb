/*
 * Supplies ViewPager pages, each a head_fragment that receives its URL under the imageUrl
 * argument.
 */
package com.fenvelix.jxr.news.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.fenvelix.jxr.news.ui.head_fragment;

import java.util.List;

/**
 * ********************viewpage适配器*********************
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<View> views;
    private String[] imageUrl;

    public ViewPagerAdapter(FragmentManager fm, String[] imageUrl) {
        super(fm);
        this.imageUrl = imageUrl;
    }

    @Override
    public int getCount() {
        // With more than one URL the pager reports 100 pages so the images repeat while swiping. A
        // single URL gives exactly one page.
        if (imageUrl.length != 1)
            return 100;
        else return 1;
    }

    @Override
    public Fragment getItem(int position) {
        head_fragment hf = new head_fragment();
        Bundle bundle = new Bundle();
        // The modulo wraps positions over the URLs: with 3 URLs, page 7 shows imageUrl[1]. The
        // array must not be empty.
        bundle.putString("imageUrl", imageUrl[position % imageUrl.length]);
        hf.setArguments(bundle);
        return hf;
    }
}
