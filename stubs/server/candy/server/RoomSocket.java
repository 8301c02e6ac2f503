package candy.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Replacement of the app's server for tests and the start: the room WebSocket (port 82, path
 * /bar). Frames are JSON packets {ver, op, seq, body}: a login (op 1, body barid, userid and the
 * link-login token) is answered by op 2 once the user is a member of the room, a heartbeat (op 3)
 * by op 4; the room's notifies go out as op 5 to every connection logged in to the room. A
 * connection that fails its login is closed.
 */
public class RoomSocket {

    public static final int PORT = 82;

    /** The room and user a login put on a connection. */
    static class Login {
        final long barId;
        final long userId;

        Login(long barId, long userId) {
            this.barId = barId;
            this.userId = userId;
        }
    }

    private final Gson gson = new Gson();
    private final Users users;
    private final Rooms rooms;
    private Server server;

    RoomSocket(Users users, Rooms rooms) {
        this.users = users;
        this.rooms = rooms;
    }

    void start(String host) {
        server = new Server(new InetSocketAddress(host, PORT));
        server.setReuseAddr(true);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("room socket did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (server.failure != null) {
            throw new IllegalStateException("room socket did not start", server.failure);
        }
    }

    void stop() {
        if (server != null) {
            try {
                server.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** Sends a notify body to every connection logged in to the room; returns how many got it. */
    int notify(long barId, Map<String, Object> body) {
        int sent = 0;
        if (server != null) {
            String json = gson.toJson(packet(5, 0, body));
            for (WebSocket connection : server.getConnections()) {
                Login login = connection.getAttachment();
                if (login != null && login.barId == barId && connection.isOpen()) {
                    connection.send(json);
                    sent++;
                }
            }
        }
        return sent;
    }

    /** Closes the connections of a user who is no longer in the room. */
    void drop(long barId, long userId) {
        if (server != null) {
            for (WebSocket connection : server.getConnections()) {
                Login login = connection.getAttachment();
                if (login != null && login.barId == barId && login.userId == userId) {
                    connection.close();
                }
            }
        }
    }

    static Map<String, Object> packet(int op, int seq, Object body) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("ver", 1);
        packet.put("op", op);
        packet.put("seq", seq);
        packet.put("body", body);
        return packet;
    }

    private class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
            if (!handshake.getResourceDescriptor().startsWith("/bar")) {
                connection.close();
            }
        }

        @Override
        public void onMessage(WebSocket connection, String message) {
            JsonObject packet = gson.fromJson(message, JsonObject.class);
            int op = packet.get("op").getAsInt();
            int seq = packet.has("seq") ? packet.get("seq").getAsInt() : 0;
            if (op == 1) {
                JsonObject body = packet.getAsJsonObject("body");
                long barId = body.get("barid").getAsLong();
                long userId = body.get("userid").getAsLong();
                Users.User user = users.get(userId);
                Rooms.Room room = rooms.get(barId);
                if (user == null || user.token == null || !user.token.equals(body.get("token").getAsString())
                        || room == null || !room.isMember(userId)) {
                    connection.close();
                    return;
                }
                connection.setAttachment(new Login(barId, userId));
                connection.send(gson.toJson(packet(2, seq, new LinkedHashMap<>())));
            } else if (op == 3 && connection.getAttachment() != null) {
                connection.send(gson.toJson(packet(4, seq, new LinkedHashMap<>())));
            }
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
            if (connection == null) {
                failure = e;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
