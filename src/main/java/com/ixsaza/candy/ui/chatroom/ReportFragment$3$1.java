/*
 * Emits the result of blurring one bitmap with NativeBlurProcess at 20.0F, then completes. The
 * work runs on whatever thread the subscription uses, which ReportFragment$3 sets to the
 * computation scheduler.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;

import com.ixsaza.framework.stackblur.NativeBlurProcess;

import rx.Observable;
import rx.Subscriber;

class ReportFragment$3$1 implements Observable.OnSubscribe<Bitmap> {
    final Bitmap bitmap;

    ReportFragment$3$1(ReportFragment$3 outer, Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        this.blurBitmap(subscriber);
    }

    public void blurBitmap(Subscriber<? super Bitmap> subscriber) {
        subscriber.onNext(NativeBlurProcess.blur(this.bitmap, 20.0F));
        subscriber.onCompleted();
    }
}
