/*
 * Wraps UpdateModel.installOrDownload as an RxJava OnSubscribe: each subscription calls it with
 * the stored model and info, passing the subscriber through as a raw Subscriber. The constructor
 * is private, so instances come only from create.
 */
package com.ixsaza.candy.model.update;

import rx.Observable;
import rx.Subscriber;

final class UpdateDownloadAction implements Observable.OnSubscribe {
    private final UpdateModel model;
    private final UpdateInfo info;

    private UpdateDownloadAction(UpdateModel model, UpdateInfo info) {
        this.model = model;
        this.info = info;
    }

    @Override
    public void call(Object subscriber) {
        model.installOrDownload(info, (Subscriber)subscriber);
    }

    public static Observable.OnSubscribe create(UpdateModel model, UpdateInfo info) {
        return new UpdateDownloadAction(model, info);
    }
}
