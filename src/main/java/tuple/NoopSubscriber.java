package tuple;

import rx.Subscriber;

/**
 * A subscriber for observables run only for their side effects: it ignores the values, the end
 * and the error.
 */
public class NoopSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
