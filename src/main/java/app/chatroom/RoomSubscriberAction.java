/*
 * Observable.OnSubscribe bound to one presenter. On every subscription it passes that presenter
 * and the new subscriber to the static ChatRoomPresenter.onSubscribe; instances come from of.
 */
package app.chatroom;

import rx.Observable;
import rx.Subscriber;

final /* synthetic */ class RoomSubscriberAction implements Observable.OnSubscribe {
    private final ChatRoomPresenter room;

    private RoomSubscriberAction(ChatRoomPresenter chatRoomPresenter) {
        this.room = chatRoomPresenter;
    }

    public static Observable.OnSubscribe of(ChatRoomPresenter chatRoomPresenter) {
        return new RoomSubscriberAction(chatRoomPresenter);
    }

    @Override
    public void call(Object obj) {
        ChatRoomPresenter.onSubscribe(this.room, (Subscriber) obj);
    }
}
