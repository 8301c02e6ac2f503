/*
 * Adapts CandyApplication.initEmojiSdk to an RxJava Action1, casting the timer's emitted value to
 * Long so the SDK starts after a delay.
 */
package com.ixsaza.candy;

import android.content.Context;

import rx.functions.Action1;

final class EmojiInitAction implements Action1 {
    private final Context context;

    private EmojiInitAction(Context context) {
        this.context = context;
    }

    public static Action1 create(Context context) {
        return new EmojiInitAction(context);
    }

    @Override
    public void call(Object tick) {
        CandyApplication.initEmojiSdk(context, (Long) tick);
    }
}
