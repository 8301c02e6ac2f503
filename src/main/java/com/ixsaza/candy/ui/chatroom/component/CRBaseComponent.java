/*
 * Base for fragments placed inside the chat room container, giving them a transparent status bar
 * and shortcuts to room state. Room id, owner checks and the room fragment are read from the
 * hosting CRContainerActivity, while the snapshot and the seat check go through the
 * ChatroomService's current room.
 */
package com.ixsaza.candy.ui.chatroom.component;

import app.chatroom.ChatroomService;
import app.di.CoreManager;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.chatroom.CRContainerActivity;
import com.ixsaza.candy.ui.chatroom.CRFragment;

public abstract class CRBaseComponent extends BaseFragment {
    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.transparent);
    }

    public CRContainerActivity getContainerActivity() {
        // Callers must be attached to a CRContainerActivity, since every container shortcut below
        // goes through this cast.
        return (CRContainerActivity) getActivity();
    }

    public CRFragment getRoomFragment() {
        return getContainerActivity().getRoomFragment();
    }

    public long getRoomId() {
        return getContainerActivity().getRoomId();
    }

    public long getOwnerId() {
        return getContainerActivity().getOwnerId();
    }

    public boolean isOwner() {
        return getContainerActivity().isCurrentUserOwner();
    }

    public boolean isOwner(long userId) {
        return getContainerActivity().isOwner(userId);
    }

    public CRSnapshot getCurrentSnapshot() {
        // With no current room in the service, the method returns null, and callers must handle
        // that.
        CRRoom room = CoreManager.get(ChatroomService.class).getCurrentRoom();
        if (room != null) {
            return room.getSnapshot();
        }
        return null;
    }

    public boolean isOnSeat() {
        CRSnapshot snapshot = getCurrentSnapshot();
        // False when there is no snapshot or when the current user holds no seat in it; true only
        // when a seat is found.
        return (snapshot == null || snapshot.findSeatByUserId(getCurrentUserId()) == null) ? false : true;
    }
}
