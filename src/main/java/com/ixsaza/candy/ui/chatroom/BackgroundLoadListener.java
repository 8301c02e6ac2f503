/*
 * Turns a finished image load into a blurred chat room background: onLoadingComplete wraps the
 * loaded bitmap in a BlurOnSubscribe, runs the blur off the main thread, and hands the result to
 * onBitmapReady, which writes it into the fragment's background view.
 */
package com.ixsaza.candy.ui.chatroom;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import rx.Observable;
import rx.schedulers.Schedulers;
import scheduler.MainThreadScheduler;

class BackgroundLoadListener extends SimpleImageLoadingListener {

    final CRModifyAttrsFragment fragment;

    BackgroundLoadListener(CRModifyAttrsFragment fragment) {this.fragment = fragment;}

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is skipped, so the background keeps whatever the layout set.
        if (loadedImage != null) {
            Observable<Bitmap> blurObservable = Observable.create(new BlurOnSubscribe(loadedImage));
            // The blur runs on a computation thread; delivery moves to the main thread.
            blurObservable.subscribeOn(Schedulers.computation()).observeOn(MainThreadScheduler.get()).subscribe(this::onBitmapReady);
        }
    }

    final void onBitmapReady(Bitmap bitmap) {
        fragment.mChatroomBg.setImageBitmap(bitmap);
    }
}
