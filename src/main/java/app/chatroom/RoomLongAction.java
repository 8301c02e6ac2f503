/*
 * Action1 bound to one ChatRoomPresenter. Each emitted value is cast to Long and passed, with that
 * presenter, to the static ChatRoomPresenter.onAccountReady. Instances come from of.
 */
package app.chatroom;

import rx.functions.Action1;

final /* synthetic */ class RoomLongAction implements Action1 {
    private final ChatRoomPresenter room;

    private RoomLongAction(ChatRoomPresenter chatRoomPresenter) {
        this.room = chatRoomPresenter;
    }

    public static Action1 of(ChatRoomPresenter chatRoomPresenter) {
        return new RoomLongAction(chatRoomPresenter);
    }

    @Override
    public void call(Object obj) {
        ChatRoomPresenter.onAccountReady(this.room, (Long) obj);
    }
}
