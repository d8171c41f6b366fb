/*
 * Handles broadcasts from the push service and dispatches on the integer "action" extra. When push
 * is enabled, a payload message is decoded and validated, then stored once per tid and shown as a
 * notification. That notification opens a recruit, news or fair screen depending on the message
 * type. A client-id message always stores the id, and when push is enabled it also sends the id to
 * the server's /bind endpoint. The push preference is read once at the start and gates both the
 * notification and the bind request.
 */
package com.fenvelix.jxr.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.largeRecruit.Activity.SpecialRecruitment;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.news.Activity.NewsDetailActivity;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean isPush = UIHelper.getPush(context);

        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001: // 透传消息
                if(isPush) {
                    // 透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        Log.d("GetuiSdkDemo", "Got Payload:" + data);
                        showNotification(context, data);
                    }
                }
                break;
            case 10002: // 获取ClientID
                // 保存ClientID，并在开启推送时上传到服务器进行绑定
                String cid = bundle.getString("clientid");
                UIHelper.setClientId(context,cid);
                Log.d("GetuiSdk", "onReceive() clientid=" + cid);
                if (isPush){
                    // The bind request carries only clientId, and the empty listener ignores the
                    // server's reply.
                    Map map = new HashMap();
                    map.put("clientId",cid);
                    Response.Listener<String> succlistener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                        }
                    };
                    HttpClient.RequestString(App.getContext(), "/bind", succlistener, map);
                }
                break;
            default:
                break;
        }
    }

    private void showNotification(Context context, String data){
        String ns = Context.NOTIFICATION_SERVICE;
        Gson gson = new Gson();
        // Text that fails JsonUtil.validate is dropped without notice, and so is a parsed message
        // that invalidPush rejects.
        if (JsonUtil.validate(data)) {
            PushMessageM pushMessageM = gson.fromJson(data, PushMessageM.class);
            if (pushMessageM != null && !invalidPush(pushMessageM)) {
                // Type 3 messages may arrive without caid, which invalidPush allows, so the value
                // is filled from App.LargeCaid before the message is stored or its extras are
                // built.
                if (pushMessageM.getType() == 3) {
                    pushMessageM.setCaid(App.LargeCaid);
                }
                // Looks up stored messages with the same tid. The message is saved only when none
                // is found, so a repeated push is stored once but is still shown each time.
                List<PushMessageM> list = PushMessageM.find(PushMessageM.class, "tid = ?",
                        pushMessageM.getTid() + "");
                // Date and weight are set before the save so the stored row carries them, with
                // weight starting at 0.
                pushMessageM.setDate();
                pushMessageM.setWeight(0);
                if (list.size() == 0) {
                    pushMessageM.save();
                }
                NotificationManager mManger = (NotificationManager) context.getSystemService(ns);

                CharSequence contentTitle = "金小融";
                CharSequence contentText = pushMessageM.getTitle();
                CharSequence tickerText = pushMessageM.getTitle();
                Intent intent = null;
                Bundle bundle = new Bundle();
                // The type chooses the target screen: 2 opens recruit detail, 1 opens news detail,
                // and 3 opens the fair screen, which also receives the cid as fairId. Any other
                // type returns below with no notification, even though the message may already
                // have been saved.
                if (pushMessageM.getType() == 2) {
                    intent = new Intent(context, RecruitDetailActivity.class);
                } else if (pushMessageM.getType() == 1) {
                    intent = new Intent(context, NewsDetailActivity.class);
                } else if (pushMessageM.getType() == 3) {
                    bundle.putInt("fairId", pushMessageM.getCid());
                    intent = new Intent(context, SpecialRecruitment.class);
                }
                if (intent == null) {
                    return;
                }
                // Every target gets the same extras, with did carrying the cid.
                bundle.putInt("did", pushMessageM.getCid());
                bundle.putInt("caid", pushMessageM.getCaid());
                bundle.putByte("type", pushMessageM.getType().byteValue());
                bundle.putInt("tid", pushMessageM.getTid());
                intent.putExtras(bundle);
                // tid is the request code, so each tid gets its own pending intent, and
                // FLAG_UPDATE_CURRENT replaces its extras when the same tid arrives again.
                PendingIntent contentItent = PendingIntent.getActivity(context, pushMessageM.getTid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new Notification.Builder(context).setContentTitle(contentTitle)
                        .setContentText(contentText).setTicker(tickerText).setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(contentItent).build();
                // The LED is set to blue for 5000 ms. Vibration and sound are added only when the
                // matching user settings are on, and auto-cancel clears the notification once it
                // is tapped.
                notification.ledARGB = Color.BLUE;
                notification.ledOnMS = 5000;		//闪光时间，毫秒
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                if (UIHelper.getVibrate(context))
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                if (UIHelper.getSound(context))
                    notification.defaults |= Notification.DEFAULT_SOUND;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Using tid as the notification id means a repeat of the same tid replaces the
                // shown notification instead of adding a second one.
                mManger.notify(pushMessageM.getTid(), notification);
            }
        }

    }
    /**
     * Returns true when a required field is missing. Types other than 3 need tid, type, title,
     * caid, cid, comeFrom and sendDate. Type 3, or a null type, skips the caid check, and a null
     * type is then caught by the getType() test. A null message returns false. Example: type 3
     * with a null caid and every other field set is valid, while type 2 with a null caid is
     * invalid.
     */
    private boolean invalidPush(PushMessageM pm){
        boolean result = false;
        if (pm != null) {
            if (pm.getType() != null && pm.getType().intValue() != 3) {
                if (pm.getTid() == null || pm.getType() == null || pm.getTitle() == null
                        || pm.getCaid() == null || pm.getCid() == null || pm.getComeFrom() == null || pm.getSendDate() == null) {
                    result = true;
                }
            } else {
                if (pm.getTid() == null || pm.getType() == null || pm.getTitle() == null
                        || pm.getCid() == null  || pm.getComeFrom() == null || pm.getSendDate() == null) {
                    result = true;
                }
            }
        }
        return result;
    }
}
