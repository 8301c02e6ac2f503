/*
 * Once an avatar image has loaded, blurs it off the main thread and shows the result in the report
 * screen's chatroomAvaterBg.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import scheduler.MainThreadScheduler;

import rx.Observable;
import rx.schedulers.Schedulers;

class ReportFragment$3 extends SimpleImageLoadingListener {
    final ReportFragment fragment;

    ReportFragment$3(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // A null bitmap skips the blur entirely. Blurring runs on the computation scheduler,
            // and the result is set on the main thread, where the image view can be touched.
            Observable.create(new ReportFragment$3$1(this, loadedImage)).subscribeOn(Schedulers.computation()).observeOn(MainThreadScheduler.getInstance()).subscribe(this::setBlurredBitmap);
        }

    }

    final void setBlurredBitmap(Bitmap bitmap) {
        this.fragment.chatroomAvaterBg.setImageBitmap(bitmap);
    }
}
