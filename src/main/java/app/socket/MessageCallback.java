/*
 * Forwards each text frame from the socket to its WebSocketClient's onStringAvailable, which logs
 * it and emits it on the received-data stream; onConnected creates one per successful connection.
 */
package app.socket;

import com.koushikdutta.async.http.WebSocket;

final class MessageCallback implements WebSocket.StringCallback {

    public static WebSocket.StringCallback create(WebSocketClient client) {
        return newInstance(client);
    }

    private MessageCallback(WebSocketClient client) {
        this.client = client;
    }

    private static WebSocket.StringCallback newInstance(WebSocketClient client) {
        return new MessageCallback(client);
    }

    private final WebSocketClient client;

    @Override
    public void onStringAvailable(String argument) {
        client.onStringAvailable(argument);
    }
}
