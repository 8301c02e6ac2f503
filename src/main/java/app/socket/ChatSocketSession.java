/*
 * Keeps one WebSocket chat connection alive, with login, heartbeat and reconnection. open replaces
 * any existing client with a new one and subscribes to its connect result, its incoming text and
 * its state changes. On CONNECTED the retry timer is reset and a login is sent; the login ack (op
 * 2) starts a heartbeat, and its acks (op 4) clear the missed-ping count. Too many missed acks
 * reopen the link. DISCONNECTED and FAIL schedule delayed retries through RetryTimer, and
 * network-available events from EventBus also reopen. The constructor registers with EventBus, so
 * release must be called to unregister.
 */
package app.socket;

import android.content.Context;

import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.daemon.TcpChannel.State;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSHeartbeatReq;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSLoginReq;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSPacket;
import com.ixsaza.candy.model.protobuf.base.SequenceGenerator;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.JsonUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.Preconditions;

import rx.functions.Action1;
import app.chatroom.SnapshotParser;
import app.event.NetworkStateEvent;
import log.Logger;
import rx.Observable;
import rx.Subscription;
import rx.Observer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话连接会话, 包括以下功能:
 *
 * <li>websocket登录
 * <li>发送心跳包
 * <li>重连
 */
public class ChatSocketSession {

    private static final String TAG = ChatSocketSession.class.getSimpleName();

    /**
     * Static, so connection ids stay distinct across every session in the process; each open takes
     * the next value.
     */
    private static final AtomicInteger connectIdCounter = new AtomicInteger(0);

    private Context context;

    private WebSocketClient client;

    private String url;

    /**
     * Its callbacks reopen only while canReconnect holds and report exhaustion to the listener.
     */
    private RetryTimer retryTimer;
    
    /**
     * Used both as the initial delay and as the period of the heartbeat interval.
     */
    private static final int HEARTBEAT_INTERVAL_SEC = 15;
    /**
     * 默认允许丢失服务端心跳包次数
     */
    private static final int DEFAULT_MISSED_PINGS = 2;

    /**
     * 允许错过服务端心跳包次数，超过则断开重连
     */
    private int maxMissedPings = DEFAULT_MISSED_PINGS;

    /**
     * 错过心跳包统计
     */
    private AtomicInteger missedPingCount = new AtomicInteger(0);

    /**
     * Non-null only from a login ack until stopHeartbeat or a restart replaces it.
     */
    private Subscription heartbeatSubscription;

    private SocketListener listener;

    /**
     * 序列号生成
     */
    private SequenceGenerator seqGenerator = new SequenceGenerator();

    /**
     * barId, userId and token are sent in the login body on every CONNECTED, so each reconnect
     * logs in again with the same values.
     */
    private long barId;

    private long userId;

    private String token;

    public ChatSocketSession(Context context, long barId, long userId, String token) {
        this.context = context;
        this.barId = barId;
        this.userId = userId;
        this.token = token;
        this.retryTimer = new RetryTimer() {
            @Override
            void onRetry() {
                Logger.debug(TAG, "retry");
                if (canReconnect()) {
                    open();
                }
            }

            @Override
            void onRetryExhausted() {
                if (listener != null) {
                    listener.onReconnectFailed();
                }
            }
        };

        // Registration is needed for onNetworkChange to receive events; release undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public SocketListener getListener() {
        return listener;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing context makes canReconnect false, so a retry tick that is already pending will not
     * reopen; reset also cancels the pending timer.
     */
    public synchronized void release() {
        Logger.debug(TAG, "release");
        if (this.client != null) {
            client.close();
            client.release();
            this.client = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (retryTimer != null) {
            retryTimer.reset();
        }
        this.listener = null;
        this.context = null;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public synchronized void open() {
        Logger.debug(TAG, "open");
        // setUrl must have been called before the first open.
        Preconditions.checkArgument(this.url != null);
        // The old client is closed and released before a replacement is made, so only one client
        // is held at a time.
        if (this.client != null) {
            int oldConnectId = this.client.getConnectionId();
            client.close();
            client.release();
            this.client = null;

        }
        this.client = new WebSocketClient(connectIdCounter.incrementAndGet());
        Logger.debug(TAG, "open#connectId:" + client.getConnectionId());
        client.open(url).subscribe(new Observer<WebSocketClient.ConnectResult>() {

            @Override
            public void onNext(WebSocketClient.ConnectResult result) {
                onConnectResult(result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "open# onError:" + e.getMessage());
            }

            public void onConnectResult(WebSocketClient.ConnectResult result) {
                Logger.debug(TAG, "open# onNext#result:" + result);
                // Incoming data is read only when the connect result has errorCode 0; otherwise
                // this client's data stream is never subscribed.
                if (result.errorCode == 0) {
                    client.getReceivedData().subscribe(new Action1<String>() {
                        @Override
                        public void call(String data) {
                            onDataReceived(data);
                        }

                        public void onDataReceived(String data) {
                            // Parse or listener exceptions are caught and logged here instead of
                            // being thrown into the Rx chain.
                            try {
                                onReceivedData(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error(TAG, "e:" + e.getMessage());
                            }
                        }

                    });
                }
            }
        });

        // These state events drive login, heartbeat stop and retry scheduling in onState.
        this.client.getStateObservable().subscribe(new Action1<State>() {
            @Override
            public void call(State state) {
                onStateEvent(state);
            }

            public void onStateEvent(State state) {
                try {
                    onState(state);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "e:" + e.getMessage());
                }
            }
        });

        // The missed-ping count starts from zero for every new client, including a reopen after
        // heartbeat death.
        this.missedPingCount.set(0);

    }

    /**
     * Unlike release, this keeps the listener, context and EventBus registration, but with client
     * null canReconnect is false, so only an explicit open reconnects.
     */
    public synchronized void close() {
        Logger.debug(TAG, "close#websockClient:" + client);
        if (this.client != null) {
            this.client.close();
            this.client.release();
            this.client = null;
        }
    }



    /**
     * 发送数据
     */
    public boolean sendData(String data) {
        Logger.debug(TAG, "sendData:data:" + data);
        // Data is dropped and false is returned when there is no connected client; nothing is
        // queued.
        if (this.client != null && this.client.isConnected()) {
            return this.client.sendData(data);
        }
        return false;
    }

    /**
     * Return current state of tcp channel.
     */
    public State getState() {
        // IDLE is reported when there is no client at all, for example after close or release.
        return this.client == null ? State.IDLE : this.client.getState();
    }

    public boolean isConnected() {
        return this.client == null ? false : this.client.isConnected();
    }

    /**
     * Runs at most MAX_RETRY delayed reopen attempts. A successful CONNECTED refills the budget
     * through reset.
     */
    abstract static class RetryTimer {

        private static final int MAX_RETRY = 3;
        private static final int RETRY_DELAY_MS = 5000;
        Subscription retrySubscription;

        int retriesLeft = MAX_RETRY;

        private RetryTimer() {
        }

        void scheduleRetry() {
            Logger.debug(TAG, "tryRetry");
            // Example: after FAIL, ticks leave 2, 1, then 0 retries, each followed by a reopen
            // that fails again. The fourth FAIL finds 0 and reports exhaustion instead of waiting.
            if (retriesLeft <= 0) {
                onRetryExhausted();
            } else {
                // The timer fires once after 5 seconds; a new FAIL or DISCONNECTED is needed to
                // schedule the next attempt.
                retrySubscription = Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS).subscribe(this::onTimerTick);
            }

        }

        /**
         * The count drops before onRetry(), even when the retry declines to reopen, so a reset on
         * the CONNECTED that the retry brings is not undone.
         */
        final void onTimerTick(Long aLong) {
            Logger.debug(TAG, "timer#aLong:" + aLong);
            retriesLeft--;
            onRetry();
        }

        void reset() {
            Logger.debug(TAG, "reset");
            // The count is refilled and any pending timer is cancelled, so a stale tick cannot
            // reopen a healthy connection.
            retriesLeft = MAX_RETRY;
            if (retrySubscription != null) {
                retrySubscription.unsubscribe();
                retrySubscription = null;
            }
        }


        abstract void onRetry();

        abstract void onRetryExhausted();

    }

    /**
     * Delivered on the main thread; open is synchronized, so it cannot run alongside a
     * retry-driven open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(NetworkStateEvent event) {
        Logger.info(TAG, "onNetworkChange#available:" + event.connected + ", networkType:" + event.networkType + ", websockClient.state:" + (client == null ? TcpChannel.State.IDLE : client.getState()));
        // Reopens only when the network is back and the current client is DISCONNECTED or FAIL,
        // not when it is connected or already closed.
        if (event.connected && canReconnect()) {
            open();
        }
    }

    private void onReceivedData(String data) {
        Logger.debug(TAG, "onReceivedData#data:" + data);
        if (!CollectionUtils.isEmpty(data)) {
            WSPacket packet = SnapshotParser.parsePacket(data);
            if (packet == null) {
                Logger.error(TAG, "onReceivedData# error, can not parse wspacket");
            } else {

                //login
                handleLoginResponse(packet);

                //ping
                handlePingAck(packet);


                if (listener != null) {
                    listener.onPacketReceived(packet);
                }
            }

        }

    }

    private void onState(State state) {
        Logger.debug(TAG, "onState# state:" + state);
        switch (state) {
            case CONNECTED:
                if (retryTimer != null) {
                    retryTimer.reset();
                }
                sendLogin();
                break;
            case DISCONNECTED:
                stopHeartbeat();
                if (retryTimer != null) {
                    retryTimer.scheduleRetry();
                }
                break;
            // A CLOSED link only stops the heartbeat; only a drop or a failure triggers a retry.
            case CLOSED:
                stopHeartbeat();

                break;
            case FAIL:
                stopHeartbeat();
                if (retryTimer != null) {
                    retryTimer.scheduleRetry();
                }
                break;
            default:
                break;
        }

        // The listener is told after the internal handling, so by then the login has been sent or
        // the retry scheduled.
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }



    /**
     * 是否可以重连
     */
    private boolean canReconnect() {
        // Requires a live context, an active network, and a client that has dropped or failed.
        return this.context != null && NetworkUtils.isNetworkActive(this.context) && this.client != null && (this.client.getState() == State.DISCONNECTED || this.client.getState() == State.FAIL);
    }


    /**
     * 开启心跳任务
     */
    private void startHeartbeat() {
        Logger.debug(TAG, "startHeartbeat");
        // Any running heartbeat is replaced, so a repeated login ack never leaves two intervals
        // running.
        if (this.heartbeatSubscription != null && !this.heartbeatSubscription.isUnsubscribed()) {
            this.heartbeatSubscription.unsubscribe();
            this.heartbeatSubscription = null;
        }
        this.heartbeatSubscription = Observable.interval(HEARTBEAT_INTERVAL_SEC, HEARTBEAT_INTERVAL_SEC, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        onIntervalTick(count);
                    }

                    public void onIntervalTick(Long count) {
                        Logger.info(TAG, "onHeartBeatInterval#count:" + count);
                        // The tick counts a missed ping before sending, so each unanswered
                        // heartbeat adds one.
                        if (isHeartbeatDead()) {
                            return;
                        }
                        sendHeartbeat();
                    }
                });
    }

    private void stopHeartbeat() {
        Logger.debug(TAG, "stopHeartBeat# heartbeatSubcription.isUnsubscribed:" + (this.heartbeatSubscription == null ? false : this.heartbeatSubscription.isUnsubscribed()));
        if (this.heartbeatSubscription != null && !this.heartbeatSubscription.isUnsubscribed()) {
            this.heartbeatSubscription.unsubscribe();
            this.heartbeatSubscription = null;
        }

    }

    /**
     * 发送登录请求
     */
    private void sendLogin() {
        Logger.debug(TAG, "loginWS");
        WSLoginReq loginReq = new WSLoginReq();
        loginReq.setVer(1);
        // op 1: login request
        loginReq.setOp(1);
        // Requests carry negative sequence ids from the shared generator.
        loginReq.setSeq(this.seqGenerator.nextNegativeId());
        WSLoginReq.Body body = new WSLoginReq.Body();
        body.setBarid(this.barId);
        body.setUserid(this.userId);
        body.setToken(this.token);
        loginReq.setBody(body);
        sendData(JsonUtils.toJson(loginReq));

    }

    private boolean handlePingAck(WSPacket packet) {
        // op 4: heartbeat ack
        if (packet != null && packet.getOp() == 4) {
            onHeartbeatAck();
            return true;
        }
        return false;
    }

    private boolean handleLoginResponse(WSPacket packet) {
        // op 2: login ack
        if (packet != null && packet.getOp() == 2) {
            Logger.debug(TAG, "interupLoginResonse#登录成功");
            startHeartbeat();
            return true;
        }
        return false;
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        Logger.debug(TAG, "sendHeartBeatPaket");
        // When not connected no heartbeat is sent, but the tick has already counted a missed ping.
        if (isConnected()) {
            WSHeartbeatReq heartbeatReq = new WSHeartbeatReq();
            // op 3: heartbeat
            heartbeatReq.setOp(3);
            heartbeatReq.setSeq(this.seqGenerator.nextNegativeId());
            heartbeatReq.setVer(1);
            heartbeatReq.setBody(new WSHeartbeatReq.Body());
            sendData(JsonUtils.toJson(heartbeatReq));

        }
    }


    private void onHeartbeatAck() {
        Logger.info(TAG, "onHeartbeatAck");
        this.missedPingCount.set(0);
    }

    /**
     * Return true if more than maxMissedPings heartbeats went unacknowledged;
     * the link is then reopened.
     */
    private boolean isHeartbeatDead() {
        // Example with maxMissedPings 2: ticks raise the count to 1 and 2 and send; the third tick
        // reaches 3 > 2 and reopens instead of sending, about 45 seconds without an ack.
        if (this.missedPingCount.incrementAndGet() > maxMissedPings) {
            Logger.error(TAG, "Link closed as ping not balance, count:" + missedPingCount.get());
            onHeartbeatDeath();
            return true;
        }
        return false;
    }

    private void onHeartbeatDeath() {
        Logger.info(TAG, "onHeartbeatDeath");
        // open() drops the dead client and connects a new one before the listener is notified; a
        // failed connect goes on to the retry timer through the FAIL state.
        open();
        if (listener != null) {
            listener.onHeartbeatDead();
        }
    }

    /**
     * onHeartbeatDead is called after the reopen has started; onReconnectFailed comes only when
     * RetryTimer runs out of retries.
     */
    public interface SocketListener {
        void onStateChanged(State newState);
        void onPacketReceived(WSPacket packet);
        void onHeartbeatDead();
        void onReconnectFailed();

    }
}
