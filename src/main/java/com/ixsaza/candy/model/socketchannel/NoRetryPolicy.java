/*
 * Keeps the default timeout and backoff but allows zero retries, so the first onError rethrows.
 */
package com.ixsaza.candy.model.socketchannel;

public class NoRetryPolicy extends DefaultRetryPolicy {
	public NoRetryPolicy() {
		super(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULTIPLIER, true);
	}
}
