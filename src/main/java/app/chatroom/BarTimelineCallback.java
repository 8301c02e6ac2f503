/*
 * Handles the reply to the timeline room-list request, mirroring BarPopularCallback. It parses the
 * response, maps each JSON entry through SnapshotParser.parseRoomItem and keeps rooms with an
 * online count above zero. The whole list is delivered once on the MainThreadScheduler, and
 * failures reach onFailure with 8195.
 */
package app.chatroom;

import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.protobuf.ProtocolBar;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import rx.functions.Func1;
import rx.Observable;
import scheduler.MainThreadScheduler;

import java.io.IOException;
import java.util.List;

final class BarTimelineCallback extends RequestCallback {
    /**
     * Target of the parsed list and of failures. BarApi passes the same object that the base class
     * receives.
     */
    final ResultCallback callback;

    BarTimelineCallback(ResultCallback superCallback, ResultCallback callback) {
        super(superCallback);
        this.callback = callback;
    }

    @Override
    public void onStreamResponse(int protoErrorCode, CodedInputStream input) {
        try {
            ProtocolBar.BarListTimelineResponse response = ProtocolBar.BarListTimelineResponse.parseFrom(input);
            if (response.getErrorcode() == 200) {
                // The chain runs synchronously on the calling thread up to toList. Only the final
                // single-list delivery is shifted to the main-thread scheduler.
                Observable.from(response.getBarsList())
                        .map(BarTimelineCallback::parseRoomItem)
                        .filter(new Func1<CRRoomItem, Boolean>() {
                            @Override
                            public Boolean call(CRRoomItem crRoomItem) {
                                // Keeps rooms with at least one online user. For example, counts
                                // 3, 0 and 2 leave two rooms, and an all-zero page yields an empty
                                // list, not a failure.
                                return crRoomItem.getOnline() > 0;
                            }
                        })
                        .toList()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(list -> deliverList(callback, list));
            } else {
                if (callback != null) {
                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(8195, e.getMessage());
            }
        }
    }

    static CRRoomItem parseRoomItem(String json) {
        return SnapshotParser.parseRoomItem(json);
    }

    /**
     * Called from the subscribe lambda on the observeOn scheduler. A null callback drops the list
     * without error.
     */
    static void deliverList(ResultCallback callback, List<CRRoomItem> data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
