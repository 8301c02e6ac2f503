/*
 * Platform-grant callback that takes a token and app id, adds device and session fields to the
 * caller's params, signs them and posts them as form fields. A copy of the params taken before any
 * change goes to PlatformSignedResponseHandler, so an expired-token retry starts from the caller's
 * own fields.
 */
package com.ixdetec.sop.api.auth;

import emoji.SdkConfig;
import util.query.QueryStrings;

import java.util.HashMap;
import java.util.Map;

class PlatformSignedRequest implements PlatformTokenCallback {

	final ApiCallback callback;
	final OpenApiClient client;
	final String path;
	final Map params;

	PlatformSignedRequest(OpenApiClient client, Map params, String path,
			ApiCallback callback) {
		this.client = client;
		this.params = params;
		this.path = path;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onToken(String token, String appId) {
		// The copy must come before the puts below, because they change the caller's map in place.
		Map oriParams = new HashMap();
		oriParams.putAll(params);

		params.put("device_no", SdkConfig.getChannel());
		params.put("", SdkConfig.getUserAgent());
		params.put("sdk_version", "1.7.2");
		if (!QueryStrings.isEmpty(SdkConfig.getImei())) {
			params.put("provider", SdkConfig.getImei());
		}
		if (!QueryStrings.isEmpty(SdkConfig.getUserId())) {
			params.put("app_uid", SdkConfig.getUserId());
		}
		params.put("access_token", token);
		params.put("app_id", appId);
		params.put("timestamp", System.currentTimeMillis() + "");
		params.put("region", client.getRegion());
		// The signature covers every field put so far, including the access token, app id and
		// timestamp.
		params.put("signature", client.computeSignature(path, params));

		String apiUrl = client.getBaseUrl() + "/" + client.getApiVersion()
				+ path;
		client.httpClient.executeWithParams(apiUrl, params,
				new PlatformSignedResponseHandler(this, oriParams));
	}

	@Override
	public void onError(Throwable e) {
		callback.onError(e);
	}

}
