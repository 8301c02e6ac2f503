/*
 * Plain-grant callback that runs once a token is available. It adds timestamp, device and SDK
 * fields, the app key, the token and the region to the caller's params, signs them and posts them
 * as form fields. It copies the params first so SignedRequestResponseHandler can retry with the
 * caller's original fields.
 */
package com.ixdetec.sop.api.auth;

import emoji.SdkConfig;
import util.query.QueryStrings;

import java.util.HashMap;
import java.util.Map;

class SignedRequestTokenCallback implements FetchCallback {

	final ApiCallback callback;
	final OpenApiClient client;
	final String path;
	final Map params;

	SignedRequestTokenCallback(OpenApiClient client, Map params, String path,
			ApiCallback callback) {
		this.client = client;
		this.params = params;
		this.path = path;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onToken(String token) {
		Map oriParams = new HashMap();
		oriParams.putAll(params);

		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("device_no", SdkConfig.getChannel());
		params.put("", SdkConfig.getUserAgent());
		params.put("app_id", SdkConfig.getAppKey());
		params.put("sdk_version", "1.7.2");
		if (!QueryStrings.isEmpty(SdkConfig.getImei())) {
			params.put("provider", SdkConfig.getImei());
		}
		if (!QueryStrings.isEmpty(SdkConfig.getUserId())) {
			params.put("app_uid", SdkConfig.getUserId());
		}
		params.put("access_token", token);
		// The timestamp is put again here, so the value that is signed and sent is this later one.
		params.put("timestamp", System.currentTimeMillis() + "");
		params.put("region", client.getRegion());
		params.put("signature", client.computeSignature(path, params));

		try {
			String apiUrl = client.getBaseUrl() + "/" + client.getApiVersion()
					+ path;
			client.httpClient.executeWithParams(apiUrl, params,
					new SignedRequestResponseHandler(this, oriParams));
		} catch (Exception e) {
			// A task rejected by the pool, or any other failure while queueing, lands here and
			// goes to onError.
			e.printStackTrace();
			callback.onError(e);
		}
	}

	@Override
	public void onError(Throwable e) {
		callback.onError(e);
	}

}
