package app.chatroom;

import functions.Function;

/**
 * Stateless shared mapper that sends a String through BarPopularCallback.parseRoomItem.
 */
final /* synthetic */ class RoomStringFunc implements Function {
    private static final RoomStringFunc INSTANCE = new RoomStringFunc();

    private RoomStringFunc() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return BarPopularCallback.parseRoomItem((String) obj);
    }
}
