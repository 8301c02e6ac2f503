/*
 * Adapts a CRRoom to an RxJava Action1, so each value an observable emits reaches that room as a
 * Long.
 */
package com.ixsaza.candy.model.chatroom.chatroom;

import rx.functions.Action1;

final class RoomLongCallback implements Action1 {

	private final CRRoom room;

	private RoomLongCallback(CRRoom room) {
		this.room = room;
	}

	public static Action1 forRoom(CRRoom room) {
		return new RoomLongCallback(room);
	}

	private static Action1 createForRoom(CRRoom room) {
		return new RoomLongCallback(room);
	}

	@Override
	public void call(Object arg1) {
		// Any value that is not a Long or null throws ClassCastException here, before the room
		// sees it.
		CRRoom.access$10800(room, (Long) arg1);
	}
}
