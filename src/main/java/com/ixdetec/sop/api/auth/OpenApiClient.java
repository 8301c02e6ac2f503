/*
 * Builds signed API requests and fetches the access token they need. Each send method first asks
 * for a token: by the plain grant when SdkConfig.getNetworkType() is null, and by the platform
 * grant otherwise. It passes along a request object that receives the token, signs the parameters
 * and sends them through HttpClient. Tokens from both grants go into the same TokenCache, taken
 * from the configured client, so a token cached by one grant is returned by the other's getToken.
 * Settings are read once from SdkConfig at construction.
 */
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.sop.api.models.open.modelinfos.ThirdPartyAccessToken;

import prefs.PreferenceUtils;
import emoji.EmojiManager;
import emoji.SdkConfig;
import emoji.json.FormJsonBuilder;
import util.DigestUtils;
import util.query.QueryStrings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenApiClient {
	private String baseUrl;
	/**
	 * 请求接口版本
	 */
	private String apiVersion;
	/**
	 * 接入应用ID
	 */
	private String appId;
	/**
	 * 接入应用密钥
	 */
	private String appSecret;
	HttpClient httpClient = HttpClient.getInstance();;
	/**
	 * 本地缓存token
	 */
	ApiConfig.TokenCache tokenCache;

	public OpenApiClient() {
		initFromConfig();
	}

	private void initFromConfig() {
		setAppId(SdkConfig.getAppKey());
		setAppSecret(SdkConfig.getAppSecret());
		setBaseUrl(SdkConfig.getClient().getBaseUrl());
		setApiVersion(SdkConfig.getClient().getApiVersion());
		// The client's app id is set last, so it replaces the app key set on the first line.
		setAppId(SdkConfig.getClient().getAppId());
		// Uses the configured client's cache, so this client reads and writes the same token state
		// as that client.
		setTokenCache(SdkConfig.getClient().tokenCache);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getRegion() {
		return SdkConfig.getDeviceModel();
	}

	public void setTokenCache(ApiConfig.TokenCache tokenCache) {
		this.tokenCache = tokenCache;
	}

	/**
	 * Compute signature from the api path and params.
	 */
	protected String computeSignature(String apiPath, Map<String, String> params) {
		// The base string joins base URL and version with no slash between them, then adds the
		// path and the query string of params; the result is hashed and upper-cased. Callers
		// compute it before putting "signature" into the map, so the signature is not part of its
		// own input.
		String baseString = getBaseUrl() + "" + getApiVersion() + apiPath
				+ QueryStrings.buildQueryString(params, true);
		return DigestUtils.digest(baseString).toUpperCase();
	}

	/**
	 * 请求api-grant,获取access-token，并缓存到本地。
	 */
	public void requestAccessToken(FetchCallback callback) {
		// A cached token that has not expired goes straight to the callback with no network call;
		// null means missing or expired.
		String accessToken = tokenCache.getToken();
		if (accessToken == null) {
			try {
				String urlString = getBaseUrl() + "/" + getApiVersion()
						+ "/token";
				Map<String, String> params = new HashMap<String, String>();
				params.put("", "refresh");
				params.put("appid", appId);
				params.put("secret", appSecret);
				httpClient.executeWithParams(urlString, params,
						new AccessTokenCallback(this, callback));
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError(e);
			}
		} else {
			callback.onToken(accessToken);
		}
	}

	/**
	 * 第三方产品认证
	 */
	public void requestThirdPartyToken(String platformId, String nKey,
			PlatformTokenCallback callback) {
		String accessToken = tokenCache.getToken();
		if (accessToken == null) {
			try {
				String urlString = getBaseUrl() + "/" + getApiVersion()
						+ "/token/platform";
				Map<String, String> params = new HashMap<String, String>();
				params.put("platform_id", platformId);
				params.put("n_key", nKey);
				httpClient.executeWithParams(urlString, params,
						new ThirdPartyTokenCallback(this, callback));
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError(e);
			}
		} else {
			// A cached token carries no app id, so the one ThirdPartyTokenCallback stored in
			// preferences is read back.
			this.appId = PreferenceUtils.getString(
					EmojiManager.getInstance().getContext(), "accessToken",
					"appId");
			callback.onToken(accessToken, this.appId);
		}
	}

	/**
	 * Send a signed request without extra params.
	 */
	protected void sendRequest(String apiName, ApiCallback callback) {
		sendSignedRequest(apiName, new HashMap<String, String>(), callback);
	}

	/**
	 * 发送签名请求
	 */
	protected void sendSignedRequest(String apiName,
			Map<String, String> params, ApiCallback callback) {
		// The token source is chosen on every call: a null network type uses the plain grant, and
		// otherwise the network type and screen size are passed as platform id and key.
		if (SdkConfig.getNetworkType() == null) {
			requestAccessToken(new SignedRequestTokenCallback(this, params,
					apiName, callback));
		} else {
			requestThirdPartyToken(SdkConfig.getNetworkType(),
					SdkConfig.getScreenSize(), new PlatformSignedRequest(this,
							params, apiName, callback));
		}

	}

	/**
	 * 发送Json格式数据
	 */
	protected void sendJsonRequest(String apiName, Object data,
			ApiCallback callback) {
		try {
			sendJsonRequestWithParams(apiName, data,
					new HashMap<String, String>(), callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendJsonRequestWithParams(String apiName, Object data,
			Map<String, String> params, ApiCallback callback) {
		try {
			sendFormRequest(apiName, FormJsonBuilder.toJson(data), params,
					callback);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}

	/**
	 * 发送form格式数据
	 */
	protected void sendFormRequest(String apiName, String form,
			Map<String, String> params, ApiCallback callback) {
		if (SdkConfig.getNetworkType() == null) {
			// The form string travels in the request objects' url field and becomes the POST body,
			// while params end up in the query string.
			requestAccessToken(new SignedUrlRequest(this, params, apiName,
					form, callback));
		} else {
			requestThirdPartyToken(SdkConfig.getNetworkType(),
					SdkConfig.getScreenSize(), new PlatformSignedUrlRequest(
							this, params, apiName, form, callback));
		}
	}

	final AccessToken parseAccessToken(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		AccessToken token = null;
		// Returns null when the reply has no "data" object; getString and getInt throw
		// JSONException when a field is missing or cannot be converted.
		if (!jsonObject.isNull("data")) {
			JSONObject tokenJson = jsonObject.getJSONObject("data");
			token = new AccessToken();
			token.setAccessToken(tokenJson.getString("access_token"));
			token.setExpiresIn(tokenJson.getInt("expires_in"));
		}
		return token;
	}

	/**
	 * 第三方认证
	 */
	final ThirdPartyAccessToken parseThirdPartyAccessToken(String data)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		ThirdPartyAccessToken token = null;
		if (!jsonObject.isNull("data")) {
			JSONObject tokenJson = jsonObject.getJSONObject("data");
			token = new ThirdPartyAccessToken();
			token.setAccessToken(tokenJson.getString("access_token"));
			token.setExpiresIn(tokenJson.getInt("expires_in"));
			token.setAppId(tokenJson.getString("app_id"));
			token.setAppSecret(tokenJson.getString("app_secret"));
		}
		return token;
	}

}
