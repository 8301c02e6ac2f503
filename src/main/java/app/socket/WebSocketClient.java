/*
 * Wraps one WebSocket connection behind RxJava subjects: open returns a per-call result stream,
 * received text frames go to getReceivedData, and state changes go to getStateObservable. open
 * runs startOpen, which moves IDLE to CONNECTING and starts the async handshake in connect. The
 * library answers through ConnectCallback into onConnected, which settles the result and installs
 * the message, close, end and writeable callbacks. No method sets IDLE again after construction,
 * so a client can open only once.
 */
package app.socket;

import com.koushikdutta.async.http.WebSocket;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.framework.utils.Preconditions;

import log.Logger;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * websocket 工具
 */
public class WebSocketClient {

    private WebSocket socket;
    private static String TAG = WebSocketClient.class.getSimpleName();

    private final int connectionId;

    /** 连接状态 */
    private TcpChannel.State state;

    /** 是否已经初始化 */
    private boolean opened;

    /**
     * Result stream of the most recent open call; each open replaces it, so only the latest caller
     * receives the outcome.
     */
    private rx.subjects.PublishSubject<ConnectResult> resultSubject;
    /**
     * Both subjects are created once in the constructor and set to null by release(), after which
     * their getters return null.
     */
    private rx.subjects.PublishSubject<String> receivedSubject;
    private rx.subjects.PublishSubject<TcpChannel.State> stateSubject;

    /**
     * Outcome sent on an open call's result stream: CODE_CONNECTED, CODE_FAILED on a handshake
     * error, or CODE_BUSY when the client is not IDLE.
     */
    public static class ConnectResult {

        public static final int CODE_CONNECTED = 0;
        public static final int CODE_FAILED = 1;
        public static final int CODE_BUSY = 2;

        /**
         * 错误代号
         */
        public int errorCode;

        public String message;

        public ConnectResult(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "errorCode=" + errorCode +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public WebSocketClient(int connectionId) {
        state = TcpChannel.State.IDLE;
        this.connectionId = connectionId;
        receivedSubject = rx.subjects.PublishSubject.create();
        stateSubject = rx.subjects.PublishSubject.create();
    }

    public int getConnectionId() {
        return connectionId;
    }

    public TcpChannel.State getState() {
        return state;
    }

    /**
     * 打开到指定地址的连接
     *
     * @param address 地址
     * @return 返回此次连接请求的操作结果反馈，可用于判断连接是否建立成功
     */
    public rx.Observable<ConnectResult> open(String address) {
        Logger.debug(TAG, "open#address:" + address);

        rx.subjects.PublishSubject<ConnectResult> subject = rx.subjects.PublishSubject.create();
        resultSubject = subject;

        // Observable.just without a scheduler delivers on the calling thread, so startOpen has
        // already run by the time open returns.
        rx.Observable.just(0).subscribe(StartOpenCallback.create(this, address));

        return subject;
    }

    void startOpen(String address, Integer n) {
        Logger.debug(TAG, "open#state:" + state);

        // Any state but IDLE, including FAIL or CLOSED from an earlier attempt, is answered with
        // CODE_BUSY, and the result subject is dropped.
        if (this.state != TcpChannel.State.IDLE) {
            if (resultSubject != null && !resultSubject.hasCompleted()) {
                resultSubject.onNext(new ConnectResult(ConnectResult.CODE_BUSY, "非空闲状态"));
                resultSubject.onCompleted();
                resultSubject = null;
            }
            return;
        }

        // Checked after the busy test, so a non-IDLE client answers BUSY even for a null address.
        Preconditions.checkState(address != null);

        // opened lets sendData through, but sends still fail until onConnected stores the socket.
        opened = true;
        setState(TcpChannel.State.CONNECTING);

        connect(address);
    }

    /**
     * 关闭到指定地址的连接
     */
    public boolean close() {
        Logger.debug(TAG, "close");
        // 只有初始化过, 并且连接还没有关闭过, 才执行关闭操作
        if (state != TcpChannel.State.IDLE && state != TcpChannel.State.CLOSED) {
            // CLOSED is set first so that a handshake still in flight sees it in onConnected and
            // closes the socket it gets instead of keeping it. Returns false only from IDLE or
            // CLOSED.
            setState(TcpChannel.State.CLOSED);

            if (socket != null) {
                socket.close();
                socket = null;
            }
            return true;
        }
        return false;
    }

    /**
     * 发送数据
     */
    public boolean sendData(String data) {
        if (opened && socket != null) {
            Logger.debug(TAG, "sendData#data" + data);

            socket.send(data);
            return true;
        }
        Logger.debug(TAG, "sendData# but socket is null");
        return false;
    }

    /**
     * 完全释放资源
     */
    public void release() {
        Logger.debug(TAG, "release#state:" + (state == null ? TcpChannel.State.IDLE : state));
        // Only the streams and the send flag are reset; the socket and state are left alone, and
        // close() is what shuts the connection.
        receivedSubject = null;
        stateSubject = null;

        opened = false;
    }


    /**
     * 返回连接状态
     *
     * @return 是否打开连接
     */
    public boolean isConnected() {
        return state == TcpChannel.State.CONNECTED && socket != null && socket.isOpen();
    }

    /**
     * Return an observable for receiving data from client
     * <p>
     * Each item of the observable represents a data received.
     *
     * @return An observable for data received from client
     */
    public rx.Observable<String> getReceivedData() {
        return receivedSubject;
    }

    public rx.Observable<TcpChannel.State> getStateObservable() {
        return stateSubject;
    }

    private void setState(TcpChannel.State state) {
        Logger.debug(TAG, "notifyState#oldState:" + this.state + ", newState:" + state);
        try {
            // Emits only on an actual change, so a repeated state is silent; an exception raised
            // while emitting is logged, not passed to the caller.
            if (this.state != state) {
                this.state = state;
                if (stateSubject != null) {
                    stateSubject.onNext(state);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "e:" + e.getMessage());
        }
    }

    private void onDataReceived(String data) {
        Logger.debug(TAG, "notifyReceive#data:" + data);
        try {
            if (receivedSubject != null) {
                receivedSubject.onNext(data);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "e:" + e.getMessage());
        }
    }

    private void connect(String address) {
        Logger.debug(TAG, "connect#address:" + address);

        com.koushikdutta.async.http.AsyncHttpGet request = new com.koushikdutta.async.http.AsyncHttpGet(
                address.replace("ws://", "http://").replace("wss://", "https://"));

        try {
            URI uri = new URI(request.getUri().getScheme(), "//" + request.getUri().getHost(), null);
            request.getHeaders().set("Origin", uri.toString());
        }
        catch (URISyntaxException e1) {
            e1.printStackTrace();
        }

        com.koushikdutta.async.http.AsyncHttpClient.getDefaultInstance().websocket(request, null, ConnectCallback.create(this));
    }

    /**
     * 连接socket时的回调
     */
    void onConnected(Exception e, WebSocket socket) {
        // A handshake error answers CODE_FAILED and sets FAIL; from FAIL only close() changes the
        // state.
        if (e != null) {
            Logger.error(TAG, e, "connect# exception hanppend, ex:" + e.getMessage());
            if (resultSubject != null && !resultSubject.hasCompleted()) {
                resultSubject.onNext(new ConnectResult(ConnectResult.CODE_FAILED, "连接失败"));
                resultSubject.onCompleted();
            }

            setState(TcpChannel.State.FAIL);
            return;
        }

        // close() ran while connecting: the result stream completes with no item, and the new
        // socket is closed, not stored.
        if (this.state == TcpChannel.State.CLOSED) {
            if (resultSubject != null && !resultSubject.hasCompleted()) {
                resultSubject.onCompleted();
            }
            socket.close();
            return;
        }

        // The result is settled before CONNECTED is emitted, so result subscribers hear of success
        // before state subscribers do.
        if (resultSubject != null && !resultSubject.hasCompleted()) {
            resultSubject.onNext(new ConnectResult(ConnectResult.CODE_CONNECTED, "已连接"));
            resultSubject.onCompleted();
        }

        this.socket = socket;

        this.socket.setStringCallback(MessageCallback.create(this));
        this.socket.setClosedCallback(FailureCallback.create(this));
        this.socket.setEndCallback(EndCallback.getInstance());
        this.socket.setWriteableCallback(WriteableCallback.getInstance());

        setState(TcpChannel.State.CONNECTED);
    }

    final void onStringAvailable(String data) {
        Logger.debug(TAG, "onStringAvailable#data:" + data);
        onDataReceived(data);
    }

    void onClosed(Exception e) {
        Logger.debug(TAG, "closed#onCompleted:e=" + (e == null ? "" : e.getMessage()));
        // A close the client started itself keeps CLOSED; any other close becomes DISCONNECTED.
        if (state != TcpChannel.State.CLOSED) {
            setState(TcpChannel.State.DISCONNECTED);
        }
    }

    /**
     * Static because EndCallback and WriteableCallback are shared instances without a client.
     */
    static void onEnded(Exception e) {
        Logger.debug(TAG, "end#onCompleted:e=" + (e == null ? "" : e.getMessage()));
    }

    /**
     * 数据可写入时的回调
     */
    static void onWriteable() {
        Logger.debug(TAG, "connect#endcallback#onWriteable");
    }
}
