/*
 * Manages one TCP connection attempt over Netty 3, identified by connectId, and reports its state
 * and each received packet to a TcpChannel. open schedules connectInternal on a fresh Rx thread,
 * which builds a new bootstrap and blocks in doConnect, first on the connect and then on the
 * channel's close, so that thread lives as long as the socket. Incoming bytes are cut into frames
 * by a length-field decoder, turned into Packet objects in onReceive and passed on with the
 * listener given at construction. State changes go through notifyState, which forwards only real
 * changes. close moves to CLOSED, and release clears running so later events, sends and receives
 * are ignored.
 */
package com.ixsaza.candy.daemon;

import com.ixsaza.candy.daemon.pack.Packet;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.base.PacketBuffer;
import com.ixsaza.framework.utils.Asserts;

import log.Logger;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Netty实现的网络连接
 **/
class RxNettyClient {

    public static final String TAG = RxNettyClient.class.getSimpleName();
    private final int connectId;
    private ClientBootstrap bootstrap;
    private ChannelFactory channelFactory;
    private TcpChannel tcpChannel;
    private ChannelFuture connectFuture;
    private TcpChannel.TcpChannelListener tcpChannelCallback;
    /**
     * Starts IDLE. open checks for IDLE through Asserts.check, and nothing in this class sets the
     * state back to IDLE.
     */
    private State state = State.IDLE;
    /**
     * Worker from a new-thread scheduler; doConnect occupies it for the whole life of the
     * connection.
     */
    private Scheduler.Worker worker;
    /**
     * Gates send, onReceive and the handler callbacks; it is true from open until release.
     */
    private boolean running;

    public enum State {
        IDLE, CONNECTING, CONNECTED, DISCONNECTED, CLOSED, FAIL
    }


    public RxNettyClient(TcpChannel tcpChannel, TcpChannel.TcpChannelListener tcpChannelCallback, int id) {
        this.connectId = id;
        this.tcpChannel = tcpChannel;
        this.tcpChannelCallback = tcpChannelCallback;

    }

    public int getConnectId() {
        return this.connectId;
    }

    public void release() {
        Logger.info(TAG, "release#connectId:" + connectId + "#connectId:" + connectId);
        // Once the worker is unsubscribed and tcpChannel is null, notifyState still records state
        // but no longer forwards it, and running false makes the handler drop further events.
        if (worker != null && !worker.isUnsubscribed()) {
            worker.unsubscribe();
        }
        worker = null;
        tcpChannel = null;
        tcpChannelCallback = null;
        this.running = false;
    }

    public void open(final String ip, final int port, final long timeoutInMill) {
        Logger.info(TAG, "open#connectId:" + connectId + "#getTcpState:" + state);
        Asserts.check(state == State.IDLE);
        this.running = true;

        worker = Schedulers.newThread().createWorker();
        // Connecting runs off the caller's thread because doConnect blocks until the socket
        // closes.
        worker.schedule(() -> connectInternal(ip, port, timeoutInMill));
    }


    final void connectInternal(final String ip, final int port, final long timeOutInMill) {
        // CONNECTING is reported before the bootstrap is built, so listeners learn of the attempt
        // before any blocking work.
        notifyState(State.CONNECTING);
        initBootstrap();
        doConnect(ip, port, timeOutInMill);
    }


    public void close() {
        Logger.info(TAG, "close#connectId:" + connectId);

        try {
            // Closes the socket, cancels the future and unsubscribes the worker, then reports
            // CLOSED. With state at CLOSED, the disconnect paths in doConnect and NettyHandler
            // skip DISCONNECTED. Exceptions are only logged.
            if (connectFuture != null) {
                if (connectFuture.getChannel() != null) {
                    Logger.info(TAG, "close#connectId:" + connectId + ", exec close");
                    connectFuture.getChannel().close();
                }

                // Cancelling has no effect on an already completed future; it matters when close
                // runs while the connect is still pending.
                connectFuture.cancel();
                connectFuture = null;
            }

            if (worker != null) {
                worker.unsubscribe();
                worker = null;
            }

            notifyState(State.CLOSED);
        } catch (Exception e) {
            Logger.error(TAG, "e:" + e.getMessage());
        }
    }


    /**
     * 发送数据包
     */
    public void send(Packet packet) {
        // Without running, a packet or a channel, send returns silently and the packet is dropped.
        if (!running) {
            return;
        }

        if (packet == null) {
            return;
        }
        if (connectFuture == null) {
            return;
        }
        if (connectFuture.getChannel() == null) {
            return;
        }

        try {
            //打包发送
            PacketBuffer packbuf = new PacketBuffer();
            // The Packet serializes itself into PacketBuffer, and that buffer's ChannelBuffer is
            // what Netty writes.
            packet.packet(packbuf);
            ChannelBuffer buf = packbuf.getBuffer();

            //channel是否可写
            Channel channel = connectFuture.getChannel();
            boolean writable = channel.isWritable();
            boolean connected = channel.isConnected();
            // If the channel is not writable or not connected, the whole client is closed and
            // CLOSED is reported, rather than only this packet being dropped.
            if (!writable || !connected) {
                Logger.error(TAG, "sendData#bug channel is closed");
                close();
                return;
            }

            // Netty writes asynchronously, so the log below means the packet was queued, not
            // delivered.
            connectFuture.getChannel().write(buf);

            String cmd = ProtobufHelper.describeCommand(packet.head.getCommand());
            Logger.info(TAG, "sendData#connectId:" + connectId + ", cmd:" + cmd + ", seq:" + packet.head.getKey());

        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    public boolean isConnected() {
        // CONNECTED state alone is not enough; the live channel must also report itself connected.
        return state == State.CONNECTED && connectFuture != null && connectFuture.getChannel() != null && connectFuture.getChannel().isConnected();
    }

    public boolean isConnecting() {
        return state == State.CONNECTING;
    }

    public State getState() {
        return state;
    }

    private void initBootstrap() {
        // Each connect gets a fresh factory with one boss thread and one worker thread;
        // releaseExternalResources in doConnect shuts them down when the attempt ends.
        channelFactory = new NioClientSocketChannelFactory(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor());
        bootstrap = new ClientBootstrap(channelFactory);
        bootstrap.setPipelineFactory(() -> createPipeline());
        // tcpNoDelay turns off Nagle's algorithm so small packets leave at once; keepAlive turns
        // on TCP keep-alive probes.
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
    }

    final ChannelPipeline createPipeline() throws Exception {
        ChannelPipeline channelPipeline = Channels.pipeline();

        // Max frame 409600 bytes, length field at offset 4 spanning 4 bytes, adjustment -8,
        // nothing stripped. So the length value counts the whole frame: a value of 20 gives 4 + 4
        // + 20 - 8 = 20 bytes, header included, and unpacket sees the complete packet.
        channelPipeline.addLast("decoder", new LengthFieldBasedFrameDecoder(409600, 4, 4, -8, 0));

        NettyHandler nettyHandler = new NettyHandler();
        channelPipeline.addLast("handler", nettyHandler);

        return channelPipeline;
    }


    private void doConnect(String ip, int port, long timeoutInMill) {
        try {
            Asserts.check(connectFuture == null);

            // A zero or negative timeout becomes 5000 ms.
            if (timeoutInMill <= 0) {
                timeoutInMill = 5000L;
            }

            // connectInternal already set CONNECTING, and notifyState ignores an unchanged state,
            // so listeners hear it only once.
            notifyState(State.CONNECTING);

            Logger.info(TAG, "connect begin, connectId:" + connectId);
            InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
            bootstrap.setOption("connectTimeoutMillis", timeoutInMill);

            ChannelFuture future = bootstrap.connect(socketAddress);
            // Stored before waiting so that close, called from another thread, can reach the
            // channel and cancel the pending connect.
            connectFuture = future;

            // Blocks this worker thread until the connect succeeds, fails or times out.
            Channel channel = future.awaitUninterruptibly().getChannel();
            boolean connectFail = !future.isSuccess();
            if (connectFail) {
                Logger.error(TAG, "无法连接, connectId:" + connectId);
                notifyState(State.FAIL);
                future.getCause().printStackTrace();

                bootstrap.releaseExternalResources();
            } else {
                Logger.info(TAG, "已连接, connectId:" + connectId);

                //这个是关闭的阻塞
                channel.getCloseFuture().awaitUninterruptibly();
                // Reached only after the channel has closed. Thread resources are released, and
                // DISCONNECTED is reported unless close already set CLOSED.
                bootstrap.releaseExternalResources();

                if (state != State.CLOSED) {
                    notifyState(State.DISCONNECTED);
                }
                Logger.info(TAG, "已关闭, connectId:" + connectId);
            }
        } catch (Exception e) {
            Logger.error(TAG, "doConnect#connectId:" + connectId + ", e:" + e.getMessage());
            bootstrap.releaseExternalResources();
            // An exception becomes FAIL only while still connecting, so a CLOSED or DISCONNECTED
            // state set in the meantime is kept.
            if (state == State.CONNECTING) {
                notifyState(State.FAIL);
            }
        }
    }


    private void notifyState(State newState) {
        Logger.info(TAG, "notifyState#connectId:" + connectId + "#this.getTcpState:" + state + ", new getTcpState:" + newState);

        // Repeating the current state is a no-op. After release, with tcpChannel null, the state
        // still changes but nobody is notified.
        if (this.state != newState) {
            this.state = newState;
            if (tcpChannel != null) {
                tcpChannel.onStateChanged(newState, tcpChannelCallback);
            }
        }
    }

    private void onReceive(ChannelBuffer buffer) {
        if (!running) {
            return;
        }

        if (buffer == null) {
            return;
        }
        if (tcpChannel == null) {
            return;
        }

        // Each call receives one decoder frame, wraps it in PacketBuffer, unpacks it into a Packet
        // and hands it, together with the stored listener, to tcpChannel.
        PacketBuffer packetBuffer = new PacketBuffer(buffer);

        Packet packet = new Packet();
        packet.unpacket(packetBuffer);

        tcpChannel.onPacketReceived(packet, tcpChannelCallback);

        Logger.info(TAG, "notifyReceive#connectid:" + connectId + ",cmd:" + ProtobufHelper.describeCommand(packet.head.getCommand()) + ", seq:" + packet.head.getKey());
    }

    // ========================================================================================================

    private class NettyHandler extends SimpleChannelHandler {


        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
                throws Exception {
            Logger.info(TAG, "channelConnected#connectId:" + connectId + "# running:" + running);

            if (!running) {
                return;
            }

            Logger.debug(TAG, "连接成功");
            // CONNECTED is reported here on Netty's I/O thread; the success branch of doConnect
            // never sets it.
            notifyState(State.CONNECTED);
        }


        @Override
        public void channelDisconnected(ChannelHandlerContext ctx,
                                        ChannelStateEvent e) throws Exception {

            Logger.info(TAG, "channelDisconnected#connectId:" + connectId + "# running:" + running);
            if (!running) {
                return;
            }

            // After close has set CLOSED, a later disconnect does not overwrite it with
            // DISCONNECTED.
            if (state != State.CLOSED) {
                notifyState(State.DISCONNECTED);
            }
        }


        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
                throws Exception {
            Logger.info(TAG, "channelClosed#connectId:" + connectId + "# running:" + running);
            if (!running) {
                return;
            }

            Logger.debug(TAG, "已断开连接");

            if (state != State.CLOSED) {
                notifyState(State.DISCONNECTED);
            }
        }

        @Override
        public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)
                throws Exception {
            Logger.info(TAG, "channelOpen#connectId:" + connectId + "# running:" + running);
        }

        @Override
        public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e)
                throws Exception {
            Logger.info(TAG, "channelBound#connectId:" + connectId + "# running:" + running);
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
                throws Exception {
            Logger.debug(TAG, "messageReceived#connectId:" + connectId + "# running:" + running);

            if (!running) {
                return;
            }

            ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
            if (buffer == null) {
                return;
            }

            onReceive(buffer);
        }

        /*
          未连接时连接被拒绝，通知连接失败.
         */
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
                throws Exception {

            Logger.error(TAG, "exceptionCaught#connectId:" + connectId + "#event.message:" + e.getCause().getMessage() + ", running:" + running);

            if (!running) {
                return;
            }

            String causeMessage = e.getCause().getMessage();
            // A refused connection is reported as FAIL only while unconnected and not CLOSED. Any
            // other exception is just logged, leaving the close and disconnect events to drive
            // state.
            if ((e.getChannel() == null || !e.getChannel().isConnected())
                    && causeMessage != null && causeMessage.contains("Connection refused")
                    && state != State.CLOSED) {
                notifyState(State.FAIL);
            }

        }
    }
}
