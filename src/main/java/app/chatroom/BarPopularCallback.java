/*
 * Handles the reply to the popular room-list request. It parses the response, maps each JSON entry
 * to a CRRoomItem and keeps only rooms with an online count above zero. The kept list is then
 * handed to the callback once, on the MainThreadScheduler. Server error codes and parse failures
 * go to onFailure with 8195, as in BarApi.
 */
package app.chatroom;

import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.protobuf.ProtocolBar;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import rx.Observable;
import scheduler.MainThreadScheduler;

import java.io.IOException;
import java.util.List;

final class BarPopularCallback extends RequestCallback {
    /**
     * Receives the parsed list and any failure. It is stored separately from the base class's
     * callback even though BarApi passes the same object for both.
     */
    final ResultCallback callback;

    BarPopularCallback(ResultCallback superCallback, ResultCallback callback) {
        super(superCallback);
        this.callback = callback;
    }

    @Override
    public void onStreamResponse(int protoErrorCode, CodedInputStream input) {
        try {
            ProtocolBar.BarListPopularResponse response = ProtocolBar.BarListPopularResponse.parseFrom(input);
            if (response.getErrorcode() == 200) {
                // Parsing and filtering run on the calling thread. toList collects the survivors
                // into one list, empty if no room is online, and observeOn moves only the delivery
                // onto the main-thread scheduler.
                Observable.from(response.getBarsList())
                        .map(BarPopularCallback::parseRoomItem)
                        .filter(BarPopularCallback::isOnline)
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

    private static CRRoomItem parseRoomItem(String json) {
        return SnapshotParser.parseRoomItem(json);
    }

    /**
     * Example: rooms with online counts 4, 0 and 1 leave a list of two items. Zero or negative
     * counts are dropped.
     */
    private static Boolean isOnline(CRRoomItem input) {
        return input.getOnline() > 0;
    }

    /**
     * Runs on the scheduler chosen by observeOn. A null callback drops the list.
     */
    static void deliverList(ResultCallback callback, List<CRRoomItem> data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
