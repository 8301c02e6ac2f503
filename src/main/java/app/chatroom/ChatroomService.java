package app.chatroom;

import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;

import app.model.base.ModelContract;
import rx.Observable;
import tuple.Tuples;

import java.util.List;

/**
 * Chat room model contract. Plain getters report current state, and methods returning Observable
 * deliver their outcome through it.
 */
public interface ChatroomService extends ModelContract {

    boolean isInRoom();

    Observable<CRSnapshot> getRoomSnapshot(long roomId);

    Observable<List<Long>> getRoomUserIds(long roomInitCallback);

    boolean isOwner();

    boolean isLocked();

    boolean isRecording();

    CRSnapshot getSnapshot();

    void setSpeakerOn(boolean on);

    List<CRChatItem> getChatItems();

    boolean isMyRoom();

    /**
     * Camera, video and mic toggles return their result directly rather than through an
     * Observable.
     */
    boolean setCameraOn(boolean b);

    Observable<Boolean> sendTextToUser(long userId, String message);

    Observable<List<CRRoomItem>> getRoomItemList();

    Observable<Boolean> postRoomItem(CRRoomItem item, String subject);

    Observable<Boolean> fetchUserInfo(String userId);

    Observable<Boolean> sendInfoReport(String content);

    Observable<Boolean> changeSeat(long userId, int seatIndex);

    /**
     * The seat index is a long here and in leaveSeat, but an int in changeSeat and setSeatMute.
     */
    Observable<Boolean> updateSeatState(long seatIndex, int state, int flags, int mode);

    boolean isMuted();

    boolean toggleMic(boolean on);

    Observable<Boolean> leaveSeat(long seatIndex, int state);

    void clearChat();

    Observable<Boolean> refreshRoom();

    Observable<Boolean> setSeatMute(int position, boolean muted);

    Observable<Boolean> setUserMute(long uid, boolean mute);

    boolean isUserOnSeat(long uid);

    Observable<Boolean> setUserRole(long roomId, int mode);

    Observable<Boolean> startDrawGuess(long roomId);

    Observable<Boolean> removeRoomAdmin(long roomId);

    Observable<Boolean> addRoomAdmin(long uid);

    Observable<Boolean> banUser(long seatId);

    boolean isUserBanned(long roomId);

    Observable<Boolean> unbanUser(long roomId);

    Observable<Boolean> discardJie(long roomId);

    CRRoom getCurrentRoom();

    Observable<Boolean> reportRoom(String jumpRoomId);

    Observable<Boolean> searchRoom(String roomId);

    Observable<Boolean> createRoom(String roomId, boolean hide, boolean mute, int mode);

    boolean setVideoOn(boolean enable);

    Observable<CRRoomItem> getCurrentRoomItem();

    Observable<List<CRRoomItem>> getRecommendedRooms();

    /**
     * The pair carries a success flag together with a string.
     */
    Observable<Tuples.Pair<Boolean, String>> fetchRoomInfo(String roomId);

    Observable<Tuples.Pair<Boolean, String>> fetchShareLink(String jumpRoomId);
}
