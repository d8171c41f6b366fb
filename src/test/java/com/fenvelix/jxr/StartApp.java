package com.fenvelix.jxr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the host's part (the backend stand-in, the proxy setting), starts the launcher
 * activity that the manifest names as Android would, and prints each screen the app reaches.
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dstart.user=... -Dstart.pwd=... it types them on the sign-in screen and taps 登录.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Host.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(Robolectric.buildActivity(activityClass(launch), launch));
        // Follow the app from screen to screen until it stops opening new ones.
        for (int i = 0; i < 10 && screen != null; i++) {
            if (screen instanceof com.fenvelix.jxr.user.Login && System.getProperty("start.user") != null) {
                ((EditText) screen.findViewById(R.id.username)).setText(System.getProperty("start.user"));
                ((EditText) screen.findViewById(R.id.passWord)).setText(System.getProperty("start.pwd"));
                System.out.println("   (typed " + System.getProperty("start.user") + " and tapped 登录)");
                screen.findViewById(R.id.login_btn).performClick();
            }
            Intent next;
            try {
                next = Host.nextStarted();
            } catch (AssertionError e) {
                break;
            }
            screen = show(Robolectric.buildActivity(activityClass(next), next));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        // Let it run a moment, so that the backend's answers arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.isEmpty()) {
                texts.append("\n   ").append(view.getClass().getSimpleName()).append(": ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
