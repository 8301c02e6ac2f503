// Stand-in for the sticker SDK's third-party access token model (not in the tree).
package com.ixdetec.sop.api.models.open.modelinfos;

public class ThirdPartyAccessToken extends AccessToken {
    private String appId;
    private String appSecret;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppSecret() { return appSecret; }
    public void setAppSecret(String appSecret) { this.appSecret = appSecret; }
}
