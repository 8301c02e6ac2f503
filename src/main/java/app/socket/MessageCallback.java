package app.socket;

import com.koushikdutta.async.http.v_2;

/**
 * Passes each received string to the client's onStringAvailable.
 */
final class MessageCallback implements v_2.c_2 {

    public static v_2.c_2 create(WebSocketClient client) {
        return newInstance(client);
    }

    private MessageCallback(WebSocketClient client) {
        this.client = client;
    }

    private static v_2.c_2 newInstance(WebSocketClient client) {
        return new MessageCallback(client);
    }

    private final WebSocketClient client;

    @Override
    public void a(String argument) {
        client.onStringAvailable(argument);
    }
}
