package app.chatroom;

import app.callback.ResultCallback;
import functions.BitmapCallback;

import java.util.List;

/**
 * Passes an emitted List and the bound callback to BarTimelineCallback.deliverList. A value that
 * is not a List throws ClassCastException.
 */
final /* synthetic */ class RoomListAction implements BitmapCallback {
    private final ResultCallback callback;

    private RoomListAction(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public static BitmapCallback of(ResultCallback resultCallback) {
        return new RoomListAction(resultCallback);
    }

    @Override
    public void call(Object obj) {
        BarTimelineCallback.deliverList(this.callback, (List) obj);
    }
}
