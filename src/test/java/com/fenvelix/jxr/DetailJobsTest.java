/*
 * Robolectric tests that open the news, comment, recruitment and fair screens against a signed-in
 * test backend. They check what each screen shows and what its buttons do: collecting, sharing,
 * calling, copying, commenting, paging and reminder alarms. Each test builds its screen from an
 * intent with the same did, caid and byte type extras that UIHelper.jump2Detail sends. It waits
 * for the asynchronous load, then asserts on views, started intents, toasts, stored records and
 * shadow system services.
 */
package com.fenvelix.jxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvelix.jxr.comment.Activity.CommentActivity;
import com.fenvelix.jxr.largeRecruit.Activity.SpecialRecruitment;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.model.RecruitInfoM;
import com.fenvelix.jxr.news.Activity.NewsDetailActivity;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.widget.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Before
    public void setUp() {
        // Runs before each test, so each screen is opened with a signed-in user.
        Host.start();
        Host.signIn();
    }

    static Intent detail(Class<?> screen, int did, int caid, int type) {
        // type is cast to byte because the screens read it as a byte, as jump2Detail puts it.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("did", did).putExtra("caid", caid).putExtra("type", (byte) type);
    }

    static String text(android.app.Activity activity, int id) {
        // Reads a TextView's text; the cast fails if the id belongs to another view type.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The task the screen runs in, as Android would report it. */
    static void taskRootIs(Class<?> root) {
        // Fakes a single running task whose base activity is root, so a screen that checks its
        // task sees itself opened first.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), root);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(List.of(task));
    }

    @Test
    public void articleShowsItsTextCommentCountAndIsCollectedAndShared() {
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, detail(NewsDetailActivity.class, 1001, 11, 1)).setup().get();
        // Detail text arrives asynchronously, so each check waits until the title is filled.
        Host.waitFor(() -> !text(article, R.id.news_detail_title).isEmpty());
        // Title, source and category come from the test backend's article 1001.
        assertEquals("2016届毕业生就业双选会今日开幕", text(article, R.id.news_detail_title));
        assertEquals("学生就业指导中心", text(article, R.id.news_detail_from));
        // The trailing space is part of the expected text.
        assertEquals("校园新闻 ", text(article, R.id.news_cname));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("本届双选会共有一百二十余家用人单位参会"));
        ViewGroup commentBox = (ViewGroup) article.findViewById(R.id.btn_addComment).getParent();
        // The count is the comment button's sibling at index 1, shown with a leading space: " 8"
        // means eight comments.
        Host.waitFor(() -> " 8".equals(((TextView) commentBox.getChildAt(1)).getText().toString()));

        // Two taps add and then remove the stored collection for cid 1001.
        article.findViewById(R.id.btn_addCollection).performClick();
        assertEquals(1, Collection.find(Collection.class, "cid = ?", "1001").size());
        article.findViewById(R.id.btn_addCollection).performClick();
        assertEquals(0, Collection.find(Collection.class, "cid = ?", "1001").size());

        article.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser; the real share intent is its EXTRA_INTENT, as doShare builds
        // it.
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share link carries the caid and did: 11/1001.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/f/v/11/1001"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("请同学们携带简历"));

        article.findViewById(R.id.btn_addComment).performClick();
        Intent comments = Host.nextStarted();
        // Comments open on their own screen with the article's did.
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1001, comments.getIntExtra("did", 0));
    }

    @Test
    public void storedArticleIsShownMarkedReadRefreshedAndBackLeadsToMainScreen() {
        NewsDetailActivity first = Robolectric.buildActivity(NewsDetailActivity.class, detail(NewsDetailActivity.class, 1002, 11, 1)).setup().get();
        Host.waitFor(() -> !text(first, R.id.news_detail_title).isEmpty());
        // The second screen is asserted without waiting, so the title must come from the record
        // stored by the first.
        NewsDetailActivity again = Robolectric.buildActivity(NewsDetailActivity.class, detail(NewsDetailActivity.class, 1002, 11, 1)).setup().get();
        assertEquals("我校在全国大学生金融案例大赛中获一等奖", text(again, R.id.news_detail_title));

        // Two taps on read show the two read toasts in turn, so the button toggles the read state.
        again.findViewById(R.id.btn_read).performClick();
        Host.waitFor(() -> again.getString(R.string.isRead1).equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.btn_read).performClick();
        assertEquals(again.getString(R.string.isRead), ShadowToast.getTextOfLatestToast());

        again.findViewById(R.id.btn_refresh).performClick();
        // Refresh loads the web view content.
        Host.waitFor(() -> shadowOf((WebView) again.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);

        // With the detail screen as its task's root, back starts MainActivity, starts nothing else
        // and finishes the screen.
        taskRootIs(NewsDetailActivity.class);
        again.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void commentsPageOlderOnScrollAndASentOneComesOnThePull() {
        // The comment screen takes the same detail extras; its first page holds five comments.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, detail(CommentActivity.class, 1001, 11, 1)).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.list_comment);
        Host.waitFor(() -> list.getAdapter().getCount() == 5);
        RefreshLayout swipe = (RefreshLayout) comments.findViewById(R.id.swipe_comment);
        // RefreshLayout ignores scroll callbacks while the state is idle, so the test first sets a
        // touch scroll.
        swipe.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 0 plus 5 visible reaches the total of 5, which triggers load more.
        swipe.onScroll(list, 0, 5, 5);
        // The loading footer may still be counted, so the exact check subtracts footers.
        Host.waitFor(() -> list.getAdapter().getCount() >= 8);
        assertEquals(8, list.getAdapter().getCount() - list.getFooterViewsCount());

        EditText input = (EditText) comments.findViewById(R.id.et_input);
        // A blank comment is sent first. The later server count of 9, one more than the 8 loaded,
        // shows that only the real one was stored.
        input.setText("   ");
        comments.findViewById(R.id.btn_comment).performClick();
        input.setText("简历门诊很有帮助");
        comments.findViewById(R.id.btn_comment).performClick();
        Host.waitFor(() -> comments.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        // A sent comment clears the input.
        assertEquals("", input.getText().toString());
        assertEquals("9", Host.call("/commentCount?cid=1001"));

        // Pull to refresh reloads from the first page, and the newest comment comes first.
        comments.onRefresh();
        Host.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 9);
        // Row 0 is built through the adapter to read its comment text.
        TextView newest = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment);
        assertEquals("简历门诊很有帮助", newest.getText().toString());
    }

    @Test
    public void recruitEntryShowsDetailsAndPositionsAndCallsAndCopiesTheEmail() {
        ActivityController<RecruitDetailActivity> screen = Robolectric.buildActivity(RecruitDetailActivity.class, detail(RecruitDetailActivity.class, 2001, 21, 2)).setup();
        RecruitDetailActivity entry = screen.get();
        // Both the company pager and the position list appear only after the entry loads.
        Host.waitFor(() -> ((ViewPager) entry.findViewById(R.id.company_pager)).getAdapter() != null);
        Host.waitFor(() -> entry.findViewById(R.id.position_list) != null);
        assertEquals("京华商业银行", text(entry, R.id.company_detail_from));
        assertEquals("010-66100001", text(entry, R.id.com_phone));
        ListView positions = (ListView) entry.findViewById(R.id.position_list);
        assertTrue(positions.getAdapter().getCount() > 0);
        TextView position = (TextView) positions.getAdapter().getView(0, null, positions).findViewById(R.id.tv_position_name);
        assertEquals("管理培训生", position.getText().toString());

        entry.findViewById(R.id.btn_company_call).performClick();
        Intent dial = Host.nextStarted();
        // Call opens the dialer with the phone number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-66100001", dial.getDataString());
        entry.findViewById(R.id.btn_company_email).performClick();
        ClipboardManager clipboard = (ClipboardManager) entry.getSystemService(Context.CLIPBOARD_SERVICE);
        // Email copies the address and says so with a toast.
        assertEquals("hr@jinghua-bank.example", clipboard.getText().toString());
        assertEquals(entry.getString(R.string.have_copied_emial), ShadowToast.getTextOfLatestToast());

        entry.findViewById(R.id.btn_share).performClick();
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://careers.school.example/f/v/21/2001"));

        // Recreated, as on rotation, after the cache was cleared: the entry is fetched again.
        RecruitInfoM.deleteAll(RecruitInfoM.class);
        // Recreation after clearing the stored entries must fetch and store the entry again,
        // making the count 1.
        screen.recreate();
        Host.waitFor(() -> RecruitInfoM.count(RecruitInfoM.class) == 1);
    }

    @Test
    public void entryWithoutPhoneOrEmailSaysSo() throws Exception {
        // An entry that could not load, though collected before: its buttons change nothing.
        new Collection(2006, "北方农村商业银行2016年校园招聘", 21, 1000L, 2).save();
        // Binding port 0 gets a free port, closed at once, so nothing listens there. Used as the
        // HTTPS proxy port, it makes every request fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        }
        RecruitDetailActivity failed = Robolectric.buildActivity(RecruitDetailActivity.class, detail(RecruitDetailActivity.class, 2006, 21, 2)).setup().get();
        Host.waitFor(() -> failed.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
        // The working proxy port is restored before the second screen loads.
        System.setProperty("https.proxyPort", "" + Backend.tunnelPort());
        // On the failed screen, collect, call and email do nothing: the saved collection stays and
        // no activity starts.
        failed.findViewById(R.id.btn_company_collection).performClick();
        failed.findViewById(R.id.btn_company_call).performClick();
        failed.findViewById(R.id.btn_company_email).performClick();
        assertEquals(1, Collection.find(Collection.class, "cid = ?", "2006").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        RecruitDetailActivity entry = Robolectric.buildActivity(RecruitDetailActivity.class, detail(RecruitDetailActivity.class, 2006, 21, 2)).setup().get();
        // Loaded this time, the same entry has no phone or email, so each button answers with a
        // toast.
        Host.waitFor(() -> ((ViewPager) entry.findViewById(R.id.company_pager)).getAdapter() != null);
        entry.findViewById(R.id.btn_company_call).performClick();
        assertEquals("该企业尚未填写电话号码", ShadowToast.getTextOfLatestToast());
        entry.findViewById(R.id.btn_company_email).performClick();
        assertEquals("该企业尚未填写电邮地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingSetsTwoRemindersWhoseNotificationOpensTheEntry() throws Exception {
        RecruitDetailActivity entry = Robolectric.buildActivity(RecruitDetailActivity.class, detail(RecruitDetailActivity.class, 2001, 21, 2)).setup().get();
        Host.waitFor(() -> ((ViewPager) entry.findViewById(R.id.company_pager)).getAdapter() != null);
        // The stored hold time in seconds, from which both reminder times are derived.
        long hold = com.fenvelix.jxr.model.RecruitInfoM.find(com.fenvelix.jxr.model.RecruitInfoM.class, "cid = ?", "2001").get(0).getHoldDate();
        entry.findViewById(R.id.btn_company_collection).performClick();
        assertEquals(entry.getString(R.string.have_collection), ShadowToast.getTextOfLatestToast());

        Calendar dayBefore = Calendar.getInstance();
        // Built here independently as 08:00 of the day before the hold, matching
        // getSettingTimeBeforeOneDayAtEight. A hold at 14:00 gives 08:00 the previous day.
        dayBefore.setTimeInMillis(hold * 1000);
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        dayBefore.set(Calendar.HOUR_OF_DAY, 8);
        dayBefore.set(Calendar.MINUTE, 0);
        dayBefore.set(Calendar.SECOND, 0);
        dayBefore.set(Calendar.MILLISECOND, 0);
        AlarmManager am = (AlarmManager) entry.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The other alarm fires 1800 seconds before the hold, as getSettingTimeBeforeHalfHour
        // gives.
        assertTrue(alarms.stream().anyMatch(a -> a.getTriggerAtMs() == (hold - 1800) * 1000));
        assertTrue(alarms.stream().anyMatch(a -> a.getTriggerAtMs() == dayBefore.getTimeInMillis()));

        // Firing the first alarm and running the main looper posts a notification whose id is the
        // did, 2001.
        alarms.get(0).operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) entry.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getNotification(2001);
        assertTrue(shadowOf(reminder).getContentText().toString().contains("京华商业银行"));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        // Opening the entry from the notification's intent removes that notification.
        Robolectric.buildActivity(RecruitDetailActivity.class, open).setup();
        assertNull(shadowOf(nm).getNotification(2001));

        // A second collect tap undoes the first: no alarms remain and the collection is gone.
        entry.findViewById(R.id.btn_company_collection).performClick();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertFalse(Collection.find(Collection.class, "cid = ?", "2001").size() > 0);
    }

    @Test
    public void fairListsItsCompaniesWhichOpenTheirEntries() {
        // The fair screen needs only fairId, the extra jump2Detail adds for type 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialRecruitment.class).putExtra("fairId", 1);
        SpecialRecruitment fair = Robolectric.buildActivity(SpecialRecruitment.class, intent).setup().get();
        Host.waitFor(() -> fair.findViewById(R.id.company_list) != null);
        assertEquals("2016届金融类专场双选会", text(fair, R.id.recruit_title));
        assertEquals("学校体育馆", text(fair, R.id.recruit_place));
        ListView companies = (ListView) fair.findViewById(R.id.company_list);
        // Fair 1 lists four companies.
        assertEquals(4, companies.getAdapter().getCount());
        assertTrue(shadowOf((WebView) fair.findViewById(R.id.wv_introduce)).getLastLoadDataWithBaseURL().data.contains("请同学们提前准备简历"));

        // Clicking row 2 with id 2003 opens that company's entry as did 2003 under caid 21.
        companies.performItemClick(null, 2, 2003);
        Intent open = Host.nextStarted();
        assertEquals(RecruitDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2003, open.getIntExtra("did", 0));
        assertEquals(21, open.getIntExtra("caid", 0));
    }
}
