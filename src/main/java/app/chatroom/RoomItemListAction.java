package app.chatroom;

import app.callback.ResultCallback;
import functions.BitmapCallback;

import java.util.List;

/**
 * Passes an emitted List and the bound callback to BarPopularCallback.deliverList. A value that is
 * not a List throws ClassCastException.
 */
final /* synthetic */ class RoomItemListAction implements BitmapCallback {
    private final ResultCallback callback;

    private RoomItemListAction(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public static BitmapCallback of(ResultCallback resultCallback) {
        return new RoomItemListAction(resultCallback);
    }

    @Override
    public void call(Object obj) {
        BarPopularCallback.deliverList(this.callback, (List) obj);
    }
}
