package com.ixsaza.candy.model.chatroom.chatroom;

import rx.Observable;
import rx.Subscriber;

final class RoomEventCallback implements Observable.OnSubscribe {

	private final CRRoom room;

	private RoomEventCallback(CRRoom room) {
		this.room = room;
	}

	public static Observable.OnSubscribe forRoom(CRRoom room) {
		return new RoomEventCallback(room);
	}

	private static Observable.OnSubscribe createForRoom(CRRoom room) {
		return new RoomEventCallback(room);
	}

	/**
	 * Hands each value to the room as a Subscriber; a value of any other type throws ClassCastException
	 * here.
	 */
	@Override
	public void call(Object arg1) {
		CRRoom.access$11900(room, (Subscriber) arg1);
	}
}
