/*
 * Passes the socket's closed notification to its WebSocketClient's onClosed, which reports
 * DISCONNECTED unless close() already set CLOSED; onConnected creates one per successful
 * connection.
 */
package app.socket;

final class FailureCallback implements com.koushikdutta.async.callback.CompletedCallback {

    public static com.koushikdutta.async.callback.CompletedCallback create(WebSocketClient client) {
        return newInstance(client);
    }

    private FailureCallback(WebSocketClient client) {
        this.client = client;
    }

    private static com.koushikdutta.async.callback.CompletedCallback newInstance(WebSocketClient client) {
        return new FailureCallback(client);
    }

    private final WebSocketClient client;

    @Override
    public void onCompleted(Exception argument) {
        client.onClosed(argument);
    }
}
