package emoji;

/**
 * The outcome of a sticker service request: the reply when its error code is 0, else the error.
 */
public interface BQMMCallback {

    void onSuccess(BQMMResponse response);

    void onError(Error e);
}
