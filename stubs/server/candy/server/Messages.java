package candy.server;

import com.ixsaza.candy.model.protobuf.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static candy.server.CandyServer.BAD_REQUEST;
import static candy.server.CandyServer.OK;

/**
 * Replacement of the app's server for tests and the start: the message area. Three streams, IM
 * (16), comment (32) and system (48); each message gets the next id of its stream (from
 * {@link #FIRST_ID}) and belongs to the stream of the user it is for. The server keeps, per user,
 * the ids the client reported it got. Commands: 8 heartbeat (answers the latest ids), 16 IM send
 * (stores for the peer and pushes it a 32 sync notify), 20 sequence, 33 sync (answered by
 * 34/35/36, a page of at most {@link #PAGE} messages), 37 report. Pushes 176/177 tell a user to
 * drop its cache or all.
 */
public class Messages {

    public static final int IM = 16;
    public static final int COMMENT = 32;
    public static final int SYSTEM = 48;
    public static final int PAGE = 20;
    /**
     * Ids start above every int: the app stores a sent message under its local sequence number
     * (an int from 1) until the ack, and a server id of the same value in the conversation would
     * be replaced by it.
     */
    public static final long FIRST_ID = 1L << 32;

    public static class Message {
        public final long id;
        public final int stream;
        public final long from;
        public final long to;
        public final int key;
        public final String content;
        public final int stamp = CandyServer.now();
        /** Comment stream: the mood commented on, and 1 when deleted. */
        public long moodId;
        public int del;
        /** System stream: the kind of notice. */
        public int kind;

        Message(long id, int stream, long from, long to, int key, String content) {
            this.id = id;
            this.stream = stream;
            this.from = from;
            this.to = to;
            this.key = key;
            this.content = content;
        }
    }

    private final Users users;
    private final Gate gate;
    private final List<Message> messages = new ArrayList<>();
    private final long[] lastIds = {FIRST_ID - 1, FIRST_ID - 1, FIRST_ID - 1};
    /** uid → got ids reported (37), by stream. */
    private final Map<Long, long[]> got = new ConcurrentHashMap<>();

    public Messages(Users users, Gate gate) {
        this.users = users;
        this.gate = gate;
    }

    /** Stores a message of a stream for user to and pushes that user a sync notify. */
    public Message add(int stream, long from, long to, int key, String content) {
        Message message;
        synchronized (this) {
            message = new Message(++lastIds[stream / 16 - 1], stream, from, to, key, content);
            messages.add(message);
        }
        Protocol.SyncNotify.Builder notify = Protocol.SyncNotify.newBuilder();
        if (stream == IM) notify.setLastimmsgid(message.id);
        if (stream == COMMENT) notify.setLastcommentmsgid(message.id);
        if (stream == SYSTEM) notify.setLastsystemmsgid(message.id);
        gate.push(to, 32, notify.build());
        return message;
    }

    /** The messages of a stream for uid with ids from..to, oldest first. */
    public synchronized List<Message> list(long uid, int stream, long fromId, long toId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.to == uid && m.stream == stream && m.id >= fromId && m.id <= toId) {
                list.add(m);
            }
        }
        return list;
    }

    public synchronized long last(long uid, int stream) {
        long last = 0;
        for (Message m : messages) {
            if (m.to == uid && m.stream == stream) {
                last = Math.max(last, m.id);
            }
        }
        return last;
    }

    /** The ids uid reported it got: IM, comment, system. */
    public long[] got(long uid) {
        return got.computeIfAbsent(uid, u -> new long[3]);
    }

    public int pushRemoveCache(long uid) {
        return gate.push(uid, 176, Gate.error(OK));
    }

    public int pushRemoveAll(long uid) {
        return gate.push(uid, 177, Gate.error(OK));
    }

    void register(Gate gate) {
        gate.on(8, Protocol.HeartbeatRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserid(), r.getToken()).id;
            return Protocol.HeartbeatResponse.newBuilder().setErrorcode(OK).setImmsgid(last(uid, IM))
                    .setCommentmsgid(last(uid, COMMENT)).setSystemmsgid(last(uid, SYSTEM)).build();
        });
        gate.on(16, Protocol.SendIMRequest.PARSER, (call, r) -> {
            try {
                users.auth(r.getFromUserId(), r.getReqName());
                users.target(r.getToUserId());
            } catch (Gate.Fail fail) { // the sender matches the answer to its message by key
                return Protocol.SendIMResponse.newBuilder().setErrorcode(fail.code).setKey(r.getKey()).build();
            }
            Message message = add(IM, r.getFromUserId(), r.getToUserId(), r.getKey(), r.getContent().toStringUtf8());
            return Protocol.SendIMResponse.newBuilder().setErrorcode(OK).setKey(r.getKey()).setMsgid(message.id).build();
        });
        gate.on(20, Protocol.SequenceRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            long[] g = got(uid);
            return Protocol.SequenceResponse.newBuilder().setErrorcode(OK)
                    .setGotimsgid(g[0]).setGotcommentmsgid(g[1]).setGotsystemmsgid(g[2])
                    .setLastimsgid(last(uid, IM)).setLascommentmsgid(last(uid, COMMENT)).setLastsystemmsgid(last(uid, SYSTEM)).build();
        });
        gate.on(33, Protocol.SyncRequest.PARSER, (call, r) -> {
            int stream = r.getType();
            call.replyCommand = stream == COMMENT ? 35 : stream == SYSTEM ? 36 : 34;
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            if (stream != IM && stream != COMMENT && stream != SYSTEM) {
                throw new Gate.Fail(BAD_REQUEST, "no stream " + stream);
            }
            List<Message> page = list(uid, stream, r.getFromMsgId(), r.getToMsgId());
            long toId = r.getToMsgId();
            if (page.size() > PAGE) {
                page = page.subList(0, PAGE);
                toId = page.get(PAGE - 1).id;
            }
            if (stream == IM) {
                Protocol.SyncIMResponse.Builder b = Protocol.SyncIMResponse.newBuilder().setErrorcode(OK)
                        .setFrommsgid(r.getFromMsgId()).setTomsgid(toId).setTouserid(uid);
                for (Message m : page) {
                    b.addContents(Protocol.SyncIMResponse.Content.newBuilder().setMsgid(m.id).setFromuserid(m.from)
                            .setKey(m.key).setContent(m.content).setStamp(m.stamp));
                }
                return b.build();
            }
            if (stream == COMMENT) {
                Protocol.SyncCommentResponse.Builder b = Protocol.SyncCommentResponse.newBuilder().setErrorcode(OK)
                        .setFrommsgid(r.getFromMsgId()).setTomsgid(toId);
                for (Message m : page) {
                    b.addContents(Protocol.SyncCommentResponse.Content.newBuilder().setMsgid(m.id).setFromuserid(m.from)
                            .setTouserid(m.to).setKey(m.key).setContent(m.content).setStamp(m.stamp)
                            .setXinqingid(m.moodId).setDel(m.del));
                }
                return b.build();
            }
            Protocol.SyncSystemResponse.Builder b = Protocol.SyncSystemResponse.newBuilder().setErrorcode(OK)
                    .setFrommsgid(r.getFromMsgId()).setTomsgid(toId);
            for (Message m : page) {
                b.addContents(Protocol.SyncSystemResponse.Content.newBuilder().setMsgid(m.id).setFromuserid(m.from)
                        .setContent(m.content).setStamp(m.stamp).setType(m.kind));
            }
            return b.build();
        });
        gate.on(37, Protocol.ReportRequest.PARSER, (call, r) -> {
            long[] g = got(users.auth(r.getUserId(), r.getSignature()).id);
            if (r.hasImMsgId()) g[0] = r.getImMsgId();
            if (r.hasCommentMsgId()) g[1] = r.getCommentMsgId();
            if (r.hasSystemMsgId()) g[2] = r.getSystemMsgId();
            return Protocol.ReportResponse.newBuilder().setErrorcode(OK).build();
        });
    }
}
