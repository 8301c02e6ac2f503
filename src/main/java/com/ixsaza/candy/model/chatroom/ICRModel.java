package com.ixsaza.candy.model.chatroom;

import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.music.MusicPlayer;

import java.util.List;

import rx.Observable;

/**
 * CR(ChatRoom)房间基础数据 Model
 */
public interface ICRModel extends app.model.base.ModelContract {

    /**
     * 房间列表页的种类
     */
    public enum RoomListType {
        /**
         * Selects which list loadRoomList fetches. isRefresh false appends the next page of this
         * type.
         */
        HOT,
        LATEST,
        RECOMMENDED,
        CIRCLE
    }

    /**
     * 断开连接
     */
    void release();

    /**
     * 当前是否在房间中
     */
    boolean isInRoom();

    CRSnapshot getCurrentSnapshot();

    CRRoom getCurrentRoom();

    /**
     * Unlike getCurrentRoom, the room item is delivered asynchronously through an Observable.
     */
    Observable<CRRoomItem> getCurrentRoomItem();

    List<CRChatItem> getChatItems();

    /**
     * Being connected and being in a room (isInRoom) are reported separately.
     */
    boolean isConnected();

    MusicPlayer getMusicPlayer();

    /**
     * 播放器可能是暂停，也可能正在播放
     */
    void setPlaying(boolean isPlaying);

    boolean isSpeaking();

    boolean isRecording();

    boolean isVideoOn();

    // 麦是否开启
    boolean isMicOn();

    // 当前房间是否已锁住
    boolean isLocked();

    boolean isMuted();

    /**
     * Like the search methods, the result of each user action arrives as a Boolean through the
     * returned Observable.
     */
    Observable<java.lang.Boolean> muteUser(long userid);

    Observable<java.lang.Boolean> unmuteUser(long userid);

    /**
     * Answered synchronously, unlike blockUser and unblockUser.
     */
    boolean isBlocked(long userId);

    Observable<java.lang.Boolean> reportUser(long userid);

    Observable<java.lang.Boolean> blockUser(long userid);

    Observable<java.lang.Boolean> unblockUser(long userid);

    /**
     * 踢出
     *
     * @param userid
     */
    Observable<java.lang.Boolean> kickUser(long userid);

    /**
     * 获得用户等级
     */
    Observable<java.lang.Integer> getUserLevel(long userId);

    /**
     * 搜索房间
     *
     * @param keyword
     * @return #ret true:success false:failure
     */
    Observable<java.lang.Boolean> searchRoom(String keyword);

    /**
     * 搜索用户
     *
     * @param keyword
     * @return #ret true:success false:failure
     */
    Observable<java.lang.Boolean> searchUser(String keyword);

    /**
     * 关注|取消
     * 标志位记录
     */
    boolean toggleFollow(boolean isFollow);

    /**
     * 房间静音|取消
     * 标志位记录
     */
    boolean toggleNotify(boolean isMuted);

    /**
     * 房间是否关注
     *
     * @return true:关注
     */
    boolean isFollowing(long roomId);

    /**
     * 查询房间列表
     *
     * @param type      room list type
     * @param isRefresh true:刷新 false:加载更多
     * @return #ret List of CRRoomItem
     */
    Observable<List<? extends CRRoomItem>> loadRoomList(RoomListType type, boolean isRefresh);

    /**
     * 检查房间名是否有效（合法）
     *
     * @param name
     * @return #ret pair # first:isValid second:errorMsg
     */
    Observable<tuple.Tuples.Pair<java.lang.Boolean, String>> validateRoomName(String name);

    /**
     * 检查房间名是否可用
     *
     * @param name
     * @return #ret pair # first:isAvailable second:errorMsg
     */
    Observable<tuple.Tuples.Pair<java.lang.Boolean, String>> checkRoomNameAvailable(String name);

    /**
     * 创建房间
     */
    Observable<java.lang.Boolean> createRoom(long id, long category, String name, long pwd, String cover);

    Observable<java.lang.Boolean> updateRoomName(long roomId, String name);

    /**
     * Takes no room id, unlike updateRoomName and updateRoomStatus. pwd is an int here, while
     * createRoom takes a long and checkRoomPassword a String.
     */
    Observable<java.lang.Boolean> updateRoomFlags(final long status, final int mask, final int pwd, final int totalAdmin);

    Observable<java.lang.Boolean> updateRoomStatus(long roomId, int status);

    /**
     * 保存房间字段
     *
     * @param item fields required
     *             id
     */
    Observable<java.lang.Boolean> saveRoomItem(CRRoomItem item, String password);

    /**
     * 根据房间id 获取快照
     *
     * @param roomId room id
     * @return #ret CRSnapshot
     */
    Observable<CRSnapshot> getSnapshot(long roomId);

    /**
     * 获取某用户粉丝列表
     *
     * @param userId
     * @return #ret list of ids
     */
    Observable<List<java.lang.Long>> getFollowerIds(long userId);

    Observable<java.lang.Boolean> setUserRole(long uid, int role);

    /**
     * Keyed by seat id, not by user id.
     */
    Observable<java.lang.Boolean> setRoomNickname(long seatId, String nickname);

    /**
     * 取消请求（申请上麦，连麦）
     *
     * @param seatId
     * @return #ret true:成功 false:失败
     */
    Observable<java.lang.Boolean> cancelRequest(long seatId);

    /**
     * Takes a room id even though it sets seat status.
     */
    Observable<java.lang.Boolean> setSeatStatus(long roomId, int status);

    Observable<java.lang.Boolean> setFlag(int flag, boolean enabled);

    Observable<java.lang.Boolean> setRoomMuted(long userId, boolean muted);

    /**
     * The argument order is userId then roomId. Both are long, so a swapped call still compiles.
     */
    Observable<java.lang.Boolean> addRoomMember(long userId, long roomId);

    /**
     * Same userId, roomId order as addRoomMember.
     */
    Observable<java.lang.Boolean> removeRoomMember(long userId, long roomId);

    /**
     * Same userId, roomId order as addRoomMember.
     */
    Observable<java.lang.Boolean> removeFollower(long userId, long roomId);

    /**
     * 校验房间密码
     *
     * @param pwd
     * @return #ret true:匹配 false:不匹配
     */
    Observable<java.lang.Boolean> checkRoomPassword(String pwd);

    /**
     * 获取房内麦序管理员Ids
     *
     * @param roomId
     */
    Observable<List<java.lang.Long>> getAdminIds(long roomId);

    /**
     * 清除当前房间所有聊天记录，
     */
    void clearChat();
}
