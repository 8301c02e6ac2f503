/*
 * Stand-in for PlatformDb of ShareSDK (cn.sharesdk), a sign-in and share service not reachable from
 * this build: the account a Platform has signed in with. Nothing signs in here, so it stays empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String token;
    private String userId;
    private long expiresTime;
    private String userGender;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getUserGender() {
        return userGender;
    }

    void clear() {
        token = null;
        userId = null;
        expiresTime = 0L;
        userGender = null;
    }
}
