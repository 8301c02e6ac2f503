/*
 * Stateless singleton Func1 that casts its input to String and returns
 * BarPopularCallback.parseRoomItem of it, for use as an Rx map function.
 */
package app.chatroom;

import rx.functions.Func1;

final /* synthetic */ class RoomStringFunc implements Func1 {
    private static final RoomStringFunc INSTANCE = new RoomStringFunc();

    private RoomStringFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return BarPopularCallback.parseRoomItem((String) obj);
    }
}
