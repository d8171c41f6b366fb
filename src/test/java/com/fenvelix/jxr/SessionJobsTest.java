package com.fenvelix.jxr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenvelix.jxr.user.Login;
import com.fenvelix.jxr.user.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void splashShowsVersionThenSignIn() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals("1.4.8", ((TextView) welcome.findViewById(R.id.tv_version)).getText().toString());
        Intent next = Host.nextStarted();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
