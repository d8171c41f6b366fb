/*
 * Shows the signed-in user's name, number, department and office, and logs the user out. The
 * logout button starts a background thread that sends /logout through HttpClient. The success
 * listener then clears fields, calls UIHelper.Logout, opens Login, sets result code 100 and
 * finishes.
 */
package com.fenvelix.jxr.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.user.Login;
import com.fenvelix.jxr.util.UIHelper;

/**
 * Description: 帐户信息
 */
public class Logout extends BaseActivity {

    TextView tv_user;
    TextView tv_numb;
    TextView tv_depart;
    TextView tv_office;
    Button button;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_fragment);
        initToolbar();
        tv_user = (TextView) findViewById(R.id.logout_user);
        tv_numb = (TextView) findViewById(R.id.logout_number);
        tv_depart = (TextView) findViewById(R.id.logout_department);
        tv_office = (TextView) findViewById(R.id.logout_office);
        button = (Button) findViewById(R.id.logout_btn);
        Userinfo userinfo = UIHelper.getUser(this);
        // With no stored user, the four fields keep their layout text.
        if (userinfo != null) {

            tv_user.setText(userinfo.getName());
            tv_numb.setText(userinfo.getmNo());
            tv_depart.setText(userinfo.getDepartment());
            tv_office.setText(userinfo.getOffice());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new thread, so repeated taps send repeated /logout requests.
                new Thread(sendable).start();
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.person_account);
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


    Runnable sendable = new Runnable() {
        @Override
        public void run() {
            // The thread only starts the request; the reply arrives through succlistener.
            HttpClient.RequestString(Logout.this, "/logout", succlistener);

        }
    };
    Response.Listener<String> succlistener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            App.showToastShort(R.string.logout);
            tv_user.setText("");
            tv_numb.setText("");
            UIHelper.Logout(Logout.this);
            startActivity(new Intent(Logout.this, Login.class));
            // Result code 100 reaches the activity that started this one for a result, and it is
            // set only after a successful logout. It is set before finish so that it is delivered.
            setResult(100);
            finish();

        }
    };

}
