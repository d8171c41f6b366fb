package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent (no version with this member is served): the app's
 * call runs and nothing is sent anywhere.
 */
public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }
}
