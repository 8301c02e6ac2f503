/*
 * Observable.OnSubscribe that binds a presenter and a room id. Each time the Observable is
 * subscribed, the new subscriber is passed with both to ChatRoomPresenter.queryChatroomInfo, so
 * the lookup runs again on every subscription.
 */
package app.chatroom;

import rx.Observable;
import rx.Subscriber;

final /* synthetic */ class RoomLongSubscriberTask implements Observable.OnSubscribe {
    private final ChatRoomPresenter room;
    private final long roomId;

    private RoomLongSubscriberTask(ChatRoomPresenter chatRoomPresenter, long roomId) {
        this.room = chatRoomPresenter;
        this.roomId = roomId;
    }

    public static Observable.OnSubscribe of(ChatRoomPresenter chatRoomPresenter, long roomId) {
        return new RoomLongSubscriberTask(chatRoomPresenter, roomId);
    }

    @Override
    public void call(Object obj) {
        ChatRoomPresenter.queryChatroomInfo(this.room, this.roomId, (Subscriber) obj);
    }
}
