/*
 * Builds the personal settings screen. onCreateView inflates the layout and makes this fragment
 * the click listener of nine rows. onClick routes each row by its view id to one of these: an
 * activity, a cache wipe, the store listing, a share sheet, the feedback screen or an update
 * check. The update check reports its result to the updateListener field, which picks a dialog or
 * a toast from the status code. The feedback row builds a new FeedbackAgent on each tap and keeps
 * it in agent so the background thread can reach it.
 */
package com.fenvelix.jxr.person.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.ArticleM;
import com.fenvelix.jxr.model.ContentItem;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.model.RecPositionM;
import com.fenvelix.jxr.model.RecruitInfoM;
import com.fenvelix.jxr.person.activity.AboutActivity;
import com.fenvelix.jxr.person.activity.CollectionsActivity;
import com.fenvelix.jxr.person.activity.Logout;
import com.fenvelix.jxr.person.activity.MessageActivity;
import com.fenvelix.jxr.util.UIHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class PersonFragment extends Fragment implements View.OnClickListener {

    /**
     * The row fields are assigned only in onCreateView, so they are null until the view has been
     * created.
     */
    LinearLayout account;
    LinearLayout message;
    LinearLayout clear;
    LinearLayout update;
    LinearLayout feed;
    LinearLayout collection;
    LinearLayout share;
    LinearLayout about;
    LinearLayout score;

    private FeedbackAgent agent;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.personfragment, container, false);
        account = (LinearLayout) view.findViewById(R.id.per_account);
        account.setOnClickListener(this);
        message = (LinearLayout) view.findViewById(R.id.per_mess);
        message.setOnClickListener(this);
        clear = (LinearLayout) view.findViewById(R.id.per_cache);
        clear.setOnClickListener(this);
        update = (LinearLayout) view.findViewById(R.id.per_update);
        update.setOnClickListener(this);
        feed = (LinearLayout) view.findViewById(R.id.per_feedback);
        feed.setOnClickListener(this);
        collection = (LinearLayout) view.findViewById(R.id.per_collection);
        collection.setOnClickListener(this);
        share = (LinearLayout) view.findViewById(R.id.per_share);
        share.setOnClickListener(this);
        score = (LinearLayout) view.findViewById(R.id.per_score);
        score.setOnClickListener(this);
        about = (LinearLayout) view.findViewById(R.id.per_about);
        about.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.per_account:
                // Request code 20 marks the account screen's result when it comes back to this
                // fragment's onActivityResult.
                intent = new Intent(getActivity(), Logout.class);
                startActivityForResult(intent,20);
                break;
            case R.id.per_mess:
                intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.per_cache:
                clearCache();
                break;
            case R.id.per_score:
                // The market: URI uses this app's own package name, so whatever store app handles
                // that scheme opens this app's listing.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    App.showToastShort("未找到应用市场");
                }
                break;
            case R.id.per_collection:
                intent = new Intent(getActivity(), CollectionsActivity.class);
                startActivity(intent);
                break;
            case R.id.per_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.per_feedback:
                setUpUmengFeedback();
                break;
            case R.id.per_update:
                // Auto popup is switched off so every result goes to updateListener, which chooses
                // between the dialog and a toast itself.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(updateListener);
                UmengUpdateAgent.forceUpdate(getActivity());
                break;
            case R.id.per_share:
                UIHelper.doShare(getActivity(),"金小融","在金院，用金小融，赶快下载一个！","http://sj.qq.com/myapp/detail.htm?apkName=com.fenvelix.jxr");
                break;
        }
    }

    /**
     * Deletes every row of five cached model tables. The Collection table is not among them, so
     * saved items survive a cache wipe.
     */
    private void clearCache() {
        ContentItem.deleteAll(ContentItem.class);
        ArticleM.deleteAll(ArticleM.class);
        PushMessageM.deleteAll(PushMessageM.class);
        RecruitInfoM.deleteAll(RecruitInfoM.class);
        RecPositionM.deleteAll(RecPositionM.class);
        App.showToastShort(R.string.clear_cache);
    }

    private void setUpUmengFeedback() {
        // Each tap creates a fresh agent and replaces the one kept from the previous tap.
        agent = new FeedbackAgent(getActivity());
        agent.sync();

        UserInfo info = agent.getUserInfo();

        // A null user info or contact map is replaced with a new object, so the "user" key can
        // always be added.
        if (info == null) {
            info = new UserInfo();
        }

        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }

        SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Reads the stored name from the private "user" preferences; when no name is stored, an
        // empty string is sent as the user.
        String user = sp.getString("name", "");
        contact.put("user", user);
        info.setContact(contact);
        agent.setUserInfo(info);
        // updateUserInfo runs on its own thread so the click handler does not wait for it. It may
        // still be running when startFeedbackActivity opens the screen below.
        new Thread(new Runnable() {

            @Override
            public void run() {
                agent.updateUserInfo();
            }
        }).start();
        agent.setWelcomeInfo("感谢您使用本软件，欢迎提出宝贵意见！");
        agent.closeAudioFeedback();
        agent.startFeedbackActivity();
    }

    /**
     * Receives the result of the forced update check. Statuses 0 and 2 both open the update dialog
     * with the response, 1 and 3 each show a toast, and any other status does nothing.
     */
    UmengUpdateListener updateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int status, UpdateResponse result) {
            switch (status) {
                case 0: // has update
                    UmengUpdateAgent.showUpdateDialog(getActivity(), result);
                    break;
                case 1: // has no update
                    App.showToastShort(R.string.no_new);
                    break;
                case 2:
                    UmengUpdateAgent.showUpdateDialog(getActivity(), result);
                    break;
                case 3: // time out
                    App.showToastShort(R.string.time_out);
                    break;
            }
        }
    };
}
