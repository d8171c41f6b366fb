package com.fenvelix.jxr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.UIHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/**
 * The host's part for the tests and the start: the backend stand-in reached through the JVM's
 * proxy settings with its certificate trusted, a signed-in user, and the main looper run until
 * the app gets somewhere.
 */
public final class Host {

    /** Starts (once) and resets the backend stand-in, and clears the app's process state. */
    public static void start() {
        int port = Backend.start();
        Backend.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + Backend.tunnelPort());
        HttpsURLConnection.setDefaultSSLSocketFactory(Backend.tls().getSocketFactory());
        App.isFirst = true;
        App.isLogin = false;
        App.fairList = null;
        HttpClient.appCookie = null;
    }

    /** Signs in as the stand-in's first user and stores the answer as Login does. */
    public static Userinfo signIn() {
        Userinfo user = new Gson().fromJson(call("POST", "/p/telnet", "username=2015001&pwd=123456", null), Userinfo.class);
        user.setPwd("123456");
        UIHelper.setUser(RuntimeEnvironment.getApplication(), user);
        HttpClient.setAppCookie(user.getJsessionid());
        App.isLogin = true;
        return user;
    }

    /** A call to the stand-in, with the app's current cookie. */
    public static String call(String method, String path, String form, String cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpClient.HOST + path).openConnection();
            c.setRequestMethod(method);
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String call(String path) {
        return call("GET", path, null, HttpClient.appCookie);
    }

    /** Runs the main looper, a short step of its clock at a time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the app did not get there in time");
    }

    /** Waits for the next screen the app starts, and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
