/*
 * Handles requests the WeChat client passes in through ShareSDK's handler activity. A get-message
 * request relaunches the app through its own launch intent. A show-message request displays the
 * extInfo of an app-extend payload as a short toast.
 */
package com.ixsaza.candy.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调Activity。
 */
public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        if (message != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);

        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        // Payloads of any other media type, and null messages, are ignored.
        if (message != null && message.mediaObject != null
                && (message.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
