/*
 * Groups the chat room event types as static nested value classes. Each one extends BaseRoomEvent,
 * so every event carries the id of its room plus public fields set once in its constructor. The
 * classes hold no logic: consumers read the fields directly. Arrays and lists passed in are stored
 * by reference, not copied.
 */
package app.chatroom;

import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.ui.common.widget.DrawBoardView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class RoomEvents {

    /**
     * Common base holding the room id; being private, it cannot be created directly from outside
     * RoomEvents.
     */
    private static class BaseRoomEvent {
        public long roomId;

        public BaseRoomEvent(long roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * Bundles a status code, a flag, a timestamp, a message and a session id for one room.
     */
    public static class FullStateEvent extends BaseRoomEvent {
        public int code;
        public int flag;
        public long timestamp;
        public String message;
        public long sessionId;

        public FullStateEvent(long roomId, int code, int flag, long timestamp, String message, long sessionId) {
            super(roomId);
            this.code = code;
            this.flag = flag;
            this.timestamp = timestamp;
            this.message = message;
            this.sessionId = sessionId;
        }
    }

    public static class VolumeInfoEvent extends BaseRoomEvent {
        /**
         * Per-speaker volume entries from the RTC engine's event handler, kept as the same array
         * reference that was passed in.
         */
        public IRtcEngineEventHandler.AudioVolumeInfo[] volumes;
        /**
         * Overall volume reported alongside the per-speaker array.
         */
        public int totalVolume;

        public VolumeInfoEvent(long roomId, IRtcEngineEventHandler.AudioVolumeInfo[] volumes, int totalVolume) {
            super(roomId);
            this.volumes = volumes;
            this.totalVolume = totalVolume;
        }
    }

    /**
     * Wraps a whole CRSnapshot of the room.
     */
    public static class SnapshotEvent extends BaseRoomEvent {
        public CRSnapshot snapshot;

        public SnapshotEvent(long roomId, CRSnapshot snapshot) {
            super(roomId);
            this.snapshot = snapshot;
        }
    }

    /**
     * Identifies a song, a user and a position; the constructor's pos argument is stored in
     * position.
     */
    public static class PlayEvent extends BaseRoomEvent {

        public long songId;
        public long userId;
        public int position;

        public PlayEvent(long roomId, long songId, long userId, int pos) {
            super(roomId);
            this.songId = songId;
            this.userId = userId;
            this.position = pos;
        }
    }

    /**
     * Carries a single long time value for the room.
     */
    public static class ExpireEvent extends BaseRoomEvent {

        public long time;

        public ExpireEvent(long roomId, long time) {
            super(roomId);
            this.time = time;
        }
    }

    /**
     * Lock state of the room, true when locked.
     */
    public static class LockEvent extends BaseRoomEvent {

        public boolean locked;

        public LockEvent(long roomId, boolean locked) {
            super(roomId);
            this.locked = locked;
        }
    }

    /**
     * ReconnectEvent, DisconnectEvent, AckEvent, LeaveEvent, ExitEvent and KickEvent carry only
     * the room id, so the event type alone is the signal.
     */
    public static class ReconnectEvent extends BaseRoomEvent {
        public ReconnectEvent(long roomId) {
            super(roomId);
        }
    }

    public static class DisconnectEvent extends BaseRoomEvent {
        public DisconnectEvent(long roomId) {
            super(roomId);
        }
    }

    /**
     * Carries an admin flag for the room.
     */
    public static class AdminEvent extends BaseRoomEvent {
        public boolean isAdmin;

        public AdminEvent(long roomId, boolean isAdmin) {
            super(roomId);
            this.isAdmin = isAdmin;
        }
    }

    /**
     * Text plus a boolean marking it as system text.
     */
    public static class TextNoticeEvent extends BaseRoomEvent {
        public String text;
        public boolean system;

        public TextNoticeEvent(long roomId, String text, boolean system) {
            super(roomId);
            this.text = text;
            this.system = system;
        }
    }

    /**
     * A single enabled or disabled state.
     */
    public static class ToggleEvent extends BaseRoomEvent {

        public boolean enabled;

        public ToggleEvent(long roomId, boolean enabled) {
            super(roomId);
            this.enabled = enabled;
        }
    }

    public static class AckEvent extends BaseRoomEvent {
        public AckEvent(long roomId) {
            super(roomId);
        }
    }

    public static class FlagEvent extends BaseRoomEvent {
        /**
         * Package-private, unlike the other event fields, so only code in app.chatroom can read
         * it.
         */
        boolean flag;

        public FlagEvent(long roomId, boolean flag) {
            super(roomId);
            this.flag = flag;
        }
    }

    /**
     * Text with an integer type code.
     */
    public static class MessageEvent2 extends BaseRoomEvent {
        public String text;
        public int type;

        public MessageEvent2(long roomId, String text, int type) {
            super(roomId);
            this.text = text;
            this.type = type;
        }
    }

    /**
     * Names a gift, the id it targets and a count.
     */
    public static class GiftEvent2 extends BaseRoomEvent {

        public long targetId;
        public String giftName;
        public int count;

        public GiftEvent2(long roomId, long targetId, String giftName, int count) {
            super(roomId);
            this.targetId = targetId;
            this.giftName = giftName;
            this.count = count;
        }
    }

    public static class CountEvent extends BaseRoomEvent {
        public int count;

        public CountEvent(long roomId, int count) {
            super(roomId);
            this.count = count;
        }
    }

    /**
     * Two independent permission flags, one for speaking and one for drawing.
     */
    public static class PermissionEvent extends BaseRoomEvent {
        public boolean canSpeak;
        public boolean canDraw;

        public PermissionEvent(long roomId, boolean canSpeak, boolean canDraw) {
            super(roomId);
            this.canSpeak = canSpeak;
            this.canDraw = canDraw;
        }
    }

    /**
     * The admin, user and seat list events keep the list instance passed in, so later changes to
     * that list show through the event.
     */
    public static class RoomAdminListEvent extends BaseRoomEvent {
        public List<CRRoom.RoomUserItem> admins;

        public RoomAdminListEvent(long roomId, List<CRRoom.RoomUserItem> admins) {
            super(roomId);
            this.admins = admins;
        }
    }

    public static class RoomUserListEvent extends BaseRoomEvent {
        public List<CRRoom.RoomUserItem> users;

        public RoomUserListEvent(long roomId, List<CRRoom.RoomUserItem> users) {
            super(roomId);
            this.users = users;
        }
    }

    public static class SeatListEvent extends BaseRoomEvent {

        public List<Seat> seats;

        public SeatListEvent(long roomId, List<Seat> seats) {
            super(roomId);
            this.seats = seats;
        }
    }

    /**
     * Pairs a user with a seat id held as a long, unlike SeatEvent, whose seatIndex is an int.
     */
    public static class UserSeatEvent extends BaseRoomEvent {

        public long userId;
        public long seatId;

        public UserSeatEvent(long roomId, long userId, long seatId) {
            super(roomId);
            this.userId = userId;
            this.seatId = seatId;
        }
    }

    /**
     * Holds a second room id, roomId2, separately from the inherited roomId, alongside the user
     * id.
     */
    public static class UserQuitEvent extends BaseRoomEvent {
        public long userId;
        public long roomId2;

        public UserQuitEvent(long roomId, long userId, long roomId2) {
            super(roomId);
            this.userId = userId;
            this.roomId2 = roomId2;
        }
    }

    public static class LeaveEvent extends BaseRoomEvent {
        public LeaveEvent(long roomId) {
            super(roomId);
        }
    }

    public static class SeatEvent extends BaseRoomEvent {

        public long seatUserId;
        public int seatIndex;

        public SeatEvent(long roomId, long seatUserId, int seatIndex) {
            super(roomId);
            this.seatUserId = seatUserId;
            this.seatIndex = seatIndex;
        }
    }

    public static class NameEvent extends BaseRoomEvent {

        public long userId;
        public String nickname;

        public NameEvent(long roomId, long userId, String nickname) {
            super(roomId);
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    public static class ExitEvent extends BaseRoomEvent {

        public ExitEvent(long roomId) {
            super(roomId);
        }
    }

    public static class RoomUpdateEvent extends BaseRoomEvent {
        public long roomId3;
        public long userId;
        public int mode;
        public int status;
        public int flags;

        /**
         * The roomId2 argument is stored in roomId3 and targetId in userId, so field and parameter
         * names differ; mode, status and flags are kept as given.
         */
        public RoomUpdateEvent(long roomId, long roomId2, long targetId, int mode, int status, int flags) {
            super(roomId);
            this.roomId3 = roomId2;
            this.userId = targetId;
            this.mode = mode;
            this.status = status;
            this.flags = flags;
        }
    }

    public static class KickEvent extends BaseRoomEvent {
        public KickEvent(long roomId) {
            super(roomId);
        }
    }

    public static class ChatItemEvent extends BaseRoomEvent {

        public int index;
        public String content;
        public long userId;
        public int type;

        /**
         * Arguments come in the order type, uid, content, index, which differs from the field
         * order; uid is stored in userId.
         */
        public ChatItemEvent(long roomId, int type, long uid, String content, int index) {
            super(roomId);
            this.userId = uid;
            this.type = type;
            this.content = content;
            this.index = index;
        }
    }

    public static class SpeakerCountEvent extends BaseRoomEvent {

        public int count;

        /**
         * Speaker count, taken from the constructor argument c.
         */
        public SpeakerCountEvent(long roomId, int c) {
            super(roomId);
            this.count = c;
        }

    }

    /**
     * Text paired with a boolean flag.
     */
    public static class TextFlagEvent extends BaseRoomEvent {

        public String text;
        public boolean flag;

        public TextFlagEvent(long roomId, String text, boolean flag) {
            super(roomId);
            this.text = text;
            this.flag = flag;
        }
    }

    /**
     * Mute state, true when muted.
     */
    public static class MuteEvent extends BaseRoomEvent {

        public boolean muted;

        public MuteEvent(long roomId, boolean muted) {
            super(roomId);
            this.muted = muted;
        }
    }

    public static class VolumeEvent extends BaseRoomEvent {

        public int level;

        /**
         * The volume argument is stored in level.
         */
        public VolumeEvent(long roomId, int volume) {
            super(roomId);
            this.level = volume;
        }
    }

    /**
     * Wraps one DrawBoardView.DrawData drawing command.
     */
    public static class DrawEvent extends BaseRoomEvent {

        public DrawBoardView.DrawData drawCommand;

        public DrawEvent(long roomId, DrawBoardView.DrawData drawCommand) {
            super(roomId);
            this.drawCommand = drawCommand;
        }
    }
}
