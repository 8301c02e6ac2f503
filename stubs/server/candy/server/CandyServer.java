package candy.server;

import java.io.IOException;

/**
 * Replacement of the app's server for tests and the start, on a loopback address: the TCP gate (81,
 * {@link Gate}), the room WebSocket (82, {@link RoomSocket}), the oauth host (83) and the res
 * host (90, {@link Res}) over {@link Http}, with the state of each area in memory
 * ({@link Users}, {@link Messages}, {@link Rooms}, {@link Gifts}, {@link Moods}, {@link Love},
 * {@link Families}, {@link Emotions}, {@link Alerts}), and the sticker service on port 80
 * ({@link Stickers}). {@link #start} binds the ports and sets the
 * system property candy.server.host, which points ServerUrls here;
 * {@link #stop} frees both. Run {@link #main} to keep one running.
 */
public class CandyServer {

    public static final String HOST_PROPERTY = "candy.server.host";
    /** A loopback address of this process's own (127.0.x.y), so parallel runs on one machine don't share ports. */
    public static final String HOST = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (1 + (int) (Math.random() * 250));
    public static final int GATE_PORT = 81;
    public static final int OAUTH_PORT = 83;
    public static final int RES_PORT = 90;

    /** Error codes: the ones the app names (207, 208, 210), and plain failures it takes as such. */
    public static final int OK = 200;
    public static final int GUEST_BANNED = 207;
    public static final int AUTH_FAILED = 208;
    public static final int SENSITIVE = 210;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int ALREADY_BOUND = 409;
    public static final int SERVER_ERROR = 500;
    public static final int UNKNOWN_COMMAND = 501;

    private final Gate gate = new Gate();
    private final Http http = new Http();
    private final Users users = new Users();
    private final Messages messages = new Messages(users, gate);
    private final Res res = new Res();
    private final Rooms rooms = new Rooms(users, gate);
    private final Gifts gifts = new Gifts(users, gate);
    private final Huodongs huodongs = new Huodongs(users, gifts);
    private final Moods moods = new Moods(users, messages);
    private final Love love = new Love(users, messages);
    private final Families families = new Families(users, messages);
    private final Emotions emotions = new Emotions();
    private final Alerts alerts = new Alerts();
    private final Stickers stickers = new Stickers();

    public CandyServer() {
        users.register(gate, http);
        messages.register(gate);
        res.register(http);
        rooms.register(gate);
        gifts.register(gate);
        huodongs.register(gate);
        moods.register(gate, http);
        love.register(gate);
        families.register(gate);
        emotions.register(res);
        alerts.register(http);
        stickers.register(http);
    }

    public synchronized CandyServer start() throws IOException {
        try {
            gate.start(HOST, GATE_PORT);
            http.start(HOST);
            rooms.socket().start(HOST);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        System.setProperty(HOST_PROPERTY, HOST);
        return this;
    }

    public synchronized void stop() {
        System.clearProperty(HOST_PROPERTY);
        rooms.socket().stop();
        http.stop();
        gate.stop();
    }

    public Gate gate() {
        return gate;
    }

    public Http http() {
        return http;
    }

    public Users users() {
        return users;
    }

    public Messages messages() {
        return messages;
    }

    public Res res() {
        return res;
    }

    public Rooms rooms() {
        return rooms;
    }

    public Gifts gifts() {
        return gifts;
    }

    public Moods moods() {
        return moods;
    }

    public Love love() {
        return love;
    }

    public Families families() {
        return families;
    }

    public Alerts alerts() {
        return alerts;
    }

    public Stickers stickers() {
        return stickers;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static void main(String[] args) throws Exception {
        new CandyServer().start();
        System.out.println("Server running on " + HOST + " (gate " + GATE_PORT + ", rooms " + RoomSocket.PORT + ", oauth " + OAUTH_PORT + ", res " + RES_PORT + ", stickers " + Stickers.PORT + ")");
        Thread.currentThread().join();
    }
}
