/*
 * Turns the reply of the platform token grant into a call on a PlatformTokenCallback. On success
 * it saves the token in the shared TokenCache and the returned app id in preferences under
 * "accessToken"/"appId". OpenApiClient.requestThirdPartyToken reads that app id back while the
 * cached token is still valid.
 */
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.ResponseCode;
import com.ixdetec.sop.api.models.open.modelinfos.ThirdPartyAccessToken;
import com.ixdetec.sop.exception.ApiException;
import prefs.PreferenceUtils;
import emoji.EmojiManager;
import emoji.json.ResponseJsonParser;
import util.query.QueryStrings;

import org.json.JSONException;

class ThirdPartyTokenCallback implements HttpClient.ResponseCallback {

	final PlatformTokenCallback callback;
	final OpenApiClient client;

	ThirdPartyTokenCallback(OpenApiClient client, PlatformTokenCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String data) {

		String appId = null;
		if (QueryStrings.isEmpty(data)) {
			callback.onError(new ApiException("Grant AccessToken failed."));
			return;
		}
		try {
			RawResponse apiResponse = ResponseJsonParser.parseResponse(data);
			String accessToken = null;
			// Any code other than success skips parsing and falls through to onToken with both
			// values null.
			if (apiResponse.getCode() == ResponseCode.SUCCESS) {
				ThirdPartyAccessToken response = client
						.parseThirdPartyAccessToken(apiResponse.getData());
				// An empty token or a missing expiry is reported as an error and returns here, so
				// nothing is cached.
				if (response.getAccessToken().isEmpty()
						|| response.getExpiresIn() == null) {
					callback.onError(new ApiException("Grant AccessToken failed."));
					return;
				} else {
					client.tokenCache.saveToken(response.getAccessToken(),
							response.getExpiresIn());
					accessToken = response.getAccessToken();
					appId = response.getAppId();

					PreferenceUtils.putString(
							EmojiManager.getInstance().getContext(),
							"accessToken", "appId", appId);
				}
			}
			// 无论是否认证成功，都必须回调callback
			callback.onToken(accessToken, appId);
		} catch (JSONException e) {
			callback.onError(e);
		}
	}

	@Override
	public void onError(Throwable e) {
		callback.onError(e);
	}

}
