// Stand-in for the sticker SDK's access token model (not in the tree).
package com.ixdetec.sop.api.models.open.modelinfos;

public class AccessToken {
    private String accessToken;
    private Integer expiresIn;

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public Integer getExpiresIn() { return expiresIn; }
    public void setExpiresIn(int expiresIn) { this.expiresIn = expiresIn; }
}
