/*
 * Action1 that holds one ResultCallback; each emitted value is cast to List and passed with that
 * callback to BarTimelineCallback.deliverList. Since the callback is state, of builds a new
 * instance per callback rather than sharing a singleton.
 */
package app.chatroom;

import app.callback.ResultCallback;
import rx.functions.Action1;

import java.util.List;

final /* synthetic */ class RoomListAction implements Action1 {
    private final ResultCallback callback;

    private RoomListAction(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    public static Action1 of(ResultCallback resultCallback) {
        return new RoomListAction(resultCallback);
    }

    @Override
    public void call(Object obj) {
        BarTimelineCallback.deliverList(this.callback, (List) obj);
    }
}
