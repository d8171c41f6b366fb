package com.fenvelix.jxr.remote;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenvelix.jxr.App;

/**
 * The one Volley queue of the process, made on first use.
 */
public class RequestManager {
	private static RequestQueue requestQueue;

	public static synchronized void addRequest(Request<?> request, Object tag) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(App.getContext());
		}
		if (tag != null) {
			request.setTag(tag);
		}
		requestQueue.add(request);
	}
}
