/*
 * Builds Volley string and image requests against one fixed server and queues them through
 * RequestManager, adding a session cookie when one is known. The cookie lives in a static field.
 * It is filled once when the class loads, from the stored user, and later through setAppCookie,
 * and each string request reads it at the moment it is built. String requests append the given
 * path to HOST, while image requests take a full URL. The overloads that get no error listener
 * share one that shows toasts and logs the failure.
 */
package com.fenvelix.jxr.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.fenvelix.jxr.App;
import com.fenvelix.jxr.model.Userinfo;
import com.fenvelix.jxr.util.UIHelper;

import java.util.Map;

public class HttpClient {
	public final static String BaseHOST = "https://career.example";
	public final static String HOST = "https://career.example/m";
	/**
	 * Holds the whole cookie value "JSESSIONID=<id>", not the bare id, and stays null until an id
	 * has been set.
	 */
	public static String appCookie = null;

	static {
		// Runs once, on first use of the class, so a session saved earlier is reused.
		// App.getContext() must already be usable at that point.
		Userinfo user = UIHelper.getUser(App.getContext());
		if (user != null) {
			String sid = user.getJsessionid();
			setAppCookie(sid);
		}
	}

	/**
	 * 创建一个简单的Get请求，不带错误回调参数
	 * 
	 * @param context
	 * @param URL
	 *            url参数为/new的格式，整体URL为HOST + /new
	 * @param stringListener
	 */
	public static void RequestString(Context context, String URL,
			Response.Listener<String> stringListener) {

		StrRequest strRequest = new StrRequest(Request.Method.GET, HOST + URL,
				stringListener, errorlistener);

		// 设置cookie
		if (null != appCookie && !appCookie.equals("JSESSIONID=")) {
			// Calling setAppCookie("") leaves just "JSESSIONID=", an empty session, and the check
			// above skips it so no blank cookie is sent.
			strRequest.setCookie(appCookie);
		}

		RequestManager.addRequest(strRequest, "tt");
	}
	
	/**
	 * Same GET as the overload above, but failures go to the caller's listener instead of the
	 * shared toasts.
	 */
	public static void RequestString(Context context, String URL,
			Response.Listener<String> stringListener, Response.ErrorListener Errorlistener) {

		StrRequest strRequest = new StrRequest(Request.Method.GET, HOST + URL,
				stringListener, Errorlistener);

		// 设置cookie
		if (null != appCookie && !appCookie.equals("JSESSIONID=")) {
			strRequest.setCookie(appCookie);
		}

		RequestManager.addRequest(strRequest, "tt");
	}

	public static void RequestImage(String imageUrl,
			Response.Listener<Bitmap> imageListener, Response.ErrorListener errorListenter){
		// A max width and height of 0 make Volley keep the decoded size without scaling, and the
		// null config keeps Volley's default bitmap config.
		RequestManager.addRequest(new ImageRequest(imageUrl, imageListener, 0, 0,
	                null, errorListenter), "tt");
	}

	/**
	 * 创建一个带请求参数的Post请求，不带错误回调参数
	 * 
	 * @param context
	 * @param URL
	 *            url参数为/new的格式，整体URL为HOST + /new
	 * @param stringListener
	 * @param Params
	 */
	public static void RequestString(Context context, String URL,
			Response.Listener<String> stringListener, Map<String, String> Params) {

		StrRequest strRequest = new StrRequest(Request.Method.POST, HOST + URL,
				stringListener, errorlistener);
		strRequest.setParams(Params);
		// 设置cookie
		if (null != appCookie && !appCookie.equals("JSESSIONID=")) {
			strRequest.setCookie(appCookie);
		}

		RequestManager.addRequest(strRequest, "tt");
	}

	/**
	 * Sends a POST with no parameters and no cookie and ignores the reply. Only a failure is seen,
	 * through the shared error listener.
	 */
	public static void RequestString(Context context, String URL) {
			Response.Listener<String> succlistener = new Response.Listener<String>() {
			@Override
			public void onResponse(String Content) {

			}
		};

		RequestManager.addRequest(new StrRequest(Request.Method.POST, HOST
				+ URL, succlistener, errorlistener), "tt");
	}

	public static String getAppCookie() {
		return appCookie;
	}

	public static void setAppCookie(String appCookie) {
		// The id is always prefixed, so a null id gives "JSESSIONID=null", which passes the
		// empty-session check in the request methods.
		HttpClient.appCookie = "JSESSIONID="+appCookie;
	}

	/**
	 * Shared by the overloads without an error listener. It always shows a generic failure toast,
	 * adds a second toast with the error's own message when that message is non-empty, then logs.
	 */
	private static Response.ErrorListener errorlistener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			String msgString = error.getMessage();
			App.showToastShort("信息接收失败");
			if (msgString != null && !msgString.equals("")) {
				App.showToastShort(error.getMessage());
			}

			Log.e("TAG", error.getMessage(), error);
		}
	};
}
