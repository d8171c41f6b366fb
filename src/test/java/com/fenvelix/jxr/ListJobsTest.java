package com.fenvelix.jxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvelix.jxr.base.BaseRefreshDataFragment;
import com.fenvelix.jxr.largeRecruit.Activity.SpecialRecruitment;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.ContentItem;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.news.Activity.NewsDetailActivity;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.recruit.Activity.ShortlistActivity;
import com.fenvelix.jxr.util.UIHelper;
import com.fenvelix.jxr.widget.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    /**
     * Set on the first page call of a test and kept for the rest of it; JUnit makes a new instance
     * for each test, so every test starts with both fields null.
     */
    ActivityController<MainActivity> mainScreen;
    MainActivity main;

    @Before
    public void setUp() {
        Host.start();
    }

    /** The list of one page of a tab screen, once the main screen has shown that tab. */
    BaseRefreshDataFragment page(int tabId, int page) {
        // Only the first call builds the main screen; later calls reuse it and only switch tabs.
        if (main == null) {
            mainScreen = SessionJobsTest.signedInMainScreen();
            main = mainScreen.get();
        }
        main.findViewById(tabId).performClick();
        BaseRefreshDataFragment[] found = new BaseRefreshDataFragment[1];
        // A visible tab that is itself a list is taken as it is, whatever page asks for. Any other
        // visible tab is searched for a child page with the right page number. A child counts only
        // once its view exists, because list and the other helpers read it at once.
        Host.waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab.isVisible() && tab instanceof BaseRefreshDataFragment) {
                    found[0] = (BaseRefreshDataFragment) tab;
                } else if (tab.isVisible() && tab.isAdded()) {
                    for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                        // Every child fragment is cast, so the tab's children are expected to be
                        // list pages only.
                        if (((BaseRefreshDataFragment) f).getPageNumber() == page && f.getView() != null) {
                            found[0] = (BaseRefreshDataFragment) f;
                        }
                    }
                }
            }
            // found[0] keeps its value across polls, so the first match ends the wait.
            return found[0] != null;
        });
        return found[0];
    }

    static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.list);
    }

    /**
     * Adapter entries of any other type are skipped, so an index in this list need not match an
     * adapter position.
     */
    static List<BasicModel> items(Fragment fragment) {
        List<BasicModel> items = new ArrayList<>();
        ListView list = list(fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BasicModel) {
                items.add((BasicModel) list.getAdapter().getItem(i));
            }
        }
        return items;
    }

    static List<Integer> cids(Fragment fragment) {
        List<Integer> cids = new ArrayList<>();
        for (BasicModel item : items(fragment)) {
            cids.add(item.getCid());
        }
        return cids;
    }

    static void waitForItems(Fragment fragment, int count) {
        // Uses at least, not exactly, so the wait also ends when more rows than asked for have
        // arrived.
        Host.waitFor(() -> items(fragment).size() >= count);
    }

    /** The user scrolls the list to its last row. */
    static void scrollToEnd(Fragment fragment) {
        RefreshLayout swipe = (RefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
        ListView list = list(fragment);
        // Calls the layout's scroll callbacks directly instead of scrolling the view. The scroll
        // report gives first visible row 0 and a visible count equal to the total, so, for 10
        // rows, rows 0 to 9 all count as on screen, the last one included.
        swipe.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        swipe.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
    }

    /** The user taps the list at the given height. */
    static void tap(ListView list, float y) {
        // Both events share one down time and are 50 ms apart at x 20, which the list reads as a
        // short tap at that height.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));
    }

    static View row(Fragment fragment, int position) {
        ListView list = list(fragment);
        // Passing no view to reuse makes the adapter build a fresh row, so the row shows the
        // adapter's state, not an old on-screen child.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void newsListShowsHotAndPinnedFirstAndOpensTappedEntryMuted() {
        BaseRefreshDataFragment news = page(R.id.tab_news, 0);
        waitForItems(news, 10);
        // The first two rows come ahead of 1002, the hot and pinned ones, and only row 0 shows a
        // picture.
        assertEquals(List.of(1001, 1003, 1002, 1004), cids(news).subList(0, 4));
        assertEquals(View.VISIBLE, row(news, 0).findViewById(R.id.list_image).getVisibility());
        assertEquals(View.GONE, row(news, 1).findViewById(R.id.list_image).getVisibility());

        // Clicks adapter position 2, which is cid 1002. The detail intent carries that cid as did,
        // with type 1 for news.
        list(news).performItemClick(row(news, 2), 2, 2);
        Intent detail = Host.nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("did", 0));
        assertEquals(1, detail.getByteExtra("type", (byte) 0));
        // The row is rebuilt after the click, so the clicked title colour must come from state the
        // adapter keeps, not from the old view.
        TextView title = (TextView) row(news, 2).findViewById(R.id.tv_title);
        assertEquals(main.getResources().getColor(R.color.item_title_clicked), title.getCurrentTextColor());
    }

    @Test
    public void storedEntriesGoBelowThePinnedAndNewerOnes() {
        ContentItem stored = new ContentItem(1015, "我校毕业生就业质量年度报告发布",
                System.currentTimeMillis() / 1000 - 864000, 1, 11);
        stored.save();
        // Its date of 2000 is far older than the rest, yet its weight of 5 puts it first in page
        // 1's list and keeps it out of page 0.
        ContentItem pinned = new ContentItem(1199, "就业指导讲座安排", 2000L, 1, 12);
        pinned.setWeight(5);
        pinned.save();
        BaseRefreshDataFragment news = page(R.id.tab_news, 0);
        waitForItems(news, 11);
        List<Integer> cids = cids(news);
        assertEquals(List.of(1001, 1003, 1002), cids.subList(0, 3));
        assertEquals(1015, (int) cids.get(cids.size() - 1));

        // A list of pinned entries only is pulled without a bound.
        BaseRefreshDataFragment guide = page(R.id.tab_news, 1);
        waitForItems(guide, 5);
        assertEquals(List.of(1199, 1101, 1102, 1103, 1104), cids(guide));
    }

    @Test
    public void laterPullKeepsThePinnedFirstWithoutRepeatingThem() {
        BaseRefreshDataFragment news = page(R.id.tab_news, 0);
        waitForItems(news, 10);
        List<Integer> before = cids(news);
        // Removing two stored entries before the refresh makes the next pull save them again. The
        // wait on 1001 coming back marks the pull as stored, and the list must match the earlier
        // one exactly, so the pinned rows are not added a second time.
        ContentItem.deleteAll(ContentItem.class, "cid in (?, ?)", "1001", "1002");
        news.onRefresh();
        Host.waitFor(() -> ContentItem.find(ContentItem.class, "cid = ?", "1001").size() == 1);
        assertEquals(before, cids(news));
    }

    @Test
    public void changedEntryIsUpdatedInPlaceNotAddedAgain() {
        ContentItem old = new ContentItem(1002, "旧标题", 1000L, 1, 11);
        old.save();
        BaseRefreshDataFragment news = page(R.id.tab_news, 0);
        Host.waitFor(() -> items(news).size() > 1);
        List<Integer> cids = cids(news);
        assertEquals(cids.indexOf(1002), cids.lastIndexOf(1002));
        assertEquals("我校在全国大学生金融案例大赛中获一等奖", items(news).get(cids.indexOf(1002)).getTitle());
        assertEquals(1, ContentItem.find(ContentItem.class, "cid = ?", "1002").size());
    }

    @Test
    public void scrollingToTheEndPagesOlderEntriesByDateUntilNoMore() {
        BaseRefreshDataFragment news = page(R.id.tab_news, 0);
        waitForItems(news, 10);
        scrollToEnd(news);
        waitForItems(news, 15);
        List<BasicModel> items = items(news);
        // Starting at 3 compares rows from index 2 on, so only the first two rows, the hot and
        // pinned ones, may break the newest-first order.
        for (int i = 3; i < items.size(); i++) {
            assertTrue(items.get(i - 1).getDate() > items.get(i).getDate());
        }
        scrollToEnd(news);
        // The second scroll finds nothing older. The page says so in a toast and stays at 15 rows.
        Host.waitFor(() -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, items(news).size());
    }

    @Test
    public void pullWithoutNetworkSaysSoAndEmptyCategoryShowsNoData() {
        BaseRefreshDataFragment empty = page(R.id.tab_news, 2);
        // Page 2's category is empty, so the no-data view shows.
        Host.waitFor(() -> empty.getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh shows its toast at once, with no looper wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        empty.onRefresh();
        assertEquals(main.getString(R.string.No_Net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recruitListShowsFairPicturesCachedAndATapOpensTheFair() {
        BaseRefreshDataFragment recruit = page(R.id.tab_recruit, 0);
        waitForItems(recruit, 10);
        // The picture must be written to the app's files dir under this name and then shown in the
        // list's header image.
        File cached = new File(main.getFilesDir(), "http:--career.example-m-pic-1.png");
        Host.waitFor(cached::exists);
        ImageView picture = (ImageView) recruit.getView().findViewById(R.id.head_img);
        Host.waitFor(() -> picture.getDrawable() != null);

        ListView list = list(recruit);
        // A tap 20 pixels down the list lands on the header picture, which opens the first fair.
        tap(list, 20);
        Intent fair = Host.nextStarted();
        assertEquals(SpecialRecruitment.class.getName(), fair.getComponent().getClassName());
        assertEquals(1, fair.getIntExtra("fairId", 0));

        // Once the menus come without fairs, a tap on the pictures opens nothing.
        UIHelper.saveNavList("{\"ok\":true,\"list\":[],\"recList\":[]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(list, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void missingFairPictureShowsThePlaceholder() {
        // Stored menus, App.isFirst false and a preset fair list let the recruit page build from
        // local state. The only check is that the header image gets some drawable for this fair's
        // picture.
        new MenuM(11, "校园新闻", 1).save();
        new MenuM(21, "招聘信息", 2).save();
        App.isFirst = false;
        App.fairList = new Gson().fromJson("[{\"fairId\":1,\"img\":\"http://career.example/m/pic/9.png\"}]",
                new TypeToken<List<com.fenvelix.jxr.model.FairItemM>>() { }.getType());
        BaseRefreshDataFragment recruit = page(R.id.tab_recruit, 0);
        ImageView picture = (ImageView) recruit.getView().findViewById(R.id.head_img);
        Host.waitFor(() -> picture.getDrawable() != null);
    }

    /**
     * The user opens the chooser from the subscribe button, ticks exactly the given units and
     * confirms; returns the units the chooser showed ticked.
     */
    static List<Integer> chooseUnits(BaseRefreshDataFragment custom, Integer... positions) {
        // The subscribe button must start the chooser; its intent is then run by hand.
        custom.getView().findViewById(R.id.btn_subscribe).performClick();
        return confirmUnits(Host.nextStarted(), custom.getActivity(), positions);
    }

    /** Ticks exactly the given units in the chooser, confirms and hands its answer to the asker. */
    static List<Integer> confirmUnits(Intent choose, Activity asker, Integer... positions) {
        assertEquals(ShortlistActivity.class.getName(), choose.getComponent().getClassName());
        // Robolectric records a started screen without running it, so the chooser is built from
        // the intent here.
        ShortlistActivity shortlist = Robolectric.buildActivity(ShortlistActivity.class, choose).setup().get();
        ListView units = (ListView) shortlist.findViewById(R.id.shortlist_list);
        Host.waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 5);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each position's ticked state is read before the same step sets it, so shown is what
            // the chooser first showed.
            if (units.isItemChecked(i)) {
                shown.add(i);
            }
            units.setItemChecked(i, List.of(positions).contains(i));
        }
        shortlist.findViewById(R.id.btn_confirm).performClick();
        assertTrue(shortlist.isFinishing());
        // Feeds the chooser's result code and intent to the asker as an activity result for the
        // same intent, the way the system would.
        shadowOf(asker).receiveResult(choose, shadowOf(shortlist).getResultCode(), shadowOf(shortlist).getResultIntent());
        return shown;
    }

    @Test
    public void followedUnitsAreChosenStoredAndTheirEntriesListed() {
        BaseRefreshDataFragment custom = page(R.id.tab_recruit, 1);
        chooseUnits(custom, 0, 1);
        // Positions 0 and 1 are stored as the ids "1,2" and named in the header.
        assertEquals("1,2", UIHelper.getIds(main));
        assertEquals("银行,证券", ((TextView) custom.getView().findViewById(R.id.tv_ids)).getText().toString());
        waitForItems(custom, 10);
        assertEquals(Set.of(2001, 2002, 2006, 2007, 2008, 2012, 2013, 2014, 2101, 2102), new HashSet<>(cids(custom)));
        assertEquals(View.GONE, custom.getView().findViewById(R.id.no_data).getVisibility());

        // The chooser must reopen with the earlier pick, positions 0 and 1, ticked. The new pick
        // then changes the list to exactly these nine entries.
        assertEquals(List.of(0, 1), chooseUnits(custom, 0, 2));
        assertEquals("银行,保险", ((TextView) custom.getView().findViewById(R.id.tv_ids)).getText().toString());
        Set<Integer> followed = Set.of(2001, 2003, 2006, 2007, 2009, 2012, 2013, 2015, 2101);
        Host.waitFor(() -> new HashSet<>(cids(custom)).equals(followed));
        assertEquals(9, cids(custom).size());

        // The choice reaches the list also when the main screen was recreated meanwhile.
        custom.getView().findViewById(R.id.btn_subscribe).performClick();
        Intent choose = Host.nextStarted();
        // The result goes to the new main instance, not to the one that started the chooser.
        // Reassigning main makes page search the new screen.
        main = mainScreen.recreate().get();
        confirmUnits(choose, main, 1);
        assertEquals("2", UIHelper.getIds(main));
        assertEquals("证券", ((TextView) page(R.id.tab_recruit, 1).getView().findViewById(R.id.tv_ids)).getText().toString());
    }

    @Test
    public void messagesListPushesAndADetailSetsItsReadState() {
        BaseRefreshDataFragment messages = page(R.id.tab_message, 0);
        waitForItems(messages, 10);
        // The first message row is cid 2001. Tapping it opens recruitment detail with the
        // message's tid, 15, and not its cid.
        assertEquals(2001, (int) items(messages).get(0).getCid());
        list(messages).performItemClick(row(messages, 0), 0, 0);
        Intent open = Host.nextStarted();
        assertEquals(RecruitDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(15, open.getIntExtra("tid", -1));

        RecruitDetailActivity detail = Robolectric.buildActivity(RecruitDetailActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.isRead_layout).getVisibility());
        detail.findViewById(R.id.btn_read).performClick();
        // The read button marks stored message 15 as read, and its toast confirms it.
        Host.waitFor(() -> PushMessageM.find(PushMessageM.class, "tid = ?", "15").get(0).isRead());
        assertEquals(detail.getString(R.string.isRead1), ShadowToast.getTextOfLatestToast());
    }
}
