/*
 * Keeps the signed-in user in one private preferences file and the user's settings in another, and
 * holds the screen-level helpers used across the app. getUser rebuilds the user only when a
 * session id is stored. Logout clears that file along with the login flag and app cookie, and
 * judgeLogin calls Logout when a server answer is not ok. saveNavList rewrites the stored menus
 * from a server list. jump2Detail sends an item to the detail screen of its type with the extras
 * those screens read.
 */
package com.fenvelix.jxr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.R;
import com.fenvelix.jxr.largeRecruit.Activity.SpecialRecruitment;
import com.fenvelix.jxr.model.BasicModel;
import com.fenvelix.jxr.model.JsonResult;
import com.fenvelix.jxr.model.MenuM;
import com.fenvelix.jxr.model.MenuMList;
import com.fenvelix.jxr.model.PushMessageM;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.news.Activity.NewsDetailActivity;
import com.fenvelix.jxr.recruit.Activity.RecruitDetailActivity;
import com.fenvelix.jxr.remote.HttpClient;
import com.fenvelix.jxr.user.Login;

import java.util.List;

/**
 * The signed-in user, the settings and the screen helpers shared by the whole app.
 */
public class UIHelper {
	/** The signed-in user, one key per Userinfo field. */
	private static final String USER = "user";
	/**
	 * Preferences file for settings; signing out leaves it untouched.
	 */
	private static final String SETTING = "setting";

	public static void setUser(Context context, Userinfo user) {
		// commit() writes synchronously, so getUser right after sees the new values.
		context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit()
				.putString("jsessionid", user.getJsessionid())
				.putString("pwd", user.getPwd())
				.putString("name", user.getName())
				.putString("mNo", user.getmNo())
				.putString("department", user.getDepartment())
				.putString("office", user.getOffice()).commit();
	}

	/**
	 * Null when nobody is signed in.
	 */
	public static Userinfo getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
		// The session id alone decides whether a user exists; the other fields may still be null.
		if (sp.getString("jsessionid", null) == null) {
			return null;
		}
		Userinfo user = new Userinfo();
		user.setJsessionid(sp.getString("jsessionid", null));
		user.setPwd(sp.getString("pwd", null));
		user.setName(sp.getString("name", null));
		user.setmNo(sp.getString("mNo", null));
		user.setDepartment(sp.getString("department", null));
		user.setOffice(sp.getString("office", null));
		return user;
	}

	public static void Logout(Context context) {
		// Only the user file is cleared; the login flag and the app cookie are reset as well.
		context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit().clear().commit();
		App.isLogin = false;
		HttpClient.setAppCookie("");
	}

	/**
	 * False for an answer whose ok is false: its message is shown, the user is signed out and
	 * the screen gives way to Login.
	 */
	public static boolean judgeLogin(String json, Activity activity) {
		JsonResult result = new Gson().fromJson(json, JsonResult.class);
		if (result.isOk()) {
			return true;
		}
		if (result.getMsg() != null) {
			App.showToastShort(result.getMsg());
		}
		// Signing out before Login starts means Login finds no stored user. finish() keeps the
		// rejected screen off the back stack.
		Logout(activity);
		activity.startActivity(new Intent(activity, Login.class));
		activity.finish();
		return false;
	}

	/**
	 * Replaces the stored menus: list as the news tabs (mtype 1), recList as the recruitment tabs
	 * (mtype 2).
	 */
	public static void saveNavList(String json) {
		MenuMList menuMList = new Gson().fromJson(json, MenuMList.class);
		// Every stored menu is deleted first, so the lists replace the old ones rather than add to
		// them.
		MenuM.deleteAll(MenuM.class);
		saveMenus(menuMList.getList(), 1);
		saveMenus(menuMList.getRecList(), 2);
		// An empty fair list is stored as null, so callers need only test for null.
		if (menuMList.getFairList() != null && menuMList.getFairList().size() > 0) {
			App.fairList = menuMList.getFairList();
		} else {
			App.fairList = null;
		}
	}

	private static void saveMenus(List<MenuM> menus, int mtype) {
		// A missing list saves nothing, but the earlier deleteAll has still cleared that type.
		if (menus != null) {
			for (MenuM menu : menus) {
				menu.setMtype(mtype);
				menu.save();
			}
		}
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	}

	public static boolean getPush(Context context) {
		// Push, vibrate and sound all default to on until set.
		return settings(context).getBoolean("push", true);
	}

	public static void setPush(Context context, boolean on) {
		settings(context).edit().putBoolean("push", on).commit();
	}

	public static boolean getVibrate(Context context) {
		return settings(context).getBoolean("vibrate", true);
	}

	public static void setVibrate(Context context, boolean on) {
		settings(context).edit().putBoolean("vibrate", on).commit();
	}

	public static boolean getSound(Context context) {
		return settings(context).getBoolean("sound", true);
	}

	public static void setSound(Context context, boolean on) {
		settings(context).edit().putBoolean("sound", on).commit();
	}

	public static String getClientId(Context context) {
		// An unset client id, ids or names read as the empty string.
		return settings(context).getString("clientId", "");
	}

	public static void setClientId(Context context, String clientId) {
		settings(context).edit().putString("clientId", clientId).commit();
	}

	/** The followed units' ids, comma-joined. */
	public static String getIds(Context context) {
		return settings(context).getString("ids", "");
	}

	public static void setIds(Context context, String ids) {
		settings(context).edit().putString("ids", ids).commit();
	}

	/** The followed units' names, comma-joined. */
	public static String getNames(Context context) {
		return settings(context).getString("names", "");
	}

	public static void setNames(Context context, String names) {
		settings(context).edit().putString("names", names).commit();
	}

	/**
	 * Opens the screen of the item's type: 1 news, 2 recruitment, 3 a fair. A push message also
	 * hands on its tid, so the screen can mark it read.
	 */
	public static void jump2Detail(BasicModel item, Context context, boolean fromPush) {
		Intent intent = new Intent();
		switch (item.getType()) {
		case 1:
			intent.setClass(context, NewsDetailActivity.class);
			break;
		case 2:
			intent.setClass(context, RecruitDetailActivity.class);
			break;
		case 3:
			intent.setClass(context, SpecialRecruitment.class);
			// A fair gets its cid twice, as fairId and as did.
			intent.putExtra("fairId", item.getCid());
			break;
		default:
			// Any other type starts nothing.
			return;
		}
		intent.putExtra("did", item.getCid());
		intent.putExtra("caid", item.getCaid());
		// Sent as a byte, so the screen must read a byte extra.
		intent.putExtra("type", item.getType().byteValue());
		if (fromPush) {
			// Only a push message has a tid; fromPush with any other item throws
			// ClassCastException.
			intent.putExtra("tid", ((PushMessageM) item).getTid());
		}
		context.startActivity(intent);
	}

	/**
	 * A read item's title is muted.
	 */
	public static void setClickColor(TextView title, BasicModel item, Context context) {
		title.setTextColor(context.getResources().getColor(
				item.isClick() ? R.color.item_title_clicked : R.color.item_title));
	}

	public static void doShare(Context context, String title, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The shared text is title, text and url on separate lines.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
		// Wrapped in a chooser titled with the item's title, so the user picks the target app.
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void initWebView(WebView webView, Context context) {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	/**
	 * Wraps an HTML fragment in a page whose pictures fit the screen's width.
	 */
	public static String initHtml(String content, Context context) {
		// Null content gives an empty body; the viewport line sizes the page to the device width.
		return "<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\">"
				+ "<style>img{max-width:100%;height:auto;}</style></head><body>"
				+ (content == null ? "" : content) + "</body></html>";
	}

	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
