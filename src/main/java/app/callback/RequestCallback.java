/*
 * Adapts the ResponseHandler failure and timeout signals to an RxJava Subscriber or a
 * ResultCallback, whichever the constructor was given, and carries an optional tag read through
 * getTag. onFailure and onTimeout clear both targets after notifying them. A later terminal signal
 * on the same instance therefore reaches nobody.
 */
package app.callback;

import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.error.TimeoutError;

import rx.Subscriber;

public class RequestCallback implements ResponseHandler {

    private String tag;
    private Subscriber subscriber;
    private ResultCallback callback;

    public RequestCallback() {
    }

    public RequestCallback(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public RequestCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public RequestCallback(String tag, Subscriber subscriber) {
        this.subscriber = subscriber;
        this.tag = tag;
    }

    public RequestCallback(String tag, ResultCallback callback) {
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onStreamResponse(int sn, CodedInputStream stream) {
    }

    @Override
    public void onFailure(int code, String error) {
        if (callback != null) {
            callback.onFailure(code, error);
        }
        // The subscriber is only notified while still subscribed, so an unsubscribed observer gets
        // no onError.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onError(new PMError(code, error));
        }
        // Clearing both targets makes any repeated onFailure or onTimeout a no-op and drops the
        // references.
        subscriber = null;
        callback = null;
    }

    @Override
    public void onTimeout() {
        if (callback != null) {
            // The callback gets the fixed code 8194 with the message "timeout", while the
            // subscriber gets a TimeoutError instead of a PMError.
            callback.onFailure(8194, "timeout");
        }
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onError(new TimeoutError());
        }
        subscriber = null;
        callback = null;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
