/*
 * Settings screen for three notification switches: push, vibration and sound. Each is saved
 * through a UIHelper setter when toggled. onCreate attaches the listeners and then sets each
 * switch from its stored value. Vibration and sound only save their flag. Push also contacts the
 * server: turning it on binds the client id with /bind, and turning it off asks for confirmation
 * before /unbind.
 */
package com.fenvelix.jxr.person.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.UIHelper;
import com.fenvelix.jxr.widget.tooglebutton.ToggleButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 推送消息及声音
 */
public class MessageActivity extends BaseActivity {

    ToggleButton tb_vibrate;
    ToggleButton tb_push;
    ToggleButton tb_sound;
private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting);

        tb_vibrate = (ToggleButton) findViewById(R.id.tb_mess_vibrate);
        tb_vibrate.setOnToggleChanged(new vibrateChange());
        tb_sound = (ToggleButton) findViewById(R.id.tb_mess_sound);
        tb_sound.setOnToggleChanged(new soundChange());
        tb_push = (ToggleButton) findViewById(R.id.tb_mess_push);
        tb_push.setOnToggleChanged(new pushChange());
initToolbar();
        // Each switch shows the value UIHelper returns for this context, so the screen reopens
        // with the last saved choices.
        if (UIHelper.getPush(this))
            tb_push.setToggleOn();
        else tb_push.setToggleOff();
        if (UIHelper.getVibrate(this))
            tb_vibrate.setToggleOn();
        else tb_vibrate.setToggleOff();
        if (UIHelper.getSound(this))
            tb_sound.setToggleOn();
        else tb_sound.setToggleOff();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.message_setting);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //是否震动
    class vibrateChange implements ToggleButton.OnToggleChanged {
        @Override
        public void onToggle(boolean on) {
            Log.i("TAG", on + "-vibrate");
            // Saves the flag only; no server call is made for vibration.
            UIHelper.setVibrate(MessageActivity.this, on);
        }
    }

    //是否通知
    class pushChange implements ToggleButton.OnToggleChanged {
        @Override
        public void onToggle(boolean on) {
            Log.i("TAG1", on + "push");
            // The flag is saved first in both directions. Turning push on then sends the bind
            // request with no confirmation.
            UIHelper.setPush(MessageActivity.this, on);
            if (on) {
                // The client id stored by UIHelper is sent as the clientId form field of /bind.
                String cid = UIHelper.getClientId(MessageActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("clientId", cid);
                HttpClient.RequestString(App.getContext(), "/bind", succlistener, map);
            } else {
                // Turning push off only raises this dialog, and listener decides whether to unbind
                // or restore the switch. Dismissing the dialog without a button, for example with
                // Back, runs neither branch and leaves push off locally.
                AlertDialog isExit = new AlertDialog.Builder(MessageActivity.this).create();
                isExit.setTitle(null);
                isExit.setMessage("关闭推送，将无法接收到重要信息提示！");
                isExit.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
                isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
                isExit.show();

            }

        }
    }

    /**
     * setPush(false) has already run when this dialog appears. Confirm sends /unbind, and Cancel
     * turns the setting and the switch back on.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case AlertDialog.BUTTON_POSITIVE:// "确定"：解除推送绑定
                    HttpClient.RequestString(App.getContext(), "/unbind", succlistener);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"：恢复推送开关
                    UIHelper.setPush(MessageActivity.this, true);
                    tb_push.setToggleOn();
                    break;
            }
        }
    };

    //是否有声音
    class soundChange implements ToggleButton.OnToggleChanged {
        @Override
        public void onToggle(boolean on) {
            Log.i("TAG", on + "-sound");
            // Saves the flag only; no server call is made for sound.
            UIHelper.setSound(MessageActivity.this, on);
        }
    }

    /**
     * Shared by /bind and /unbind. It only logs the reply, so neither success changes the UI.
     */
    Response.Listener<String> succlistener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i("TAG1", response);
        }
    };

}
