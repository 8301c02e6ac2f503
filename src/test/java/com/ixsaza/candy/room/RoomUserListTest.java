/*
 * Checks that the room's user list shows everyone in the room. The test joins its own room, then
 * has the server bring in a second user and seat it at index 2. It waits until the app's room
 * snapshot shows that seat taken. Then it opens the user list and waits for both nicknames to
 * appear.
 */
package com.ixsaza.candy.room;

import android.app.Activity;

import app.navigation.Navigator;

import candy.server.Rooms;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RoomUserListTest extends LiveRoom {

    @Test
    public void theUserListShowsTheRoomsUsersWhileSomeSeatsAreFree() throws Exception {
        CRRoomItem item = joinMyRoom();
        Rooms.Room room = room(item.getBarid());
        Users.User peer = live.server.users().create("小鱼", 2);
        live.server.rooms().enter(room, peer, "");
        live.server.rooms().seatDown(room, peer.id, peer.id, 2);
        // The wait polls the app's own snapshot rather than the server, so the list opens only
        // after the app has seen the peer in seat 2.
        LiveApp.waitUntil("the peer's seat in the app", () -> rooms.getSnapshot().findSeatByIndex(2).isUserUsed(peer.id));

        // CRContainerActivity: a tap on the room's title opens the user list (CRUserListFragment)
        Navigator.openRoomUserList(Robolectric.setupActivity(Activity.class), item.getBarid(), me, "糖糖 的房间");
        Activity list = new Screens(live.app).follow(5000);
        LiveApp.waitUntil("the room's users listed", () -> Screens.texts(list).containsAll(List.of("糖糖", "小鱼")));
    }
}
