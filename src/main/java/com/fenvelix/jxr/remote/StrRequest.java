/*
 * Volley string requests that carry an optional Cookie header and a form-field map. Volley reads
 * both only when the request runs, so set them before queuing.
 */
package com.fenvelix.jxr.remote;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A string request that sends the session cookie and, for POST, form fields; the body is read as
 * UTF-8 whatever the server declares.
 */
public class StrRequest extends StringRequest {
	private String cookie;
	private Map<String, String> params;

	public StrRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map on each call. With no cookie it stays empty, so no extra header is sent.
		Map<String, String> headers = new HashMap<String, String>();
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Null is allowed; Volley then sends no form body.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, "UTF-8");
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Falls back to StringRequest's own parsing, which takes the charset from the response
			// headers.
			return super.parseNetworkResponse(response);
		}
	}
}
