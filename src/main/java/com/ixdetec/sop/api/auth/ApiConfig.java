/*
 * Holds the connection settings of an API client and owns the TokenCache that OpenApiClient takes
 * over from the configured client. TokenCache keeps one token and its expiry time in preferences
 * under the "accessToken" group, so the cached token outlives the object and is shared by every
 * reader of that group.
 */
package com.ixdetec.sop.api.auth;

import prefs.PreferenceUtils;
import emoji.EmojiManager;

public abstract class ApiConfig {
	protected TokenCache tokenCache = new TokenCache();
	protected String apiVersion;
	protected String appId;
	protected String appSecret;
	protected String baseUrl;

	public ApiConfig(String baseUrl, String appId, String appSecret) {
		this(baseUrl, appId, appSecret, "");
	}

	public ApiConfig(String baseUrl, String appId, String appSecret,
			String apiVersion) {
		this.baseUrl = baseUrl;
		this.appId = appId;
		this.appSecret = appSecret;
		this.apiVersion = apiVersion;
	}

	/**
	 * AccessToken caching.
	 */
	public final class TokenCache {

		private long expiresAt;
		private String token;

		/**
		 * Save ACCESS_TOKEN to local, it will be reused before expired.
		 */
		public void saveToken(String token, int expiresIn) {
			this.token = token;
			// 有效期达到7天及以上时只缓存1天；过期时间提前1分钟
			expiresIn = expiresIn * 1000 < 60 * 60 * 24 * 7 * 1000 ? expiresIn * 1000
					: 60 * 60 * 24 * 1000;
			expiresAt = System.currentTimeMillis() + expiresIn - 1 * 60 * 1000;
			PreferenceUtils.putString(EmojiManager.getInstance().getContext(),
					"accessToken", "token", token);
			PreferenceUtils.putLong(EmojiManager.getInstance().getContext(),
					"accessToken", "expiretime", expiresAt);
		}

		/**
		 * Get usable ACCESS_TOKEN from local cache.
		 */
		public String getToken() {
			this.token = PreferenceUtils.getString(EmojiManager.getInstance()
					.getContext(), "accessToken", "token");
			// When no expiry is stored, the default lies ten seconds in the past, so a missing
			// entry makes getToken return null.
			this.expiresAt = PreferenceUtils.getLong(EmojiManager.getInstance()
					.getContext(), "accessToken", "expiretime",
					System.currentTimeMillis() - 10 * 1000);
			return expiresAt < System.currentTimeMillis() ? null : token;
		}

		public void clearToken() {
			// Clearing the whole group also drops the app id that ThirdPartyTokenCallback stores
			// there.
			PreferenceUtils.clear(EmojiManager.getInstance().getContext(),
					"accessToken");
			this.token = null;
		}
	}
}
