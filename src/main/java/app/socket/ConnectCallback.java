package app.socket;

import com.koushikdutta.async.http.v_2;

/**
 * Hands the connect outcome, either an exception or the socket, to the client's onConnected.
 */
final class ConnectCallback implements com.koushikdutta.async.http.a_2.h_2 {

    public static com.koushikdutta.async.http.a_2.h_2 create(WebSocketClient client) {
        return newInstance(client);
    }

    private ConnectCallback(WebSocketClient client) {
        this.client = client;
    }

    private static com.koushikdutta.async.http.a_2.h_2 newInstance(WebSocketClient client) {
        return new ConnectCallback(client);
    }

    private final WebSocketClient client;

    @Override
    public void a(Exception e, v_2 argument) {
        client.onConnected(e, argument);
    }
}
