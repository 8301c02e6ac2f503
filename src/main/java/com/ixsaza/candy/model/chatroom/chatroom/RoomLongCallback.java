package com.ixsaza.candy.model.chatroom.chatroom;

import fw.BitmapCallback;

final class RoomLongCallback implements BitmapCallback {

	private final CRRoom room;

	private RoomLongCallback(CRRoom room) {
		this.room = room;
	}

	public static BitmapCallback forRoom(CRRoom room) {
		return new RoomLongCallback(room);
	}

	private static BitmapCallback createForRoom(CRRoom room) {
		return new RoomLongCallback(room);
	}

	/**
	 * Hands each value to the room as a Long; a value of any other type throws ClassCastException
	 * here.
	 */
	@Override
	public void call(Object arg1) {
		CRRoom.access$10800(room, (Long) arg1);
	}
}
