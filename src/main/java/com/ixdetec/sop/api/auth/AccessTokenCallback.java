/*
 * Turns the raw reply of the token grant request into a result for a FetchCallback.
 * OpenApiClient.requestAccessToken sends the request through HttpClient with this object, and
 * onSuccess runs after the reply has been posted to the main looper. A valid token is saved in the
 * client's shared TokenCache before it is handed on, so later requests reuse it.
 */
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.ResponseCode;
import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.exception.ApiException;
import emoji.json.ResponseJsonParser;
import util.query.QueryStrings;

import org.json.JSONException;

class AccessTokenCallback implements HttpClient.ResponseCallback {

	final FetchCallback callback;
	final OpenApiClient client;

	AccessTokenCallback(OpenApiClient client, FetchCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String data) {

		String accessToken = null;
		if (QueryStrings.isEmpty(data)) {
			callback.onError(new ApiException("Grant AccessToken failed."));
		} else {
			try {
				RawResponse apiResponse = ResponseJsonParser
						.parseResponse(data);
				if (apiResponse == null || apiResponse.getCode() == null) {
					callback.onError(new ApiException(
							"Grant AccessToken failed."));
				} else {
					// Any code other than success still reaches onToken, with an empty string as
					// the token, so the caller gets no onError in that case.
					if (apiResponse.getCode() == ResponseCode.SUCCESS) {
						AccessToken response = client.parseAccessToken(apiResponse
								.getData());
						if (response.getAccessToken().isEmpty()
								|| response.getExpiresIn() == null) {
							callback.onError(new ApiException(
									"Grant AccessToken failed."));
							return;
						} else {
							// The token is saved before onToken runs, so whatever onToken starts
							// already finds it in the cache.
							client.tokenCache.saveToken(response.getAccessToken(),
									response.getExpiresIn());
							accessToken = response.getAccessToken();
						}
					} else {
						accessToken = "";
					}
					callback.onToken(accessToken);
				}
			} catch (JSONException e) {
				callback.onError(e);
			}
		}

	}

	@Override
	public void onError(Throwable e) {
		callback.onError(e);
	}
}
