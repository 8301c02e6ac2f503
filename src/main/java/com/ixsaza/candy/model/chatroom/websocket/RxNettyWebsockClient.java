/*
 * Wraps one OkHttp WebSocket connection for a WebsockChannel, passing received text and state
 * changes to it together with the connect context given at construction. open is allowed once,
 * from IDLE, and starts an asynchronous connect. OkHttp's listener callbacks then report states
 * through notifyState, which forwards only real changes. Public mutators and notifyState lock on
 * the instance, and state and webSocket are volatile so isConnected can read them without the
 * lock. release detaches the channel, after which events are only logged.
 */
package com.ixsaza.candy.model.chatroom.websocket;

import android.net.Uri;

import com.ixsaza.framework.utils.Preconditions;

import java.net.URI;
import java.net.URISyntaxException;

import app.AppContext;
import log.Logger;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class RxNettyWebsockClient {
    enum State {
        IDLE, CONNECTING, CONNECTED, DISCONNECTED, CLOSED, FAIL
    }

    private static String TAG = RxNettyWebsockClient.class.getSimpleName();

    private volatile State state;
    /**
     * True between open and close or release; send needs it together with a live socket.
     */
    private boolean opened;
    private final int connectId;
    private WebsockChannel channel;
    private WebsockChannel.ConnectContext key;
    /**
     * Null before connect, after close and after onClosed; written under the instance lock.
     */
    private volatile WebSocket webSocket;

    public int getConnectId() {
        return connectId;
    }

    public State getState() {
        return state;
    }

    public RxNettyWebsockClient(WebsockChannel channel, WebsockChannel.ConnectContext key, int connectId) {
        this.state = State.IDLE;
        this.channel = channel;
        this.key = key;
        this.connectId = connectId;
    }

    public synchronized void open(String uri) {
        Logger.info(TAG, "open#address:" + uri + ", connectId:" + connectId + ", state:" + state);
        // Throws unless IDLE, and state never returns to IDLE, so each instance can open only
        // once.
        Preconditions.checkArgument(state == State.IDLE);
        opened = true;
        connect(uri);
    }

    public synchronized void close() {
        Logger.verbose(TAG, "close#connectId:" + connectId);
        if (webSocket != null) {
            // 1000 is the WebSocket standard's normal-closure code.
            webSocket.close(1000, "close");
            webSocket = null;
        }
        opened = false;
        // CLOSED is reported at once, so the later onClosed callback's CLOSED is dropped by
        // notifyState.
        notifyState(State.CLOSED);
    }

    public synchronized void send(String data) {
        Logger.debug(TAG, "sendData#connectId:" + connectId + ", data:" + data);
        // webSocket is set as soon as connect hands the request to OkHttp, so sends are accepted
        // while still CONNECTING.
        if (opened && webSocket != null) {
            Logger.debug(TAG, "sendData#data" + data);
            webSocket.send(data);
        } else {
            Logger.debug(TAG, "sendData# but socket is null");
        }
    }

    /**
     * Does not close the socket; it only detaches the channel, so later events reach no one.
     */
    public synchronized void release() {
        Logger.verbose(TAG, "release#connectId:" + connectId + "#connectId:" + connectId);
        this.channel = null;
        this.key = null;
        opened = false;
    }

    public boolean isConnected() {
        // Both checks are needed because onFailure sets FAIL without clearing webSocket.
        return this.state == State.CONNECTED && webSocket != null;
    }

    private synchronized void notifyState(State newState) {
        Logger.debug(TAG, "notifyState#connectId:" + connectId + ", oldState:" + state + ", newState:" + newState);
        // Only real transitions reach the channel, so duplicate events are reported once.
        // CLOSED is final: later socket events are not reported.
        if (state != newState && state != State.CLOSED) {
            state = newState;
            if (channel != null) {
                channel.onStateChanged(key, newState);
            }
        }
    }

    /**
     * Not synchronized; called on OkHttp's reader thread.
     */
    private void notifyReceive(String data) {
        Logger.debug(TAG, "notifyReceive#connectId" + connectId + ", data:" + data);
        if (channel != null) {
            channel.onReceivedData(key, data);
        }
    }

    private void connect(String uri) {
        Logger.debug(TAG, "connect#connectId:" + connectId + ", address:" + uri);
        notifyState(State.CONNECTING);

        // the Origin header is built from the address with an http(s) scheme
        Uri url = Uri.parse(uri.replace("ws://", "http://").replace("wss://", "https://"));
        Request connectRequest = null;
        try {
            URI origin = new URI(url.getScheme(), "//" + url.getHost(), null);
            Request.Builder builder = new Request.Builder()
                    .get()
                    .url(uri)
                    .header("Origin", origin.toString());
            connectRequest = builder.build();
        } catch (URISyntaxException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (connectRequest == null) {
            notifyState(State.FAIL);
            return;
        }

        // The pool counts are only logged.
        final int connectCount = AppContext.getInstance().getConnectionPool().connectionCount();
        final int idelConnectCount = AppContext.getInstance().getConnectionPool().idleConnectionCount();
        Logger.debug(TAG, "connectCount" + connectCount + ", idelConnectCount:" + idelConnectCount);

        // Callbacks run on OkHttp threads, which is why notifyState is synchronized.
        webSocket = AppContext.getInstance().getHttpClient().newWebSocket(connectRequest, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Logger.verbose(TAG, "onOpen, connectId:" + connectId);
                notifyState(State.CONNECTED);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger.log(TAG, "onMessage: connectId:" + connectId);
                notifyReceive(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Logger.verbose(TAG, "onClose: connectId:" + connectId);
                synchronized (RxNettyWebsockClient.this) {
                    // Cleared under the lock so it cannot interleave with send or close.
                    RxNettyWebsockClient.this.webSocket = null;
                }
                notifyState(State.CLOSED);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Logger.verbose(TAG, "onFailure: connectId:" + connectId);
                notifyState(State.FAIL);
            }
        });
    }
}
