/*
 * Stand-in for Platform of ShareSDK (cn.sharesdk), a sign-in and share service not reachable from
 * this build. Each platform (QQ, QZone, Wechat, WechatMoments) keeps its account and listener, and
 * reports every authorize, showUser and share to the listener as an error: no service answers here.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether sign-in may go through the platform's own app (true) or must use its web page. */
    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    /** A valid account has a token; nothing has signed in here. */
    public boolean isValid() {
        String token = db.getToken();
        return token != null && !token.isEmpty();
    }

    public void removeAccount() {
        db.clear();
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onError(this, action, new IllegalStateException(
                    name + (sso ? "" : " (web)") + ": no sign-in or share service is reachable"));
        }
    }

    /** What a share sends; each platform has its own kind. */
    public static class ShareParams {
    }
}
