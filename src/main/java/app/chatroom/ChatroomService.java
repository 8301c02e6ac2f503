/*
 * Declares the chat room operations the app calls: listing and joining rooms, seats and mic
 * control, messages, draw-and-guess, audio mixing, mute and speakerphone state, and room settings.
 * Network actions return RxJava Observables, mostly emitting a Boolean success flag. State queries
 * and toggles return plain values. It extends ModelContract, so implementations must meet that
 * contract as well.
 */
package app.chatroom;

import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;

import app.model.base.ModelContract;
import rx.Observable;
import tuple.Tuples;

import java.util.List;

public interface ChatroomService extends ModelContract {

    boolean isRoomScreenShown();

    /**
     * Asynchronous lookup by room id, unlike getSnapshot, which takes no id and returns
     * synchronously.
     */
    Observable<CRSnapshot> getRoomSnapshot(long roomId);

    Observable<List<Long>> getRoomUserIds(long roomId);

    boolean hasCurrentRoom();

    boolean isMuteSelfInitiative();

    boolean isTcpConnected();

    CRSnapshot getSnapshot();

    void setRoomScreenShown(boolean shown);

    List<CRChatItem> getChatItems();

    boolean isMyRoom();

    /**
     * The mute and speakerphone toggles return their result directly rather than through an
     * Observable.
     */
    boolean setMuteSelf(boolean mute);

    Observable<Boolean> drawGuessCanvasDraw(long barId, String data);

    Observable<List<CRRoomItem>> getRoomItemList();

    Observable<Boolean> joinRoom(CRRoomItem item, String password);

    Observable<Boolean> sayDrawboardJson(String json);

    Observable<Boolean> sendInfoReport(String content);

    Observable<Boolean> sayMusic(long toUserId, int id);

    Observable<Boolean> sayEmotion(long toUserId, int id, int type, int result);

    boolean isSpeakerphoneEnabled();

    boolean setSpeakerphoneEnabled(boolean enabled);

    /**
     * Room id and stage number go to the implementation as given; the result arrives as a Boolean
     * Observable.
     */
    Observable<Boolean> switchStage(long roomId, int stage);

    void reconnect();

    Observable<Boolean> stopAudioMixing();

    Observable<Boolean> lockSeat(int position, boolean locked);

    Observable<Boolean> forbitMic(long userId, boolean forbit);

    boolean isCurrentRoom(long roomId);

    Observable<Boolean> takeSeat(long userId, int position);

    Observable<Boolean> startDrawGuess(long roomId);

    Observable<Boolean> leaveRoom(long roomId);

    Observable<Boolean> kickoutUser(long userId);

    Observable<Boolean> offSeat(long userId);

    boolean isRoomOwner(long userId);

    Observable<Boolean> kickoutSeat(long userId);

    Observable<Boolean> discardJie(long roomId);

    CRRoom getCurrentRoom();

    Observable<Boolean> lockRoom(String password);

    Observable<Boolean> sayText(String text);

    /**
     * Counterpart of stopAudioMixing; takes a file path plus the loopback, replace and cycle
     * options.
     */
    Observable<Boolean> startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    /**
     * Pairs with isMuteSelfInitiative and returns its result directly, like setMuteSelf.
     */
    boolean setMuteSelfInitiative(boolean mute);

    Observable<CRRoomItem> getMyRoomItem();

    Observable<List<CRRoomItem>> getRecommendedRooms();

    /**
     * Topic and name changes emit a pair of a success flag and a String rather than a bare
     * Boolean.
     */
    Observable<Tuples.Pair<Boolean, String>> modifyChatroomTopic(String topic);

    Observable<Tuples.Pair<Boolean, String>> modifyChatroomName(String name);
}
