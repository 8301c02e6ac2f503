package com.ixsaza.candy.room;

import static org.junit.Assert.assertTrue;

import app.chatroom.ChatroomService;
import app.di.CoreManager;

import candy.server.CandyServer;
import candy.server.Rooms;
import candy.server.Users;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the room tests: the replacement server, the app's guest in its own room, and a second
 * user entered on the server's side who listens to the room over a WebSocket client of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveRoom {

    @Rule
    public final LiveApp live = new LiveApp();
    protected ChatroomService rooms;
    protected long me;

    @Before
    public void start() {
        rooms = CoreManager.get(ChatroomService.class);
    }

    /** The server's state of a room. */
    protected Rooms.Room room(long barId) {
        return live.server.rooms().get(barId);
    }

    /** Guest login as LoginFragment does it. */
    protected void login() {
        me = LiveApp.loginGuest("糖糖").getUserId();
    }

    /** Joins a room as BaseFragment does; once the room socket's login fetched the snapshot. */
    protected void join(CRRoomItem item, String password) {
        assertTrue(LiveApp.await(rooms.joinRoom(item, password)));
        LiveApp.waitUntil("the room socket and snapshot", () -> rooms.getCurrentRoom().isTcpConnected()
                && rooms.getSnapshot().getSeats() != null);
    }

    /** Login, then the own room (HotSqureFragment) joined. */
    protected CRRoomItem joinMyRoom() {
        login();
        CRRoomItem item = LiveApp.await(rooms.getMyRoomItem());
        join(item, "");
        return item;
    }

    /** A second user of the room: its notifies (op 5 bodies) as they came. */
    protected static final class Peer extends WebSocketClient {
        final Users.User user;
        final long barId;
        final List<JsonObject> notifies = new CopyOnWriteArrayList<>();
        volatile boolean loggedIn;

        private Peer(Users.User user, long barId) throws Exception {
            super(new URI("ws://" + CandyServer.HOST + ":82/bar"));
            this.user = user;
            this.barId = barId;
        }

        /** Makes the user, enters it into the room with the password and logs its socket in. */
        static Peer enter(CandyServer server, long barId, String nickname, String password) throws Exception {
            Users.User user = server.users().create(nickname, 2);
            user.token = UUID.randomUUID().toString();
            Rooms.Room room = server.rooms().get(barId);
            server.rooms().enter(room, user, password);
            Peer peer = new Peer(user, barId);
            String login = "{\"ver\":1,\"op\":1,\"seq\":-1,\"body\":{\"barid\":" + barId + ",\"userid\":" + user.id
                    + ",\"token\":\"" + user.token + "\"}}";
            assertTrue(peer.connectBlocking());
            peer.send(login);
            try {
                LiveApp.waitUntil("the peer's login", () -> peer.loggedIn);
            } catch (AssertionError once) {
                // seen once in many runs: the login went unanswered; the peer's client connects again
                assertTrue(peer.reconnectBlocking());
                peer.send(login);
                LiveApp.waitUntil("the peer's login, again", () -> peer.loggedIn);
            }
            return peer;
        }

        /** The last notify that carried this field, or null. */
        JsonObject heard(String field) {
            JsonObject last = null;
            for (JsonObject body : notifies) {
                last = body.has(field) ? body : last;
            }
            return last;
        }

        @Override
        public void onMessage(String message) {
            JsonObject packet = new Gson().fromJson(message, JsonObject.class);
            int op = packet.get("op").getAsInt();
            loggedIn |= op == 2;
            if (op == 5) {
                notifies.add(packet.getAsJsonObject("body"));
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
