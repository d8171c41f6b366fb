/*
 * Builds the picture header of a news list. It inflates the header layout, adds one dot per image
 * URL, gives the pager an adapter over those URLs and adds the whole view to the list as its
 * header. Only draw_Point recolours the dots. Nothing here listens to the pager, so a caller
 * reaches it through getViewPager to keep the dots in step.
 */
package com.fenvelix.jxr.news.ui;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.HeaderListView;
import com.fenvelix.jxr.news.Adapter.ViewPagerAdapter;

/**
 * The fair pictures on top of a list: a pager of pictures with one dot per picture, added as the
 * list's header.
 */
public class HeadView {
    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout points;

    public HeadView(Activity activity, HeaderListView listView, LayoutInflater inflater,
                    FragmentManager fm, String[] imgUrls) {
        this.activity = activity;
        // Not attached here, since addHeaderView below adds it to the list.
        View headView = inflater.inflate(R.layout.head_view, listView, false);
        viewPager = (ViewPager) headView.findViewById(R.id.head_pager);
        points = (LinearLayout) headView.findViewById(R.id.head_points);
        // 8 dp in pixels, used for each dot's width and height and, halved, for its margins; at
        // density 2 a dot is 16 px with 8 px on each side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        for (int i = 0; i < imgUrls.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            points.addView(new View(activity), params);
        }
        viewPager.setAdapter(new ViewPagerAdapter(fm, imgUrls));
        draw_Point(0);
        listView.addHeaderView(headView);
        listView.setViewPager(viewPager);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Marks the dot of the picture shown at position; the pager may hold more pages than
     * pictures.
     */
    public void draw_Point(int position) {
        // With three dots, position 4 gives 4 % 3 = 1, so the second dot is marked.
        int selected = position % points.getChildCount();
        for (int i = 0; i < points.getChildCount(); i++) {
            points.getChildAt(i).setBackgroundColor(activity.getResources().getColor(
                    i == selected ? R.color.point_selected : R.color.point_normal));
        }
    }
}
