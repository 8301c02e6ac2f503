package com.ixsaza.candy.model.chatroom.chatroom;

import rx.c_2;
import rx.i_2;

final class RoomEventCallback implements c_2.f_2 {

	private final CRRoom room;

	private RoomEventCallback(CRRoom room) {
		this.room = room;
	}

	public static c_2.f_2 forRoom(CRRoom room) {
		return new RoomEventCallback(room);
	}

	private static c_2.f_2 createForRoom(CRRoom room) {
		return new RoomEventCallback(room);
	}

	/**
	 * Hands each value to the room as an i_2; a value of any other type throws ClassCastException
	 * here.
	 */
	@Override
	public void call(Object arg1) {
		CRRoom.access$11900(room, (i_2) arg1);
	}
}
