package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

/**
 * Stand-in for the feedback service's agent: it keeps the user info it is given, for every agent
 * of the process, as the service keeps it for the device; it syncs with no server and opens no
 * feedback screen.
 */
public class FeedbackAgent {
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public boolean updateUserInfo() {
        return true;
    }

    public void setWelcomeInfo(String welcomeInfo) {
    }

    public void closeAudioFeedback() {
    }

    public void startFeedbackActivity() {
    }
}
