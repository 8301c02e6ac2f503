/*
 * Bridges the async HTTP client's WebSocket handshake result to a WebSocketClient: the error or
 * the new socket goes straight to onConnected, which settles the pending open result and installs
 * the socket.
 */
package app.socket;

import com.koushikdutta.async.http.WebSocket;

final class ConnectCallback implements com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback {

    public static com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback create(WebSocketClient client) {
        return newInstance(client);
    }

    private ConnectCallback(WebSocketClient client) {
        this.client = client;
    }

    private static com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback newInstance(WebSocketClient client) {
        return new ConnectCallback(client);
    }

    private final WebSocketClient client;

    @Override
    public void onCompleted(Exception e, WebSocket argument) {
        client.onConnected(e, argument);
    }
}
