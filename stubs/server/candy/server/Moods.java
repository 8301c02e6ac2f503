package candy.server;

import com.ixsaza.candy.model.protobuf.Protocol;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static candy.server.CandyServer.NOT_FOUND;
import static candy.server.CandyServer.OK;

/**
 * Replacement of the app's server for tests and the start: moods ("xinqing"). Keeps the moods
 * (title = the background image id, body = the rich-text JSON), who liked each and their
 * comments; a comment is also a message of the comment stream ({@link Messages#COMMENT}) for the
 * mood's owner, or for the user replied to. Commands: 43 comments from a message id on (oldest
 * first), 49 the latest moods (20 a page, from 1), 51 publish, 53 like/unlike, 55 my liked ids
 * (answered by 56; 20 a page, from 0), 57 comment, 59 delete a comment (its author or the mood's
 * owner), 61 a user's mood ids (20 a page, from 1), 64 delete (owner), 66 moods by ids, 70 comment
 * count. HTTP on the res host: background, a random background image.
 */
public class Moods {

    static final int PAGE = 20;

    public static class Mood {
        public final long id;
        public final long uid;
        public final int sex;
        public final String image;
        public final String desp;
        public final int stamp = CandyServer.now();
        public final Set<Long> likes = ConcurrentHashMap.newKeySet();
        public final List<Messages.Message> comments = new CopyOnWriteArrayList<>();
        public volatile boolean deleted;

        Mood(long id, long uid, int sex, String image, String desp) {
            this.id = id;
            this.uid = uid;
            this.sex = sex;
            this.image = image;
            this.desp = desp;
        }

        int commentCount() {
            return (int) comments.stream().filter(c -> c.del == 0).count();
        }
    }

    private final Users users;
    private final Messages messages;
    private final Map<Long, Mood> moods = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(100);
    private final Random random = new Random();

    public Moods(Users users, Messages messages) {
        this.users = users;
        this.messages = messages;
    }

    public Mood get(long id) {
        return moods.get(id);
    }

    Mood mood(long id) throws Gate.Fail {
        Mood mood = moods.get(id);
        if (mood == null || mood.deleted) {
            throw new Gate.Fail(NOT_FOUND, "no mood " + id);
        }
        return mood;
    }

    /** Live moods, newest first. */
    List<Mood> latest() {
        List<Mood> list = new ArrayList<>();
        moods.values().stream().filter(m -> !m.deleted).forEach(list::add);
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.min(list.size(), Math.max(page, 0) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    Protocol.Xinqing proto(Mood m) {
        return Protocol.Xinqing.newBuilder().setXinqingid(m.id).setUserid(m.uid).setStamp(m.stamp)
                .setZancount(m.likes.size()).setCommentcount(m.commentCount()).setSex(m.sex)
                .setDesp(m.desp).setImagefileid(m.image).build();
    }

    void register(Gate gate, Http http) {
        gate.on(43, Protocol.HistoryCommentRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            Mood mood = mood(r.getXinqingId());
            Protocol.HistoryCommentResponse.Builder b = Protocol.HistoryCommentResponse.newBuilder()
                    .setErrorcode(OK).setXinqingid(mood.id);
            mood.comments.stream().filter(c -> c.del == 0 && c.id >= r.getXid()).limit(PAGE).forEach(c -> b.addContents(
                    Protocol.HistoryCommentResponse.Content.newBuilder().setMsgid(c.id).setFromuserid(c.from)
                            .setTouserid(c.to).setContent(c.content).setStamp(c.stamp)));
            return b.build();
        });
        gate.on(49, Protocol.XinqingListRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            Protocol.XinqingListResponse.Builder b = Protocol.XinqingListResponse.newBuilder().setErrorcode(OK);
            page(latest(), r.getPage() - 1).forEach(m -> b.addXinqings(proto(m)));
            return b.build();
        });
        gate.on(51, Protocol.XinqingNewRequest.PARSER, (call, r) -> {
            Users.User user = users.auth(r.getUserId(), r.getSignature());
            if (r.getTitle().isEmpty() || r.getBody().isEmpty()) {
                throw new Gate.Fail(CandyServer.BAD_REQUEST, "image and text needed");
            }
            if (users.isSensitive(r.getBody())) {
                throw new Gate.Fail(CandyServer.SENSITIVE, "sensitive mood");
            }
            Mood mood = new Mood(nextId.incrementAndGet(), user.id, user.sex, r.getTitle(), r.getBody());
            moods.put(mood.id, mood);
            return Protocol.XinqingNewResponse.newBuilder().setErrorcode(OK).setXinqingid(mood.id).build();
        });
        gate.on(53, Protocol.XinqingZanRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            Mood mood = mood(r.getXinqingId());
            if (r.getZan() == 1) mood.likes.add(uid);
            else mood.likes.remove(uid);
            return Protocol.XinqingZanResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(55, Protocol.XinqingMyZanRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            List<Long> liked = new ArrayList<>();
            latest().stream().filter(m -> m.likes.contains(uid)).forEach(m -> liked.add(m.id));
            return Protocol.XinqingMyZanResponse.newBuilder().setErrorcode(OK).addAllXinqings(page(liked, r.getPage())).build();
        });
        gate.on(57, Protocol.XinqingCommentRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            Mood mood = mood(r.getXinqingId());
            if (users.isSensitive(r.getContent())) {
                throw new Gate.Fail(CandyServer.SENSITIVE, "sensitive comment");
            }
            long to = r.getXid() != 0 ? users.target(r.getXid()).id : mood.uid;
            Messages.Message comment;
            synchronized (messages) { // a sync reads it only once the mood is set
                comment = messages.add(Messages.COMMENT, uid, to, 0, r.getContent());
                comment.moodId = mood.id;
            }
            mood.comments.add(comment);
            return Protocol.XinqingCommentResponse.newBuilder().setErrorcode(OK).setMsgid(comment.id).build();
        });
        gate.on(59, Protocol.XinqingCommentDeleteRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            Mood mood = mood(r.getXinqingId());
            Messages.Message comment = mood.comments.stream().filter(c -> c.id == r.getCommentId()).findFirst().orElse(null);
            if (comment == null) {
                throw new Gate.Fail(NOT_FOUND, "no comment " + r.getCommentId());
            }
            if (comment.from != uid && mood.uid != uid) {
                throw new Gate.Fail(CandyServer.AUTH_FAILED, "not yours");
            }
            comment.del = 1;
            return Protocol.XinqingCommentDeleteResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(61, Protocol.XinqingWhoRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            List<Long> ids = new ArrayList<>();
            latest().stream().filter(m -> m.uid == r.getXinqingId()).forEach(m -> ids.add(m.id));
            return Protocol.XinqingWhoResponse.newBuilder().setErrorcode(OK).addAllXinqingids(page(ids, r.getPage() - 1)).build();
        });
        gate.on(64, Protocol.XinqingDeleteRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            Mood mood = mood(r.getXinqingId());
            if (mood.uid != uid) {
                throw new Gate.Fail(CandyServer.AUTH_FAILED, "not yours");
            }
            mood.deleted = true;
            return Protocol.XinqingDeleteResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(66, Protocol.XinqingInfoRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            Protocol.XinqingInfoResponse.Builder b = Protocol.XinqingInfoResponse.newBuilder().setErrorcode(OK);
            for (long id : r.getXinqingIdsList()) {
                Mood mood = moods.get(id);
                if (mood != null && !mood.deleted) {
                    b.addXinqings(proto(mood));
                }
            }
            return b.build();
        });
        gate.on(70, Protocol.XinqingCountRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return Protocol.XinqingCountResponse.newBuilder().setErrorcode(OK).setCount(mood(r.getXinqingId()).commentCount()).build();
        });
        http.on(CandyServer.RES_PORT, "background", (exchange, rest) -> {
            byte[] image = Res.drawImage(Color.getHSBColor(random.nextFloat(), 0.4f, 0.9f));
            return new Http.Answer(200, "image/jpeg", image);
        });
    }
}
