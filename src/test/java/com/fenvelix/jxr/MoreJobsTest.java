package com.fenvelix.jxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvelix.jxr.getui.PushReceiver;
import com.fenvelix.jxr.largeRecruit.Activity.SpecialRecruitment;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.model.ContentItem;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.news.Activity.NewsDetailActivity;
import com.fenvelix.jxr.person.activity.AboutActivity;
import com.fenvelix.jxr.person.activity.CollectionsActivity;
import com.fenvelix.jxr.person.activity.MessageActivity;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.search.SearchActivity;
import com.fenvelix.jxr.util.UIHelper;
import com.umeng.fb.FeedbackAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.start();
        // Stores the signed-in user and the session cookie, which the screens here read from
        // storage.
        Host.signIn();
    }

    static String started() {
        return Host.nextStarted().getComponent().getClassName();
    }

    /** Taps a button of the dialog the screen shows. */
    static void answer(int button) {
        // Idles the main looper so that work the button posts runs before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView results(SearchActivity search, int tab) {
        // The tab index follows the fragment manager's list order.
        Fragment page = search.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) page.getView().findViewById(R.id.contentList);
    }

    @Test
    public void searchFillsBothTabsAndOpensAResult() {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = screen.get();
        EditText query = (EditText) search.findViewById(R.id.et_search);
        // A search with an empty box only shows a toast.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        query.setText("银行");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only tab 1 is waited for; tab 0 is expected to be filled by then. Position 0 of tab 1
        // opens recruitment detail with type 2.
        Host.waitFor(() -> results(search, 1).getAdapter().getCount() > 0);
        assertTrue(results(search, 0).getAdapter().getCount() > 0);
        results(search, 1).performItemClick(null, 0, 0);
        Intent open = Host.nextStarted();
        assertEquals(RecruitDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getByteExtra("type", (byte) 0));

        query.setText("双选会");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This query gives tab 1 no results and tab 0 exactly one.
        Host.waitFor(() -> results(search, 1).getAdapter().getCount() == 0);
        assertEquals(1, results(search, 0).getAdapter().getCount());

        // Recreated, as on rotation, the screen still fills its tabs.
        SearchActivity turned = screen.recreate().get();
        EditText again = (EditText) turned.findViewById(R.id.et_search);
        again.setText("银行");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> results(turned, 1).getAdapter().getCount() > 0);

        // The first clear only empties the box; the second, with the box empty, closes the screen.
        turned.findViewById(R.id.btn_clear).performClick();
        assertEquals("", again.getText().toString());
        assertFalse(turned.isFinishing());
        turned.findViewById(R.id.btn_clear).performClick();
        assertTrue(turned.isFinishing());
    }

    @Test
    public void collectionsOpenOnTapAndAreDeletedAfterAsking() {
        new Collection(1001, "2016届毕业生就业双选会今日开幕", 11, 1000L, 1).save();
        new Collection(2001, "京华商业银行2016年校园招聘宣讲会", 21, 2000L, 2).save();
        CollectionsActivity collections = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        ListView list = (ListView) collections.findViewById(R.id.collection_list);
        // Both stored collections are listed. Position 1 opens recruitment detail.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(RecruitDetailActivity.class.getName(), started());

        // A long press asks, and opens nothing.
        View row = list.getChildAt(0);
        // Holds the touch on the first row past the long-press timeout, plus 200 ms, before
        // lifting it. The list sees a long press, which asks first and opens nothing.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(collections).getNextStartedActivity());
        // Confirming removes the row and the stored 1001, so the first row was 1001.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, Collection.find(Collection.class, "cid = ?", "1001").size());
    }

    @Test
    public void messageSettingsShowStoreAndBindOrUnbindPush() {
        // Sound starts off and a client id is set. After one click each, vibrate is off and sound
        // is on, so vibrate started on.
        UIHelper.setSound(app, false);
        UIHelper.setClientId(app, "client-1");
        MessageActivity settings = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settings.findViewById(R.id.tb_mess_vibrate).performClick();
        settings.findViewById(R.id.tb_mess_sound).performClick();
        assertFalse(UIHelper.getVibrate(app));
        assertTrue(UIHelper.getSound(app));

        // The push switch turns the setting off at once. Answering no turns it back on.
        settings.findViewById(R.id.tb_mess_push).performClick();
        assertFalse(UIHelper.getPush(app));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(UIHelper.getPush(app));

        settings.findViewById(R.id.tb_mess_push).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        Host.waitFor(() -> ShadowLog.getLogsForTag("TAG1").stream().anyMatch(l -> l.msg.contains("\"ok\":true")));
        assertFalse(UIHelper.getPush(app));
    }

    @Test
    public void personScreenRowsDoTheirWork() {
        MainActivity main = SessionJobsTest.signedInMainScreen().get();
        main.findViewById(R.id.tab_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new ContentItem(1001, "t", 1L, 1, 11).save();
        new Collection(1001, "t", 11, 1L, 1).save();
        // Clearing the cache deletes stored entries but keeps collections.
        main.findViewById(R.id.per_cache).performClick();
        assertEquals(0, ContentItem.count(ContentItem.class));
        assertEquals(1, Collection.count(Collection.class));
        assertEquals(main.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.per_update).performClick();
        assertEquals(main.getString(R.string.no_new), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.per_feedback).performClick();
        // Feedback passes the signed-in user's name on as the contact.
        assertEquals("张晓明", new FeedbackAgent(main).getUserInfo().getContact().get("user"));

        main.findViewById(R.id.per_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted().getAction());
        main.findViewById(R.id.per_score).performClick();
        assertEquals("market://details?id=com.fenvelix.jxr", Host.nextStarted().getDataString());
        main.findViewById(R.id.per_mess).performClick();
        assertEquals(MessageActivity.class.getName(), started());
        main.findViewById(R.id.per_collection).performClick();
        assertEquals(CollectionsActivity.class.getName(), started());
        main.findViewById(R.id.per_about).performClick();
        Intent about = Host.nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("http://incareer.example/m/p/about",
                shadowOf((WebView) page.findViewById(R.id.about_webview)).getLastLoadedUrl());
    }

    void push(int tid, int type, int cid, String extra) {
        // The extra text goes before the closing brace, so it must start with a comma or be empty.
        // sendDate is in seconds.
        String payload = "{\"tid\":" + tid + ",\"cid\":" + cid + ",\"caid\":11,\"type\":" + type
                + ",\"title\":\"新的就业信息\",\"sendDate\":" + System.currentTimeMillis() / 1000 + extra + "}";
        // Action 10001 carries a message payload as UTF-8 bytes; the looper is idled so the
        // receiver's work finishes.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification notification(int tid) {
        // Notifications are looked up by the message's tid, which the receiver uses as their id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tid);
    }

    @Test
    public void pushStoresClientIdAndMessagesOnceAndNotifiesThem() {
        // Action 10002 carries the client id, which is stored.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10002).putExtra("clientid", "client-9"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("client-9", UIHelper.getClientId(app));

        push(100, 1, 1002, ",\"comeFrom\":\"就业指导中心\"");
        // Sending the same tid twice stores one message.
        push(100, 1, 1002, ",\"comeFrom\":\"就业指导中心\"");
        assertEquals(1, PushMessageM.find(PushMessageM.class, "tid = ?", "100").size());
        Notification shown = notification(100);
        assertEquals("新的就业信息", shadowOf(shown).getContentText().toString());
        // Vibrate and sound are both on by default here, so both defaults are set. The
        // notification opens news detail with the cid as did and with the tid.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, shown.defaults);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1002, open.getIntExtra("did", 0));
        assertEquals(100, open.getIntExtra("tid", 0));
    }

    @Test
    public void pushRulesDropIncompleteOrUnwantedMessagesAndPickTheScreen() {
        // A payload without comeFrom is neither stored nor shown.
        push(101, 1, 1002, "");
        assertNull(notification(101));
        assertEquals(0, PushMessageM.find(PushMessageM.class, "tid = ?", "101").size());

        UIHelper.setVibrate(app, false);
        UIHelper.setSound(app, false);
        push(102, 2, 2001, ",\"comeFrom\":\"就业指导中心\"");
        // With vibrate and sound off, no defaults are set. Type 2 opens recruitment detail.
        assertEquals(0, notification(102).defaults);
        assertEquals(RecruitDetailActivity.class.getName(),
                shadowOf(notification(102).contentIntent).getSavedIntent().getComponent().getClassName());

        // Type 3 opens the fair screen. The cid becomes fairId, and caid becomes App.LargeCaid in
        // place of the payload's 11.
        push(103, 3, 1, ",\"comeFrom\":\"就业指导中心\"");
        Intent fair = shadowOf(notification(103).contentIntent).getSavedIntent();
        assertEquals(SpecialRecruitment.class.getName(), fair.getComponent().getClassName());
        assertEquals(1, fair.getIntExtra("fairId", 0));
        assertEquals(App.LargeCaid, fair.getIntExtra("caid", -1));

        // With push off, a complete message is still dropped.
        UIHelper.setPush(app, false);
        push(104, 1, 1002, ",\"comeFrom\":\"就业指导中心\"");
        assertNull(notification(104));
        assertEquals(0, PushMessageM.find(PushMessageM.class, "tid = ?", "104").size());
    }
}
