/*
 * Turns a reminder alarm into a notification. onReceive reads the entry's did, caid and type, plus
 * the display text, from the broadcast extras. It then posts a notification that opens
 * RecruitDetailActivity with the same ids and nfc set to true, and that activity uses nfc to
 * cancel the notification by did.
 */
package com.fenvelix.jxr.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int did = intent.getExtras().getInt("did");
        int caid = intent.getExtras().getInt("caid");
        byte type = intent.getExtras().getByte("type");
        String title = "您有一条关注的宣讲会";
        String content = intent.getExtras().getString("content");
        String pTime = intent.getExtras().getString("pTime");
        Intent noticeIntent = new Intent(context, RecruitDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("did",did);
        bundle.putInt("caid",caid);
        bundle.putByte("type",type);
        bundle.putBoolean("nfc",true);
        noticeIntent.putExtras(bundle);
        // SINGLE_TOP reuses the detail screen when it is already on top of the stack instead of
        // starting a second copy.
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // did is both the PendingIntent request code and the notification id. A second alarm for
        // the same entry therefore replaces the first notification and refreshes its extras rather
        // than adding another.
        PendingIntent pi = PendingIntent.getActivity(context, did, noticeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSubText(pTime);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(pi);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification n = builder.build();
        nm.notify(did, n);
    }
}
