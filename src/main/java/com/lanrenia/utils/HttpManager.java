/*
 * Sends GET and POST requests through one Volley queue that all instances share, and reports each
 * to the instance's OnQueueComplete listener. Every send first calls onQueueStart and rewrites the
 * url to the configured server. On the Volley callbacks it parses the body with
 * JSONUtils.getResult or passes on the VolleyError. Each callback carries the caller's tag, so one
 * listener can tell requests apart.
 */
package com.lanrenia.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanrenia.entity.ResultBean;
import com.lanrenia.yan517.R;

import java.util.Map;

/**
 * 网络请求
 */
public class HttpManager {
	/**
	 * Static and created by the first constructor call, using the application context, so the
	 * queue holds no reference to the context that was passed in.
	 */
	private static RequestQueue queue;
	private Context context;
	/**
	 * One listener per instance; setting another replaces it, and with none set, results are
	 * dropped silently.
	 */
	private OnQueueComplete onQueueComplete;

	public interface OnQueueComplete {
		void onQueueStart(int tag);

		void onCompleteSu(ResultBean result, int tag);

		void onCompleteFail(VolleyError error, int tag);
	}

	public HttpManager(Context context) {
		this.context = context.getApplicationContext();
		if (queue == null) {
			queue = Volley.newRequestQueue(this.context);
		}
	}

	public void setOnQueueCompleteListener(OnQueueComplete onQueueComplete) {
		this.onQueueComplete = onQueueComplete;
	}

	/** 服务器地址：系统属性 server_url 优先，否则取资源 server_url */
	public static String serverUrl(Context context) {
		return System.getProperty("server_url", context.getString(R.string.server_url));
	}

	/** 把地址的协议和主机换成所配置的服务器 */
	public static String toServer(Context context, String url) {
		// The pattern removes the scheme, the host and the slash after it, so the configured
		// server value must end with a slash. For example, a url whose path is api/x becomes the
		// server value followed by api/x. A url not starting with http or https is returned
		// unchanged.
		return url.replaceFirst("^https?://[^/]+/", serverUrl(context));
	}

	public void startQueue(String url, int tag) {
		send(Request.Method.GET, url, null, tag);
	}

	public void startQueuePost(String url, Map<String, String> params, int tag) {
		send(Request.Method.POST, url, params, tag);
	}

	private void send(int method, String url, final Map<String, String> params, final int tag) {
		if (onQueueComplete != null) {
			// Called before the request is queued, on the caller's thread.
			onQueueComplete.onQueueStart(tag);
		}
		StringRequest request = new StringRequest(method, toServer(context, url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (onQueueComplete != null) {
					onQueueComplete.onCompleteSu(JSONUtils.getResult(response), tag);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (onQueueComplete != null) {
					onQueueComplete.onCompleteFail(error, tag);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// This is null for GET, which Volley treats as no request body.
				return params;
			}
		};
		// Responses are never served from Volley's cache.
		request.setShouldCache(false);
		queue.add(request);
	}
}
