/*
 * Keeps one TCP link to a set address over a NettyConnection and keeps it alive. open replaces any
 * earlier connection, sends received buffers through handleReceived and connection states through
 * onStateChanged. handleReceived decodes a Packet, absorbs heartbeat acks, reads login responses
 * and passes packets to the Listener. DISCONNECTED or FAIL starts the RetryTimer, which reopens on
 * the main thread while the network is active; a network-available EventBus event reopens at once.
 * A login response with errorcode 200 starts a 15 s heartbeat, and too many unanswered pings close
 * the link and reopen it after 500 ms.
 */
package com.ixsaza.candy.daemon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.event.NetworkStateEvent;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.daemon.pack.Packet;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.base.PacketBuffer;
import com.ixsaza.candy.model.protobuf.base.SequenceGenerator;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.WakeLockHelper;

import rx.functions.Action1;
import log.Logger;
import tuple.NoopSubscriber;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class TcpChannel {
    public static final String HEARTBEAT_WAKE_LOCK_TAG = "channel.heartbeat";
    private static final int HEART_BEAT_INTERVAL_SECONDS = 15;
    static final String TAG = TcpChannel.class.getSimpleName();

    private static final long CONNECT_TIMEOUT_MS = 10 * 1000;
    /**
     * Shared by all instances, so each NettyConnection gets a distinct, increasing id; the logs
     * use it to tell an old connection's close from the current one.
     */
    private static final AtomicInteger connectIdGenerator = new AtomicInteger(0);
    /**
     * Heartbeat and echo packets take their keys from nextNegativeId on this shared generator.
     */
    protected static SequenceGenerator keySequence = new SequenceGenerator();

    private Listener listener;
    private Subscription heartBeatSubscription;
    private Context context;

    /**
     * The current connection: open replaces it and release sets it to null, while close releases
     * it but keeps the reference, so getState and shouldReconnect still consult it afterwards.
     */
    NettyConnection nettyClient;
    private InetSocketAddress address;
    private RetryTimer reconnectTimer;

    public TcpChannel(Context context) {
        this.context = context;
        initChannel();
    }

    private void initChannel() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each retry tick re-checks shouldReconnect on the main thread, so a tick that arrives after
        // the link recovered or the network went away does nothing. The listener hears only when
        // the timer gives up.
        this.reconnectTimer = new RetryTimer() {
            @Override
            void onRetry() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (shouldReconnect()) {
                        open();
                    }
                });
            }

            @Override
            void onRetriesExhausted() {
                if (listener != null) {
                    listener.onReconnectFailed();
                }
            }
        };
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Full teardown: the connection is closed with its result ignored, EventBus and the retry
     * timer are stopped, and listener and context are cleared, though sendHeartBeatPacket and
     * shouldReconnect read context.
     */
    public void release() {
        if (nettyClient != null) {
            nettyClient.close2().subscribe(new NoopSubscriber());
            nettyClient.release();
            nettyClient = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (reconnectTimer != null) {
            reconnectTimer.stop();
        }
        listener = null;
        context = null;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }

    /**
     * Requires setAddress first. A call while a connection is connecting is ignored. Any previous
     * connection is closed and released before a new one with a fresh connect id replaces it, so
     * at most one is held. It runs on the main thread, where a call from another thread is posted.
     */
    public void open() {
        // Keeps connection swaps on the main thread, where the EventBus MAIN handler and the
        // posted retry ticks also run, so they never interleave.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::open);
            return;
        }
        Logger.verbose(TAG, "open");
        Preconditions.checkArgument(address != null);
        if (nettyClient != null && nettyClient.isConnecting()) {
            Logger.warn(TAG, "open, but nettyClient isconnecting, connectId:" + nettyClient.getConnectId());
            return;
        }

        if (nettyClient != null) {
            int oldConnectId = nettyClient.getConnectId();
            Logger.verbose(TAG, "open#nettyClient not null, old connectId:" + oldConnectId);

            // The old id is captured before nettyClient is replaced, so the close result is logged
            // under the connection it belongs to.
            nettyClient.close2().subscribe(result -> onCloseFinished(oldConnectId, (NettyConnection.Result) result));

            nettyClient.release();
            nettyClient = null;
        }
        // incrementAndGet makes the first id 1; each open builds a new connection instead of
        // reusing the released one.
        nettyClient = new NettyConnection(connectIdGenerator.incrementAndGet());
        Logger.verbose(TAG, "open#connectId:" + nettyClient.getConnectId());
        nettyClient.connect(address, CONNECT_TIMEOUT_MS).subscribe(new Observer<NettyConnection.Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.severe(TAG, "open# onError:" + throwable.getMessage());
            }

            @Override
            public void onNext(NettyConnection.Result result) {
                Logger.verbose(TAG, "open# onNext:result:" + result);
                // Only a zero errorCode subscribes to incoming data; the state stream below is
                // subscribed whatever the result.
                if (result.errorCode != 0) {
                    return;
                }
                nettyClient.getDataObservable().subscribe(message -> onReceive((ChannelBuffer) message));
            }

            // Decoding exceptions are caught and logged here, so they never reach the data
            // subscription.
            private void onReceive(ChannelBuffer message) {
                try {
                    handleReceived(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "e:" + e.getMessage());
                }
            }
        });

        // This connection's state changes drive onStateChanged, subscribed right after connect is
        // called.
        nettyClient.getStateObservable().subscribe(state -> dispatchState((State) state));
    }

    private void dispatchState(State state) {
        onStateChanged(state);
    }

    static void onCloseFinished(int connectId, NettyConnection.Result result) {
        Logger.verbose(TAG, "close finish, connectId:" + connectId + ", result:" + result);
    }

    /**
     * Unlike release, this keeps the EventBus registration, the listener and the timer, so open
     * can be called again afterwards.
     */
    public void close() {
        Logger.verbose(TAG, "close#nettyClient:" + nettyClient);
        if (nettyClient != null) {
            nettyClient.close2().subscribe(new Observer<NettyConnection.Result>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.error(TAG, "close# onError:e:" + throwable.getMessage());
                }

                @Override
                public void onNext(NettyConnection.Result name) {
                    Logger.verbose(TAG, "close# onNext: result:" + name);
                }
            });

            nettyClient.release();
        }
    }

    /**
     * Returns false without sending when there is no connection or it is not connected; otherwise
     * it returns the connection's own result.
     */
    public boolean send(ChannelBuffer data) {
        if (nettyClient != null && isConnected()) {
            return nettyClient.sendData(data);
        }
        return false;
    }

    public State getState() {
        if (nettyClient == null) {
            return State.IDLE;
        }
        return nettyClient.getState();
    }

    public boolean isConnected() {
        return nettyClient != null && nettyClient.isConnected2();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(NetworkStateEvent event) {
        Logger.info(TAG, "onNetworkChange#available:" + event.connected + ", networkType:" + event.networkType + ", nettyClient.state:" + (nettyClient == null ? State.IDLE : nettyClient.getState()));
        // Only network-available events act here; a lost network is left to the connection's own
        // state changes.
        if (event.connected) {
            if (shouldReconnect()) {
                open();
            }
        }
    }

    private void handleReceived(ChannelBuffer message) {
        PacketBuffer packetBuffer = new PacketBuffer(message);
        Packet packet = new Packet();
        packet.unpacket(packetBuffer);

        int key = packet.head.getKey();
        int length = packet.head.getLength();
        int cmd = packet.head.getCommand();
        Logger.info(DaemonService.TAG, "onReceivedMessage key:" + key + ", command:" + ProtobufHelper.describeCommand(cmd) + ", lenght:" + length);
        // Heartbeat acks (commands 0 and 1) reset the ping counter and are not passed to the
        // listener.
        if (isHeartBeatAck(packet)) {
            onHeartBeatAck();
            return;
        }
        // tryHandleLoginResponse reads the body buffer, so the reader index is reset and the
        // packet decoded afresh before the listener gets the login response as well.
        if (tryHandleLoginResponse(packet)) {
            message.resetReaderIndex();
            packetBuffer = new PacketBuffer(message);
            packet = new Packet();
            packet.unpacket(packetBuffer);
        }
        if (listener != null) {
            listener.onPacketReceived(packet);
        }
    }

    /**
     * Only CONNECTED restores the retry budget. FAIL and DISCONNECTED stop the heartbeat and
     * restart retries, CLOSED only stops the heartbeat, and IDLE and CONNECTING just reach the
     * listener.
     */
    private void onStateChanged(State state) {
        Logger.warn(TAG, "onState#stateSubject:" + state + ", nettyClient.connectId:" + (nettyClient != null ? nettyClient.getConnectId() : -1));
        switch (state) {
            case CONNECTED:
                if (reconnectTimer != null) {
                    reconnectTimer.stop();
                }
                break;
            case FAIL:
            case DISCONNECTED:
                stopHeartBeat();
                if (reconnectTimer != null) {
                    reconnectTimer.start();
                }
                break;
            case CLOSED:
                stopHeartBeat();
                break;
        }
        if (listener != null) {
            listener.onChannelStateChanged(state);
        }
    }

    /**
     * Reopens only with an active network and an existing connection in DISCONNECTED or FAIL; a
     * CLOSED or CONNECTING link is left alone, and so is the state before the first open.
     */
    private boolean shouldReconnect() {
        if (!NetworkUtils.isNetworkActive(context)) {
            return false;
        }
        if (nettyClient == null) {
            return false;
        }
        return nettyClient.getState() == State.DISCONNECTED || nettyClient.getState() == State.FAIL;
    }

    /**
     * Cancelling any running heartbeat and resetting the unacked count first means a repeated
     * login response restarts the schedule instead of adding a second one; the initial delay of 0
     * fires the first tick at once, then one every 15 s.
     */
    private void startHeartBeat() {
        Logger.info(TAG, "startHeartBeat, heartBeatSubcription.isUnsubscribed:" + (heartBeatSubscription == null ? true : heartBeatSubscription.isUnsubscribed()));
        if (heartBeatSubscription != null && !heartBeatSubscription.isUnsubscribed()) {
            heartBeatSubscription.unsubscribe();
            heartBeatSubscription = null;
        }
        unackedPingCount.set(0);
        heartBeatSubscription = Observable.interval(0, HEART_BEAT_INTERVAL_SECONDS, TimeUnit.SECONDS).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onHeartBeatTick((Long) o);
            }

            public void onHeartBeatTick(Long count) {
                Logger.info(TAG, "HEART_BEAT#count:" + count);
                // Each tick counts a ping before sending, and ticks that skip sending because the
                // link is down or not logged in count too. With maxUnackedPings 2 and counts 1, 2,
                // 3, the third tick without an ack in between ends the link instead of sending.
                if (isPingUnbalanced()) {
                    return;
                }
                sendHeartBeatPacket();
            }
        });
    }

    private void stopHeartBeat() {
        Logger.info(TAG, "stopHeartBeat, heartBeatSubcription.isUnsubscribed:" + (heartBeatSubscription == null ? true : heartBeatSubscription.isUnsubscribed()));
        if (heartBeatSubscription != null && !heartBeatSubscription.isUnsubscribed()) {
            heartBeatSubscription.unsubscribe();
            heartBeatSubscription = null;
        }
    }

    /**
     * Needs both the token and the userId stored by a login response with errorcode 200; a userId
     * of 0 counts as not logged in.
     */
    private boolean isLoggedIn() {
        return !CollectionUtils.isEmpty(token) && userId != 0;
    }

    private String getToken() {
        return token;
    }

    private long getUserId() {
        return userId;
    }

    private boolean isHeartBeatAck(Packet packet) {
        int cmd = packet.head.getCommand();
        return cmd == 1 || cmd == 0;
    }

    private String token;
    private long userId;
    private static final int RECONNECT_LIMIT = 2;
    private AtomicInteger unackedPingCount = new AtomicInteger();
    /**
     * Number of unanswered pings allowed before the link is treated as dead; it reuses
     * RECONNECT_LIMIT, value 2.
     */
    private int maxUnackedPings = RECONNECT_LIMIT;

    private boolean tryHandleLoginResponse(Packet packet) {
        boolean handled = false;
        int cmd = packet.head.getCommand();
        // Returns true for every command-5 packet, even when the body is missing or fails to
        // parse, so handleReceived always re-decodes these; only errorcode 200 stores the
        // credentials and starts the heartbeat.
        if (cmd == 5) {
            Logger.info(TAG, "hackLinkLogin#cmd:" + ProtobufHelper.describeCommand(packet.head.getCommand()));
            CodedInputStream inputStream = null;
            if (packet.body != null) {
                ChannelBuffer bodyBuffer = packet.body.getBuffer();
                inputStream = CodedInputStream.newInstance(new ChannelBufferInputStream(bodyBuffer));
            }
            if (inputStream != null) {
                try {
                    Protocol.LoginResponse loginAck = Protocol.LoginResponse.parseFrom(inputStream);
                    if (loginAck.getErrorcode() == 200) {
                        token = loginAck.getToken();
                        userId = loginAck.getUserid();
                        //登陆成功,启动心跳
                        startHeartBeat();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            handled = true;
        }
        return handled;
    }

    private void onHeartBeatAck() {
        Logger.info(TAG, "onHeartBeatAck#");
        unackedPingCount.set(0);
    }

    private void sendHeartBeatPacket() {
        Logger.verbose(TAG, "sendHeartBeatPacket");
        if (!isConnected() || !isLoggedIn()) {
            return;
        }
        Logger.info(TAG, "sendHeartBeatPacket#");

        // A partial wake lock is held while the two packets are built and sent, and the finally
        // block releases it even if sending throws.
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HEARTBEAT_WAKE_LOCK_TAG);
        final WakeLockHelper wakeLockHelper = new WakeLockHelper(wakeLock);
        wakeLockHelper.acquire();
        wakeLockHelper.acquire(10000);
        try {
            // Each heartbeat sends two packets with separate negative keys: a command-8
            // HeartbeatRequest carrying the stored token and userId, then a command-0 Echo with an
            // empty body; the send results are not checked.
            int sequence = keySequence.nextNegativeId();
            Packet packet = createHeartbeatPacket(sequence);
            PacketBuffer packetBuffer = new PacketBuffer();
            packet.packet(packetBuffer);
            send(packetBuffer.getBuffer());

            int echoId = keySequence.nextNegativeId();
            Packet echoPacket = createEchoPacket(echoId);
            packetBuffer = new PacketBuffer();
            echoPacket.packet(packetBuffer);
            send(packetBuffer.getBuffer());
            Logger.info(TAG, "heartbeat#send packet to server, key:" + echoId);
        } finally {
            wakeLockHelper.release();
        }
    }

    private Packet createHeartbeatPacket(int sequence) {
        return buildPacket(sequence, 8, Protocol.HeartbeatRequest.newBuilder().setToken(getToken()).setUserid(getUserId()).setExtra("").build());
    }

    private Packet createEchoPacket(int sequenceId) {
        return buildPacket(sequenceId, 0, Protocol.Echo.newBuilder().setData(ByteString.EMPTY).build());
    }

    /**
     * Sets the head length from the serialized message size before writing the body; a null
     * message yields a packet with only a head, and any exception is logged and gives null.
     */
    private Packet buildPacket(int key, int cmd, GeneratedMessageLite message) {
        try {
            Packet packet = new Packet();
            packet.head.setCommand(cmd);
            packet.head.setKey(key);
            int bodyLength = message != null ? message.getSerializedSize() : 0;
            packet.head.updateLengthWithBodySize(bodyLength);

            if (message != null) {
                PacketBuffer body = new PacketBuffer();
                body.writeBytes(message.toByteArray());
                packet.body = body;
            }
            return packet;
        } catch (Exception e) {
            Logger.error(DaemonService.TAG, "packRequest#error:" + e.getMessage());
        }
        return null;
    }

    private boolean isPingUnbalanced() {
        if (unackedPingCount.incrementAndGet() > maxUnackedPings) {
            Logger.error(TAG, "Link closed as ping not balance. count=" + unackedPingCount.get());
            onHeartBeatDeath();
            return true;
        }
        return false;
    }

    /**
     * The timer fires off the main thread and open reposts itself there; since close keeps
     * nettyClient set, open closes that connection again before building a new one.
     */
    private void onHeartBeatDeath() {
        Logger.info(TAG, "onHeartBeatDeath");
        close();
        //500毫秒后，重新打开连接
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onDeathTimeout((Long) o);
            }

            public void onDeathTimeout(Long count) {
                Logger.info(TAG, "心跳超时后，断开已有连接，重新连接");
                open();
            }
        });
    }

    /**
     * Starts with MAX_RETRY = 3 attempts, one every 5 s. A start() replaces any earlier timer; with
     * no attempt left, start() and the next tick report exhaustion and stop. Only stop() restores
     * the budget, and onStateChanged calls it on CONNECTED.
     */
    abstract static class RetryTimer {
        private static final int MAX_RETRY = 3;
        private static final int RETRY_INTERVAL_MS = 5000;

        Subscription retrySubscription;
        int retryCount = MAX_RETRY;

        private RetryTimer() {
        }

        /**
         * Synchronized with onTick and stop because ticks arrive on an Rx scheduler thread while
         * start and stop come from state changes.
         */
        synchronized void start() {
            cancel();
            if (retryCount <= 0) {
                onRetriesExhausted();
                return;
            }
            retrySubscription = Observable.interval(RETRY_INTERVAL_MS, RETRY_INTERVAL_MS, TimeUnit.MILLISECONDS)
                    .subscribe(tick -> onTick((Long) tick));
        }

        /**
         * Ticks delivered after a cancel are dropped by the subscription check. With the full
         * budget, the ticks at 5, 10 and 15 s call onRetry as retryCount goes 2, 1, 0, and the
         * tick at 20 s cancels and reports exhaustion.
         */
        final synchronized void onTick(Long o) {
            if (retrySubscription == null || retrySubscription.isUnsubscribed()) {
                return;
            }
            if (retryCount <= 0) {
                cancel();
                onRetriesExhausted();
                return;
            }
            --retryCount;
            onRetry();
        }

        synchronized void stop() {
            retryCount = MAX_RETRY;
            cancel();
        }

        private void cancel() {
            if (retrySubscription != null) {
                retrySubscription.unsubscribe();
                retrySubscription = null;
            }
        }

        abstract void onRetry();

        abstract void onRetriesExhausted();

    }

    /**
     * DaemonProxy and the daemon callback pass these states as ordinals, so reordering the
     * constants changes the meaning of those integers.
     */
    public enum State {
        IDLE,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        CLOSED, FAIL,
    }

    /**
     * onPacketReceived gets every packet except heartbeat acks, onChannelStateChanged gets every
     * connection state, and onReconnectFailed is called when the retry timer runs out.
     */
    public interface Listener {
        void onPacketReceived(Packet packet);

        void onChannelStateChanged(State state);

        void onReconnectFailed();
    }

    /**
     * The callback RxNettyClient, the older callback version of NettyConnection, reports to.
     */
    interface TcpChannelListener extends Listener {
    }

    /**
     * RxNettyClient's states carry the same names as State.
     */
    void onStateChanged(RxNettyClient.State state, TcpChannelListener callback) {
        // valueOf throws IllegalArgumentException for a name that State lacks.
        if (callback != null) {
            callback.onChannelStateChanged(State.valueOf(state.name()));
        }
    }

    /**
     * Forwards to the given callback and does nothing for a null one.
     */
    void onPacketReceived(Packet packet, TcpChannelListener callback) {
        if (callback != null) {
            callback.onPacketReceived(packet);
        }
    }
}
