package com.fenvelix.jxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.person.activity.Logout;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Before
    public void setUp() {
        Host.start();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The titles of the tab strip inside a tab screen. */
    static List<String> tabTitles(View tabScreen) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tabScreen.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    static MainActivity signedInMainScreen() {
        Host.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> tabTitles(main.findViewById(R.id.main_content)).size() > 0);
        return main;
    }

    @Test
    public void splashShowsVersionThenSignIn() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals("1.4.8", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashOpensMainScreenForSignedInUserWithMenus() {
        Host.signIn();
        new MenuM(11, "校园新闻", 1).save();
        Robolectric.buildActivity(Welcome.class).setup();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInChecksFieldsAndPasswordThenOpensMainScreen() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View button = login.findViewById(R.id.login_btn);
        button.performClick();
        assertEquals(text(R.string.tip_please_input_username), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.username)).setText("2015001");
        button.performClick();
        assertEquals(text(R.string.tip_please_input_password), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.passWord)).setText("654321");
        button.performClick();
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
        page.layout(0, 0, width, height / 2);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_logo_layout_h).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_logo_layout_v).getVisibility());
        page.layout(0, 0, width, height);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_logo_layout_v).getVisibility());
    }

    @Test
    public void mainScreenShowsMenuTabsAndOpensSearch() {
        MainActivity main = signedInMainScreen();
        View news = main.findViewById(R.id.main_content);
        assertEquals(List.of("校园新闻", "就业指导", "通知公告"), tabTitles(news));
        ((ViewGroup) ((ViewGroup) news.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) news.findViewById(R.id.pager)).getCurrentItem());

        main.findViewById(R.id.tab_recruit).performClick();
        Host.waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2
                && tabTitles(main.getSupportFragmentManager().getFragments().get(1).getView()).size() > 0);
        assertEquals(List.of("招聘信息", "我的招聘", "实习信息"),
                tabTitles(main.getSupportFragmentManager().getFragments().get(1).getView()));

        main.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void accountShowsUserAndSignOutReturnsToSignIn() {
        MainActivity main = signedInMainScreen();
        main.findViewById(R.id.tab_person).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.per_account).performClick();
        Intent account = Host.nextStarted();
        Logout logout = Robolectric.buildActivity(Logout.class, account).setup().get();
        assertEquals("张晓明", ((TextView) logout.findViewById(R.id.logout_user)).getText().toString());
        assertEquals("金融学院", ((TextView) logout.findViewById(R.id.logout_department)).getText().toString());

        String session = com.fenvelix.jxr.remote.HttpClient.appCookie;
        logout.findViewById(R.id.logout_btn).performClick();
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(UIHelper.getUser(logout));
        assertTrue(Host.call("GET", "/NavList", null, session).contains("\"ok\":false"));

        shadowOf(main).receiveResult(account, shadowOf(logout).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredSessionSignsOutToSignIn() {
        Userinfo user = Host.signIn();
        Host.call("/logout");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UIHelper.getUser(main));
    }
}
