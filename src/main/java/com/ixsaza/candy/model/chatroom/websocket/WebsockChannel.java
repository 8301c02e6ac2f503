/*
 * Manages one reconnecting chat-room socket session: it builds an RxNettyWebsockClient per
 * connection attempt, logs in once the socket connects, and reports packets, state changes,
 * heartbeat timeouts and give-up to a ChannelListener. Public calls and client callbacks are
 * queued onto a single Scheduler.Worker, and client, connectContext and state are assigned only
 * inside those tasks. Each open() discards the previous client and creates a fresh ConnectContext,
 * and data or state callbacks carrying any other context are dropped. A DISCONNECTED transition
 * stops the heartbeat and arms RetryPolicy, while network-up events and heartbeat death also call
 * open(). release() tears down the client, EventBus registration, retries, heartbeat and worker.
 */
package com.ixsaza.candy.model.chatroom.websocket;

import android.content.Context;

import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.model.chatroom.PacketParser;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSLoginReq;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSPacket;
import com.ixsaza.candy.model.protobuf.base.Sequencer;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.JsonUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.Preconditions;
import rx.functions.Action0;
import app.event.NetworkStateEvent;
import log.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 长连接通道协议封装
 */
public class WebsockChannel {

    private static final String TAG = WebsockChannel.class.getSimpleName();

    /**
     * Static, so connection ids are unique across every channel in the process; the first open()
     * gets id 1.
     */
    private static final AtomicInteger connectIdCounter = new AtomicInteger(0);

    private HeartbeatManager heartbeat;
    private Sequencer sequencer = new Sequencer(); // 发送的数据流序号
    private ChannelListener listener;

    private Context context;
    private long userId;
    private long roomId;
    private String token;
    private String url;

    /**
     * Written only by updateState(); it reaches CONNECTED only after a login response, not when
     * the socket itself connects.
     */
    private State state = State.DISCONNECTED;

    /**
     * Callbacks are matched against this object by identity, not equals(), so only events from the
     * client created by the latest open() are processed.
     */
    private ConnectContext connectContext ; // 连接上下文
    private RxNettyWebsockClient client;
    private RetryPolicy retryPolicy;

    /**
     * Runs every queued operation on one thread in submission order; it is null after release(),
     * and open() then does nothing.
     */
    private Scheduler.Worker worker;

    private void initWorker() {
        Preconditions.checkNull(this.worker);
        this.worker = Schedulers.newThread().createWorker();
    }

    private void releaseWorker() {
        Preconditions.checkNotNull(this.worker);
        worker.unsubscribe();
        worker = null;
    }

    /**
     * No connection is made here; setUrl() must have been called before the queued open() task
     * runs, because that task reads url.
     */
    public WebsockChannel(Context context, long roomId, long userId, String token) {
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.token = token;

        heartbeat = new HeartbeatManager(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // retry() reopens only while shouldReconnect() holds; onRetryFail() tells the listener
        // that every retry was used up.
        retryPolicy = new RetryPolicy() {

            @Override
            void retry() {
                Logger.info(TAG, "retry");
                if (shouldReconnect()) {
                    open();
                }
            }

            @Override
            void onRetryFail() {
                Logger.warn(TAG, "retryFail");
                if (listener != null) {
                    listener.onConnectFailed();
                }
            }
        };

        initWorker();
    }

    /**
     * onStateChanged, onPacketReceived and onConnectFailed are invoked from worker tasks;
     * onHeartbeatTimeout runs on whichever thread calls onHeartbeatDeath().
     */
    public interface ChannelListener {
        void onStateChanged(WebsockChannel.State newState);
        void onPacketReceived(ConnectContext context, WSPacket packet);
        void onHeartbeatTimeout();
        void onConnectFailed();
    }

    public static class ConnectContext {
        public long userId;
        public long roomId;
        public String token;
        public int  connectId;

        ConnectContext(int connectid, long userId, long roomId, String token) {
            this.connectId = connectid;
            this.userId = userId;
            this.roomId = roomId;
            this.token = token;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConnectContext that = (ConnectContext) o;

            // The last clause is a null-safe token comparison: it is true when both tokens are
            // null or both are equal.
            return userId == that.userId && roomId == that.roomId && connectId == that.connectId && !(token != null ? !token.equals(that.token) : that.token != null);

        }

        @Override
        public int hashCode() {
            // Combines the same fields as equals() with the usual 31 multiplier, folding each long
            // to an int by xoring its high and low halves.
            int result = (int) (userId ^ (userId >>> 32));
            result = 31 * result + (int) (roomId ^ (roomId >>> 32));
            result = 31 * result + (token != null ? token.hashCode() : 0);
            result = 31 * result + connectId;
            return result;
        }

        @Override
        public String toString() {
            return "WebsocketConnectContext{" + "userId=" + userId + ", roomId=" + roomId + ", token='"
                    + token + '\'' + ", connectid=" + connectId + '}';
        }
    }

    public enum State {
        CONNECTING, CONNECTED, DISCONNECTED;

        /**
         * Every client state except CONNECTING and CONNECTED, unknown ones included, maps to
         * DISCONNECTED, which is what updateState() reacts to.
         */
        public static State from(RxNettyWebsockClient.State state) {
            State state1;

            switch (state) {
                case CONNECTED:
                    state1 = CONNECTING; // 连接了但是未登录的状态也视为连接中
                    break;
                case CONNECTING:
                    state1 = CONNECTING;
                    break;
                case IDLE:
                    state1 = DISCONNECTED;
                    break;
                case DISCONNECTED:
                    state1 = DISCONNECTED;
                    break;
                case CLOSED:
                    state1 = DISCONNECTED;
                    break;
                case FAIL:
                    state1 = DISCONNECTED;
                    break;
                default:
                    state1 = DISCONNECTED;
            }

            return state1;
        }
    }

    public int getConnectId() {
        // Reads client outside the worker, so until a queued open() task runs it still reports the
        // previous connection's id, or 0 with no client.
        return client == null ? 0 :client.getConnectId();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ChannelListener getListener() {
        return listener;
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /******************************************************************************************
     * 控制流程
     *****************************************************************************************/

    /**
     * 用一个Worker来串行化所有操作
     */
    public void open() {
        Logger.info(TAG, "open");

        if (worker != null) worker.schedule(new Action0() {
            @Override
            public void call() {

                // Closes and drops the previous client, so at most one client exists per channel.
                if (client != null) {
                    final int oldConnectId = client.getConnectId();
                    Logger.debug(TAG, "open# old connectId:" + oldConnectId );
                    client.close();
                    client.release();
                    client = null;
                }

                // A fresh context per attempt: a second open() yields connectId 2, so late
                // callbacks from connectId 1 no longer match.
                int connectId = connectIdCounter.incrementAndGet();
                connectContext = new ConnectContext(connectId, userId, roomId, token);
                client = new RxNettyWebsockClient(WebsockChannel.this, connectContext, connectId);
                Logger.info(TAG, "open# new connectId:" + client.getConnectId());
                client.open(url);
            }
        });
    }

    public void close() {
        Logger.debug(TAG, "close");
        Preconditions.checkNotNull(worker);

        worker.schedule(new Action0() {
            @Override
            public void call() {
                if (client != null) {
                    client.close();
                    client.release();
                    client = null;
                }
            }
        });
    }

    public void release() {
        Logger.debug(TAG, "release");
        Preconditions.checkNotNull(worker);

        // Queued behind pending work, so earlier open() or sendData() tasks still run before
        // teardown.
        worker.schedule(new Action0() {
            @Override
            public void call() {
                if (client != null) {
                    client.close();
                    client.release();
                    client = null;
                }
                if (EventBus.getDefault().isRegistered(WebsockChannel.this)) {
                    EventBus.getDefault().unregister(WebsockChannel.this);
                }
                if (retryPolicy != null) retryPolicy.reset();
                heartbeat.release();

                // The worker is released from inside its own task; clearing context afterwards
                // makes shouldReconnect() return false from then on.
                releaseWorker();

                listener = null;
                context = null;
            }
        });

    }

    /**
     * 发送数据
     *
     * @param data 数据包内容
     */
    public void sendData(final String data) {
        Logger.verbose(TAG, "sendData:data:" + data);
        Preconditions.checkNotNull(worker);

        worker.schedule(new Action0() {
            @Override
            public void call() {
                // The data is dropped silently if, when the task runs, there is no client or it is
                // not connected.
                if (client != null && isConnected()) {
                    client.send(data);
                }
            }
        });
    }

    public State getState() {
        return state;
    }

    public boolean isConnected() {
        // Reflects the socket connection reported by the client, not whether login has completed;
        // getState() tracks login.
        return client == null ? false : client.isConnected();
    }

    Sequencer getSequencer() {
        return sequencer;
    }

    /**********************************************************************************************
     * 长连接状态变化
     *********************************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(NetworkStateEvent e) {
        Logger.warn(TAG, "onNetworkChange#available:" + e.connected + ", networkType:" + e.networkType + ", websockClient.getTcpState:" + (client == null
                ? TcpChannel.State.DISCONNECTED : client.getState()));

        // Reopens only when the network came back and the channel is DISCONNECTED, so a pending or
        // established connection is left alone.
        if (e.connected && shouldReconnect()) {
            open();
        }
    }

    /**
     * RxNettyWebsockClient发来的数据
     * @param data 数据包
     */
    void onReceivedData(final ConnectContext context, final String data) {
        Logger.trace(TAG, "onReceivedData#data:" + data);

        Preconditions.checkNotNull(worker);
        // Called by the client; parsing and dispatch move onto the worker so they are ordered with
        // open() and close().
        worker.schedule(new Action0() {
            @Override
            public void call() {

                if (connectContext != context) {
                    Logger.error(TAG, "onReceivedData, 但是连接上下文不匹配, current.connectId:" + (connectContext
                            == null ? 0 :connectContext.connectId) + ", inputContext.connectId:" + (context == null ? 0 : context.connectId));
                    return;
                }

                // Empty frames are ignored, and unparseable ones never reach the heartbeat or the
                // listener.
                if (!CollectionUtils.isEmpty(data)) {
                    WSPacket packet = PacketParser.parsePacket(data);

                    if (packet == null) {
                        Logger.error(TAG, "onReceivedData# error, can not parse wspacket");
                        return;
                    }

                    // Each packet is checked for a login response; a match moves the channel to
                    // CONNECTED before the listener sees that packet.
                    if (handleLoginPacket(packet)) {
                        updateState(State.CONNECTED);
                    }

                    heartbeat.onReceivePacket(packet);

                    if (listener != null) {
                        listener.onPacketReceived(connectContext, packet);
                    }
                }
            }
        });
    }

    /**
     * 长连接状态改变了
     */
    void onStateChanged(final ConnectContext context, final RxNettyWebsockClient.State state) {
        Logger.info(TAG, "onState# getTcpState:" + state);

        Preconditions.checkNotNull(worker);
        // Queued on the worker, and skipped when the context belongs to an older client, as in
        // onReceivedData.
        worker.schedule(new Action0() {

            @Override
            public void call() {
                if (connectContext != context) {
                    Logger.error(TAG, "onState, 但是连接上下文不匹配, current.connectId:" + (connectContext == null ? 0 :
                            connectContext.connectId) + ", inputContext.connectId:" + (context == null ? 0 : context.connectId));
                    return;
                }

                switch (state) {
                    case CONNECTED:
                        // A socket connection refills the retry budget and queues the login
                        // request; the channel stays CONNECTING until the response arrives.
                        if (retryPolicy != null) retryPolicy.reset();
                        sendLogin();
                        break;
                }

                // Applied for every state, so a FAIL or CLOSED from the current client ends in
                // updateState(DISCONNECTED).
                State xmppState = WebsockChannel.State.from(state);
                updateState(xmppState);
            }
        });
    }

    /**
     * 心跳包超时
     */
    void onHeartbeatDeath() {
        Logger.error(TAG, "onHeartbeatDeath");
        // close() runs as a queued task, while the listener is notified immediately on the calling
        // thread; the timer then queues open() 500 ms later.
        close();

        if (listener != null) listener.onHeartbeatTimeout();

        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(this::reconnectOnTimeout);
    }

    private void reconnectOnTimeout(Long aLong) {
        Logger.warn(TAG, "心跳超时后，断开已有连接，重新连接");
        // Reopens without the shouldReconnect() check that retries and network events use.
        open();
    }

    /**
     * 更新状态
     */
    private void updateState(State newState) {
        Logger.debug(TAG, "setWebsocketState#oldState:" + state + ", newState:" + newState);
        // The listener hears only real transitions, so a repeated DISCONNECTED neither notifies it
        // nor arms another retry.
        boolean changed = false;

        if (newState != state) {
            changed = true;
            state = newState;
            switch (state) {
                case CONNECTED:

                    break;
                case DISCONNECTED:
                    heartbeat.stop();
                    // If the reopened client passes through CONNECTING and then fails again, that
                    // new DISCONNECTED transition schedules the next attempt.
                    if (retryPolicy != null) retryPolicy.tryRetry();
                    break;
                case CONNECTING:
                    break;
                default:
                    break;
            }
        }

        if (changed) {
            if (listener != null) listener.onStateChanged(state);
        }
    }

    /*****************************************************************************************
     * 重连策略
     ****************************************************************************************/

    private boolean shouldReconnect() {
        // Needs a Context (cleared by release()), an active network, and a channel that is neither
        // connecting nor connected.
        return context != null && NetworkUtils.isNetworkActive(context) && state == State.DISCONNECTED;
    }

    /**
     * 重连重试策略, 连接断开后随机延时重连, 最多重试3次
     */
    abstract static class RetryPolicy {
        private final static int MAX_RETRIES = 3;
        private final static int BASE_DELAY_MS = 1000;
        private final static int RANDOM_DELAY_MS = 5000;

        Subscription subscription;

        /**
         * Counted down only when a timer fires; reset() refills it on give-up, on socket connect
         * and on release().
         */
        int retriesLeft = MAX_RETRIES;

        private RetryPolicy() {
        }

        abstract void retry();

        abstract void onRetryFail();

        synchronized void tryRetry() {
            Logger.info(TAG, "tryRetry");

            // With 3 retries, three timers can fire and spend the budget; the next call finds 0,
            // reports failure once and resets to 3, so a later disconnect starts over.
            if (retriesLeft <= 0) {
                onRetryFail();
                reset();
            } else {

                // Cancels a pending timer, so at most one delayed retry is outstanding.
                if (this.subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                this.subscription = Observable.timer(getRetryDelay(), TimeUnit.MILLISECONDS).subscribe(this::onTimer);
            }
        }

        final synchronized void onTimer(Long aLong) {
            Logger.info(TAG, "timer#aLong:" + aLong);
            // Skips a timer whose subscription reset() has cancelled or cleared.
            if (subscription != null && !subscription.isUnsubscribed()) {
                retry();
                // The attempt is counted even when retry() skips open() because shouldReconnect()
                // is false.
                retriesLeft--;
            }
        }

        int getRetryDelay() {
            // Uniform within 1000–5999 ms; for example Math.random() = 0.5 gives 1000 + 2500 =
            // 3500 ms.
            return (int) (BASE_DELAY_MS + (RANDOM_DELAY_MS * Math.random()));
        }

        synchronized void reset() {
            Logger.info(TAG, "reset");
            retriesLeft = MAX_RETRIES;
            if (subscription != null) subscription.unsubscribe();
            subscription = null;
        }
    }

    /******************************************************************************************
     * 登录
     *****************************************************************************************/

    /**
     * 处理服务器返回的登录响应包
     */
    boolean handleLoginPacket(WSPacket packet) {
        boolean success = false;

        // Only the op value is checked, so any packet with op 2 counts as a login success and
        // calls heartbeat.start().
        if (packet != null && packet.getOp() == 2 /* 登录响应*/) {
            Logger.info(TAG, "interupLoginResonse#登录成功");
            heartbeat.start();

            success = true;
        }
        return success;
    }

    void sendLogin() {
        Logger.info(TAG, "loginWS");
        // Runs inside the onStateChanged worker task; context is the Android Context, which
        // release() sets to null.
        Preconditions.checkNotNull(context);

        WSLoginReq req = new WSLoginReq();
        req.setVer(1);
        req.setOp(1);
        // Each login takes the next number from the sequencer that getSequencer() also exposes to
        // package code.
        req.setSeq(this.sequencer.nextSeq());

        WSLoginReq.Body body = new WSLoginReq.Body();
        body.setBarid(connectContext.roomId);
        body.setUserid(connectContext.userId);
        body.setToken(connectContext.token);
        req.setBody(body);

        // sendData queues a separate task, so the request goes out after the current task has set
        // CONNECTING, and is dropped if the client disconnected meanwhile.
        this.sendData(JsonUtils.toJson(req));
    }
}
