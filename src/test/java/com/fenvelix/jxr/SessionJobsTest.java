/*
 * Robolectric tests that walk the app's session flows: the splash screen, sign-in, the main
 * screen's menu tabs and search, the account screen's sign-out, and a session the server has
 * already ended. Before each test, Host.start() runs. A test signs in through Host.signIn() before
 * building an activity when it needs a stored user. Each test then checks which screen was opened
 * next through Host.nextStarted(), checks toasts through ShadowToast, and waits for answers that
 * arrive later with Host.waitFor or by idling the main looper. tabTitles and signedInMainScreen
 * are shared helpers.
 */
package com.fenvelix.jxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.fenvelix.jxr.base.BaseTabFragment;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.person.activity.Logout;
import com.fenvelix.jxr.remote.RequestManager;
import com.fenvelix.jxr.search.SearchActivity;
import com.fenvelix.jxr.user.Login;
import com.fenvelix.jxr.user.Welcome;
import com.fenvelix.jxr.util.UIHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Before
    public void setUp() {
        Host.start();
    }

    static String text(int resId) {
        // Resolves a string resource through the application, so assertions compare against the
        // same text the app shows rather than a copy typed into the test.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The titles of the tab strip inside a tab screen. */
    static List<String> tabTitles(View tabScreen) {
        // The strip under R.id.tabs holds its tabs in its first child, one TextView per tab. If a
        // child is not a TextView, the cast throws. An empty list means the tabs are not filled in
        // yet, and callers use that as their readiness test.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tabScreen.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    static ActivityController<MainActivity> signedInMainScreen() {
        Host.signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab titles come from an answer that arrives after setup(), so the helper waits until
        // at least one title is shown before handing the screen over.
        Host.waitFor(() -> tabTitles(screen.get().findViewById(R.id.main_content)).size() > 0);
        return screen;
    }

    @Test
    public void splashShowsVersionThenSignIn() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals("1.4.8", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());
        // With no signed-in user, the splash is expected to open Login and then finish itself.
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashOpensMainScreenForSignedInUserWithMenus() throws Exception {
        Host.signIn();
        // A stored menu row, together with a signed-in user, is expected to take the splash
        // straight to MainActivity.
        new MenuM(11, "校园新闻", 1).save();
        Robolectric.buildActivity(Welcome.class).setup();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // Without stored menus, an answer that comes after the splash's animation still counts.
        MenuM.deleteAll(MenuM.class);
        // RequestManager's static requestQueue is swapped for a stopped Volley queue, so the
        // splash's menu request is held back. Idling 2500 ms lets the splash's timed steps pass
        // before the answer can come. queue.start() then releases the request.
        Field queueField = RequestManager.class.getDeclaredField("requestQueue");
        queueField.setAccessible(true);
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        queue.stop();
        queueField.set(null, queue);
        Robolectric.buildActivity(Welcome.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        queue.start();
        // Polls at most 250 times with 20 ms sleeps, about five seconds, until a menu row is
        // stored. idle() runs callbacks posted to the main looper, and the sleep gives Volley's
        // own threads time to deliver.
        for (int i = 0; i < 250 && MenuM.count(MenuM.class) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInChecksFieldsAndPasswordThenOpensMainScreen() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View button = login.findViewById(R.id.login_btn);
        // The fields are checked in order: empty username first, then empty password. Each click
        // here shows only the first missing field's toast.
        button.performClick();
        assertEquals(text(R.string.tip_please_input_username), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.username)).setText("2015001");
        button.performClick();
        assertEquals(text(R.string.tip_please_input_password), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.passWord)).setText("654321");
        button.performClick();
        // A wrong password is answered asynchronously, so the test waits for the error toast and
        // then checks that no user was stored.
        Host.waitFor(() -> text(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UIHelper.getUser(login));

        ((EditText) login.findViewById(R.id.passWord)).setText("123456");
        button.performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("张晓明", UIHelper.getUser(login).getName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void keyboardSwapsTheSignInLogo() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View page = login.findViewById(R.id.loginpage);
        int width = page.getWidth(), height = page.getHeight();
        // Halving the page's height stands in for a soft keyboard covering the lower half. The
        // test expects the horizontal logo to show and the vertical one to be hidden, and
        // restoring the full height to bring the vertical logo back.
        page.layout(0, 0, width, height / 2);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_logo_layout_h).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_logo_layout_v).getVisibility());
        page.layout(0, 0, width, height);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_logo_layout_v).getVisibility());
    }

    @Test
    public void mainScreenShowsMenuTabsAndOpensSearch() throws Exception {
        MainActivity main = signedInMainScreen().get();
        View news = main.findViewById(R.id.main_content);
        assertEquals(List.of("校园新闻", "就业指导", "通知公告"), tabTitles(news));
        ((ViewGroup) ((ViewGroup) news.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        // Tapping the third title (index 2) is expected to move the pager to page 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) news.findViewById(R.id.pager)).getCurrentItem());

        main.findViewById(R.id.tab_recruit).performClick();
        // Opening the recruit tab adds a second fragment. The test waits until that fragment
        // exists and its strip has titles, because its menus also arrive asynchronously.
        Host.waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2
                && tabTitles(main.getSupportFragmentManager().getFragments().get(1).getView()).size() > 0);
        assertEquals(List.of("招聘信息", "我的招聘", "实习信息"),
                tabTitles(main.getSupportFragmentManager().getFragments().get(1).getView()));

        main.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // A menus answer that is not JSON, such as an error page, signs out.
        Field answer = BaseTabFragment.class.getDeclaredField("succlistener");
        answer.setAccessible(true);
        Fragment tabs = main.getSupportFragmentManager().getFragments().get(0);
        ((Response.Listener<String>) answer.get(tabs)).onResponse("<html><body>502 Bad Gateway</body></html>");
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountShowsUserAndSignOutReturnsToSignIn() {
        MainActivity main = signedInMainScreen().get();
        main.findViewById(R.id.tab_person).performClick();
        // Idling lets the person tab's views attach before per_account is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.per_account).performClick();
        // The captured intent is used twice: to build Logout, and later as the request intent when
        // the result is delivered back to the main screen.
        Intent account = Host.nextStarted();
        Logout logout = Robolectric.buildActivity(Logout.class, account).setup().get();
        assertEquals("张晓明", ((TextView) logout.findViewById(R.id.logout_user)).getText().toString());
        assertEquals("金融学院", ((TextView) logout.findViewById(R.id.logout_department)).getText().toString());

        // The session cookie is saved before sign-out, so the test can afterwards ask the server
        // with it and expect an answer containing "ok":false.
        String session = com.fenvelix.jxr.remote.HttpClient.appCookie;
        logout.findViewById(R.id.logout_btn).performClick();
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(UIHelper.getUser(logout));
        assertTrue(Host.call("GET", "/NavList", null, session).contains("\"ok\":false"));

        // Hands Logout's result code back to the main screen as an activity result, and the main
        // screen is expected to finish on it.
        shadowOf(main).receiveResult(account, shadowOf(logout).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSessionSignsOutToSignIn() {
        Userinfo user = Host.signIn();
        // Ends the session on the server side while the app still holds its stored user. The main
        // screen is then expected to go to Login, finish, and clear that user.
        Host.call("/logout");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UIHelper.getUser(main));
    }
}
