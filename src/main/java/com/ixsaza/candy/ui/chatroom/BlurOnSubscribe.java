/*
 * Wraps one bitmap so that subscribing blurs it with NativeBlurProcess at radius 20, emits the
 * single blurred result and then completes; the blur runs on whichever thread the subscription
 * happens on.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import com.ixsaza.framework.stackblur.NativeBlurProcess;

import rx.Observable;
import rx.Subscriber;

/**
 * 模糊处理图片并发出结果
 */
class BlurOnSubscribe implements Observable.OnSubscribe<Bitmap> {

    final Bitmap                 bitmap;

    BlurOnSubscribe(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        blurAndEmit(subscriber);
    }

    public void blurAndEmit(Subscriber<? super Bitmap> subscriber) {
        Bitmap blur = NativeBlurProcess.blur(bitmap, 20.0F);
        subscriber.onNext(blur);
        subscriber.onCompleted();
    }
}
