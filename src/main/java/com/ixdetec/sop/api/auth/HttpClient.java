/*
 * Runs HTTP requests on a small thread pool and hands their results back on the main thread. Each
 * call wraps the request in an HttpRequestTask. The task puts the reply or error, together with
 * the caller's ResponseCallback, into a Message for handler, and ResponseDispatchHandler then
 * calls the callback on the main looper. Callbacks must be Serializable because they travel inside
 * the Message's Bundle.
 */
package com.ixdetec.sop.api.auth;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpClient {

	public interface ResponseCallback extends Serializable {
		void onSuccess(String data);

		void onError(Throwable e);
	}

	private static HttpClient instance;

	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	private final int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Core and maximum size are both 3, so at most three requests run at once and further tasks
	 * wait in taskQueue.
	 */
	private final int corePoolSize = 3;
	private final int maxPoolSize = 3;

	private final int keepAliveSeconds = 1;

	@SuppressLint("NewApi")
	private final BlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>(
			128);

	private final int successWhat = 100;
	private final int errorWhat = 101;
	private final String responseStringKey = "response_string";
	private final String responseCallbackKey = "response_callback";
	private final String responseThrowableKey = "response_throwable";
	Handler handler;
	private ThreadPoolExecutor executor;

	private HttpClient() {
		// Binding the handler to the main looper makes every callback run on the main thread,
		// whichever pool thread finished the request.
		handler = new ResponseDispatchHandler(this, Looper.getMainLooper());
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAliveSeconds, TimeUnit.SECONDS, taskQueue);
	}

	public void executeWithParams(String url, Map<String, String> params,
			ResponseCallback callback) {
		executor.execute(createTask(url, params, true, callback));
	}

	public void executeWithBody(String url, String bodyStr,
			ResponseCallback callback) {
		executor.execute(createTask(url, bodyStr, false, callback));
	}

	private Runnable createTask(String url, Object params, boolean isPost,
			ResponseCallback callback) {

		return new HttpRequestTask(this, isPost, url, params, callback);
	}

}
