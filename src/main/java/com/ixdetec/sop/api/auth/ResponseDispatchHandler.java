/*
 * Runs on the main looper and turns each Message from HttpRequestTask into a call on the
 * ResponseCallback stored in its Bundle. A what of 100 calls onSuccess with the reply string, 101
 * calls onError, and other values are ignored.
 */
package com.ixdetec.sop.api.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResponseDispatchHandler extends Handler {

	final HttpClient client;

	ResponseDispatchHandler(HttpClient client, Looper looper) {
		super(looper);
		this.client = client;
	}

	@Override
	@SuppressLint("NewApi")
	public void handleMessage(Message msg) {

		Bundle data = msg.getData();
		if (data != null) {
			HttpClient.ResponseCallback callback = (HttpClient.ResponseCallback) data
					.getSerializable("response_callback");
			// 100: success, 101: failure
			switch (msg.what) {
			case 100:
				callback.onSuccess(data.getString("response_string", ""));
				break;
			case 101:
				Throwable e = (Throwable) data
						.getSerializable("response_throwable");
				// A 101 message without a Throwable reaches no callback at all.
				if (e != null) {
					callback.onError(e);
				}
			}
		}
	}
}
