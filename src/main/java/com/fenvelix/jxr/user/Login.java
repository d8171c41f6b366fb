/*
 * Login screen that checks the username and password fields, sends them through HttpClient, and on
 * a reply carrying a session id saves the user, marks the app logged in, opens MainActivity and
 * closes itself. onClick shows the shared wait dialog before handleLogin runs. Failed validation,
 * a reply without a session id, and success each cancel that dialog. A listener on the root layout
 * swaps between a vertical and a horizontal logo block as the layout reports its input-method
 * state through onSizeChange.
 */
package com.fenvelix.jxr.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.MainActivity;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.NetUtil;
import com.fenvelix.jxr.util.UIHelper;
import com.fenvelix.jxr.widget.InputMethodRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity implements View.OnClickListener,
		InputMethodRelativeLayout.OnSizeChangedListenner {

	EditText userName;
	EditText password;
	Button btn;
	private InputMethodRelativeLayout layout;
	private LinearLayout login_logo_layout_v;
	private LinearLayout login_logo_layout_h;
	String user;
	String pwd;
	private boolean status = false;

	/**
	 * Static and shared: onClick creates it, and handleLogin or LoginSuccListener cancel it.
	 */
	public static ProgressDialog wait_Dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.passWord);
		btn = (Button) findViewById(R.id.login_btn);
		btn.setOnClickListener(this);
		layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		layout.setOnSizeChangedListenner(this);
		login_logo_layout_v = (LinearLayout) findViewById(R.id.login_logo_layout_v);
		login_logo_layout_h = (LinearLayout) findViewById(R.id.login_logo_layout_h);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			// With no connection no dialog is shown and nothing is sent, only a toast.
			if (NetUtil.isConnect(this)) {
				UIHelper.hideKeyboard(this);
				Login.wait_Dialog = ProgressDialog.show(this, null, "加载中，请稍后……");
				handleLogin();

			} else {
				App.showToastShort("没有网络可用");
			}
		}
	}

	/**
	 * Fills user and then pwd from the fields and returns true only when both are non-empty. pwd
	 * is read only after user passes, and the first empty field gets focus.
	 */
	private boolean judgeForLogin() {
		user = userName.getText().toString();
		if (TextUtils.isEmpty(user)) {
			App.showToastShort(R.string.tip_please_input_username);
			userName.requestFocus();
		} else {
			pwd = password.getText().toString();
			if (TextUtils.isEmpty(pwd)) {
				App.showToastShort(R.string.tip_please_input_password);
				password.requestFocus();
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * When validation fails the dialog opened in onClick is cancelled here, because no request
	 * will follow to cancel it.
	 */
	private void handleLogin() {
		if (!judgeForLogin()) {
			wait_Dialog.cancel();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("username", user);
			map.put("pwd", pwd);
			// The shared cookie is reset before the request, and LoginSuccListener later sets it
			// to the returned session id.
			HttpClient.setAppCookie("");
			HttpClient.RequestString(this, "/p/telnet", LoginSuccListener, map);
		}
	}

	/**
	 * Any exception while parsing or reading the session id is caught and leaves jsessionid null,
	 * which leads to the error branch below.
	 */
	Response.Listener<String> LoginSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String Content) {
			status = true;
			String jsessionid = null;
			Gson gson = new Gson();
			Userinfo userinfo = null;
			try {
				userinfo = gson.fromJson(Content, Userinfo.class);
				jsessionid = userinfo.getJsessionid();
				HttpClient.setAppCookie(jsessionid);
			} catch (Exception e) {
				clear();
			}
			if (jsessionid != null) {
				// The saved password is read again from the field, not from pwd.
				userinfo.setPwd(password.getText().toString());
				UIHelper.setUser(Login.this, userinfo);
				App.isLogin = true;
				App.isFirst = true;
				// Opens MainActivity with request code 100, then cancels the dialog and finishes
				// this screen.
				startActivityForResult(new Intent(getApplicationContext(),
						MainActivity.class), 100);
				Login.wait_Dialog.cancel();
				finish();
			} else {
				clear();
				Login.wait_Dialog.cancel();
			}

		}

	};

	/**
	 * Shows the login-error toast and moves focus to the password field. The field contents are
	 * left as they are.
	 */
	public void clear() {
		App.showToastShort(R.string.login_error);
		password.requestFocus();
	}

	/**
	 * When shown is true, a top padding of -10 pulls the layout up, the vertical logo is hidden
	 * and the horizontal one is shown. When false, the padding returns to 0 and the logos swap
	 * back. w and h are unused.
	 */
	@Override
	public void onSizeChange(boolean shown, int w, int h) {
		if (shown) {
			layout.setPadding(0, -10, 0, 0);
			login_logo_layout_v.setVisibility(View.GONE);
			login_logo_layout_h.setVisibility(View.VISIBLE);
		} else {
			layout.setPadding(0, 0, 0, 0);
			login_logo_layout_v.setVisibility(View.VISIBLE);
			login_logo_layout_h.setVisibility(View.GONE);
		}
	}
}
