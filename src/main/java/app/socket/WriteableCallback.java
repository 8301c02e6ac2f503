package app.socket;

/**
 * Holds no state, so one shared instance serves all clients. It only logs.
 */
final class WriteableCallback implements ba.h_2 {

    public static ba.h_2 getInstance() {
        return INSTANCE;
    }

    private static final WriteableCallback INSTANCE = new WriteableCallback();

    private WriteableCallback() {}

    @Override
    public void a() {
        WebSocketClient.onWriteable();
    }
}
