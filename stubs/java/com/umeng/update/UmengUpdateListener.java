package com.umeng.update;

/**
 * Stand-in for the update service's callback: status 0 update, 1 none, 2 update on Wi-Fi only,
 * 3 time out.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse result);
}
