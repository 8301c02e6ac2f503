package app.chatroom;

import functions.Function;

/**
 * Stateless, so one shared instance is reused. It maps a String through
 * BarTimelineCallback.parseRoomItem.
 */
final /* synthetic */ class ParseStringFunc implements Function {
    private static final ParseStringFunc INSTANCE = new ParseStringFunc();

    private ParseStringFunc() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return BarTimelineCallback.parseRoomItem((String) obj);
    }
}
