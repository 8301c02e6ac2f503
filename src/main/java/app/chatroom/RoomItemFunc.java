/*
 * Stateless singleton Func1 that casts its input to CRRoomItem and returns
 * BarPopularCallback.isOnline for it, so it can serve as an Rx filter predicate.
 */
package app.chatroom;

import com.ixsaza.candy.model.chatroom.data.CRRoomItem;

import rx.functions.Func1;

final /* synthetic */ class RoomItemFunc implements Func1 {
    private static final RoomItemFunc INSTANCE = new RoomItemFunc();

    private RoomItemFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return BarPopularCallback.isOnline((CRRoomItem) obj);
    }
}
