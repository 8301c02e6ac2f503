/*
 * Shared stateless instance that passes the socket's end notification to the static
 * WebSocketClient.onEnded, which only logs it, so it needs no client reference.
 */
package app.socket;

final class EndCallback implements com.koushikdutta.async.callback.CompletedCallback {

    public static com.koushikdutta.async.callback.CompletedCallback getInstance() {
        return INSTANCE;
    }

    private static final EndCallback INSTANCE = new EndCallback();

    private EndCallback() {}

    @Override
    public void onCompleted(Exception argument) {
        WebSocketClient.onEnded(argument);
    }
}
