// Stand-in for the sticker SDK's API client settings (not in the tree): the API base, the app
// key and secret that SdkConfig hands to the signed client (OpenApiClient, in the tree).
package com.ixdetec.sop.api.client;

public class ApiClient {
    private final String baseUrl;
    private final String appId;
    private final String appSecret;
    private final String apiVersion;

    public ApiClient(String baseUrl, String appId, String appSecret) {
        this(baseUrl, appId, appSecret, "v1");
    }

    public ApiClient(String baseUrl, String appId, String appSecret, String apiVersion) {
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.appSecret = appSecret;
        this.apiVersion = apiVersion;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getApiVersion() {
        return apiVersion;
    }
}
