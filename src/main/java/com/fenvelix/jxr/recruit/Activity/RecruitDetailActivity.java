/*
 * Shows one recruitment event, identified by the did and caid values held by BaseDetailActivity.
 * onCreate sets the saved state of the collect button, cancels the reminder notification when the
 * screen was opened from one, and calls loadData. loadData uses the locally stored entry if there
 * is one; otherwise it fetches the entry on a background thread, and succlistener parses the reply
 * with Gson and saves the entry and its positions. Both paths end in initView, and until then
 * recruitInfoM is null, so every action checks it first. Collecting saves a Collection row and
 * schedules AlarmManager broadcasts to AlarmReceiver; uncollecting deletes the row and cancels
 * them.
 */
package com.fenvelix.jxr.recruit.Activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseDetailActivity;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.model.RecPositionM;
import com.fenvelix.jxr.model.RecruitInfoM;
import com.fenvelix.jxr.pagertab.PagerSlidingTabStrip;
import com.fenvelix.jxr.reciever.AlarmReceiver;
import com.fenvelix.jxr.recruit.Adapter.CompanyTabAdapter;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.HtmlUtil;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.TimeUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class RecruitDetailActivity extends BaseDetailActivity{

    protected ViewPager mPager;
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;
    ImageButton btn_collection;
    ImageButton btn_email;
    ImageButton btn_phone;
    RecruitInfoM recruitInfoM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.recruit_detail);
        super.onCreate(savedInstanceState);
        showLoad(Loading);
        mPager = (ViewPager) findViewById(R.id.company_pager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.company_tabs);
        btn_collection = (ImageButton) findViewById(R.id.btn_company_collection);
        btn_email = (ImageButton) findViewById(R.id.btn_company_email);
        btn_phone = (ImageButton) findViewById(R.id.btn_company_call);
        btn_collection.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        // isCollected, judgeCollection and did come from BaseDetailActivity; the pressed drawable
        // is shown only when the entry is already saved.
        isCollected = judgeCollection(did);
        if(isCollected){
            btn_collection.setBackgroundResource(R.drawable.detail_collection_press);
        }
        // A did of 0 loads nothing and leaves the loading state showing.
        if(did != 0){
            // AlarmReceiver sets nfc to true and posts under id did, so cancelling did here
            // removes the notification that opened this screen.
            boolean isFromNoF = getIntent().getBooleanExtra("nfc",false);
            if(isFromNoF){
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(did);
            }
            loadData(did);
        }
    }

    @Override
    protected void getDataFromNet() {
        new Thread(sendable).start();
    }

    private void loadData(int id){
        // The cid column is matched against did as a string, so did 57 queries with "57". Any
        // stored row skips the network request.
        List<RecruitInfoM> list = RecruitInfoM.find(RecruitInfoM.class, " cid = ?", "" + id);
        if(list.size() == 0){
            getDataFromNet();
        }else{
            recruitInfoM = list.get(0);
            initView(recruitInfoM.getCid());
        }
    }

    Runnable sendable = new Runnable() {
        @Override
        public void run() {
            // Requests the detail path for the current did and caid. A reply goes to succlistener
            // and a failure goes to NetErrorListener.
            HttpClient.RequestString(RecruitDetailActivity.this,
                    "/detail?cid=" + did + "&caid=" + caid, succlistener, NetErrorListener);
        }
    };

    Response.Listener<String> succlistener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // The reply is used only if it passes both JsonUtil.validate and UIHelper.judgeLogin;
            // otherwise the screen switches to the load-failed state.
            if (JsonUtil.validate(s) && UIHelper.judgeLogin(s, RecruitDetailActivity.this)) {
                Gson gson = new Gson();
                recruitInfoM = gson.fromJson(s, RecruitInfoM.class);
                // Saving before initView lets the next visit find the entry in loadData without a
                // request.
                recruitInfoM.save();
                savePostionDate(recruitInfoM);
                initView(recruitInfoM.getCid());
            } else {
                showLoad(LoadFail);
            }
        }
    };

    public void savePostionDate(RecruitInfoM rm) {
        // The raw position list is copied into a typed list; a null list saves nothing.
        List pl = rm.getPositionList();
        if(pl != null){
            ArrayList<RecPositionM> arpl = new ArrayList<>(pl);
            for(RecPositionM temp : arpl){
                temp.getContent().replace("</?[^>]+>", "").replace("<a>\\s*|\\t|\\r|\\n</a>", "");
                // Each position is tagged with the entry's cid so it can be found by company id.
                temp.setCompanyid(rm.getCid());
                temp.save();
            }
        }
    }

    /**
     * Toggles the saved state and returns the new value. Toggling needs recruitInfoM to be loaded;
     * otherwise nothing changes.
     */
    private boolean changeCollection(){
        if(isCollected && recruitInfoM != null){
            App.showToastShort(R.string.not_collection);
            // holdDate is in seconds, so the current time is divided by 1000 before comparing.
            // Alarms are cancelled only while the event is still ahead.
            if(recruitInfoM.getHoldDate() != null && recruitInfoM.getHoldDate() > System.currentTimeMillis()/1000){
                cancelAlarmRemind();
            }
            isCollected = false;
            btn_collection.setBackgroundResource(R.drawable.detail_collection_nor);
            // Deletes the first saved row that matches this entry's cid and the current caid.
            List list1 = Collection.find(Collection.class,"cid = ?and caid="+caid, recruitInfoM.getCid() + "");
            ArrayList<Collection> arrayList = new ArrayList<>(list1);
            arrayList.get(0).delete();
        }else{
            if(recruitInfoM != null){
                App.showToastShort(R.string.have_collection);
                // setAlarmRemind returns early for a missing or past date, so in that case the
                // entry is still saved but gets no reminders.
                setAlarmRemind();
                isCollected = true;
                btn_collection.setBackgroundResource(R.drawable.detail_collection_press);
                collection = R2C(recruitInfoM);
                collection.save();
            }
        }
        return isCollected;
    }

    // Schedules reminders half an hour before the event and at eight the day before.
    private void  setAlarmRemind(){
        if(recruitInfoM.getHoldDate() == null || recruitInfoM.getHoldDate() < System.currentTimeMillis()/1000){
            return;
        }
        Intent intent = new Intent(RecruitDetailActivity.this, AlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("did",did);
        bundle.putInt("caid",caid);
        bundle.putByte("type",type);
        String content = recruitInfoM.getEmployerName()+"宣讲会/招聘会";
        String pTime = "将于" + TimeUtil.getDateTimeFromSec(recruitInfoM.getHoldDate()) + "在"+recruitInfoM.getHoldPlace()+"召开";
        bundle.putString("content",content);
        bundle.putString("pTime", pTime);
        intent.putExtras(bundle);
        // The TimeUtil results are used as seconds and multiplied by 1000 because AlarmManager.set
        // takes epoch milliseconds, so 1,500,000,000 s becomes 1,500,000,000,000 ms.
        Long holdTime = recruitInfoM.getHoldDate();
        Long halfHour = TimeUtil.getSettingTimeBeforeHalfHour(holdTime);
        Long eightHour = TimeUtil.getSettingTimeBeforeOneDayAtEight(holdTime);
        Long zeroHour = TimeUtil.getDayAtZero(holdTime);
        Long clock1 = halfHour * 1000;
        Long clock2 = eightHour * 1000;
        Long zeroClock = zeroHour * 1000;
        // Request codes did and did+caid keep the two alarms apart; for example, did 12 and caid 3
        // give codes 12 and 15. FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // PendingIntent.
        PendingIntent sender1 = PendingIntent.getBroadcast(RecruitDetailActivity.this,did,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender2 = PendingIntent.getBroadcast(RecruitDetailActivity.this,did+caid,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am01 = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock time even while the device sleeps. The half-hour
        // alarm is set only while its time is still ahead.
        if(System.currentTimeMillis()<clock1) {
            am01.set(AlarmManager.RTC_WAKEUP, clock1, sender1);
        }
        // The second alarm is set only while the current time is before zeroClock.
        if(System.currentTimeMillis()<zeroClock) {
            am01.set(AlarmManager.RTC_WAKEUP, clock2, sender2);
        }
    }

    private void cancelAlarmRemind(){
        // Cancelling works only if these PendingIntents match the ones from setAlarmRemind.
        // Matching ignores extras, so what must stay the same in both methods is the AlarmReceiver
        // component and the request codes did and did+caid.
        Intent intent = new Intent(RecruitDetailActivity.this, AlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("did",did);
        bundle.putInt("caid",caid);
        bundle.putByte("type",type);
        String content = recruitInfoM.getEmployerName()+"宣讲会/招聘会";
        String pTime = "将于" + TimeUtil.getDateTimeFromSec(recruitInfoM.getHoldDate()) + "在"+recruitInfoM.getHoldPlace()+"召开";
        bundle.putString("content",content);
        bundle.putString("pTime", pTime);
        intent.putExtras(bundle);
        PendingIntent sender1 = PendingIntent.getBroadcast(RecruitDetailActivity.this,did,intent,0);
        PendingIntent sender2 = PendingIntent.getBroadcast(RecruitDetailActivity.this,did+caid,intent,0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender1);
        am.cancel(sender2);
    }

    private Collection R2C(RecruitInfoM article){
        return new Collection(article.getCid(),article.getTitle(),caid,article.getUpdateDate(),2);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch then handles this screen's three
        // buttons.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_company_collection:
                changeCollection();
                break;
            case R.id.btn_company_call:
                // Nothing to call before the entry has loaded.
                if(recruitInfoM == null){
                    break;
                }
                if(recruitInfoM.getPhone() == null || recruitInfoM.getPhone().equals("")){
                    App.showToastShort("该企业尚未填写电话号码");
                }else {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + recruitInfoM.getPhone())));
                }
                break;
            case R.id.btn_company_email:
                // Nothing to copy before the entry has loaded.
                if(recruitInfoM == null){
                    break;
                }
                if(recruitInfoM.getEmail() == null || recruitInfoM.getEmail().equals("")){
                    App.showToastShort("该企业尚未填写电邮地址");
                }else {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(recruitInfoM.getEmail());
                    App.showToastShort(R.string.have_copied_emial);
                }
                break;
        }
    }

    @Override
    public void doShare() {
        if(recruitInfoM != null && recruitInfoM.getContent() != null){
            // The HTML content is reduced to plain text, and if that text is empty the title is
            // shared instead. The shared link is built from caid and did.
            String content = HtmlUtil.getTextFromHtml(recruitInfoM.getContent());
            if(content.equals("")){
                content = recruitInfoM.getTitle();
            }
            UIHelper.doShare(this,"["+recruitInfoM.getCaName()+"] "+recruitInfoM.getTitle(),
                    content,"http://careers.school.example/f/v/"+caid+"/"+did);
        }else{
            App.showToastShort(R.string.no_article);
        }
    }

    public void initView(int companyId){
        // Only one company id is added, so the pager has a single page and the offscreen limit
        // becomes 1.
        CompanyTabAdapter mPagerAdapter = new CompanyTabAdapter(getSupportFragmentManager(),this);
        ArrayList<Integer> idlist = new ArrayList<>();
        idlist.add(companyId);
        mPagerAdapter.addFragments(idlist);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOffscreenPageLimit(idlist.size());
        mPagerSlidingTabStrip.setViewPager(mPager);
        initTabsValue();
        showLoad(LoadSucc);
    }

    protected void initTabsValue() {
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.company_cursor));
        // A divider color of 0 has zero alpha, so the dividers are transparent.
        mPagerSlidingTabStrip.setDividerColor(0);
        mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.company_background));
        // Sizes are given in dp and converted to pixels for the screen density; for example, 3 dp
        // at density 2.0 is 6 px, and the int cast drops any fraction.
        mPagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics()));
        mPagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                .getDisplayMetrics()));
        mPagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                .getDisplayMetrics()));
        mPagerSlidingTabStrip.setSelectedTextColor(getResources().getColor(R.color.company_selected_txt));
        mPagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.company_normal_txt));
        mPagerSlidingTabStrip.setShouldExpand(true);
    }
}
