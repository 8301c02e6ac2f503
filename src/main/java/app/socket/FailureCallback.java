package app.socket;

/**
 * Forwards the given exception, which may be null, to the client's onClosed.
 */
final class FailureCallback implements ba.a_2 {

    public static ba.a_2 create(WebSocketClient client) {
        return newInstance(client);
    }

    private FailureCallback(WebSocketClient client) {
        this.client = client;
    }

    private static ba.a_2 newInstance(WebSocketClient client) {
        return new FailureCallback(client);
    }

    private final WebSocketClient client;

    @Override
    public void a(Exception argument) {
        client.onClosed(argument);
    }
}
