/*
 * Plays one draw-and-guess round in the app's own room. A peer listens over its own socket, and a
 * third user is entered only on the server. The app switches to stage 2, sits on seat 0 while the
 * other two sit on 1 and 2, starts the game, sends a drawing and sees the peer's right guess. It
 * then gives up the round and switches back to stage 1. Every step waits on the app's snapshot,
 * which the room socket updates in the background, before the next step acts.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candy.server.Rooms;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Score;

import java.util.List;

import org.junit.Test;

public class DrawGuessTest extends LiveRoom {

    @Test
    public void aRoundRunsOnTheGamesStageAndTheStageSwitchesBack() throws Exception {
        CRRoomItem item = joinMyRoom();
        long bar = item.getBarid();
        Rooms.Room room = room(bar);
        Peer peer = Peer.enter(live.server, bar, "小鱼", "");
        // The third user has no socket; it exists only so the round has three players.
        Users.User third = live.server.users().create("小虾", 1);
        live.server.rooms().enter(room, third, "");
        // The peer sits on seat 5 of the default stage, so the stage switch below can be seen to
        // clear it.
        live.server.rooms().seatDown(room, peer.user.id, peer.user.id, 5);
        LiveApp.waitUntil("the peer seated", () -> rooms.getSnapshot().getTakedSeatCount() == 1);

        // CRContainerActivity's menu (CRFragment.changeToStageTwo): the game's stage, its four seats, nobody on them
        assertTrue(LiveApp.await(rooms.switchStage(bar, 2)));
        // Stage 2 shows four seats with none taken, even though the peer was seated before the
        // switch.
        LiveApp.waitUntil("the game's seats", () -> rooms.getSnapshot().isStageDrawguess()
                && rooms.getSnapshot().getSeats().size() == 4 && rooms.getSnapshot().getTakedSeatCount() == 0);

        assertTrue(LiveApp.await(rooms.takeSeat(me, 0)));
        live.server.rooms().seatDown(room, peer.user.id, peer.user.id, 1);
        live.server.rooms().seatDown(room, third.id, third.id, 2);
        // Seats 0, 1 and 2 are now taken by the app, the peer and the third user.
        LiveApp.waitUntil("three players", () -> rooms.getSnapshot().getTakedSeatCount() == 3);

        // CRDrawboardGameComponent: the owner starts; the first seated paints
        assertTrue(LiveApp.await(rooms.startDrawGuess(bar)));
        LiveApp.waitUntil("the painter's round", () -> rooms.getSnapshot().getStatus() == CRSnapshot.STATUS_JIE_STARTED
                && rooms.getSnapshot().isPainter(me));
        // The canvas is JSON describing one line; the peer only needs a notify carrying a canvas
        // field.
        String canvas = "{\"width\":300,\"height\":300,\"lines\":[{\"id\":1,\"width\":5,\"color\":\"#ff000000\",\"points\":[10010,20020]}]}";
        assertTrue(LiveApp.await(rooms.drawGuessCanvasDraw(bar, canvas)));
        LiveApp.waitUntil("the canvas at a guesser", () -> peer.heard("canvas") != null);

        // the guesser says the word in the room: marked right
        live.server.rooms().say(room, peer.user.id, 1, room.timu);
        LiveApp.waitUntil("the guess marked right", () -> rooms.getSnapshot().isAnserRight(peer.user.id));
        // The peer's say notify carries right set to 1.
        assertEquals(1, peer.heard("say").get("right").getAsInt());

        // the painter gives up: the round ends with the word and the points
        assertTrue(LiveApp.await(rooms.discardJie(bar)));
        LiveApp.waitUntil("the round's end", () -> rooms.getSnapshot().getStatus() == CRSnapshot.STATUS_JIE_ENDED);
        // Once the round ends, the snapshot carries the word the server chose.
        assertEquals(room.timu, rooms.getSnapshot().getTimu());
        List<Score> scores = rooms.getSnapshot().getScore();
        // Three players give three scores, expected in this order as 1, 1 and 0.
        assertEquals(3, scores.size());
        assertEquals(1, scores.get(0).getScore());
        assertEquals(1, scores.get(1).getScore());
        assertEquals(0, scores.get(2).getScore());

        // back to the default stage: nine free seats
        assertTrue(LiveApp.await(rooms.switchStage(bar, 1)));
        // Back on the default stage there are nine seats and none taken, so the peer's earlier
        // seat 5 did not survive the switches.
        LiveApp.waitUntil("the default seats", () -> rooms.getSnapshot().isStageDefault()
                && rooms.getSnapshot().getSeats().size() == 9 && rooms.getSnapshot().getTakedSeatCount() == 0);
        // Closes the peer's socket so it does not outlive the test.
        peer.closeBlocking();
    }
}
