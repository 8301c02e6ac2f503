/*
 * Wraps the ShareSDK library in one shared instance. init must run before the SDK is used, and
 * uninit stops it. An atomic flag means a stop happens only after an init, and at most once per
 * init. The showShare overloads funnel into the four-argument form, which copies a ShareContent's
 * fields into a OnekeyShare dialog. The authorize, removeAccount, showUser and shareTo methods
 * look up a Platform by the name held in SharePlatform, attach the caller's listener and then fire
 * the action, so results arrive through PlatformActionListener rather than as return values.
 */
package com.ixsaza.candy;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShareSDKModel {
    
    /**
     * Eager singleton created when the class loads; every caller of getInstance gets this object,
     * so the initialized flag is shared across the whole app.
     */
    private static final ShareSDKModel instance = new ShareSDKModel();
    
    /**
     * Set true by init and flipped back only by uninit's compare-and-set, so two init calls
     * followed by uninit still lead to a single stopSDK.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    
    public static ShareSDKModel getInstance() {
        return instance;
    }
    
    public void init(Context context) {
        initialized.set(true);
        Log.i("ShareSDKModel", "init " + context);
        ShareSDK.initSDK(context);
        // Read and connect timeouts are both 5000 ms, that is five seconds, for the SDK's network
        // calls.
        ShareSDK.setReadTimeout(5000);
        ShareSDK.setConnTimeout(5000);
    }
    
    public void uninit(Context context) {
        Log.i("ShareSDKModel", "uninit " + context);
        // Only the call that finds true and swaps it to false stops the SDK; a repeated uninit, or
        // one with no prior init, just logs.
        if (initialized.compareAndSet(true, false)) {
            Log.i("ShareSDKModel", "stopSDK");
            ShareSDK.stopSDK(context);
        }
    }
    
    public void showShare(Context context, ShareContent share) {
        // Delegates with neither a customize callback nor a result listener; both reach
        // OnekeyShare as null.
        showShare(context, share, null);
    }
    
    public void showShare(Context context, ShareContent share,
            ShareContentCustomizeCallback customizeCallback) {
        showShare(context, share, customizeCallback, null);
    }
    
    /**
     * 快速分享功能。
     */
    public void showShare(Context context, ShareContent share,
            ShareContentCustomizeCallback customizeCallback,
            PlatformActionListener platformListener) {
        // Each ShareContent field is handed straight to OnekeyShare, and the callback and listener
        // are passed on as given, null included.
        Log.i("ShareSDKModel", "onekeyShowShare = " + share);
        final OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(share.title);
        onekeyShare.setTitleUrl(share.titleUrl);
        onekeyShare.setImagePath(share.imagePath);
        onekeyShare.setImageUrl(share.imageUrl);
        onekeyShare.setUrl(share.url);
        onekeyShare.setFilePath(share.filePath);
        // 是否直接分享
        onekeyShare.setSilent(share.silent);
        onekeyShare.setText(share.text);
        onekeyShare.setShareContentCustomizeCallback(customizeCallback);
        onekeyShare.setCallback(platformListener);
        // 如果设置平台时，则只分享到指定平台
        if (share.platform != null) {
            // The enum supplies the SDK's own platform name constant, which is the form
            // setPlatform expects.
            onekeyShare.setPlatform(share.platform.getPlatformName());
        }
        // 启动分享GUI
        onekeyShare.show(share.context);
    }
    
    public void authorize(Context context, SharePlatform sp,
            PlatformActionListener listener) {
        // This lookup takes only the name; on a null result the call logs and returns, so the
        // listener is never invoked.
        Platform p = ShareSDK.getPlatform(sp.getPlatformName());
        if (p == null) {
            Log.e("ShareSDKModel", "Authorize get platform null. ~ " + sp);
        } else {
            p.setPlatformActionListener(listener);
            p.authorize();
        }
    }
    
    public boolean isAuthorized(Context context, String sp) {
        Platform p = ShareSDK.getPlatform(context, sp);
        return p.isValid();
    }
    
    public void removeAccount(Context context, SharePlatform sp) {
        Platform p = ShareSDK.getPlatform(sp.getPlatformName());
        if (p == null) {
            Log.e("ShareSDKModel", "UnAuthorize get platform null. ~ " + sp);
        } else {
            // Only a platform that reports itself valid has its account removed; otherwise the
            // call does nothing.
            if (p.isValid()) {
                p.removeAccount();
            }
        }
    }
    
    public void showUser(Context context, SharePlatform sp,
            PlatformActionListener listener) {
        Platform p = ShareSDK.getPlatform(context, sp.getPlatformName());
        // The listener is attached before showUser, so the user-info result is delivered to it.
        p.setPlatformActionListener(listener);
        p.showUser(null);
    }
    
    public Platform getPlatform(Context context, SharePlatform sp) {
        return ShareSDK.getPlatform(context, sp.getPlatformName());
    }
    
    /**
     * Each constant carries the NAME constant of the matching ShareSDK platform class, the key
     * that every getPlatform lookup here uses.
     */
    public enum SharePlatform {
        QQ(cn.sharesdk.tencent.qq.QQ.NAME), QZone(
                cn.sharesdk.tencent.qzone.QZone.NAME), Wechat(
                cn.sharesdk.wechat.friends.Wechat.NAME), WechatMoments(
                cn.sharesdk.wechat.moments.WechatMoments.NAME);
        
        private String platformName;
        
        private SharePlatform(String platfromName) {
            this.platformName = platfromName;
        }
        
        public String getPlatformName() {
            return platformName;
        }
    }
    
    public void shareToQQ(Context context, QQ.ShareParams qq,
            PlatformActionListener listener) {
        // Each shareTo method looks the platform up with the application context, then sets the
        // listener before share so the outcome reaches it.
        Platform p = getPlatform(context.getApplicationContext(),
                SharePlatform.QQ);
        p.setPlatformActionListener(listener);
        p.share(qq);
    }
    
    public void shareToQZone(Context context, QZone.ShareParams qzone,
            PlatformActionListener listener) {
        Platform p = getPlatform(context.getApplicationContext(),
                SharePlatform.QZone);
        p.setPlatformActionListener(listener);
        p.share(qzone);
    }
    
    public void shareToWechat(Context context, Wechat.ShareParams wechat,
            PlatformActionListener listener) {
        Platform p = getPlatform(context.getApplicationContext(),
                SharePlatform.Wechat);
        p.setPlatformActionListener(listener);
        p.share(wechat);
    }
    
    public void shareToWechatMoments(Context context, WechatMoments.ShareParams wechatmoments,
            PlatformActionListener listener) {
        Platform p = getPlatform(context.getApplicationContext(),
                SharePlatform.WechatMoments);
        p.setPlatformActionListener(listener);
        p.share(wechatmoments);
    }
}
