/*
 * Hosts a set of pages in a ViewPager under a tab strip, built once and reused whenever the
 * fragment's view is recreated. On the first view creation it shows a progress dialog. If the
 * shared App.isFirst flag is set and the device is connected, it clears the flag and fetches data
 * from the server on a new thread; otherwise it calls the subclass's ReadLocalDate. A successful
 * response saves the navigation list and then also ends in ReadLocalDate. initView takes the page
 * list, wires the adapter, pager and tabs, and dismisses the dialog.
 */
package com.fenvelix.jxr.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.pagertab.PagerSlidingTabStrip;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.user.Login;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.NetUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.List;

public abstract class BaseTabFragment extends Fragment {

    /**
     * Found in onCreateView; initView and initTabsValue use them, so they can only run after the
     * view has been created.
     */
    protected ViewPager mPager;
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Shown when the view is first built and dismissed by initView.
     */
    protected ProgressDialog dialog;
    /**
     * Cached so that inflating and starting the load happen once per fragment instance.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void ReadLocalDate();

    public abstract String getUrl();

    protected abstract Adapter getAdapter();

    public void initView(List list) {

        Adapter mPagerAdapter = getAdapter();
        mPagerAdapter.addFragments(list);// 为mPagerAdapter提供数据源
        mPager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the page count, so every page stays alive: with 4 pages the
        // pager keeps up to 4 on each side of the current one.
        mPager.setOffscreenPageLimit(list.size());

        mPagerSlidingTabStrip.setViewPager(mPager);
        initTabsValue();
        dialog.dismiss();
    }

    @Nullable


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Everything inside runs once; later calls return the same view with its pages and loading
        // state kept.
        if (rootView == null) {
            dialog = ProgressDialog.show(getActivity(), null, "正在加载", false);
            rootView = inflater.inflate(R.layout.tabfragment, container,
                    false);
            mPager = (ViewPager) rootView.findViewById(R.id.pager);// 获取mPager对象
            mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);// 获取mPagerSlidingTabStrip对象

            // The flag is cleared before the request starts, so views created later read local
            // data instead of fetching again.
            if (App.isFirst && NetUtil.isConnect(getActivity())) {
                App.isFirst = false;
                new Thread(sendable).start();
            } else {
                ReadLocalDate();
            }
            if (Login.wait_Dialog != null) {
                Login.wait_Dialog.cancel();
            }

        }
        // A cached view may still be attached to the container from an earlier view creation, and
        // Android throws IllegalStateException when a view that has a parent is added again, so it
        // is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Styles the strip from color resources and dp sizes; divider colour 0 is fully transparent,
     * so dividers do not show.
     */
    protected void initTabsValue() {

        // 底部游标
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.item_cursor));
        // Tab的分割线
        mPagerSlidingTabStrip.setDividerColor(0);

        // 设置背景颜色
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.item_background));

        // Sizes in dp are converted to pixels and truncated by the cast: at density 1.5 the 3 dp
        // indicator becomes 4.5, stored as 4 px.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, getResources().getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.item_selected_txt));
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.item_normal_txt));
        // 设置Tab是自动填充满屏幕的
        mPagerSlidingTabStrip.setShouldExpand(true);
    }

    Response.Listener<String> succlistener = new Response.Listener<String>() {
        @Override
        public void onResponse(String Content) {
            // A fragment that has left its screen has nothing to update.
            if (getActivity() == null) {
                return;
            }
            // A response that fails validation is treated as a lost session: the user is logged
            // out and sent to Login, and the host activity closes.
            if (!JsonUtil.validate(Content)) {
                UIHelper.Logout(getActivity());
                startActivity(new Intent(App.getContext(), Login.class).setFlags(0));
                getActivity().finish();

            } else if (UIHelper.judgeLogin(Content, getActivity())) {
                // The navigation list is stored first so that ReadLocalDate reads the fresh data.
                UIHelper.saveNavList(Content);
                ReadLocalDate();
            }
        }
    };

    Runnable sendable = new Runnable() {

        @Override
        public void run() {

            // Runs on the thread started in onCreateView; the response goes to succlistener.
            HttpClient.RequestString(getActivity(),getUrl(),
                    succlistener);

        }
    };
}
