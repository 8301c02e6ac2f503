/*
 * Makes one blocking HTTP call on a pool thread and reports the outcome to HttpClient's handler as
 * a Message. A what of 100 carries the reply string and 101 carries a Throwable. Both carry the
 * callback under "response_callback", which ResponseDispatchHandler reads back.
 */
package com.ixdetec.sop.api.auth;

import android.os.Bundle;
import android.os.Message;

import java.util.Map;

class HttpRequestTask implements Runnable {

	final HttpClient client;
	final HttpClient.ResponseCallback callback;
	final boolean isPost;
	final String url;
	final Object params;

	HttpRequestTask(HttpClient client, boolean isPost, String url,
			Object params, HttpClient.ResponseCallback callback) {
		this.client = client;
		this.isPost = isPost;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		Message msg = Message.obtain(client.handler);
		Bundle data = new Bundle();
		String response = null;
		try {
			// When isPost is true, params must be a Map of fields for postWithParams; otherwise it
			// must be the String body for postWithBody. A wrong type makes the cast throw, and the
			// catch below reports that as an error.
			if (isPost) {
				response = HttpUtils.postWithParams(url,
						(Map<String, String>) params);
			} else {
				response = HttpUtils.postWithBody(url, (String) params);
			}
			// 100: success, 101: failure
			if (response != null) {
				msg.what = 100;
				data.putString("response_string", response);
			} else {
				msg.what = 101;
				data.putSerializable("response_throwable", new Exception(
						"HttpRequest error"));
			}
		} catch (Exception e) {
			msg.what = 101;
			data.putSerializable("response_throwable", e);
		}
		data.putSerializable("response_callback", callback);

		msg.setData(data);
		msg.sendToTarget();
	}
}
