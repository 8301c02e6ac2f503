/*
 * Plain-grant callback for form requests: the signed fields travel in the query string, and the
 * form string, held in the field named url, goes as the POST body. The copy kept for a retry is
 * taken after the device and SDK fields are added. It therefore holds those fields but not the
 * token, region or signature.
 */
package com.ixdetec.sop.api.auth;

import emoji.SdkConfig;
import util.query.QueryStrings;

import java.util.HashMap;
import java.util.Map;

class SignedUrlRequest implements FetchCallback {

	final ApiCallback callback;
	final OpenApiClient client;
	final String url;
	final String path;
	final Map params;

	SignedUrlRequest(OpenApiClient client, Map params, String path, String url,
			ApiCallback callback) {
		this.client = client;
		this.params = params;
		this.path = path;
		this.url = url;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onToken(String token) {
		Map oriParams = new HashMap();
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

		// Because the copy is taken here, a retry resends the device fields and the first
		// timestamp, and onToken overwrites them when it runs again.
		oriParams.putAll(params);

		params.put("access_token", token);
		params.put("timestamp", System.currentTimeMillis() + "");
		params.put("region", client.getRegion());
		// The signature covers the query fields only, never the body.
		params.put("signature", client.computeSignature(path, params));

		try {
			String apiUrl = client.getBaseUrl() + "/" + client.getApiVersion()
					+ path;
			client.httpClient.executeWithBody(
					apiUrl + "?" + QueryStrings.toQueryString(params), url,
					new SignedUrlResponseHandler(this, oriParams));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}

	@Override
	public void onError(Throwable e) {
		callback.onError(e);
	}

}
