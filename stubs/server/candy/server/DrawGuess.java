package candy.server;

import com.google.gson.JsonParser;
import com.ixsaza.candy.model.protobuf.ProtocolBar;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static candy.server.CandyServer.BAD_REQUEST;

/**
 * Replacement of the app's server for tests and the start: a plain stand-in for the server of the
 * draw-and-guess game, which is not rebuilt. It sends what the room's code waits for. The owner's
 * start (302, two or more seated) makes each seated player the painter in turn, in seat order. A
 * round begins with status 2 to the room (painter, the word's length as tips, timer) and push 417
 * (the word) to the painter; the painter's canvas (308) goes to the room; a line said in the room
 * that is the word counts a point for the guesser and one for the painter. The round ends (status
 * 3 with the word and the seats' points, push 418 to the painter) once every player guessed, when
 * the painter gives up (304) or when the time is out (reason 1 when nothing was drawn). After the
 * last painter the game is over (status 4). Changing the stage ends a game at once.
 */
final class DrawGuess {

    static final int STATUS_DEFAULT = 0;
    static final int STATUS_STARTED = 1;
    static final int STATUS_JIE_STARTED = 2;
    static final int STATUS_JIE_ENDED = 3;
    static final int STATUS_FINISHED = 4;
    /** The draw-and-guess stage's seats. */
    static final int SEATS = 4;
    static final int ROUND_SECONDS = 60;
    static final int PAUSE_SECONDS = 3;
    static final String RIGHT_LINE = "猜对了";
    static final String[] WORDS = {"苹果", "太阳", "雨伞", "眼镜", "小猫", "风筝", "西瓜", "自行车"};

    private final Rooms rooms;
    private final Gate gate;
    private final Random random = new Random();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "draw-guess");
        thread.setDaemon(true);
        return thread;
    });

    DrawGuess(Rooms rooms, Gate gate) {
        this.rooms = rooms;
        this.gate = gate;
    }

    void start(Rooms.Room room) throws Gate.Fail {
        synchronized (rooms) {
            if (room.stage != Rooms.STAGE_DRAWGUESS || (room.status >= STATUS_STARTED && room.status <= STATUS_JIE_ENDED)) {
                throw new Gate.Fail(BAD_REQUEST, "no game can start in room " + room.id);
            }
            room.painters.clear();
            for (Rooms.Seat seat : room.seats) {
                seat.right = 0;
                seat.score = 0;
                if (seat.state == Rooms.SEAT_TAKEN) {
                    room.painters.add(seat.userid);
                }
            }
            if (room.painters.size() < 2) {
                throw new Gate.Fail(BAD_REQUEST, "fewer than two players in room " + room.id);
            }
            room.status = STATUS_STARTED;
            rooms.changed(room, "status", STATUS_STARTED, "seats", Rooms.seatsJson(room));
            nextRound(room);
        }
    }

    void giveUp(Rooms.Room room, long uid) throws Gate.Fail {
        synchronized (rooms) {
            if (room.status != STATUS_JIE_STARTED || room.huashi != uid) {
                throw new Gate.Fail(BAD_REQUEST, uid + " is not drawing in room " + room.id);
            }
            endRound(room, 0);
        }
    }

    void draw(Rooms.Room room, long uid, String data) throws Gate.Fail {
        synchronized (rooms) {
            if (room.status != STATUS_JIE_STARTED || room.huashi != uid) {
                throw new Gate.Fail(BAD_REQUEST, uid + " is not drawing in room " + room.id);
            }
            room.canvas = new JsonParser().parse(data);
            rooms.changed(room, "canvas", room.canvas);
        }
    }

    /** True when uid, a player who is not the painter, said the round's word for the first time. */
    boolean guess(Rooms.Room room, long uid, String line) {
        synchronized (rooms) {
            Rooms.Seat seat = room.seatOf(uid);
            Rooms.Seat painter = room.seatOf(room.huashi);
            if (room.status != STATUS_JIE_STARTED || seat == null || uid == room.huashi || seat.right == 1
                    || !line.trim().equals(room.timu)) {
                return false;
            }
            seat.right = 1;
            seat.score++;
            if (painter != null) {
                painter.score++;
            }
            return true;
        }
    }

    void endIfAllRight(Rooms.Room room) {
        synchronized (rooms) {
            for (Rooms.Seat seat : room.seats) {
                if (seat.state == Rooms.SEAT_TAKEN && seat.userid != room.huashi && seat.right == 0) {
                    return;
                }
            }
            if (room.status == STATUS_JIE_STARTED) {
                endRound(room, 0);
            }
        }
    }

    /** The stage changed: a game under way is dropped (the new stage's snapshot shows none). */
    void stop(Rooms.Room room) {
        synchronized (rooms) {
            room.status = STATUS_DEFAULT;
            room.huashi = 0;
            room.timu = "";
            room.tips = "";
            room.canvas = null;
            room.jie++;
        }
    }

    private void nextRound(Rooms.Room room) {
        long painter = 0;
        while (painter == 0 && !room.painters.isEmpty()) {
            long next = room.painters.remove(0);
            painter = room.seatOf(next) != null ? next : 0;
        }
        int players = 0;
        for (Rooms.Seat seat : room.seats) {
            seat.right = 0;
            players += seat.state == Rooms.SEAT_TAKEN ? 1 : 0;
        }
        if (painter == 0 || players < 2) {
            room.status = STATUS_FINISHED;
            room.huashi = 0;
            rooms.changed(room, "status", STATUS_FINISHED, "huashi", 0, "seats", Rooms.seatsJson(room));
            return;
        }
        int jie = ++room.jie;
        room.status = STATUS_JIE_STARTED;
        room.huashi = painter;
        room.timu = WORDS[random.nextInt(WORDS.length)];
        room.tips = room.timu.length() + "个字";
        room.canvas = null;
        room.reason = 0;
        room.roundEnds = CandyServer.now() + ROUND_SECONDS;
        rooms.changed(room, "status", STATUS_JIE_STARTED, "huashi", painter, "tips", Rooms.seal(room.tips),
                "timer", ROUND_SECONDS, "seats", Rooms.seatsJson(room));
        gate.push(painter, 417, ProtocolBar.BarDrawGuessJieBeginNotify.newBuilder().setSecond(ROUND_SECONDS)
                .setJie(jie).setTimu(room.timu).build());
        timers.schedule(() -> {
            synchronized (rooms) {
                if (room.jie == jie && room.status == STATUS_JIE_STARTED) {
                    endRound(room, room.canvas == null ? 1 : 0);
                }
            }
        }, ROUND_SECONDS, TimeUnit.SECONDS);
    }

    private void endRound(Rooms.Room room, int reason) {
        int jie = room.jie;
        room.status = STATUS_JIE_ENDED;
        room.reason = reason;
        rooms.changed(room, "status", STATUS_JIE_ENDED, "timu", Rooms.seal(room.timu), "reason", reason,
                "seats", Rooms.seatsJson(room));
        gate.push(room.huashi, 418, ProtocolBar.BarDrawGuessJieEndNotify.newBuilder().setJie(jie).build());
        timers.schedule(() -> {
            synchronized (rooms) {
                if (room.jie == jie && room.status == STATUS_JIE_ENDED) {
                    nextRound(room);
                }
            }
        }, PAUSE_SECONDS, TimeUnit.SECONDS);
    }
}
