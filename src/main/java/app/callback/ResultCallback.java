/*
 * Generic contract reporting either a typed result or a failure code with its message.
 */
package app.callback;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(int errCode, String error);

}
