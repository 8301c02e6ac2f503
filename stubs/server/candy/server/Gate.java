package candy.server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.ixsaza.candy.model.protobuf.Protocol;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's server for tests and the start: the TCP gate (port 81). Frames are a
 * 16-byte big-endian header (short version=1, short unuse=0, int length=16+body, int command,
 * int key) and a protobuf-lite body. Requests go to the handler registered for their command; a
 * reply carries the request's key and, unless the handler says otherwise, command+1. Pushes carry
 * key 0, which no request of the app uses. Each area (Users, Messages, later rooms, gifts...)
 * registers its commands with {@link #on}.
 */
public class Gate {

    /** Answers one request; returns the reply body, or null when it replied itself or not at all. */
    public interface Handler<T> {
        MessageLite handle(Call call, T request) throws Fail;
    }

    /** A refused request: the reply carries only this error code (field 1 of every response). */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    /** One connection; uid is the user a link login (4) put on it, 0 before. */
    public static class Session {
        public final Channel channel;
        public volatile long uid;

        Session(Channel channel) {
            this.channel = channel;
        }
    }

    /** One request frame being answered. */
    public static class Call {
        public final Session session;
        public final int command;
        public final int key;
        /** The command of the reply, command+1 unless a handler sets another. */
        public int replyCommand;

        Call(Session session, int command, int key) {
            this.session = session;
            this.command = command;
            this.key = key;
            this.replyCommand = command + 1;
        }

        public void reply(MessageLite body) {
            session.channel.write(frame(replyCommand, key, body));
        }
    }

    private static class Entry<T> {
        final Parser<T> parser;
        final Handler<T> handler;

        Entry(Parser<T> parser, Handler<T> handler) {
            this.parser = parser;
            this.handler = handler;
        }

        MessageLite run(Call call, byte[] body) throws Fail, InvalidProtocolBufferException {
            return handler.handle(call, parser.parseFrom(body));
        }
    }

    private final Map<Integer, Entry<?>> handlers = new ConcurrentHashMap<>();
    private ChannelGroup channels;
    private NioServerSocketChannelFactory factory;

    public Gate() {
        // echo: the same data back as command 1
        on(0, Protocol.Echo.PARSER, (call, echo) -> echo);
    }

    public <T> void on(int command, Parser<T> parser, Handler<T> handler) {
        handlers.put(command, new Entry<>(parser, handler));
    }

    /** Sends a push to every connection logged in as uid; returns how many got it. */
    public int push(long uid, int command, MessageLite body) {
        int sent = 0;
        if (channels != null) {
            for (Channel channel : channels) {
                Session session = (Session) channel.getAttachment();
                if (session != null && session.uid == uid && uid != 0) {
                    channel.write(frame(command, 0, body));
                    sent++;
                }
            }
        }
        return sent;
    }

    public boolean isOnline(long uid) {
        if (channels != null) {
            for (Channel channel : channels) {
                Session session = (Session) channel.getAttachment();
                if (session != null && session.uid == uid && uid != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static ChannelBuffer frame(int command, int key, MessageLite body) {
        byte[] bytes = body.toByteArray();
        ChannelBuffer buffer = ChannelBuffers.buffer(16 + bytes.length);
        buffer.writeShort(1);
        buffer.writeShort(0);
        buffer.writeInt(16 + bytes.length);
        buffer.writeInt(command);
        buffer.writeInt(key);
        buffer.writeBytes(bytes);
        return buffer;
    }

    static MessageLite error(int code) {
        return Protocol.MessageErrorCode.newBuilder().setErrorcode(code).build();
    }

    void dispatch(Session session, int command, int key, byte[] body) {
        Call call = new Call(session, command, key);
        Entry<?> entry = handlers.get(command);
        try {
            if (entry == null) {
                throw new Fail(CandyServer.UNKNOWN_COMMAND, "no handler for command " + command);
            }
            MessageLite reply = entry.run(call, body);
            if (reply != null) {
                call.reply(reply);
            }
        } catch (Fail fail) {
            call.reply(error(fail.code));
        } catch (InvalidProtocolBufferException e) {
            call.reply(error(CandyServer.BAD_REQUEST));
        } catch (RuntimeException e) {
            e.printStackTrace();
            call.reply(error(CandyServer.SERVER_ERROR));
        }
    }

    void start(String host, int port) {
        channels = new DefaultChannelGroup("gate");
        factory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
        ServerBootstrap bootstrap = new ServerBootstrap(factory);
        bootstrap.setOption("reuseAddress", true);
        bootstrap.setOption("child.tcpNoDelay", true);
        bootstrap.setPipelineFactory(() -> Channels.pipeline(
                new LengthFieldBasedFrameDecoder(409600, 4, 4, -8, 0),
                new SimpleChannelUpstreamHandler() {
                    @Override
                    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
                        e.getChannel().setAttachment(new Session(e.getChannel()));
                        channels.add(e.getChannel());
                    }

                    @Override
                    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
                        ChannelBuffer frame = (ChannelBuffer) e.getMessage();
                        frame.skipBytes(8); // version, unuse, length
                        int command = frame.readInt();
                        int key = frame.readInt();
                        byte[] body = new byte[frame.readableBytes()];
                        frame.readBytes(body);
                        dispatch((Session) e.getChannel().getAttachment(), command, key, body);
                    }

                    @Override
                    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
                        e.getChannel().close();
                    }
                }));
        channels.add(bootstrap.bind(new InetSocketAddress(host, port)));
    }

    void stop() {
        if (channels != null) {
            channels.close().awaitUninterruptibly();
            factory.releaseExternalResources();
            channels = null;
        }
    }
}
