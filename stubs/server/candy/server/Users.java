package candy.server;

import com.google.gson.JsonParser;

import com.ixsaza.candy.model.protobuf.Protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import static candy.server.CandyServer.ALREADY_BOUND;
import static candy.server.CandyServer.AUTH_FAILED;
import static candy.server.CandyServer.GUEST_BANNED;
import static candy.server.CandyServer.NOT_FOUND;
import static candy.server.CandyServer.OK;
import static candy.server.CandyServer.SENSITIVE;

/**
 * Replacement of the app's server for tests and the start: the account and user area. Keeps the
 * users (guests made by the handshake, QQ users made by the oauth host), their signatures (the
 * lasting credential of the link login), login tokens, profiles and follows. Commands: 2 handshake,
 * 4 link login, 12 oauth bind pre, 80 user info, 82 my account, 98 account update, 102/104/106
 * follow, unfollow, follow list, 108 info report, 164 ttid to userid; HTTP on the oauth host:
 * nickname/random, qqauth, qqbind, qqblank. Every command but 2 and 4 must carry the token of
 * the user it names ({@link #auth}).
 */
public class Users {

    public static class User {
        public final long id;
        public final long ttid;
        /** The credential a link login (4) presents; handed out by the handshake or qqauth. */
        public final String signature = newSecret();
        /** The token of the last link login; every other request carries it. */
        public volatile String token;
        public volatile String nickname;
        public volatile int sex;
        public volatile String avatar;
        public volatile String sign = "";
        public volatile String born = "";
        public volatile String interest = "";
        public volatile String album = "";
        public volatile long barId;
        /** 0 guest, 1 QQ (AccountInfo.OauthType ordinals). */
        public volatile int oauthType;
        public volatile String openId;
        public volatile String deviceSha1 = "";
        public final Set<Long> follows = ConcurrentHashMap.newKeySet();

        User(long id, String nickname, int sex) {
            this.id = id;
            this.ttid = 900000 + id;
            this.nickname = nickname;
            this.sex = sex;
            this.avatar = "default://" + (sex == 2 ? "girl" : "boy");
        }
    }

    /** One info report (108); reported is the user its JSON content names ("userid"), else 0. */
    public static class Report {
        public final long from;
        public final int type;
        public final String content;
        public final long reported;

        Report(long from, int type, String content) {
            this.from = from;
            this.type = type;
            this.content = content;
            long userid = 0;
            try {
                userid = JsonParser.parseString(content).getAsJsonObject().get("userid").getAsLong();
            } catch (RuntimeException e) {
                // no user named: a nickname check, or a report without one
            }
            this.reported = userid;
        }
    }

    private static final String[] ADJECTIVES = {"快乐的", "安静的", "勇敢的", "温柔的", "调皮的", "害羞的", "闪亮的", "慵懒的", "爱笑的", "迷糊的"};
    private static final String[] NOUNS = {"小猫", "星星", "海豚", "月亮", "松鼠", "雨滴", "飞鸟", "糖果", "橘子", "云朵"};

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);
    private final Map<String, Integer> guestsByDevice = new ConcurrentHashMap<>();
    /** uid → {random, ticket, expire} of the last oauth bind pre (12). */
    private final Map<Long, String[]> bindTickets = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** Device ids or sha1s whose handshake is refused with 207. */
    public final Set<String> bannedDevices = ConcurrentHashMap.newKeySet();
    /** Words refused with 210 in nicknames and profiles. */
    public final Set<String> sensitiveWords = ConcurrentHashMap.newKeySet();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    /** Told of each link login (4); Huodongs grants the day's first its reward. */
    volatile Consumer<User> onLogin = user -> { };

    public Users() {
        sensitiveWords.add("敏感词");
    }

    static String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public User create(String nickname, int sex) {
        User user = new User(nextId.incrementAndGet(), nickname, sex);
        users.put(user.id, user);
        return user;
    }

    public User get(long uid) {
        return users.get(uid);
    }

    public Collection<User> all() {
        return users.values();
    }

    public User byTtid(long ttid) {
        return users.values().stream().filter(u -> u.ttid == ttid).findFirst().orElse(null);
    }

    public User byOpenId(String openId) {
        return users.values().stream().filter(u -> openId.equals(u.openId)).findFirst().orElse(null);
    }

    /** The user uid when token is its login token, else a 208 failure. */
    public User auth(long uid, String token) throws Gate.Fail {
        User user = users.get(uid);
        if (user == null || user.token == null || !user.token.equals(token)) {
            throw new Gate.Fail(AUTH_FAILED, "bad token for " + uid);
        }
        return user;
    }

    User target(long uid) throws Gate.Fail {
        User user = users.get(uid);
        if (user == null) {
            throw new Gate.Fail(NOT_FOUND, "no user " + uid);
        }
        return user;
    }

    boolean isSensitive(String... texts) {
        for (String text : texts) {
            for (String word : sensitiveWords) {
                if (text != null && text.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** count nicknames no user has. */
    public synchronized List<String> randomNicknames(int count) {
        List<String> names = new ArrayList<>();
        for (int tries = 0; names.size() < count; tries++) {
            // a number joins the name once the plain ones run short
            String name = ADJECTIVES[random.nextInt(ADJECTIVES.length)] + NOUNS[random.nextInt(NOUNS.length)]
                    + (tries < 50 ? "" : String.valueOf(random.nextInt(10000)));
            if (!names.contains(name) && users.values().stream().noneMatch(u -> name.equals(u.nickname))) {
                names.add(name);
            }
        }
        return names;
    }

    Protocol.UserInfoResponse.Content content(User u, boolean full) {
        Protocol.UserInfoResponse.Content.Builder b = Protocol.UserInfoResponse.Content.newBuilder()
                .setUserid(u.id).setNickname(u.nickname).setSex(u.sex).setAvata(u.avatar).setTtid(u.ttid);
        if (full) {
            b.setBarid(u.barId).setBorn(u.born).setAihao(u.interest).setQianming(u.sign).setAlbum(u.album);
        }
        return b.build();
    }

    void register(Gate gate, Http http) {
        gate.on(2, Protocol.HandshakeRequest.PARSER, (call, r) -> {
            if (bannedDevices.contains(r.getDeviceSha1()) || bannedDevices.contains(r.getDeviceId())) {
                throw new Gate.Fail(GUEST_BANNED, "guests banned on this device");
            }
            String nickname = r.getNickname().trim();
            if (isSensitive(nickname)) {
                throw new Gate.Fail(SENSITIVE, "sensitive nickname");
            }
            User user = create(nickname.isEmpty() ? randomNicknames(1).get(0) : nickname, r.getSex());
            user.deviceSha1 = r.getDeviceSha1();
            int num = guestsByDevice.merge(r.getDeviceSha1(), 1, Integer::sum);
            return Protocol.HandshakeResponse.newBuilder().setErrorcode(OK)
                    .setUserid(user.id).setSignature(user.signature).setDevicenum(num).build();
        });
        gate.on(4, Protocol.LoginRequest.PARSER, (call, r) -> {
            User user = users.get(r.getUserid());
            if (user == null || !user.signature.equals(r.getSignature())) {
                throw new Gate.Fail(AUTH_FAILED, "bad signature for " + r.getUserid());
            }
            user.token = newSecret();
            call.session.uid = user.id;
            onLogin.accept(user);
            return Protocol.LoginResponse.newBuilder().setErrorcode(OK).setToken(user.token).setUserid(user.id).build();
        });
        gate.on(12, Protocol.OAuthBindPreRequest.PARSER, (call, r) -> {
            User user = auth(r.getUserid(), r.getToken());
            int expire = CandyServer.now() + 600;
            String[] ticket = {newSecret().substring(0, 8), newSecret(), String.valueOf(expire)};
            bindTickets.put(user.id, ticket);
            return Protocol.OAuthBindPreResponse.newBuilder().setErrorcode(OK)
                    .setRandom(ticket[0]).setTicket(ticket[1]).setExpire(expire).build();
        });
        gate.on(80, Protocol.UserInfoRequest.PARSER, (call, r) -> {
            auth(r.getUserId(), r.getSignature());
            Protocol.UserInfoResponse.Builder b = Protocol.UserInfoResponse.newBuilder().setErrorcode(OK);
            for (long uid : r.getUidsList()) {
                User user = users.get(uid);
                if (user != null) {
                    b.addContents(content(user, r.getFull() == 1));
                }
            }
            if (b.getContentsCount() == 0 && r.getUidsCount() > 0) {
                throw new Gate.Fail(NOT_FOUND, "no such users " + r.getUidsList());
            }
            return b.build();
        });
        gate.on(82, Protocol.MyAccountRequest.PARSER, (call, r) -> {
            User u = auth(r.getUserid(), r.getToken());
            return Protocol.MyAccountResponse.newBuilder().setErrorcode(OK).setOauthtype(u.oauthType)
                    .setNickname(u.nickname).setSex(u.sex).setAvata(u.avatar).setQianming(u.sign)
                    .setBorn(u.born).setAlbum(u.album).setAihao(u.interest).build();
        });
        gate.on(98, Protocol.MyAccountUpdateRequest.PARSER, (call, r) -> {
            User u = auth(r.getUserId(), r.getSignature());
            if (isSensitive(r.getNickname(), r.getSign(), r.getInterest())) {
                throw new Gate.Fail(SENSITIVE, "sensitive profile");
            }
            if (r.hasNickname() && !r.getNickname().isEmpty()) u.nickname = r.getNickname();
            if (r.hasAvatar() && !r.getAvatar().isEmpty()) u.avatar = r.getAvatar();
            if (r.hasSign()) u.sign = r.getSign();
            if (r.hasBirthday()) u.born = r.getBirthday();
            if (r.hasInterest()) u.interest = r.getInterest();
            if (r.hasAlbum()) u.album = r.getAlbum();
            return Protocol.MyAccountUpdateResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(102, Protocol.FocusRequest.PARSER, (call, r) -> {
            auth(r.getUserId(), r.getSignature()).follows.add(target(r.getTargetUserId()).id);
            return Protocol.FocusResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(104, Protocol.FocusCancelRequest.PARSER, (call, r) -> {
            auth(r.getUserId(), r.getSignature()).follows.remove(target(r.getTargetUserId()).id);
            return Protocol.FocusCancelResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(106, Protocol.FocusListRequest.PARSER, (call, r) -> {
            auth(r.getUserId(), r.getSignature());
            return Protocol.FocusListResponse.newBuilder().setErrorcode(OK)
                    .addAllOuxiangs(target(r.getTargetUserId()).follows).build();
        });
        gate.on(108, Protocol.InfoReportRequest.PARSER, (call, r) -> {
            reports.add(new Report(auth(r.getUserId(), r.getSignature()).id, r.getType(), r.getContent()));
            return Protocol.InfoReportResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(164, Protocol.TtidUseridRequest.PARSER, (call, r) -> {
            auth(r.getUserId(), r.getSignature());
            User user = byTtid(r.getTtid());
            if (user == null) {
                throw new Gate.Fail(NOT_FOUND, "no ttid " + r.getTtid());
            }
            return Protocol.TtidUseridResponse.newBuilder().setErrorcode(OK).setUserid(user.id).build();
        });

        int oauth = CandyServer.OAUTH_PORT;
        http.on(oauth, "nickname/random", (exchange, rest) -> Http.Answer.json(randomNicknames(10)));
        // qqauth/<openid>/<token>/<expires>: the QQ user of openid, made on its first login
        http.on(oauth, "qqauth/", (exchange, rest) -> {
            String[] p = rest.split("/");
            if (p.length < 3 || p[0].isEmpty() || p[1].isEmpty()) {
                return Http.Answer.json(result(AUTH_FAILED, "openid and token needed"));
            }
            User user;
            synchronized (this) {
                user = byOpenId(p[0]);
                if (user == null) {
                    user = create(randomNicknames(1).get(0), 1);
                    user.openId = p[0];
                    user.oauthType = 1;
                }
            }
            Map<String, Object> answer = result(OK, "");
            answer.put("userid", String.valueOf(user.id));
            answer.put("signature", user.signature);
            return Http.Answer.json(answer);
        });
        // qqbind/<openid>/<token>/<expires>/<uid>/<random>/<expire>/<ticket>, after 12
        http.on(oauth, "qqbind/", (exchange, rest) -> {
            String[] p = rest.split("/");
            if (p.length < 7) {
                return Http.Answer.json(result(CandyServer.BAD_REQUEST, "bad bind url"));
            }
            User user = users.get(parseLong(p[3]));
            String[] ticket = user == null ? null : bindTickets.get(user.id);
            if (ticket == null || !ticket[0].equals(p[4]) || !ticket[1].equals(p[6])
                    || Integer.parseInt(ticket[2]) < CandyServer.now()) {
                return Http.Answer.json(result(AUTH_FAILED, "no valid bind ticket"));
            }
            synchronized (this) {
                if (byOpenId(p[0]) != null) {
                    return Http.Answer.json(result(ALREADY_BOUND, "openid already bound"));
                }
                bindTickets.remove(user.id);
                user.openId = p[0];
                user.oauthType = 1;
            }
            return Http.Answer.json(result(OK, ""));
        });
        // qqblank/<openid>: 200 when no user has this openid yet
        http.on(oauth, "qqblank/", (exchange, rest) -> Http.Answer.json(
                byOpenId(rest) == null ? result(OK, "") : result(ALREADY_BOUND, "openid already bound")));
    }

    static Map<String, Object> result(int code, String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", code);
        map.put("error_string", text);
        return map;
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
