/*
 * Shared stateless instance that forwards the socket's writeable notification to the static
 * WebSocketClient.onWriteable, which only logs it.
 */
package app.socket;

final class WriteableCallback implements com.koushikdutta.async.callback.WritableCallback {

    public static com.koushikdutta.async.callback.WritableCallback getInstance() {
        return INSTANCE;
    }

    private static final WriteableCallback INSTANCE = new WriteableCallback();

    private WriteableCallback() {}

    @Override
    public void onWriteable() {
        WebSocketClient.onWriteable();
    }
}
