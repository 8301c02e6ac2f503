/*
 * Receives WeChat Open SDK callbacks and forwards payment results through EventBus. onCreate
 * creates and registers the API object, then passes the launching intent to it. onNewIntent does
 * the same for intents that reach this running instance. onDestroy unregisters the API object. The
 * SDK then calls onResp, which posts a GiftEvent holding the error code on the default bus.
 */
package com.ixsaza.candy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixsaza.candy.model.gift.GiftEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import log.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("WXPAY", "onCreate");
        this.wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        this.wxApi.registerApp(APP_ID);
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("WXPAY", "onNewIntent");
        // setIntent keeps getIntent() returning the newest intent, not the one that first created
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        Logger.d("WXPAY", "onDestroy");
        this.wxApi.unregisterApp();
        this.wxApi = null;
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("WXPAY", "onResp#baseResp.getType():" + baseResp.getType() + ", baseResp.errCode:" + baseResp.errCode
                + ", baseResp.errStr:" + baseResp.errStr);
        // type 5 is the payment response
        if (baseResp.getType() == 5) {
            // Subscribers to NTY_WX_PAYRESULT receive the raw errCode. Other response types are
            // only logged and leave the activity open.
            GiftEvent giftEvent = new GiftEvent(GiftEvent.Event.NTY_WX_PAYRESULT, Integer.valueOf(baseResp.errCode));
            EventBus.getDefault().post(giftEvent);
            finish();
        }
    }
}
