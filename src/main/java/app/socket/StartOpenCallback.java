/*
 * Rx action that carries an address into WebSocketClient.startOpen; open subscribes it to a
 * one-item observable so the connect steps run from that subscription.
 */
package app.socket;

final class StartOpenCallback implements rx.functions.Action1 {

    public static rx.functions.Action1 create(WebSocketClient client, String address) {
        return newInstance(client, address);
    }

    private StartOpenCallback(WebSocketClient client, String address) {
        this.client = client;
        this.address = address;
    }

    private static rx.functions.Action1 newInstance(WebSocketClient client, String address) {
        return new StartOpenCallback(client, address);
    }

    private final WebSocketClient client;
    private final String address;

    @Override
    public void call(Object argument) {
        // The item must be an Integer; open emits 0, which startOpen does not use.
        client.startOpen(address, (Integer) argument);
    }
}
