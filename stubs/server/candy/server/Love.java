package candy.server;

import com.ixsaza.candy.model.protobuf.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static candy.server.CandyServer.NOT_FOUND;
import static candy.server.CandyServer.OK;

/**
 * Replacement of the app's server for tests and the start: the heart match ("vl"). A user who
 * enters (88) is matched with the first waiting user of the other sex, else queued; the answer
 * carries the lover when matched, else the queue position (front). The waiting user learns of
 * the match by its next enter and by a system message (kind 1, {"loveid","lover"}). 90 queue
 * position, 92 quit the queue, 94 my live love, 96 break up (the other gets a system message of
 * kind 2).
 */
public class Love {

    public static final int MATCHED = 1;
    public static final int BYE = 2;

    public static class Pair {
        public final long id;
        public final long a, b;
        public final int begin = CandyServer.now();
        public volatile int end;
        public volatile boolean over;

        Pair(long id, long a, long b) {
            this.id = id;
            this.a = a;
            this.b = b;
        }

        public long other(long uid) {
            return uid == a ? b : a;
        }
    }

    private final Users users;
    private final Messages messages;
    /** Waiting users, first come first: uid → sex. */
    private final List<long[]> queue = new ArrayList<>();
    private final Map<Long, Pair> loves = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(500);

    public Love(Users users, Messages messages) {
        this.users = users;
        this.messages = messages;
    }

    /** The live love of uid, or null. */
    public Pair loveOf(long uid) {
        return loves.values().stream().filter(p -> !p.over && (p.a == uid || p.b == uid)).findFirst().orElse(null);
    }

    /** Enters uid (of sex 1 boy, 2 girl) in the match: its love, or null when it waits in the queue. */
    public synchronized Pair enter(long uid, int sex) {
        Pair love = loveOf(uid);
        if (love != null) {
            return love;
        }
        for (long[] waiting : queue) {
            if (waiting[1] != sex && waiting[0] != uid) {
                queue.remove(waiting);
                queue.removeIf(w -> w[0] == uid);
                love = new Pair(nextId.incrementAndGet(), waiting[0], uid);
                loves.put(love.id, love);
                notice(waiting[0], MATCHED, love.id, uid);
                return love;
            }
        }
        if (queue.stream().noneMatch(w -> w[0] == uid)) {
            queue.add(new long[]{uid, sex});
        }
        return null;
    }

    /** How many wait before uid, -1 when it is not queued. */
    public synchronized int front(long uid) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i)[0] == uid) {
                return i;
            }
        }
        return -1;
    }

    /** uid breaks up its love loveId; the other gets the notice. */
    public synchronized void bye(long uid, long loveId) throws Gate.Fail {
        Pair love = loves.get(loveId);
        if (love == null || love.over || (love.a != uid && love.b != uid)) {
            throw new Gate.Fail(NOT_FOUND, "no live love " + loveId);
        }
        love.over = true;
        love.end = CandyServer.now();
        notice(love.other(uid), BYE, love.id, uid);
    }

    private void notice(long to, int kind, long loveId, long lover) {
        String content = "{\"loveid\":" + loveId + ",\"lover\":" + lover + "}";
        synchronized (messages) { // a sync reads it only once the kind is set
            messages.add(Messages.SYSTEM, 0, to, 0, content).kind = kind;
        }
    }

    static Protocol.LoveInfo info(Pair p) {
        return Protocol.LoveInfo.newBuilder().setLoveid(p.id).setUserida(p.a).setUseridb(p.b)
                .setStampbegin(p.begin).setStampend(p.end).setOver(p.over ? 1 : 0).build();
    }

    void register(Gate gate) {
        gate.on(88, Protocol.MatchEnterRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserid(), r.getSignature()).id;
            Pair love = enter(uid, r.getTypeSex().getNumber());
            Protocol.MatchEnterResponse.Builder b = Protocol.MatchEnterResponse.newBuilder().setErrorcode(OK);
            return love != null ? b.setFront(0).setUserid(love.other(uid)).build() : b.setFront(front(uid)).build();
        });
        gate.on(90, Protocol.MatchQueryRequest.PARSER, (call, r) -> {
            int front = front(users.auth(r.getUserid(), r.getSignature()).id);
            if (front < 0) {
                throw new Gate.Fail(NOT_FOUND, "not queued");
            }
            return Protocol.MatchQueryResponse.newBuilder().setErrorcode(OK).setFront(front).build();
        });
        gate.on(92, Protocol.MatchQuitRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserid(), r.getSignature()).id;
            synchronized (this) {
                queue.removeIf(w -> w[0] == uid);
            }
            return Protocol.MatchQuitResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(94, Protocol.LoveMyRequest.PARSER, (call, r) -> {
            Pair love = loveOf(users.auth(r.getUserid(), r.getSignature()).id);
            Protocol.LoveMyResponse.Builder b = Protocol.LoveMyResponse.newBuilder().setErrorcode(OK);
            return love == null ? b.build() : b.setInfo(info(love)).build();
        });
        gate.on(96, Protocol.LoveByeRequest.PARSER, (call, r) -> {
            bye(users.auth(r.getUserid(), r.getSignature()).id, r.getLoveid());
            return Protocol.LoveByeResponse.newBuilder().setErrorcode(OK).build();
        });
    }
}
