/*
 * Adapts CandyApplication.initStorage to an RxJava OnSubscribe, so initServices can run storage
 * and network setup on a background scheduler.
 */
package com.ixsaza.candy;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

final class DatabaseInitAction implements Observable.OnSubscribe {
    private final Context context;

    private DatabaseInitAction(Context context) {
        this.context = context;
    }

    public static Observable.OnSubscribe create(Context context) {
        return new DatabaseInitAction(context);
    }

    @Override
    public void call(Object subscriber) {
        CandyApplication.initStorage(context, (Subscriber) subscriber);
    }
}
