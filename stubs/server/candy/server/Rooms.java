/*
 * Rooms live in a concurrent map keyed by id, with ids counted up from 50001, and `roomOf` links a
 * user to its room through `user.barId`. `register` binds each command to the Gate: the handler
 * authenticates the caller through Users, then resolves the room with `room`, `joined` or `owned`,
 * which throw Gate.Fail with NOT_FOUND or NO_PERMISSION. Seat moves, membership, kicks and the
 * exclusive-sound slot are changed while holding the Rooms monitor, and the members map also under
 * the room's own monitor. The notify through `changed`, which raises the version under that same
 * monitor, and the push through `notifyUser` are sent after the monitor is released. Renaming,
 * locking, seat locks, shutting, kicking, stage switches and game starts need the owner, who also
 * enters a locked room without its password and cannot be kicked.
 */
package candy.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.protobuf.MessageLite;
import com.ixsaza.candy.model.protobuf.ProtocolBar;
import com.ixsaza.framework.utils.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static candy.server.CandyServer.BAD_REQUEST;
import static candy.server.CandyServer.NOT_FOUND;
import static candy.server.CandyServer.OK;
import static candy.server.CandyServer.SENSITIVE;

/**
 * Replacement of the app's server for tests and the start: the chat rooms. Every user has one
 * room, made on its first my-room request (292) or by {@link #roomOf}. A room has {@link #SEATS}
 * seats (0-8), its members, an optional password and a version that each change raises.
 * Commands of ProtocolBar: 256 snapshot, 258 name, 260 subject, 262 lock, 264 seat lock, 266
 * enter, 268 quit, 270 seat down, 272 seat up, 274 shut, 276 kick, 280 sign, 282 users, 286
 * heartbeat, 288/290 lists, 292 my room, 294 say, 296 exclusive sound, 298/300 stage. Changes go
 * to the room as WebSocket notifies ({@link RoomSocket}, op 5) and, where one user acts on
 * another (hold on mic, seat up, shut, kick), as TCP push 416 to that user. Names, subjects,
 * nicknames and said lines in JSON are sealed with the app's own cipher
 * (CryptoUtils.CipherHelper, then Base64), as CryptoUtils.decrypt reads them. The stages change
 * the seats: switching takes everyone off them, and the draw-and-guess stage has
 * {@link DrawGuess#SEATS}. Its rounds (302/304/308, the guesses said in the room) go to the game's
 * stand-in, {@link DrawGuess}.
 */
public class Rooms {

    public static final int SEATS = 9;
    public static final int SEAT_NORMAL = 0;
    public static final int SEAT_TAKEN = 1;
    public static final int SEAT_LOCKED = 2;
    public static final int STAGE_DEFAULT = 1;
    public static final int STAGE_DRAWGUESS = 2;
    /** Answers the app names: enter 3 no permission (a wrong password), 5 already in, 15 kicked; quit 7 not in. */
    public static final int NO_PERMISSION = 3;
    public static final int ALREADY_IN = 5;
    public static final int NOT_IN = 7;
    public static final int KICKED = 15;
    public static final int SEAT_TAKEN_BY_OTHER = 409;
    public static final int KICK_SECONDS = 600;
    public static final int EXCLUSIVE_SECONDS = 5;
    public static final String AGORA_APP_ID = "candy-voice";

    public static class Seat {
        public final int num;
        public volatile int state = SEAT_NORMAL;
        public volatile long userid;
        public volatile int shut;
        /** Draw-and-guess: the word guessed in this round (1), the game's points. */
        public volatile int right;
        public volatile int score;

        Seat(int num) {
            this.num = num;
        }

        void free() {
            state = state == SEAT_TAKEN ? SEAT_NORMAL : state;
            userid = 0;
            shut = 0;
            right = 0;
            score = 0;
        }
    }

    public static class Room {
        public final long id;
        public final long owner;
        public final int created = CandyServer.now();
        public volatile String name = "";
        public volatile String subject = "";
        public volatile String password = "";
        public volatile int stage = STAGE_DEFAULT;
        public volatile int playsound = 1;
        public volatile long version = 1;
        /** uid → nickname, in the order they entered. */
        public final Map<Long, String> members = new LinkedHashMap<>();
        /** Free seats 0 to n-1, made anew when the stage changes. */
        public volatile Seat[] seats = seats(SEATS);
        /** uid → until when a kicked user may not enter again. */
        final Map<Long, Integer> kicked = new HashMap<>();
        int soundUntil;
        /** The draw-and-guess game, as {@link DrawGuess} runs it. */
        public volatile int status = DrawGuess.STATUS_DEFAULT;
        public volatile long huashi;
        public volatile String timu = "";
        volatile String tips = "";
        volatile int reason;
        volatile JsonElement canvas;
        volatile int jie;
        volatile int roundEnds;
        final List<Long> painters = new ArrayList<>();

        Room(long id, long owner) {
            this.id = id;
            this.owner = owner;
        }

        static Seat[] seats(int n) {
            Seat[] seats = new Seat[n];
            for (int i = 0; i < n; i++) {
                seats[i] = new Seat(i);
            }
            return seats;
        }

        public synchronized boolean isMember(long uid) {
            return members.containsKey(uid);
        }

        public synchronized List<Long> memberIds() {
            return new ArrayList<>(members.keySet());
        }

        public Seat seatOf(long uid) {
            for (Seat seat : seats) {
                if (seat.state == SEAT_TAKEN && seat.userid == uid) {
                    return seat;
                }
            }
            return null;
        }

        public String channel() {
            return "bar" + id;
        }
    }

    private final Gson gson = new Gson();
    private final Users users;
    private final Gate gate;
    private final RoomSocket socket;
    private final DrawGuess drawGuess;
    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(50000);

    public Rooms(Users users, Gate gate) {
        this.users = users;
        this.gate = gate;
        this.socket = new RoomSocket(users, this);
        this.drawGuess = new DrawGuess(this, gate);
    }

    RoomSocket socket() {
        return socket;
    }

    public Room get(long barId) {
        return rooms.get(barId);
    }

    /** The room of a user, made when it has none yet. */
    public synchronized Room roomOf(Users.User user) {
        Room room = rooms.get(user.barId);
        if (room == null) {
            room = new Room(nextId.incrementAndGet(), user.id);
            rooms.put(room.id, room);
            user.barId = room.id;
        }
        return room;
    }

    static String seal(String text) {
        return Base64.getEncoder().encodeToString(CryptoUtils.CipherHelper.encrypt(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String sealed(String text) {
        return text.isEmpty() ? "" : seal(text);
    }

    static Map<String, Object> seatJson(Seat seat) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("num", seat.num);
        json.put("state", seat.state);
        if (seat.state == SEAT_TAKEN) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userid", seat.userid);
            user.put("shut", seat.shut);
            user.put("right", seat.right);
            user.put("score", seat.score);
            json.put("user", user);
        }
        return json;
    }

    /** The room as a list item (288/290/292) or, full, as the snapshot (256). */
    synchronized String roomJson(Room room, boolean full) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("barid", room.id);
        json.put("owner", room.owner);
        json.put("name", sealed(room.name));
        json.put("subject", sealed(room.subject));
        json.put("locked", room.password.isEmpty() ? 0 : 1);
        json.put("online", room.members.size());
        json.put("stage", room.stage);
        json.put("officer", new ArrayList<Long>());
        if (full) {
            json.put("version", room.version);
            json.put("playsound", room.playsound);
            json.put("seats", seatsJson(room));
            json.put("status", room.status);
            json.put("huashi", room.huashi);
            json.put("tips", sealed(room.tips));
            json.put("timer", Math.max(0, room.roundEnds - CandyServer.now()));
            json.put("reason", room.reason);
            json.put("canvas", room.canvas);
            if (room.status == DrawGuess.STATUS_JIE_ENDED) {
                json.put("timu", sealed(room.timu));
            }
        }
        return gson.toJson(json);
    }

    static List<Object> seatsJson(Room room) {
        List<Object> seats = new ArrayList<>();
        for (Seat seat : room.seats) {
            seats.add(seatJson(seat));
        }
        return seats;
    }

    /** Raises the room's version and sends the change (key, value pairs) to the room. */
    void changed(Room room, Object... fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (this) {
            body.put("barid", room.id);
            body.put("version", ++room.version);
        }
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        socket.notify(room.id, body);
    }

    void notifyUser(long uid, Room room, int event, long from, int op) {
        gate.push(uid, 416, ProtocolBar.BarNotify.newBuilder().setBarid(room.id).setEvent(event)
                .setGonguserid(from).setShouuserid(uid).setOp(op).build());
    }

    static Map<String, Object> who(long uid, String nickname) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("userid", uid);
        json.put("nickname", seal(nickname));
        return json;
    }

    Room room(long barId) throws Gate.Fail {
        Room room = rooms.get(barId);
        if (room == null) {
            throw new Gate.Fail(NOT_FOUND, "no room " + barId);
        }
        return room;
    }

    /** The room, when uid is in it. */
    Room joined(long uid, long barId) throws Gate.Fail {
        Room room = room(barId);
        if (!room.isMember(uid)) {
            throw new Gate.Fail(NOT_FOUND, uid + " not in room " + barId);
        }
        return room;
    }

    /** The room, when uid owns it. */
    Room owned(long uid, long barId) throws Gate.Fail {
        Room room = room(barId);
        if (room.owner != uid) {
            throw new Gate.Fail(NO_PERMISSION, uid + " does not own room " + barId);
        }
        return room;
    }

    Seat seat(Room room, int num) throws Gate.Fail {
        if (num < 0 || num >= room.seats.length) {
            throw new Gate.Fail(BAD_REQUEST, "no seat " + num);
        }
        return room.seats[num];
    }

    /** Puts user in the room when the password is right (the owner needs none); returns the channel. */
    public String enter(Room room, Users.User user, String password) throws Gate.Fail {
        synchronized (this) {
            if (room.isMember(user.id)) {
                throw new Gate.Fail(ALREADY_IN, "already in room " + room.id);
            }
            Integer until = room.kicked.get(user.id);
            if (until != null && until > CandyServer.now()) {
                throw new Gate.Fail(KICKED, user.id + " was kicked out of room " + room.id);
            }
            if (!room.password.isEmpty() && user.id != room.owner && !room.password.equals(password)) {
                throw new Gate.Fail(NO_PERMISSION, "wrong password for room " + room.id);
            }
            synchronized (room) {
                room.members.put(user.id, user.nickname);
            }
        }
        changed(room, "online", room.members.size(), "enter", who(user.id, user.nickname));
        return room.channel();
    }

    /** Takes uid out of the room and off its seat; false when it was not in. */
    public boolean leave(Room room, long uid) {
        String nickname;
        Seat seat;
        synchronized (this) {
            synchronized (room) {
                nickname = room.members.remove(uid);
            }
            if (nickname == null) {
                return false;
            }
            seat = room.seatOf(uid);
            if (seat != null) {
                seat.free();
            }
        }
        if (seat != null) {
            changed(room, "online", room.members.size(), "quit", who(uid, nickname), "seat", seatJson(seat));
        } else {
            changed(room, "online", room.members.size(), "quit", who(uid, nickname));
        }
        socket.drop(room.id, uid);
        return true;
    }

    /** Seats target on seat num (moving it from another seat); by requester, the target or the owner. */
    public void seatDown(Room room, long requester, long target, int num) throws Gate.Fail {
        List<Object> changed = new ArrayList<>();
        synchronized (this) {
            if (requester != target && requester != room.owner) {
                throw new Gate.Fail(NO_PERMISSION, requester + " may not seat " + target);
            }
            if (!room.isMember(target)) {
                throw new Gate.Fail(NOT_FOUND, target + " not in room " + room.id);
            }
            Seat seat = seat(room, num);
            if (seat.state == SEAT_TAKEN && seat.userid == target) {
                return;
            }
            if (seat.state != SEAT_NORMAL) {
                throw new Gate.Fail(SEAT_TAKEN_BY_OTHER, "seat " + num + " is not free");
            }
            Seat old = room.seatOf(target);
            if (old != null) {
                old.free();
                changed.add(seatJson(old));
            }
            seat.state = SEAT_TAKEN;
            seat.userid = target;
            changed.add(seatJson(seat));
        }
        changed(room, "seats", changed);
        if (requester != target) {
            notifyUser(target, room, 270, requester, num);
        }
    }

    /** Takes target off its seat; by the target or the owner. */
    public void seatUp(Room room, long requester, long target) throws Gate.Fail {
        Seat seat;
        synchronized (this) {
            if (requester != target && requester != room.owner) {
                throw new Gate.Fail(NO_PERMISSION, requester + " may not unseat " + target);
            }
            seat = room.seatOf(target);
            if (seat != null) {
                seat.free();
            }
        }
        if (seat != null) {
            changed(room, "seat", seatJson(seat));
            if (requester != target) {
                notifyUser(target, room, 272, requester, seat.num);
            }
        }
    }

    /** Puts target out of the room, for {@link #KICK_SECONDS}, and tells it (push 416). */
    public void kick(Room room, long owner, long target) throws Gate.Fail {
        if (target == room.owner || !room.isMember(target)) {
            throw new Gate.Fail(NOT_FOUND, target + " cannot be kicked out of room " + room.id);
        }
        synchronized (this) {
            room.kicked.put(target, CandyServer.now() + KICK_SECONDS);
        }
        notifyUser(target, room, 276, owner, 0);
        leave(room, target);
    }

    /**
     * Sends a line (mime 1 text, 2 emotion, 3 music) to everyone in the room, the sayer too. A line
     * that guesses the draw-and-guess word goes out as {@link DrawGuess#RIGHT_LINE}, marked right.
     */
    public void say(Room room, long uid, int mime, String content) {
        boolean right = mime == 1 && drawGuess.guess(room, uid, content);
        Map<String, Object> say = new LinkedHashMap<>();
        say.put("userid", uid);
        say.put("mime", mime);
        say.put("content", seal(right ? DrawGuess.RIGHT_LINE : content));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("barid", room.id);
        body.put("version", room.version);
        body.put("say", say);
        if (right) {
            body.put("right", 1);
        }
        socket.notify(room.id, body);
        if (right) {
            drawGuess.endIfAllRight(room);
        }
    }

    static MessageLite ok() {
        return Gate.error(OK);
    }

    void register(Gate gate) {
        gate.on(256, ProtocolBar.BarRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolBar.BarResponse.newBuilder().setErrorcode(OK).setJson(roomJson(room(r.getBarId()), true)).build();
        });
        gate.on(258, ProtocolBar.BarSetNameRequest.PARSER, (call, r) -> {
            Room room = owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId());
            if (users.isSensitive(r.getName())) {
                throw new Gate.Fail(SENSITIVE, "sensitive room name");
            }
            room.name = r.getName();
            changed(room, "name", sealed(room.name));
            return ProtocolBar.BarSetNameResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(260, ProtocolBar.BarSetSubjectRequest.PARSER, (call, r) -> {
            Room room = owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId());
            if (users.isSensitive(r.getSubject())) {
                throw new Gate.Fail(SENSITIVE, "sensitive room subject");
            }
            room.subject = r.getSubject();
            changed(room, "subject", sealed(room.subject));
            return ProtocolBar.BarSetSubjectResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(262, ProtocolBar.BarSetLockRequest.PARSER, (call, r) -> {
            Room room = owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId());
            room.password = r.getPassword();
            changed(room, "locked", room.password.isEmpty() ? 0 : 1);
            return ProtocolBar.BarSetLockResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(264, ProtocolBar.BarSetSeatLockRequest.PARSER, (call, r) -> {
            Room room = owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId());
            Seat seat = seat(room, r.getSeat());
            long unseated;
            synchronized (this) {
                unseated = seat.state == SEAT_TAKEN ? seat.userid : 0;
                seat.free();
                seat.state = r.getLocked() == 1 ? SEAT_LOCKED : SEAT_NORMAL;
            }
            changed(room, "seat", seatJson(seat));
            if (unseated != 0 && unseated != room.owner) {
                notifyUser(unseated, room, 272, room.owner, seat.num);
            }
            return ProtocolBar.BarSetSeatLockResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(266, ProtocolBar.BarEnterRequest.PARSER, (call, r) -> {
            Users.User user = users.auth(r.getUserId(), r.getSignature());
            Room room = room(r.getBarId());
            try {
                return ProtocolBar.BarEnterResponse.newBuilder().setErrorcode(OK).setChannel(enter(room, user, r.getPassword())).build();
            } catch (Gate.Fail fail) {
                if (fail.code != ALREADY_IN) {
                    throw fail;
                }
                return ProtocolBar.BarEnterResponse.newBuilder().setErrorcode(ALREADY_IN).setChannel(room.channel()).build();
            }
        });
        gate.on(268, ProtocolBar.BarQuitRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            if (!leave(room(r.getBarId()), uid)) {
                throw new Gate.Fail(NOT_IN, uid + " not in room " + r.getBarId());
            }
            return ProtocolBar.BarQuitResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(270, ProtocolBar.BarSetSeatDownRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            seatDown(joined(uid, r.getBarId()), uid, r.getTargetUserId(), r.getSeat());
            return ProtocolBar.BarSetSeatDownResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(272, ProtocolBar.BarSetSeatUpRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            seatUp(room(r.getBarId()), uid, r.getTargetUserId());
            return ProtocolBar.BarSetSeatUpResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(274, ProtocolBar.BarSetShutRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            Room room = owned(uid, r.getBarId());
            Seat seat = room.seatOf(r.getTargetUserId());
            if (seat == null) {
                throw new Gate.Fail(NOT_FOUND, r.getTargetUserId() + " is on no seat");
            }
            seat.shut = r.getShut() == 1 ? 1 : 0;
            changed(room, "seat", seatJson(seat));
            notifyUser(r.getTargetUserId(), room, 274, uid, seat.shut);
            return ProtocolBar.BarSetShutResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(276, ProtocolBar.BarSetKickRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            kick(owned(uid, r.getBarId()), uid, r.getTargetUserId());
            return ProtocolBar.BarSetKickResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(280, ProtocolBar.BarSignRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            Room room = room(r.getBarId());
            return ProtocolBar.BarSignResponse.newBuilder().setErrorcode(OK).setChannel(room.channel())
                    .setAgoraappid(AGORA_APP_ID).setStampclient(r.getTimestamp()).setStampserver(CandyServer.now())
                    .setValid(3600).build();
        });
        gate.on(282, ProtocolBar.BarUsersRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolBar.BarUsersResponse.newBuilder().setErrorcode(OK).addAllUserids(room(r.getBarId()).memberIds()).build();
        });
        gate.on(286, ProtocolBar.BarHeartbeatRequest.PARSER, (call, r) -> {
            joined(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId());
            return ProtocolBar.BarHeartbeatResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(288, ProtocolBar.BarListTimelineRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolBar.BarListTimelineResponse.newBuilder().setErrorcode(OK)
                    .addAllBars(list(Comparator.comparingLong((Room room) -> room.created).thenComparingLong(room -> room.id).reversed())).build();
        });
        gate.on(290, ProtocolBar.BarListPopularRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolBar.BarListPopularResponse.newBuilder().setErrorcode(OK)
                    .addAllBars(list(Comparator.comparingInt((Room room) -> room.members.size()).reversed())).build();
        });
        gate.on(292, ProtocolBar.BarMyRequest.PARSER, (call, r) -> {
            Room room = roomOf(users.auth(r.getUserId(), r.getSignature()));
            return ProtocolBar.BarMyResponse.newBuilder().setErrorcode(OK).setJson(roomJson(room, false)).build();
        });
        gate.on(294, ProtocolBar.BarSayRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            if (r.getType() < 1 || r.getType() > 3) {
                throw new Gate.Fail(BAD_REQUEST, "no say type " + r.getType());
            }
            say(joined(uid, r.getBarId()), uid, r.getType(), r.getContent());
            return ProtocolBar.BarSayResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(296, ProtocolBar.BarSoundExclusiveReqeust.PARSER, (call, r) -> {
            Room room = joined(users.auth(r.getUserId(), r.getSignature()).id, r.getRoomId());
            int wait;
            synchronized (this) {
                wait = Math.max(0, room.soundUntil - CandyServer.now());
                if (wait == 0) {
                    room.soundUntil = CandyServer.now() + EXCLUSIVE_SECONDS;
                }
            }
            return ProtocolBar.BarSoundExclusiveResponse.newBuilder().setErrorcode(OK).setWait(wait).build();
        });
        gate.on(298, ProtocolBar.BarStageDrawGuessRequest.PARSER, (call, r) ->
                stage(owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId()), STAGE_DRAWGUESS));
        gate.on(300, ProtocolBar.BarStageDefaultRequest.PARSER, (call, r) ->
                stage(owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId()), STAGE_DEFAULT));
        gate.on(302, ProtocolBar.BarDrawGuessStartRequest.PARSER, (call, r) -> {
            drawGuess.start(owned(users.auth(r.getUserId(), r.getSignature()).id, r.getBarId()));
            return ok();
        });
        gate.on(304, ProtocolBar.BarDrawGuessJieGiveUpRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            drawGuess.giveUp(joined(uid, r.getBarId()), uid);
            return ok();
        });
        gate.on(308, ProtocolBar.BarDrawGuessCanvasDrawRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            drawGuess.draw(joined(uid, r.getBarId()), uid, r.getData());
            return ok();
        });
    }

    /**
     * Switches the stage: everyone leaves the seats (those the owner took off are told, push 416
     * 272), the stage's seats are made and a game under way ends.
     */
    MessageLite stage(Room room, int stage) {
        List<Seat> unseated = new ArrayList<>();
        synchronized (this) {
            if (room.stage == stage) {
                return ok();
            }
            for (Seat seat : room.seats) {
                if (seat.state == SEAT_TAKEN) {
                    unseated.add(seat);
                }
            }
            room.stage = stage;
            room.seats = Room.seats(stage == STAGE_DRAWGUESS ? DrawGuess.SEATS : SEATS);
            drawGuess.stop(room);
        }
        changed(room, "stage", stage);
        for (Seat seat : unseated) {
            if (seat.userid != room.owner) {
                notifyUser(seat.userid, room, 272, room.owner, seat.num);
            }
        }
        return ok();
    }

    synchronized List<String> list(Comparator<Room> order) {
        List<Room> sorted = new ArrayList<>(rooms.values());
        sorted.sort(order);
        List<String> bars = new ArrayList<>();
        for (Room room : sorted) {
            bars.add(roomJson(room, false));
        }
        return bars;
    }
}
