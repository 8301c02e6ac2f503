/*
 * Stateless singleton Func1 that casts its input to String and returns
 * BarTimelineCallback.parseRoomItem of it, for use as an Rx map function.
 */
package app.chatroom;

import rx.functions.Func1;

final /* synthetic */ class ParseStringFunc implements Func1 {
    private static final ParseStringFunc INSTANCE = new ParseStringFunc();

    private ParseStringFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object obj) {
        return BarTimelineCallback.parseRoomItem((String) obj);
    }
}
