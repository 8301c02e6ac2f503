/*
 * Action1 that captures a presenter and three longs: room id, user id and seat index. Each emitted
 * value is cast to Long and passed to ChatRoomPresenter.onMicSeatEvent as the fifth argument,
 * after the captured ones.
 */
package app.chatroom;

import rx.functions.Action1;

final /* synthetic */ class RoomTripleLongAction implements Action1 {
    private final ChatRoomPresenter room;
    private final long roomId;
    private final long seatIndex;
    private final long userId;

    /**
     * Parameters come in the order roomId, userId, seatIndex, and call forwards them in that same
     * order even though the fields are declared differently.
     */
    private RoomTripleLongAction(ChatRoomPresenter chatRoomPresenter, long roomId, long userId, long seatIndex) {
        this.room = chatRoomPresenter;
        this.roomId = roomId;
        this.userId = userId;
        this.seatIndex = seatIndex;
    }

    public static Action1 of(ChatRoomPresenter chatRoomPresenter, long roomId, long userId, long seatIndex) {
        return new RoomTripleLongAction(chatRoomPresenter, roomId, userId, seatIndex);
    }

    @Override
    public void call(Object obj) {
        ChatRoomPresenter.onMicSeatEvent(this.room, this.roomId, this.userId, this.seatIndex, (Long) obj);
    }
}
