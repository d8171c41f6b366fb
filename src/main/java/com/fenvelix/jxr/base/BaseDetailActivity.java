/*
 * Base for detail screens that are opened with did, caid, type and an optional tid extra. onCreate
 * reads those extras, wires the back, read, share and refresh buttons, and then looks up locally
 * stored push messages to show the read marker. Pressing read sends a check request; on success,
 * every matched push message is marked read and saved. Subclasses supply network loading and
 * sharing, and can call judgeCollection to find a stored favourite.
 */
package com.fenvelix.jxr.base;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.MainActivity;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.model.Collection;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.remote.RequestManager;
import com.fenvelix.jxr.remote.StrRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDetailActivity extends LoadActivity implements View.OnClickListener {

	protected int did;
	protected int caid;
	protected int tid;
	protected byte type;
	
	protected Collection collection;

	protected boolean isRead;
	protected boolean isCollected;
	
	protected Button btn_refresh;
	protected ImageButton btn_read;
	protected ImageButton btn_share;
	protected LinearLayout isRead_layout;
	private ImageButton btn_back;

	protected ArrayList<PushMessageM> pushMessageM;


	/**
	 * On a failed check request the flag is cleared, so pressing read again sends a new request.
	 */
	private Response.ErrorListener errorlistener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			isRead = false;
			Log.e("TAG", error.getMessage(), error);
		}
	};

	/**
	 * Runs when the check request succeeds. It marks every push message gathered by judgeisRead as
	 * read and saves each through Sugar.
	 */
	Response.Listener<String> readSucclistener = new Response.Listener<String>() {
		@Override
		public void onResponse(String Content) {
			btn_read.setBackgroundResource(R.drawable.detail_read_press);
			for (final PushMessageM pm : pushMessageM) {
				pm.setRead(true);
				pm.save();
			}
			App.showToastShort(R.string.isRead1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getExtras() must be non-null. A missing did, caid or type reads as 0, and a missing tid
		// as -1, which selects the cid/type lookup in judgeisRead.
		did = intent.getExtras().getInt("did");
		caid = intent.getExtras().getInt("caid");
		type = intent.getExtras().getByte("type");
		tid = intent.getExtras().getInt("tid", -1);
		isRead_layout = (LinearLayout) findViewById(R.id.isRead_layout);
		btn_read = (ImageButton) findViewById(R.id.btn_read);
		btn_read.setOnClickListener(this);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(this);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		pushMessageM = new ArrayList<PushMessageM>();

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		// Runs after pushMessageM is created and the read views are found, because judgeisRead
		// fills that list and changes those views.
		judgeisRead();
	}

	protected abstract void getDataFromNet();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// Returning false leaves the key unconsumed even after back() has run.
		return false;
	}

	/**
	 * When MainActivity is not the base of the current task, it is started before this screen
	 * finishes, so the user lands on it.
	 */
	protected void back() {
		if (!isInLauncher()) {
			startActivity(new Intent(BaseDetailActivity.this, MainActivity.class));
		}
		finish();
	}

	/**
	 * Inspects only the front task and returns true when its base activity is MainActivity.
	 */
	private boolean isInLauncher() {
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		return manager.getRunningTasks(1).get(0).baseActivity.getClassName().equals(MainActivity.class.getName());
	}

	protected void judgeisRead() {
		List<PushMessageM> list;
		// A tid of -1 (no tid extra) matches push messages by cid and type; any other tid matches
		// by tid alone.
		if (tid == -1) {
			list = PushMessageM.find(PushMessageM.class, "cid = ? and type = ?", ""+ did, "" + type);
		} else {
			list = PushMessageM.find(PushMessageM.class, "tid = ?", "" + tid);
		}

		if (list == null || list.size() == 0) {
			isRead = false;
		} else {
			// When there are matches, the read bar is shown. The button shows unread as soon as
			// one message is unread, and pressed only when all of them are read.
			isRead_layout.setVisibility(View.VISIBLE);
			pushMessageM.addAll(list);
			for (PushMessageM pm : pushMessageM) {
				if (!pm.isRead()) {
					btn_read.setBackgroundResource(R.drawable.detail_read_nor);
					isRead = false;
					return;
				}
			}
			btn_read.setBackgroundResource(R.drawable.detail_read_press);
			isRead = true;
		}
	}

	/**
	 * When the screen is already read, only a toast is shown. Otherwise isRead is set to true
	 * before the reply arrives, so a second tap does not resend; the error listener clears it
	 * again. Returns the resulting flag.
	 */
	private boolean changeRead() {
		if (isRead) {
			App.showToastShort(R.string.isRead);
		} else {
			StrRequest strRequest = new StrRequest(Request.Method.GET, "https://scc.example/m/check?cid=" + did + "&caid=" + caid, readSucclistener, errorlistener);
			strRequest.setCookie(HttpClient.appCookie);
			RequestManager.addRequest(strRequest, "tt");
			isRead = true;
		}
		return isRead;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			back();
			break;
		case R.id.btn_read:
			changeRead();
			break;
		case R.id.btn_share:
			doShare();
			break;
		case R.id.btn_refresh:
			getDataFromNet();
			break;
		}
	}

	public abstract void doShare();

	/**
	 * Looks up a stored Collection by the given did and this screen's type. On a match it caches
	 * the first row in collection and returns true.
	 */
	protected boolean judgeCollection(int did) {
		boolean result=false;
		List<Collection> list = Collection.find(Collection.class, "cid = ? and type = ?", "" + did, "" + type);
		if (list.size() != 0) {
			collection= list.get(0);
			result=true;
		}
		return result;
	}
}
