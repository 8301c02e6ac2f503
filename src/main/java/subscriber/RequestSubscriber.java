package subscriber;

import log.Logger;
import rx.Subscriber;

/**
 * The subscriber of one request: each value goes to onSuccess, and an error that the caller does
 * not handle is logged, so an unhandled failure doesn't crash the stream.
 */
public class RequestSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "RequestSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(TAG, "request failed", e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }
}
