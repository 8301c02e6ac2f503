// Stand-in for the sticker SDK's API client settings (not in the tree): the API base, the app
// key and secret that SdkConfig hands to the signed client (OpenApiClient, in the tree), and the
// access-token cache of ApiConfig that the signed client uses.
package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.auth.ApiConfig;

public class ApiClient extends ApiConfig {

    public ApiClient(String baseUrl, String appId, String appSecret) {
        this(baseUrl, appId, appSecret, "v1");
    }

    public ApiClient(String baseUrl, String appId, String appSecret, String apiVersion) {
        super(baseUrl, appId, appSecret, apiVersion);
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
