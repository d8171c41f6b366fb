/*
 * Splash screen that restores a saved session and then sends the user to Login or MainActivity.
 * With a saved user it sets App.isLogin, restores the cookie and, when online, requests the nav
 * list on a new thread. A 2000 ms fade-in then calls redirectTo, which polls isGot while the
 * request may still be pending. It opens MainActivity if the nav list arrived or menu rows are
 * stored locally, and Login otherwise. The response listeners and redirectTo share isGot,
 * App.isLogin and count.
 */
package com.fenvelix.jxr.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.MainActivity;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.JsonResult;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.util.JsonUtil;
import com.fenvelix.jxr.util.NetUtil;
import com.fenvelix.jxr.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Welcome extends Activity {
	private AlphaAnimation start_anima;
	View view;
	TextView version;
	private ProgressDialog wait_Dialog;
	/**
	 * Set only by the two listeners. It becomes true only after a valid, ok response has been
	 * saved.
	 */
	Boolean isGot = false;
	Boolean isNet = false;
	/**
	 * Counts redirectTo's delayed re-checks. It reaches 6 at most.
	 */
	private byte count = 0;

	/**
	 * Run on a separate thread started in onCreate, and only when a saved user exists and the
	 * device is online.
	 */
	Runnable sendable = new Runnable() {

		@Override
		public void run() {
			HttpClient.RequestString(Welcome.this, "/NavList",
					succlistener, errorlistener);
		}
	};
	Response.Listener<String> succlistener = new Response.Listener<String>() {
		@Override
		public void onResponse(String Content) {

			Gson gson = new Gson();
			if (!JsonUtil.validate(Content)) {// 当获取到的是别的页面
				App.isLogin = false;
				isGot = false;
			} else {
				JsonResult jr = gson.fromJson(Content, JsonResult.class);
				// A reply that is not valid JSON, or is not ok, clears App.isLogin. redirectTo
				// reads that flag on every call, so a later poll then goes straight to Login.
				if (!jr.isOk()) {
					App.isLogin = false;
					isGot = false;
				} else {
					JsonSuccess(Content);
					isGot = true;
				}
			}
		};
	};
	private Response.ErrorListener errorlistener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// An error leaves isGot false, so polling runs until count reaches 6 and then falls
			// back to the local menu table.
			isGot = false;
			Log.e("TAG", error.getMessage(), error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		Userinfo userinfo = UIHelper.getUser(this);
		// Without a saved user, isNet stays false and no request is sent, so redirectTo decides
		// from App.isLogin and the local table alone.
		if (userinfo != null) {
			App.isLogin = true;
			HttpClient.setAppCookie(userinfo.getJsessionid());
			isNet = NetUtil.isConnect(this);
			if (isNet) {
				new Thread(sendable).start();
			}
		}
		view = View.inflate(this, R.layout.welcome, null);
		setContentView(view);
		version = (TextView) findViewById(R.id.tv_version);
		try {
			String pkName = getPackageName(); // 获取当前apk的包名
			String versionName = getPackageManager().getPackageInfo(pkName, 0).versionName; // 获取当前版本名称
			version.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
		initData();
	}

	private void initData() {
		// The fade runs from 0.3 to full opacity over 2000 ms, and its end is the only trigger for
		// redirectTo.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}

	private void initView() {

	}

	/**
	 * flag true leads to Login. If no reply arrives, the first call shows the dialog and sets
	 * count to 1, and each re-check 500 ms later adds one. The call that finds count at 6 goes on,
	 * about 3000 ms after the fade ended.
	 */
	private void redirectTo() {
		boolean flag = true;
		if (App.isLogin) {
			if (isNet) {
				// The answer is delivered on this thread, so the wait looks again every 500 ms,
				// at most six times, instead of sleeping.
				if (!isGot && (count != 6)) {
					if (count++ == 0) {
						wait_Dialog = ProgressDialog.show(this, null, "加载中，请稍后……");
					}
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							redirectTo();
						}
					}, 500);
					return;
				}
				// The dialog exists only if at least one re-check was scheduled.
				if (wait_Dialog != null) {
					wait_Dialog.cancel();
				}
				if (isGot) {
					flag = false;
				} else {
					// Failed fetch: any stored menu rows still allow opening MainActivity.
					int size = getDataBaseListSize();
					if (size == 0) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} else {
				// Offline with a saved user: the decision rests only on whether menu rows are
				// stored.
				int size = getDataBaseListSize();
				if (size == 0) {
					flag = true;
				} else {
					flag = false;
				}
			}

		}

		if (flag) {
			Intent intent = new Intent(getApplicationContext(), Login.class);
			startActivity(intent);
			finish();
		} else {
			startActivityForResult(new Intent(getApplicationContext(),
					MainActivity.class), 100);
			finish();

		}

	}

	/**
	 * Saves the raw content as the nav list only if it validates as JSON.
	 */
	protected void JsonSuccess(String Content) {
		if (JsonUtil.validate(Content)) {
			UIHelper.saveNavList(Content);
		}
	}

	/**
	 * Returns the size of the list MenuM.find returns with a null second argument. Zero sends the
	 * user to Login in redirectTo.
	 */
	private int getDataBaseListSize() {
		List list = MenuM.find(MenuM.class, null);
		return list.size();
	}

}
