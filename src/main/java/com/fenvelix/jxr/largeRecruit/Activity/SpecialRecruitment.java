/*
 * Shows one fair's recruitment in a tabbed pager, keyed by the fairId intent extra. When a stored
 * FairM record matches, the fair is taken from it. Otherwise it is fetched from /fair on a new
 * thread, and the reply's fair and applications are stored before initView builds the pager. A
 * loading state is shown from the start until the pager is ready or the reply turns out to have no
 * list. On back, MainActivity is started first when it is not the base of the current task.
 */
package com.fenvelix.jxr.largeRecruit.Activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.MainActivity;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.LoadActivity;
import com.fenvelix.jxr.largeRecruit.Adapter.SRTabAdapter;
import com.fenvelix.jxr.model.FairApplicationM;
import com.fenvelix.jxr.model.FairM;
import com.fenvelix.jxr.pagertab.PagerSlidingTabStrip;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SpecialRecruitment extends LoadActivity{

    protected ViewPager mPager;
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * -1 means no fair id was passed, and onCreate then finishes the activity.
     */
    private int fairId = -1;
    private FairM fairM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.special_recruitment);
        super.onCreate(savedInstanceState);
        showLoad(Loading);
        fairId = getIntent().getIntExtra("fairId", -1);
        mPager = (ViewPager) findViewById(R.id.recruit_pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.recruit_tabs);
        // A missing extra closes the screen without loading anything.
        if (fairId == -1){
            finish();
        }else{
            // A stored fair with this id lets the pager be built at once, and no network call is
            // made, so stored data is not refreshed on this path.
            List<FairM> fairML = FairM.find(FairM.class, "FAIR_ID = ?", fairId + "");
            if (fairML.size() != 0) {
                initView(fairId);
            }else {
                new Thread(sendable).start();
            }
        }
    }

    /**
     * Builds the pager with a single fragment for the given fair, binds the tab strip to it and
     * switches to the loaded state. onCreate calls it for stored data, and the response listener
     * calls it after saving.
     */
    public void initView(int fairId) {
        SRTabAdapter mPagerAdapter = new SRTabAdapter(getSupportFragmentManager(),this);
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(fairId);
        mPagerAdapter.addFragments(arrayList);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOffscreenPageLimit(2);//设置预加载数量
        mPagerSlidingTabStrip.setViewPager(mPager);
        initTabsValue();
        showLoad(LoadSucc);
    }
    protected void initTabsValue() {
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.company_cursor));
        mPagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT); // 设置tab项之间的竖线颜色
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.company_background)); // 设置tab背景色
        // applyDimension turns dp into pixels for the device density. For example, the 3 dp
        // indicator at density 2.0 becomes 6 px, and the int cast drops any fraction.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())); // 设置底部线条高度
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())); // 设置底部游标高度
        mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics())); // 设置字体大小
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.company_selected_txt)); // 设置选中项字体颜色
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.company_normal_txt)); // 设置普通字体颜色
        mPagerSlidingTabStrip.setShouldExpand(true);
    }

    /**
     * Sends the /fair request for the current fairId, and the reply goes to succlistener.
     */
    Runnable sendable = new Runnable() {
        @Override
        public void run() {
            HttpClient.RequestString(SpecialRecruitment.this, "/fair?fairId=" + fairId,
                    succlistener);
        }
    };
    Response.Listener<String> succlistener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // Replies that fail JSON validation or the login check are ignored, which leaves the
            // loading state on screen.
            if (JsonUtil.validate(s)) {
                if (UIHelper.judgeLogin(s, SpecialRecruitment.this)) {
                    Gson gson = new Gson();
                    fairM = gson.fromJson(s, FairM.class);
                    // A reply without an application list is treated as a failure, and nothing is
                    // stored.
                    if (fairM.getList() == null){
                        showLoad(LoadFail);
                    }else {
                        fairM.save();
                        // Each application is tagged with this fairId before it is saved, tying
                        // the stored rows to the fair.
                        ArrayList<FairApplicationM> fairApplicationMs = new ArrayList<FairApplicationM>(fairM.getList());
                        for (int i = 0; i < fairApplicationMs.size(); i++){
                            fairApplicationMs.get(i).setFairId(fairId);
                            fairApplicationMs.get(i).save();
                        }
                        initView(fairId);
                        showLoad(LoadSucc);
                    }
                }
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to back() instead of the default handling, and the method returns false
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }
    protected void back() {
        // When the task's base activity is not MainActivity, MainActivity is started before
        // finishing so the user lands on the main screen.
        if (!isInLauncher())
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    //判断是否是在程序启动的第一个页面按的back
    private boolean isInLauncher() {
        // Reads the base activity of the most recent running task and compares its class name with
        // MainActivity.
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).baseActivity;
        return componentName.getClassName().equals(MainActivity.class.getName());
    }
}
