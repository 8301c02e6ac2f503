package com.ixsaza.candy.model.socketchannel;

import com.ixsaza.candy.model.error.PMError;

/**
 * State is mutable: retryCount and timeoutMs grow on each timeout, so share one instance only
 * across the retries of one request.
 */
public class DefaultRetryPolicy implements SocketCallback{
	
	public static final int DEFAULT_TIMEOUT_MS = 5000;
	public static final int DEFAULT_MAX_RETRIES = 1;
	public static final float DEFAULT_BACKOFF_MULTIPLIER = 0.5f;
	protected int timeoutMs;
	protected int retryCount;
	protected final int maxRetries;
	protected final float backoffMultiplier;
	protected boolean retryEnabled;
	
	/** Creates policy with the default timeout and retry (1 retry). */
	public DefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULTIPLIER);
	}

	/**
	 * Constructs a policy.
	 * @param initialTimeoutMillis Timeout used to calculate first timeout delay.
	 * @param maxNumRetries Maximum number of retries to allow. A value of 0 means no retries.
	 * @param backoffMultiplier Multiplier to use for back-off duration calculations.
	 */
	public DefaultRetryPolicy(int initialTimeoutMillis, int maxNumRetries, 
			float backoffMultiplier)
	{
		this(initialTimeoutMillis, maxNumRetries, backoffMultiplier, true);
	}

	/**
	 * Constructs a policy.
	 * @param initialTimeoutMillis Timeout used to calculate first timeout delay.
	 * @param maxNumRetries Maximum number of retries to allow. A value of 0 means no retries.
	 * @param backoffMultiplier Multiplier to use for back-off duration calculations.
	 * @param retryEnabled value reported by {@link #isReady()}.
	 */
	public DefaultRetryPolicy(int initialTimeoutMillis, int maxNumRetries, 
			float backoffMultiplier, boolean retryEnabled)
	{
		timeoutMs = initialTimeoutMillis;
		maxRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
		this.retryEnabled = retryEnabled;
	}
	
	@Override
	public int getCurrentTimeout() {
		return timeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return retryCount;
	}

	@Override
	public void onError(PMError error) throws PMError {
		retryCount ++;
		// The float result is truncated to int. With defaults the first wait is 5000 ms and the
		// second 7500 ms. The second timeout raises the count to 2, above 1, and fails after about
		// 12,500 ms in all.
		timeoutMs += (timeoutMs * backoffMultiplier);
		if (!hasRetriesLeft())
			throw error;
	}
	
	@Override
	public boolean isReady() {
		return retryEnabled;
	}

	/**
	 * Returns true while the retry count has not exceeded the maximum number of retries.
	 */
	protected boolean hasRetriesLeft() {
		// Using <= allows maxRetries resends after the first attempt, and 0 means none.
		return (retryCount <= maxRetries);
	}

}
