/*
 * Stand-in for WechatHandlerActivity of ShareSDK's wechat utils (cn.sharesdk), not served to this
 * build: the activity WeChat starts with a request. It reads the request through the served WeChat
 * SDK, hands a message to show to onShowMessageFromWXReq and a request for a message to
 * onGetMessageFromWXReq, then finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    /** WeChat asks the app for a message to send; the request carries none of its own. */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                if (req instanceof ShowMessageFromWX.Req) {
                    onShowMessageFromWXReq(convert(((ShowMessageFromWX.Req) req).message));
                } else if (req instanceof GetMessageFromWX.Req) {
                    onGetMessageFromWXReq(new WXMediaMessage());
                }
            }

            @Override
            public void onResp(BaseResp resp) {
            }
        });
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage source) {
        if (source == null) {
            return null;
        }
        WXMediaMessage message = new WXMediaMessage();
        if (source.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) source.mediaObject).extInfo;
            message.mediaObject = object;
        }
        return message;
    }
}
