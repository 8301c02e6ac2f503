/*
 * Stand-in for ShareContentCustomizeCallback of ShareSDK's onekeyshare (cn.sharesdk), a share
 * service not reachable from this build: lets the caller adjust a share per platform. No share
 * reaches a platform here, so it is never asked.
 */
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {
}
