/*
 * Manages one voice chat room by combining three channels: the AgoraEngine superclass carries RTC
 * audio, a ChatSocketSession websocket delivers room notifications, and ChatroomService forwards
 * push commands 416 to 418 to onSuccess. Joining is a chain: BarApi.signIn fetches a bar sign,
 * BarApi.enterRoom returns a channel id, the websocket is reopened and the SDK joins. The
 * Observable completes only later, in onJoinChannelSuccess, through the parked joinSubscriber.
 * Leaving mirrors this through leaveSubscriber, onLeaveChannel and release. Notifications update a
 * shared CRSnapshot, with seat, status and state fields gated by version number, and forbitMicFlag
 * is derived from the current user's seat. setMuteSelf checks that flag before unmuting, and a
 * periodic heartbeat counts failed replies to detect a dead link.
 */
package com.ixsaza.candy.model.chatroom.chatroom;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.CandyApplication;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.alertmonitor.AlertEvent.AlertEventErrorType;
import com.ixsaza.candy.model.alertmonitor.FuncAlertEvent.Function;
import com.ixsaza.candy.model.chatroom.data.BarSignHolder.BarSign;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.SayContent;
import com.ixsaza.candy.model.chatroom.data.TextChatItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Canvas;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.chatroom.data.snapshot.User;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSGiftBean;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSLoginRsp;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSNty;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSPacket;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSSayBean;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSUserInOrOutBean;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.emotion.SayEmotion;
import com.ixsaza.candy.model.emotion.SayMusic;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.ProtocolBar.BarDrawGuessJieBeginNotify;
import com.ixsaza.candy.model.protobuf.ProtocolBar.BarDrawGuessJieEndNotify;
import com.ixsaza.candy.model.protobuf.ProtocolBar.BarNotify;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.candy.ui.common.widget.DrawBoardView.DrawData;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.JsonUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.TimeUtils;

import app.callback.ResultCallback;
import app.chatroom.BarApi;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import app.socket.ChatSocketSession;
import app.socket.ChatSocketSession.SocketListener;

import log.Logger;

import rtc.AgoraEngine;

import scheduler.MainThreadScheduler;

import tuple.NoopSubscriber;
import tuple.Tuples;
import tuple.Tuples.Pair;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;

/**
 * 房间数据实体类
 */
public class CRRoom extends AgoraEngine implements ResponseListener, SocketListener {
    /**
     * Integer codes for room states offered to callers. Inside this class the state field holds
     * the State enum declared further down instead.
     */
    public static final int STATE_IDLE_CODE = 0;
    public static final int STATE_JOINING_CODE = 1;
    public static final int STATE_JOINED_CODE = 2;
    public static final int STATE_LEAVED_CODE = 3;
    public static final int STATE_ERROR_CODE = 4;

    private static final String TAG2 = CRRoom.class.getSimpleName();

    /**
     * Despite its name, this holds the periodic heartbeat timer started by scheduleHeartbeat.
     * Replacing it through setJoinSubscription unsubscribes the old timer first, so at most one
     * heartbeat loop runs at a time.
     */
    private Subscription joinSubscription;
    /**
     * The single RoomListener that receives every room event. Each callback site checks it for
     * null, and release sets it back to null.
     */
    private RoomListener listener2;

    private State state = State.IDLE;
    /**
     * The websocket session for this room, despite its name. releaseSocketSession sets it to null,
     * after which reopenSocketSession and releaseSocketSession both do nothing.
     */
    private ChatSocketSession agoraEngine;
    /**
     * Text chat lines appended by handleNtySay for mime 1 messages only. getChatItems hands out
     * this same list object.
     */
    private List<CRChatItem> chatItems = new ArrayList<>();
    /**
     * Reason given to leaveChannel(int), kept so that onLeaveChannel can send it back in the
     * result pair once the SDK reports the leave.
     */
    private int leaveReason;
    /**
     * Subscriber of a join in progress, stored after enterRoom succeeds. onJoinChannelSuccess
     * completes it and then clears it.
     */
    private Subscriber<? super Boolean> joinSubscriber;
    /**
     * Subscriber of a leave in progress, stored after quitRoom succeeds. onLeaveChannel completes
     * it and clears it. If the SDK refuses to leave, leaveChannel completes it directly instead.
     */
    private Subscriber<? super Pair<Boolean, Integer>> leaveSubscriber;
    /**
     * Failed heartbeats in a row, compared against 3 in sendHeartbeat. It is set back to 0 on any
     * heartbeat reply and when death is reported.
     */
    private AtomicInteger heartbeatDeathCount = new AtomicInteger();
    /**
     * Websocket link flag reported by isTcpConnected. It is set to true only on a CONNECTED state
     * change and set to false only in onHeartbeatDead.
     */
    private boolean linkConnected = false;
    private long ownerId;
    private long roomId;
    /**
     * True while the current user's seat has a forbidden mic. refreshMicState recomputes it from
     * the seats and updateSeatMicByUser sets it directly. setMuteSelf refuses to unmute while it
     * is set.
     */
    private boolean forbitMicFlag;
    /**
     * Local copy of the room state: seats, status, stage, version and similar fields. It becomes
     * null after release or updateSnapshot(null), and most methods here dereference it without a
     * null check.
     */
    private CRSnapshot snapshot;

    /**
     * Starts with an empty snapshot that carries only the room and owner ids, so its version is
     * whatever a new CRSnapshot holds until a real snapshot or notification arrives. Builds the
     * websocket session from the logged-in account's user id and signature but does not open it;
     * joinChannel opens it through reopenSocketSession.
     */
    public CRRoom(Context context, long roomId, long ownerId) {
        super(context);
        this.roomId = roomId;
        this.ownerId = ownerId;
        snapshot = new CRSnapshot();
        snapshot.setBarid(roomId);
        snapshot.setOwner(ownerId);
        agoraEngine = new ChatSocketSession(CoreManager.getContext(), roomId,
                CoreManager.get(AccountService.class).getUserId(), CoreManager.get(AccountService.class).getSignature());
        agoraEngine.setUrl(ServerUrls.getWebSocketUrl());
        agoraEngine.setListener(this);
        // Registers for the three push commands that onSuccess parses. release removes the same
        // three registrations, so every constructed room must be released or it keeps receiving
        // them.
        CoreManager.get(ChatroomService.class).addSocketListener(416, this);
        CoreManager.get(ChatroomService.class).addSocketListener(417, this);
        CoreManager.get(ChatroomService.class).addSocketListener(418, this);
    }

    public RoomListener getListener() {
        return listener2;
    }

    public void setListener(RoomListener listener) {
        this.listener2 = listener;
    }

    public boolean isIdle() {
        return state == State.IDLE;
    }

    public boolean isJoined() {
        return state == State.JOINED;
    }

    public boolean isLeaved() {
        return state == State.LEAVED;
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean isRoom(long roomId) {
        return this.roomId == roomId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    /**
     * An owner id of 0 never counts as an owner. For example, with ownerId 0, isOwner(0) returns
     * false even though the ids are equal.
     */
    public boolean isOwner(long userId) {
        return this.ownerId == userId && this.ownerId != 0;
    }

    public boolean isMicForbit() {
        return forbitMicFlag;
    }

    /**
     * Returns the snapshot's own seat list, not a copy, so changes made through the returned Seat
     * objects change the snapshot. Calling it requires a snapshot to be present.
     */
    public List<Seat> getSeats() {
        return snapshot.getSeats();
    }

    /**
     * Builds a new list that holds only the seats reporting isTaked. It keeps the snapshot's order
     * and leaves the snapshot unchanged.
     */
    public List<Seat> getTakenSeats() {
        List<Seat> takenSeats = new ArrayList<>();
        List<Seat> seats = getSeats();
        for(Seat seat : seats) {
            if(seat.isTaked()) {
                takenSeats.add(seat);
            }
        }

        return takenSeats;
    }

    public CRSnapshot getSnapshot() {
        return snapshot;
    }

    /**
     * A null argument clears the snapshot without calling the listener. Otherwise the new snapshot
     * must belong to this room and must not be older than the current one. The new snapshot
     * replaces the whole object, so seat references taken from the old one stop being the current
     * state.
     */
    public void updateSnapshot(CRSnapshot snapshot) {
        Logger.debug(TAG2, "updateSnapshot#ss:" + snapshot);

        if(snapshot == null) {
            this.snapshot = null;
        }else {
            if(snapshot.getBarid() != this.roomId) {
                Logger.error(TAG2, "updateSnapshot#but roomId not equal, snapshot.roomid:" + snapshot.getBarid() + ", and this roomid:" + this.roomId);
                return;
            }

            // With no current snapshot, any version is accepted. Because isVersionNewer counts
            // equal versions as newer, a current version 5 accepts an incoming 5 or 6 and rejects
            // 4.
            if(this.snapshot != null && !isVersionNewer(this.snapshot.getVersion(), snapshot.getVersion())) {
                Logger.error(TAG2, "updateSnapshot#but version not lower, snapshot.version:" + this.snapshot.getVersion()
                        + ", and this version:" + snapshot.getVersion());
                return;
            }

            this.snapshot = snapshot;
            // The mic state is recomputed from the new seats before the listener hears about the
            // snapshot, so the listener already sees the updated forbid flag and mute state.
            refreshMicState();

            //invoke callback after set value
            if(listener2 != null) {
                listener2.onSnapshotUpdated(this.snapshot);
            }
        }
    }

    @Override
    public void release() {
        Logger.debug(TAG2, "release");

        CoreManager.get(ChatroomService.class).removeSocketListener(416, this);
        CoreManager.get(ChatroomService.class).removeSocketListener(417, this);
        CoreManager.get(ChatroomService.class).removeSocketListener(418, this);

        releaseSocketSession();
        snapshot = null;
        forbitMicFlag = false;
        setJoinSubscription(null);
        listener2 = null;

        super.release();
    }

    /**
     * True when the current user is the room owner. Unlike isOwner, this comparison has no special
     * case for an id of 0.
     */
    public boolean isOnMicRoom() {
        return getMyUserId() == getOwnerId();
    }

    /**
     * Returns a cold Observable, so each subscription runs the whole chain again. The chain
     * fetches the sign, enters the room, reopens the websocket and joins the SDK channel. On
     * success nothing is emitted in this method; the single true comes from onJoinChannelSuccess.
     */
    public Observable<Boolean> joinChannel(final CRRoomItem roomItem, final String password) {
        Logger.debug(TAG2, "joinChannel#roomItem:" + roomItem.toString());

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                if(subscriber.isUnsubscribed()) {
                    Logger.debug(TAG2, "joinChannel# but subscriber is unsubscribed, cancel, return");
                    return;
                }

                // The state becomes JOINING before any request goes out. The failure paths below
                // report errors to the subscriber but do not change the state.
                setState(State.JOINING);

                BarApi.signIn(roomItem.getBarid(), new ResultCallback<BarSign>() {
                    @Override
                    public void onSuccess(final BarSign barSign) {
                        Logger.debug(TAG2, "joinChannel# step one request bar sign: request bar sign return, sign:" + barSign.toString());

                        if(subscriber.isUnsubscribed()) {
                            Logger.debug(TAG2, "joinChannel#requestRoomSign# but subscriber is unsubscribed, cancel, return");
                            return;
                        }

                        Preconditions.checkNotNull(barSign, barSign.channelId, barSign.appId);
                        Logger.debug(TAG2, "joinChannel#barSign:appId:" + barSign.appId);

                        // Hands the fresh sign to the engine superclass before the SDK join uses
                        // it. renewChannelDynamicKey later refreshes it the same way.
                        updateBarSign(barSign);

                        // enterRoom sends the room password and the nickname from the cached
                        // account info. On success it returns the channel id that the SDK joins.
                        BarApi.enterRoom(roomItem.getBarid(), password, CoreManager.get(AccountService.class).getCachedAccountInfo().getUserInfo().getNickName(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(final String channelId) {
                                Logger.debug(TAG2, "joinChannel# step two enter bar: request bar sign return, channelId:" + channelId);

                                if(subscriber.isUnsubscribed()) {
                                    Logger.debug(TAG2, "joinChannel#requestRoomSign#requestEnterRoom# but subscriber is unsubscribed, cancel, return");
                                    return;
                                }

                                // The channel id is stored on the superclass.
                                // renewChannelDynamicKey compares this stored id with the one in a
                                // fresh sign and calls equals on it, so it must be set before a
                                // renewal runs.
                                setChannelId(channelId);

                                //reset
                                reopenSocketSession();

                                // The subscriber is parked before the SDK call so that
                                // onJoinChannelSuccess can finish it whenever the SDK reports the
                                // join. The SDK call returns 0 when the join request is accepted.
                                joinSubscriber = subscriber;

                                int ret = joinChannel(barSign.appId, channelId);
                                // A nonzero SDK return ends the join. An alert is reported, the
                                // server-side room entry is undone with quitRoom (its outcome is
                                // only logged), and the subscriber receives an error.
                                if(ret != 0) {
                                    //error
                                    Logger.debug(TAG2, "joinChannel# step three sdk join channel: sdk join channel return false, finish join channel");
                                    CoreManager.get(ChatroomService.class).reportAlertEvent(true, Function.ROOM, AlertEventErrorType.FUNCTION_ABNORMAL, "joinRoom#失败，join sdk 失败, 错误码：" + ret);

                                    BarApi.quitRoom(roomItem.getBarid(), new ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            Logger.debug(TAG2,"joinChannel# after sdk join channel fail, quit channel return");
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMessage) {
                                            Logger.warn(TAG2,"joinChannel# after sdk join channel fail, quit channel return, but false");
                                        }
                                    });

                                    subscriber.onError(new PMError("进入房间失败"));
                                }

                                // On the accepted path nothing is emitted here; the Observable
                                // stays open until the SDK's join callback arrives.
                                Logger.debug(TAG2, "joinChannel#requestRoomSign#requestEnterRoom#joinChannelSdk#waiting sdk return");
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                Logger.warn(TAG2, "joinChannel# step one: request bar sign return, but fail, finish join channel. errorCode:" + errorCode + ", message:" + errorMessage);
                                // Code 8194 is reported as a missing acknowledgement; every other
                                // failure code is reported as an abnormal result.
                                AlertEventErrorType alertEventErrorType = (errorCode == 8194) ? AlertEventErrorType.PROTOCOL_NOT_ACK : AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL;
                                CoreManager.get(ChatroomService.class).reportAlertEvent(true, 266, alertEventErrorType, "joinRoom#失败，登录enter失败，roomId:" + roomItem.getBarid());

                                if(!subscriber.isUnsubscribed()) {
                                    String errorMessageString = "进入房间失败";
                                    // Two server codes get their own user-facing text, one for a
                                    // user with no permission to enter and one for a user who was
                                    // kicked out and is barred for ten minutes. The PMError keeps
                                    // the original code, so callers can also branch on it.
                                    if(errorCode == 12289) {
                                        errorMessageString = "暂无权限进入此房间";
                                    }else if(errorCode == 12290) {
                                        errorMessageString = "你已被踢出房间，10分钟内无法再次进入";
                                    }
                                    subscriber.onError(new PMError(errorCode, errorMessageString));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // A failed sign request ends the join with a generic message and no error
                        // code, unlike the enterRoom failure above.
                        Logger.warn(TAG2, "joinChannel# step one: request bar sign return, but fail, finish join channel");
                        AlertEventErrorType alertEventErrorType = (errorCode == 8194) ? AlertEventErrorType.PROTOCOL_NOT_ACK : AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL;
                        CoreManager.get(ChatroomService.class).reportAlertEvent(true, 280, alertEventErrorType, "joinRoom#失败，获取bar sign 失败，roomId:" + roomItem.getBarid());

                        if(!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError("进入房间失败"));
                        }
                    }
                });
            }
        });
    }


    /**
     * leave room request:
     * 1,socket disconnect.
     * 2,quit room.
     * 3,sdk leave channel.
     */
    public Observable<Pair<Boolean, Integer>> leaveChannel(final int reason) {
        // The websocket is released and audio mixing stopped before the server is asked, whatever
        // the request's outcome. If quitRoom then fails, the released websocket stays released.
        return Observable.create(new Observable.OnSubscribe<Pair<Boolean, Integer>>() {
            @Override
            public void call(final Subscriber<? super Pair<Boolean, Integer>> subscriber) {
                releaseSocketSession();
                stopAudioMixing();

                // Stored before any request so that onLeaveChannel, which runs later on an SDK
                // callback, can return the same reason.
                leaveReason = reason;

                Logger.debug(TAG2, "leaveChannel# step one request leave channel");
                BarApi.quitRoom(getRoomId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "leaveChannel# step one request quit bar success");

                        if(subscriber.isUnsubscribed()) {
                            Logger.debug(TAG2, "leaveChannel# step one request quit bar success, but subscriber is unsubscribed, cancel");
                            return;
                        }

                        Logger.debug(TAG2, "leaveChannel# step two request leave channel sdk");
                        // Parked before asking the SDK to leave, so that onLeaveChannel can
                        // complete it when the SDK confirms.
                        leaveSubscriber = subscriber;

                        // The superclass's no-argument leaveChannel returns false when the SDK
                        // cannot leave. In that case no onLeaveChannel callback is expected, so
                        // the pair is emitted here, still with true, and the subscriber is
                        // cleared. release is not called on this path.
                        if(!leaveChannel()) {
                            Logger.warn(TAG2, "leaveChannel# step two request leave channel sdk, but faild");
                            subscriber.onNext(Tuples.of(true, reason));
                            subscriber.onCompleted();
                            leaveSubscriber = null;
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "leaveChannel# step one request quit bar success, but fail, finish leave bar");

                        if(!subscriber.isUnsubscribed()) {
                            // The error carries only a message and no code, so callers cannot tell
                            // this failure apart from others by code.
                            subscriber.onError(new PMError("leaveChannel# step one request quit bar success, but fail, finish leave bar"));
                        }
                    }
                });
            }
        });
    }

    public Observable<Pair<Boolean, String>> modifyChatroomTopic(final String topic) {
        // The server's (flag, notice) pair is passed on unchanged. A request that does not reach
        // the server ends with PMError 8195 instead of a pair.
        return Observable.create(new Observable.OnSubscribe<Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Pair<Boolean, String>> subscriber) {
                BarApi.setSubject(getRoomId(), topic, new ResultCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, String> value) {
                        Logger.debug(TAG2, "modifyChatroomTopic# response return, success " + value.first);
                        // The snapshot and listener are updated before the unsubscribe check, so
                        // local state follows the server even if the caller has gone away. A
                        // topic refused as sensitive (a notice in second) is neither kept nor
                        // announced, as with the room name.
                        if (TextUtils.isEmpty(value.second)) {
                            snapshot.setSubject(topic);

                            if (listener2 != null) {
                                listener2.onSubjectChanged(roomId, topic);
                            }
                        }

                        if (subscriber.isUnsubscribed()) {
                            Logger.debug(TAG2, "modifyChatroomTopic# subscriber is unsubscribed, cancel");
                            return;
                        }

                        subscriber.onNext(value);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "modifyChatroomTopic# response return , but fail");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike the topic change, a successful result leaves the local snapshot untouched. In this
     * class the name changes locally only in setRoomName, when a room notification carries a new
     * name.
     */
    public Observable<Pair<Boolean, String>> modifyChatroomName(final String name) {

        return Observable.create(new Observable.OnSubscribe<Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Pair<Boolean, String>> subscriber) {
                BarApi.setName(getRoomId(), name, new ResultCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, String> value) {
                        Logger.debug(TAG2, "modifyChatroomName# response return, success " + value);

                        if (subscriber.isUnsubscribed()) {
                            Logger.debug(TAG2, "modifyChatroomName# subscribe is unsubscribed, cancel");
                            return;
                        }

                        subscriber.onNext(value);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "modifyChatroomName# response return , but fail");

                        if (!subscriber.isUnsubscribed()) {
                            // A failed request is turned into a (false, message) pair followed by
                            // completion, so subscribers of this Observable never get onError from
                            // it.
                            subscriber.onNext(Tuples.of(false, "操作失败!"));
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });

    }

    /**
     * The lock state is derived from the password, not from the server reply. A non-empty password
     * stores locked as 1, an empty one stores 0 and unlocks. The snapshot and listener are updated
     * whatever Boolean the server returns.
     */
    public Observable<Boolean> lockChatroom(final String password) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.setLock(getRoomId(), password, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "lockChatroom# response return, success " + aBoolean);
                        boolean lockForBool = !CollectionUtils.isEmpty(password);
                        snapshot.setLocked(lockForBool ? 1 : 0);

                        if (listener2 != null) {
                            listener2.onLockedChanged(roomId, lockForBool);
                        }

                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "lockChatroom# response return , but fail");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * On success, locking always calls lockSeat. Unlocking resets the seat to normal only if
     * nobody is seated, so unlocking an occupied seat leaves it as it is. If no seat has that
     * index, the listener is not called but the result is still emitted.
     */
    public Observable<Boolean> lockSeat(final int position, final boolean locked) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.setSeatLock(getRoomId(), position, locked, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "lockSeat# response return, success " + aBoolean);

                        Seat seat = snapshot.findSeatByIndex(position);
                        if (seat != null) {
                            if (locked) {
                                seat.lockSeat();
                            } else {
                                if (!seat.isTaked()) {
                                    seat.normalSeat();
                                }
                            }

                            if (listener2 != null) {
                                List<Seat> seats = new ArrayList<Seat>();
                                seats.add(seat);
                                listener2.onSeatsChanged(roomId, seats);
                            }
                        }

                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "lockSeat# response return , but fail");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches a new sign and applies it only if it is for the channel this engine is running. A
     * different channel id gives false and leaves the old key in place. Unlike the other methods,
     * the emits here do not check whether the subscriber is still subscribed.
     */
    public Observable<Boolean> renewChannelDynamicKey() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.signIn(getRoomId(), new ResultCallback<BarSign>() {
                    @Override
                    public void onSuccess(final BarSign barSign) {
                        Logger.debug(TAG2, "renewChannelDynamicKey# success response, barSign:" + barSign.toString());
                        if(!getChannelId().equals(barSign.channelId)) {
                            Logger.debug(TAG2, "renewChannelDynamicKey# success response, but running instance channal id not equal, return;");

                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }else {
                            updateBarSign(barSign);

                            Logger.debug(TAG2, "renewChannelDynamicKey# success response, success update sign key");
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "renewChannelDynamicKey# fail response");
                        subscriber.onError(new PMError(8195));
                    }
                });
            }
        });
    }

    /**
     * The local seat changes only when the server returns true and the seat is being taken by the
     * current user. For other users the seat waits for a room notification. The emitted value is
     * true whenever the request completes, even if the server returned false.
     */
    public Observable<Boolean> takeSeat(final long userId, final int position) {
        Logger.debug(TAG2, "takeSeat#userId:" + userId + ", position:" + position);

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.setSeatDown(getRoomId(), userId, position, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "takeSeat# first step: request response: success " + aBoolean);

                        if (aBoolean) {
                            Seat selectedSeat = snapshot.findSeatByIndex(position);
                            if (selectedSeat != null) {
                                if (isMyUser(userId)) {
                                    // The seat is marked taken and given its user before
                                    // setMuteSelf runs. This order is required because
                                    // setMuteSelf(false) refuses unless hasUserOnSeat finds the
                                    // current user, so reversing it would leave the user muted.
                                    selectedSeat.takeSeat();
                                    // The placeholder User carries only the user id. Later
                                    // notifications merged through updateSeats fill in the rest.
                                    User user = new User();
                                    user.setUserid(userId);
                                    selectedSeat.setUser(user);

                                    // A forbidden mic forces mute. Otherwise the user's own
                                    // earlier mute choice from isMuteSelfInitiative is restored,
                                    // so a user who muted on purpose stays muted after sitting
                                    // down.
                                    if (isMicForbit()) {
                                        user.forbitMic();
                                        setMuteSelf(true);
                                    } else {
                                        user.normalMic();

                                        if (isMuteSelfInitiative()) {
                                            setMuteSelf(true);
                                        } else {
                                            setMuteSelf(false);
                                        }
                                    }

                                    Logger.debug(TAG2, "takeSeat# second step: success");
                                    if (listener2 != null) {
                                        List<Seat> seats = new ArrayList<Seat>();
                                        seats.add(selectedSeat);
                                        listener2.onSeatsChanged(roomId, seats);
                                    }
                                }
                            }
                        }

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "takeSeat#request response: but fail ");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }

                });
            }

        });
    }

    /**
     * When the current user leaves a seat, the user's own mute choice is cleared first and then
     * the mic is muted. This always goes through, because setMuteSelf checks only apply to
     * unmuting. The seat itself is not cleared locally here.
     */
    public Observable<Boolean> offSeat(final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.setSeatUp(getRoomId(), userId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "offSeat# first step : request response: success " + aBoolean);

                        if (aBoolean && isMyUser(userId)) {
                            setMuteSelfInitiative(false);
                            setMuteSelf(true);
                        }

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "offSeat#request response: but fail ");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * Kicks a user out of the room. On a true reply the user's seat, if any, is reset to normal
     * locally and reported. The emit is true whenever the request completes.
     */
    public Observable<Boolean> kickoutChatroom(final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.setKick(getRoomId(), userId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "kickoutChatroom# first step : request response: success " + aBoolean);

                        if (aBoolean) {
                            Seat seat = resetSeatOfUser(userId);
                            Logger.debug(TAG2, "kickoutChatroom# second step : offset");
                            if (seat != null && listener2 != null) {
                                List<Seat> seats = new ArrayList<>();
                                seats.add(seat);
                                listener2.onSeatsChanged(roomId, seats);
                            }
                        }

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "kickoutChatroom#request response: but fail, error:" + errorCode + ", message:" + errorMessage);

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });

            }
        });
    }

    /**
     * Takes a user off a seat through a separate server call from kickoutChatroom but makes the
     * same local change. The user's seat is reset to normal and reported as a one-seat change.
     */
    public Observable<Boolean> kickoutSeat(final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.setSeatUpChecked(getRoomId(), userId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "kickoutSeat# first stemp : request response: success " + aBoolean);

                        if (aBoolean) {
                            Seat seat = resetSeatOfUser(userId);
                            Logger.debug(TAG2, "kickoutSeat# second step : offset");
                            if (seat != null && listener2 != null) {
                                List<Seat> seats = new ArrayList<>();
                                seats.add(seat);
                                listener2.onSeatsChanged(roomId, seats);
                            }
                        }

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "kickoutSeat#request response: but fail ");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * On success the user's seat mic is updated locally. updateSeatMicByUser also changes the
     * own-mic forbid flag when userId is my own.
     */
    public Observable<Boolean> forbitMic(final long userId, final boolean forbit) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // A forbit of true asks the server to forbid the user's mic, and false lifts the
                // forbid.
                BarApi.setShut(getRoomId(), userId, forbit, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug(TAG2, "forbitMic#request response: success " + aBoolean);

                        if (aBoolean) {
                            // updateSeatMicByUser updates the first seat that holds the user. It
                            // returns null when the user is not seated, and then no listener call
                            // is made.
                            Seat seat = updateSeatMicByUser(userId, forbit);

                            if (seat != null && listener2 != null) {
                                List<Seat> seats = new ArrayList<>();
                                seats.add(seat);
                                listener2.onSeatsChanged(roomId, seats);
                            }
                        }

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.warn(TAG2, "forbitMic#request response: but fail ");

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends plain text as message type 1. Only a failed request ends with an error; the server's
     * Boolean is passed through as it is.
     */
    public Observable<Boolean> sayText(final String text) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                BarApi.sayMessage(getRoomId(), 1, text, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the drawing JSON with the same message type 1 as plain text, so receivers see it
     * through the text path of handleNtySay.
     */
    public Observable<Boolean> drawboardJson(final String json) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                Logger.debug(TAG2, "drawboard#json:" + json);

                BarApi.sayMessage(getRoomId(), 1, json, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends an emotion as type 2, serialised to JSON with this room, the logged-in sender and the
     * target. handleNtySay parses the same SayEmotion shape back from type 2 messages.
     */
    public Observable<Boolean> sayEmotion(final long toUserId, final int id, final int type, final int result) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                SayEmotion sayEmotion = new SayEmotion();
                sayEmotion.setBar(roomId);
                sayEmotion.setFrom(CoreManager.get(AccountService.class).getUserId());
                sayEmotion.setTo(toUserId);
                sayEmotion.setId(id);
                sayEmotion.setType(type);
                sayEmotion.setResult(result);

                BarApi.sayMessage(getRoomId(), 2, JsonUtils.toJson(sayEmotion), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends a music pick as type 3, JSON carrying the room, the sender and the music id.
     * handleNtySay reads the sender and id back from type 3 messages.
     */
    public Observable<Boolean> sayMusic(final long toUserId, final int id) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                SayMusic sayMusic = new SayMusic();
                sayMusic.setBar(roomId);
                sayMusic.setFrom(CoreManager.get(AccountService.class).getUserId());
                sayMusic.setId(id);

                BarApi.sayMessage(getRoomId(), 3, JsonUtils.toJson(sayMusic), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new PMError(8195));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSuccess(int command, int seqId, CodedInputStream data) {
        try {
            switch (command) {
                case 416:
                    handleRoomNotify(BarNotify.parseFrom(data));
                    break;
                case 417:
                    handleDrawGuessBegin(BarDrawGuessJieBeginNotify.parseFrom(data));
                    break;
                case 418:
                    handleDrawGuessEnd(BarDrawGuessJieEndNotify.parseFrom(data));
                    break;
                default:
                    break;
            }
        }catch(Exception e) {
            Logger.warn(this, e + ", command:" + ProtobufHelper.describeCommand(command));
        }
    }

    @Override
    public void onError2(int command, GeneratedMessageLite message, PMError error) {
    }

    @Override
    public void onTimeout(int command, GeneratedMessageLite message) {
    }

    @Override
    public boolean setMuteSelf(boolean mute) {
        //静音操作需要1,我不在麦上，自然不能打开麦；2，我在麦上但是我被封麦
        if(!mute && this.forbitMicFlag) {
            Logger.debug(TAG2, "muteLocalAudioStream#muted:" + mute + ", but mic is forbit, return");
            return false;
        }

        if(!mute && !hasUserOnSeat(getMyUserId())) {
            Logger.debug(TAG2, "muteLocalAudioStream#but not on mic, return");
            return false;
        }

        boolean ret = super.setMuteSelf(mute);
        if(ret) {
            if(listener2 != null) {
                listener2.onLocalMuteChanged(roomId, mute);
            }
        }

        return ret;
    }

    @Override
    public boolean setSpeakerphoneEnabled(boolean enabled) {
        // After a successful change the listener gets the state read back from the engine, not the
        // requested value.
        boolean ret =  super.setSpeakerphoneEnabled(enabled);
        if(ret) {
            if(listener2 != null) {
                listener2.onSpeakerphoneChanged(roomId, super.isSpeakerphoneEnabled());
            }
        }

        return ret;
    }

    @Override
    public void pause() {
        // Reports the engine's speakerphone state after pausing, so the UI shows what pause did to
        // it.
        super.pause();

        if(listener2 != null) {
            listener2.onSpeakerphoneChanged(roomId, super.isSpeakerphoneEnabled());
        }
    }

    @Override
    public void resume() {
        // On resume the mute state is rebuilt from the seats: forbidden means muted, otherwise the
        // user's own mute choice is restored.
        super.resume();

        refreshMicState();

        if(listener2 != null) {
            listener2.onSpeakerphoneChanged(roomId, super.isSpeakerphoneEnabled());
        }

        Logger.debug(TAG2, "resume#isMuteSelfInitiative:" + isMuteSelfInitiative() + ", ismuteSelf:" + isMuteSelf());
    }

    public boolean isSelfMuted() {
        return isMuteSelf();
    }

    /**
     * The argument is ignored, so a reply of false resets the failure count just as true does.
     * Only the onFailure path of sendHeartbeat raises the count.
     */
    private void resetHeartbeatCount(boolean successSend) {
        heartbeatDeathCount.set(0);
    }

    private void handleDrawGuessBegin(BarDrawGuessJieBeginNotify drawNty) {
        // The countdown is stored on the snapshot before the listener runs, so the listener can
        // read it there. The listener receives the logged-in user's id rather than an id from the
        // notify.
        snapshot.setTimer(drawNty.getSecond());

        if(listener2 != null) {
            listener2.onDrawGuessBegin(getRoomId(), drawNty.getJie(), CoreManager.get(AccountService.class).getUserId(), drawNty.getTimu(), drawNty.getSecond());
        }
    }

    private void handleDrawGuessEnd(BarDrawGuessJieEndNotify drawNty) {
        if(listener2 != null) {
            listener2.onDrawGuessEnd(getRoomId(), drawNty.getJie());
        }
    }

    private void handleRoomNotify(BarNotify roomNty) {
        // Notifications for other rooms are dropped. For event 270 the op field is passed on as
        // the seat position. For events 274 and 278 an op of 0 becomes true.
        Logger.debug(TAG2, "handleRoomNotify:roomID = " + roomNty.getBarid() + ", this roomId:" + getRoomId());
        if(roomNty.getBarid() == roomId) {
            switch (roomNty.getEvent()) {
                case 276:
                    handleNtyKickoutRoom(roomNty.getGonguserid(), roomNty.getShouuserid(), roomNty.getBarid());
                    break;
                case 270:
                    handleNtyHoldOnMic(roomNty.getGonguserid(), roomNty.getShouuserid(), roomNty.getBarid(), roomNty.getOp());
                    break;
                case 272:
                    handleNtySetSeatUp(roomNty.getGonguserid(), roomNty.getShouuserid(), roomNty.getBarid());
                    break;
                case 274:
                    handleNtyForbitMic(roomNty.getGonguserid(), roomNty.getShouuserid(), roomNty.getBarid(), roomNty.getOp() == 0);
                    break;
                case 278:
                    handleNtyAllowMic(roomNty.getGonguserid(), roomNty.getShouuserid(), roomNty.getBarid(), roomNty.getOp() == 0);
                default:break;
            }
        }
    }

    private void handleNtyForbitMic(long activeUserId, long passiveUserId, long roomid, boolean allow) {
        // The flag is used as the new forbid value, so an op of 0 forbids the mic. It always acts
        // on the current user's own seat, whatever the passive user id is.
        Logger.debug(TAG2, "handleNtyForbitMic#activie:" + activeUserId + ", passive:" + passiveUserId + ", roomId:" + roomid);
        applyMicState(allow);
    }

    private void handleNtyKickoutRoom(long activeUserId, long passiveUserId, final long roomId) {
        Logger.debug(TAG2, "handleNtyKickoutRoom#activie:" + activeUserId + ", passive:" + passiveUserId + ", roomId:" + roomId);

        Logger.debug(TAG2, "handleNtyKickoutRoom# leaveChannel");
        // A kick runs the full leave with reason 1. The listener's onKickout fires only if the
        // leave emits a true first value. If quitRoom fails there is only a log and no kick
        // callback.
        leaveChannel(1).subscribe(new Observer<Pair<Boolean, Integer>>() {
            @Override
            public void onCompleted() {
                Logger.debug(TAG2, "handleNtyKickoutRoom#onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.warn(TAG2, e, "handleNtyKickoutRoom#onError#error:" + e.getMessage());
            }

            @Override
            public void onNext(Pair<Boolean, Integer> aBoolean) {
                Logger.debug(TAG2, "handleNtyKickoutRoom#onNext#aBoolean:" + aBoolean.first);
                if(aBoolean.first) {
                    //1,callback room leaved
                    if(listener2 != null) {
                        listener2.onKickout(roomId, activeUserId, passiveUserId);
                    }
                }
            }
        });

    }

    private void handleNtyHoldOnMic(long activeUserId, long passiveUserId, long roomId, int position) {
        // No request is made here. When the current user is the one being moved, the listener is
        // told the position and decides what to do; for any other user nothing happens besides the
        // debug message.
        CandyApplication.showDebugMessage("抱用户上麦:passive:" + passiveUserId);

        if(CoreManager.get(AccountService.class).getUserId() == passiveUserId) {
            if(listener2 != null) {
                listener2.onHoldOnMic(roomId, activeUserId, passiveUserId, position);
            }
        }
    }

    private void handleNtySetSeatUp(long activeUserId, long passiveUserId, final long roomId) {
        // The client itself asks the server to stand up the current user and then mutes. The
        // server's Boolean is not checked. The user's mute choice is cleared and the listener told
        // only if the mute succeeds.
        BarApi.setSeatUp(roomId, getMyUserId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Logger.debug(TAG2, "handleNtySetSeatUp# first step : requestSetSeatUp, success:" + aBoolean);
                if(setMuteSelf(true)) {
                    Logger.debug(TAG2, "handleNtySetSeatUp# sendcond step : mute local audio true");
                    setMuteSelfInitiative(false);
                    if(listener2 != null) {
                        listener2.onSeatUp(roomId, passiveUserId);
                    }
                }else {
                    Logger.warn(TAG2, "handleNtySetSeatUp# sendcond step : mute local audio false");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Logger.warn(TAG2, "handleNtySetSeatUp# first step: requestSetSeatUp fail");
            }
        });
    }

    private void handleNtyAllowMic(long activeUserId, long passiveUserId, long roomId, boolean canOnMic) {
    }


    /**
     * close runs first, then release. The field is set to null only when release does not throw,
     * so after an exception a later call would try again on the same session.
     */
    private void releaseSocketSession() {
        if(agoraEngine != null) {
            agoraEngine.close();

            try {
                agoraEngine.release();
                agoraEngine = null;
            }catch(Exception e) {
                e.printStackTrace();
                Logger.warn(TAG2, "e:" + e.getMessage());
            }
        }
    }

    private void handleWebSocketData(WSPacket packet) {
        Logger.debug(TAG2, "onReceiveWebSocketData#data:" + packet.getSeq());

        // Op 2 is treated as the login reply and op 5 as a room notification; other ops are
        // ignored. The casts require the packet to be the matching subclass for that op.
        switch (packet.getOp()) {
            case 2: {
                handleLoginSuccess((WSLoginRsp) packet);
                break;
            }

            case 5:{
                handleChatroomNty((WSNty) packet);
                break;
            }
            default: break;
        }
    }

    /**
     * Any open session is closed before opening, so only one connection stays live. A session
     * already released by leaveChannel or release is not reopened.
     */
    public void reopenSocketSession() {
        // close before open means a session that is already running is restarted, never opened
        // twice.
        if(agoraEngine != null) {
            agoraEngine.close();
            agoraEngine.open();
        }
    }

    private Observable<Boolean> requestTcpHeartbeat(long time) {
        // The tick value is used only in the log line.
        Logger.debug(TAG2, "requestSendTcpHeartbeat#roomId:" + getRoomId() + ", time:" + time);

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                sendHeartbeat(subscriber);
            }
        });
    }

    private void sendHeartbeat(final Subscriber subscriber) {
        // Failures are counted before the next tick checks them, so death is declared on the tick
        // after the fourth failure in a row. Traced: four failures bring the count to 4, and the
        // next tick sees 4 > 3, sends no request and reports death.
        if(heartbeatDeathCount.get() > 3) {
            onTcpHeartBeatDeath();
            subscriber.onNext(false);
            subscriber.onCompleted();
        }else {
            BarApi.heartbeat(getRoomId(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Any reply resets the count, whether the server returns true or false.
                    resetHeartbeatCount(aBoolean);
                    subscriber.onNext(aBoolean);
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // Each failed heartbeat counts towards death; a success sets the count back.
                    heartbeatDeathCount.incrementAndGet();
                    // A failure raises the count; the next 15-second tick compares the new value
                    // in the check above.
                    subscriber.onError(new PMError(8195));
                }
            });
        }
    }
    @Override
    protected void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);

        Logger.warn(TAG2, "onJoinChannelSuccess#channel:%s, uid:%d, elapsed:%d", channel, uid, elapsed);

        setState(State.JOINED);

        startHeartbeat();

        if (joinSubscriber != null) {
            if (joinSubscriber.isUnsubscribed()) {
                Logger.debug(TAG2, "onJoinChannelSuccess# but subscriber is unsubscribed, cancel, return");
                joinSubscriber = null;
            } else {
                joinSubscriber.onNext(true);
                joinSubscriber.onCompleted();

                joinSubscriber = null;
            }
        }

        if (listener2 != null) {
            listener2.onJoinedChannel(roomId);
        }
    }

    @Override
    protected void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        super.onLeaveChannel(stats);

        Logger.debug(TAG2, "onLeaveChannel#stats:" + stats);

        setState(State.LEAVED);

        if(leaveSubscriber != null) {
            if(leaveSubscriber.isUnsubscribed()) {
                Logger.debug(TAG2, "onLeaveChannel# but subscriber is unsubscribed, return");
                leaveSubscriber = null;
            } else {
                leaveSubscriber.onNext(Tuples.of(true/*sdk leaveChannel Success*/, leaveReason));
                leaveSubscriber.onCompleted();

                leaveSubscriber = null;
            }
        }

        if(listener2 != null) {
            listener2.onLeftChannel(roomId);
        }

        release();
    }

    @Override
    protected void onError(int err) {
        super.onError(err);

        Logger.warn(TAG2, "onError#error:" + err);
    }

    @Override
    protected void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);

        Logger.debug(TAG2, "onAudioVolumeIndication#speakers.size:" + (speakers == null ? 0 : speakers.length)
                + ", totalVolume:" + totalVolume);

        if(listener2 != null) {
            listener2.onVolumeIndication(roomId, speakers, totalVolume);
        }
    }

    private void startHeartbeat() {
        // Scheduling comes first. The mute that follows makes every new join start muted, whatever
        // the seat state.
        scheduleHeartbeat();

        setMuteSelf(true);
    }

    private void scheduleHeartbeat() {
        // The first tick fires at once, then one every 15000 ms, and each is delivered on the main
        // thread. This runs both after the SDK join and after each websocket login; each call
        // replaces the previous timer through setJoinSubscription.
        long interval = 15 * 1000;
        setJoinSubscription(
                Observable.interval(0L, interval, TimeUnit.MILLISECONDS)
                        .observeOn(MainThreadScheduler.get())
                        .subscribe(time -> sendTcpHeartbeat(time)));
    }

    private void sendTcpHeartbeat(Long time) {
        // The reply is not used here; sendHeartbeat already counts failures and resets the count
        // on replies before anything reaches this subscriber.
        requestTcpHeartbeat(time).subscribe(new NoopSubscriber<Boolean>());
    }

    private void setJoinSubscription(Subscription subscription) {
        // Passing null just cancels the current timer. onTcpHeartBeatDeath, onHeartbeatDead and
        // release use this to stop the heartbeat.
        if(joinSubscription != null) {
            joinSubscription.unsubscribe();
            joinSubscription = null;
        }

        this.joinSubscription = subscription;
    }

    private void handleLoginSuccess(WSLoginRsp loginRsp) {
        Logger.debug(TAG2, "handleLoginSuccess#");

        // Login restarts the heartbeat timer and resets its schedule to tick at once. This matters
        // after onHeartbeatDead or onTcpHeartBeatDeath has stopped it.
        scheduleHeartbeat();
        if(CoreManager.get(ChatroomService.class).isSocketConnected()) {
            // Requests a fresh snapshot only when ChatroomService reports its socket connected.
            // The subscriber here does nothing with the result.
            CoreManager.get(ChatroomService.class).getRoomSnapshot(roomId).subscribe(new NoopSubscriber<CRSnapshot>());
        }

        if(listener2 != null) {
            listener2.onConnectionChanged(roomId, true);
        }
    }

    public boolean isTcpConnected() {
        return linkConnected;
    }

    private void onTcpHeartBeatDeath() {
        // The failure count is reset and the timer stopped, so heartbeats stay off until the next
        // websocket login schedules them again. linkConnected is left unchanged.
        Logger.warn(TAG2, "onTcpHeartBeatDeath");
        CoreManager.get(ChatroomService.class).reportAlertEvent(true, Function.ROOM, AlertEventErrorType.FUNCTION_ABNORMAL, "Tcp 房间心跳死亡");

        heartbeatDeathCount.set(0);

        setJoinSubscription(null);

        if(listener2 != null) {
            listener2.onHeartbeatDead(roomId);
        }
    }

    private void handleChatroomNty(WSNty nty) {
        // Notifications for other rooms are logged and dropped.
        if(nty.getBody().getBarid() != roomId) {
            Logger.debug(TAG2, "handleChatroomNty# but roomId not equal");
        }else {
            onReceiveNty(nty);
        }
    }

    private void onReceiveNty(WSNty nty) {
        // The order matters. Gifts, chat and the extra field are handled before the version check,
        // so they are delivered even from a stale notification. Room fields, seats, users, canvas,
        // stage and status are applied only when the version is not older. For example, with local
        // version 10, a notify at 9 still shows its gift and chat but skips everything else, and a
        // notify at 10 is fully applied.
        Logger.debug(TAG2, "onReceiveNty#nty:" + nty);

        CandyApplication.showDebugMessage(nty.toString());

        //1,gift
        handleNtyGift(nty.getBody().getGift());
        //2,say
        handleNtySay(nty.getBody().getSay(), nty.getBody().getRight());

        //3,base on nty event
        setRoomExtra(nty.getBody().getEvent());

        //如果当前的版本大于服务端的版本，则不更新本地快照内容
        if(!isVersionNewer(snapshot.getVersion(), nty.getBody().getVersion())) {
            Logger.error(TAG2, "onReceiveNty# currentVersion:" + snapshot.getVersion() + ", nty.version:" + nty.getBody().getVersion() + ", discard");
            return;
        }

        //4,update some field
        setRoomName(nty.getBody().getName());
        setRoomSubject(nty.getBody().getSubject());
        setOnline(nty.getBody().getOnline());
        setLockedState(nty.getBody().getLocked());
        updateSeat(nty.getBody().getSeat());
        updateSeatsList(nty.getBody().getSeats());
        onUserEnter(nty.getBody().getEnter());
        onUserQuit(nty.getBody().getQuit());
        setPlaySound(nty.getBody().getPlaysound());
        handleNtyCanvas(nty.getBody().getCanvas());
        setStage(nty.getBody().getStage());
        //5,update room status
        int status = nty.getBody().getStatus();
        // A status of -1 is skipped, and an unchanged status does nothing, so each status handler
        // runs only on a real transition. The new status is stored before its handler runs.
        if(status != -1 && status != snapshot.getStatus()) {
            snapshot.setStatus(status);

            switch (status) {
                case 0:
                    onRoomStopped();
                    break;
                case 1:
                    onRoomPlaying();
                    break;
                case 2:
                    handleNtyHuashiTips(nty.getBody().getHuashi(), nty.getBody().getTips(), nty.getBody().getTimer());
                    break;
                case 3:
                    handleNtyTimu(nty.getBody().getTimu(), nty.getBody().getReason());
                    break;
                case 4:
                    setHuashi(nty.getBody().getHuashi());
                    break;
                default: break;
            }
        }

        //6,update version
        snapshot.setVersion(nty.getBody().getVersion());

    }

    private void onRoomPlaying() {
        if(listener2 != null) {
            listener2.onRoomPlaying(getRoomId());
        }
    }

    private void onRoomStopped() {
        if(listener2 != null) {
            listener2.onRoomStopped(getRoomId());
        }
    }

    private void handleNtyHuashiTips(long huashi, String tips, int timer) {
        // The tips, the drawer and the timer are stored on the snapshot before the listener is
        // told.
        snapshot.setTips(tips);
        snapshot.setHuashi(huashi);
        snapshot.setTimer(timer);
        if(listener2 != null) {
            listener2.onHuashiTips(getRoomId(), huashi, tips, timer);
        }
    }

    private void handleNtyTimu(String timu, int reason) {
        // The topic is stored on the snapshot before the listener is told, so the listener reads
        // the new value there.
        snapshot.setTimu(timu);
        if(listener2 != null) {
            listener2.onTimuSet(getRoomId(), timu, reason);
        }
    }

    private void setHuashi(long huashi) {
        // A drawer id of -1 is not stored, but the listener is still told the turn changed.
        if(huashi != -1) {
            snapshot.setHuashi(huashi);
        }
        if(listener2 != null) {
            listener2.onSpeakerTurnChanged(getRoomId());
        }
    }

    //关于礼物notify的处理
    private void handleNtyGift(WSGiftBean gift) {
        // A notification without a gift sends nothing; the listener gets the gift's fields
        // unpacked.
        if(gift != null) {
            if(listener2 != null) {
                listener2.onGift(roomId, gift.getGiftid(), gift.getNum(), gift.getFromuserid(), gift.getFromusernickname(), gift.getTouserid());
            }
        }
    }

    private void handleNtySay(WSSayBean say, int right) {
        // Content arrives encrypted and is decrypted with CryptoUtils before use. Content that
        // isSupport rejects is logged and dropped.
        if(say != null) {
            SayContent sayContent = new SayContent();
            sayContent.setUserid(say.getUserid());
            sayContent.setMime(say.getMime());
            sayContent.setContent(CryptoUtils.decrypt(say.getContent()));
            if(sayContent == null || !sayContent.isSupport()) {
                Logger.error(TAG2, "notifySay#but not support content:" + sayContent.toString());
            }else {
                //1,IM
                if(sayContent.getMime() == 1) {
                    //1、普通聊天显示
                    CRChatItem chatItem = new TextChatItem(CRChatItem.ChatType.IM, say.getUserid(), sayContent.getContent());
                    chatItem.setChatId(TimeUtils.getCurrentMillis());
                    chatItems.add(chatItem);
                    if(listener2 != null) {
                        listener2.onTextSaid(roomId, say.getUserid(), sayContent.getContent());
                    }

                    //2、用户猜题状态更新
                    if(snapshot.isPlayingDrawGuess() && right != -1) {
                        Seat targetSeat = snapshot.findSeatByUserId(say.getUserid());
                        if(targetSeat != null && targetSeat.isTaked()) {
                            targetSeat.getUser().setRight(right);
                            updateSeat(targetSeat);
                        }
                    }
                }else if(sayContent.getMime() == 2) {
                    //2,emotion
                    SayEmotion sayEmotion = JsonUtils.fromJson(sayContent.getContent(),
                                SayEmotion.class);
                    if(sayEmotion == null) {
                        Logger.error(TAG2, "notifySay#can not parse emotion json");
                    }else {
                        if(listener2 != null) {
                            listener2.onEmotion(roomId, sayEmotion.getFrom(), sayEmotion.getTo(), sayEmotion.getId(), sayEmotion.getType(), sayEmotion.getResult());
                        }
                    }
                }else if(sayContent.getMime() == 3) {
                    //3,music
                    SayMusic sayMusic = JsonUtils.fromJson(sayContent.getContent(),
                                SayMusic.class);
                    if(sayMusic == null) {
                        Logger.error(TAG2, "notifySay#can not parse music json");
                    }else {
                        if(listener2 != null) {
                            listener2.onMusic(roomId, sayMusic.getFrom(), sayMusic.getId());
                        }
                    }
                }
            }
        }
    }

    private void setRoomSubject(String subject) {
        // A null subject or one equal to the current subject is ignored, so the listener fires
        // only on a real change.
        if(subject != null && !TextUtils.equals(subject, getSnapshot().getSubject())) {
            getSnapshot().setSubject(subject);
            if(listener2 != null) {
                listener2.onSubjectChanged(roomId, subject);
            }
        }
    }

    private void setRoomName(String name) {
        // Ignores a null name or one equal to the current name. This is the only place in this
        // class where the snapshot's name changes.
        if(name != null && !TextUtils.equals(name, getSnapshot().getName())) {
            getSnapshot().setName(name);
            if(listener2 != null) {
                listener2.onNameChanged(roomId, name);
            }
        }
    }

    private void setOnline(int online) {
        // -1 is skipped, as is an unchanged count; setOnlineCount also does nothing once the room
        // is released.
        if(online != -1 && online != snapshot.getOnline()) {
            setOnlineCount(online);
        }
    }

    private void setLockedState(int lockedState) {
        // -1 is skipped. Any other nonzero value means locked, so 2 would lock the room just as 1
        // does.
        if(lockedState != -1 && lockedState != snapshot.getLocked()) {
            setLockedRoom(lockedState != 0);
        }
    }

    private void onUserEnter(WSUserInOrOutBean enterUser) {
        // Enter and quit beans are passed on only when CollectionUtils does not report them empty.
        if(!CollectionUtils.isEmpty(enterUser)) {
            handleUserEnter(enterUser);
        }
    }

    private void onUserQuit(WSUserInOrOutBean quitUser) {
        if(!CollectionUtils.isEmpty(quitUser)) {
            handleUserQuit(quitUser);
        }
    }

    private void setPlaySound(int playSound) {
        // -1 and unchanged values are skipped. Only 1 is reported as playing; any other stored
        // value is reported as false.
        if(playSound != -1 && playSound != snapshot.getPlaysound()) {
            snapshot.setPlaysound(playSound);

            if(listener2 != null) {
                listener2.onPlaySoundChanged(roomId, playSound == 1);
            }
        }
    }

    private void setRoomExtra(String extra) {
        if(CollectionUtils.isEmpty(extra)) {
        }
    }

    private void handleNtyCanvas(Canvas canvas) {
        //画板画面更新
        if(canvas != null && snapshot.isStageDrawguess()) {
            DrawData drawData = new DrawData(canvas);
            snapshot.setCanvas(canvas);
            if(listener2 != null) {
                listener2.onCanvasChanged(getRoomId(), drawData);
            }
        }
    }

    private void setStage(int stage) {
        // -1 is skipped and the listener fires only when the stage really changes.
        if(stage != -1 && stage != snapshot.getStage()) {
            snapshot.setStage(stage);
            if(listener2 != null) {
                listener2.onStageChanged(getRoomId(), stage);
            }
        }
    }

    private void updateSeatsList(List<Seat> seats) {
        // A non-empty seat list is merged into the existing seats through updateSeats.
        if(!CollectionUtils.isEmpty(seats)) {
            updateSeats(seats);
        }
    }

    private void updateSeat(Seat seat) {
        // A single seat is wrapped in a one-item list so that it goes through the same merge and
        // notify path as a full seat list.
        if(!CollectionUtils.isEmpty(seat)) {
            List<Seat> seats = new ArrayList<Seat>();
            seats.add(seat);

            updateSeats(seats);
        }
    }

    /**
     * Plain holder for a user joining or leaving, handed to onUserEnter and onUserQuit in a list.
     * The enter field tells which of the two it is.
     */
    public static class RoomUserItem {
        public boolean enter;
        public long userId;
        public String nickname;
        public long extra;
    }

    /**
     * The room's lifecycle as tracked by setState: JOINING when a join starts, JOINED on the SDK
     * join callback and LEAVED on the SDK leave callback.
     */
    public static enum State {
        IDLE,
        JOINING,
        JOINED,
        LEAVED,
    }

    /**
     * Does nothing once the engine is released. The single bean becomes a one-item list for the
     * listener.
     */
    public void handleUserEnter(WSUserInOrOutBean enterUser) {
        Logger.debug(TAG2, "handleUserEnter");
        if (isReleased()) {
            return;
        }

        List<RoomUserItem> enterUsers = new ArrayList<RoomUserItem>();
        {
            RoomUserItem RoomUser = new RoomUserItem();
            RoomUser.enter = true;
            RoomUser.userId = enterUser.getUserid();
            RoomUser.nickname = enterUser.getNickname();
            enterUsers.add(RoomUser);
        }

        if (!CollectionUtils.isEmpty(enterUsers)) {
            if(listener2 != null) {
                listener2.onUserEnter(roomId, enterUsers);
            }
        }
    }

    /**
     * Does nothing once the engine is released. The single bean becomes a one-item list; the quit
     * carries enter set to false.
     */
    public void handleUserQuit(WSUserInOrOutBean quitUser) {
        Logger.debug(TAG2, "handleUserQuit");

        if (isReleased()) {
            return;
        }

        List<RoomUserItem> quitUsers = new ArrayList<RoomUserItem>();
        {
            RoomUserItem RoomUser = new RoomUserItem();
            RoomUser.enter = false;
            RoomUser.userId = quitUser.getUserid();
            RoomUser.nickname = quitUser.getNickname();
            quitUsers.add(RoomUser);
        }

        if (listener2 != null) {
            listener2.onUserQuit(roomId, quitUsers);
        }
    }

    /**
     * Incoming seats are matched to existing ones by seat number and merged into the existing Seat
     * objects with updateFrom. Objects already held elsewhere therefore see the change. An
     * incoming number with no match is dropped: with seats 0 to 5, incoming seats 2 and 7 update
     * and report only seat 2. The mic state is refreshed before the listener hears about the
     * changed seats.
     */
    public void updateSeats(List<Seat> seats) {

        if (!isReleased() && !CollectionUtils.isEmpty(seats)) {
            List<Seat> oldSeats = getSeats();
            Preconditions.checkNotNull(oldSeats);

            List<Seat> changedSeats = new ArrayList<Seat>();
            for (Seat seat : seats) {
                for (Seat oldSeat : oldSeats) {
                    if (seat.getNum() == oldSeat.getNum()) {
                        oldSeat.updateFrom(seat);
                        changedSeats.add(oldSeat);
                        break;
                    }
                }
            }

            refreshMicState();

            if (!CollectionUtils.isEmpty(changedSeats) && listener2 != null) {
                listener2.onSeatsChanged(roomId, changedSeats);
            }
        }
    }


    public List<CRChatItem> getChatItems() {
        return chatItems;
    }

    /**
     * The old value is read before it is overwritten, so the listener fires only when the count
     * really changes.
     */
    private void setOnlineCount(int online) {
        if(isReleased()) {
            return;
        }
        int oldValue = snapshot.getOnline();
        snapshot.setOnline(online);

        if (oldValue != online && listener2 != null) {
            listener2.onOnlineChanged(roomId, online);
        }
    }


    /**
     * Compares with the snapshot's earlier lock state and notifies only on a change.
     */
    private void setLockedRoom(boolean lockedRoom) {
        if(isReleased()) {
            return;
        }
        boolean oldValue = snapshot.isLocked();
        snapshot.lockedRoom(lockedRoom);

        if (oldValue != lockedRoom && listener2 != null) {
            listener2.onLockedChanged(roomId, lockedRoom);
        }
    }

    /**
     * The current user's forbid flag is updated even when that user holds no seat. Only the first
     * seat holding the user is changed, and it is returned; null means the user was not seated.
     */
    private Seat updateSeatMicByUser(long userId, boolean forbit) {
        Seat operatedSeat = null;

        if(CoreManager.get(AccountService.class).isSelf(userId)) {
            this.forbitMicFlag = forbit;
        }

        List<Seat> seats = getSeats();
        Preconditions.checkNotNull(seats);

        for(Seat seat : seats) {
            if(seat != null && seat.isUserUsed(userId)) {
                operatedSeat = seat;

                if(forbit) {
                    seat.getUser().forbitMic();
                }else {
                    seat.getUser().normalMic();
                }

                break;
            }
        }

        return operatedSeat;

    }

    /**
     * Returns the seat after resetting it to normal, or null when the user holds no seat.
     */
    private Seat resetSeatOfUser(long userId) {
        Seat seat = snapshot.findSeatByUserId(userId);
        if(seat != null) {
            seat.normalSeat();
            return seat;
        }

        return null;
    }

    /**
     * Updates the current user's seat and flag first, so that setMuteSelf sees the new flag. A
     * forbid mutes unless the user is already muted. Lifting it restores the user's own mute
     * choice, and unmuting still fails if the user holds no seat.
     */
    private void applyMicState(boolean newShutMic) {
        updateSeatMicByUser(getMyUserId(), newShutMic);

        if(newShutMic) {//new 封麦
            if(!isSelfMuted()) {
                setMuteSelf(true);

            }
        }else {//new 不封麦
            final boolean muteSelf = isMuteSelfInitiative();
            setMuteSelf(muteSelf);
        }
    }

    /**
     * The forbid flag stays false when the current user holds no seat. After it is recomputed, a
     * forbid forces mute and otherwise the user's own choice is applied. This runs after every
     * snapshot replacement, seat merge and resume.
     */
    private void refreshMicState() {
        boolean newShutMic = false;

        List<Seat> seats = getSeats();
        long myId = getMyUserId();
        for(Seat seat : seats) {
            if(seat != null && seat.isUserUsed(myId)) {
                newShutMic = seat.getUser().isForbitMic();
                break;
            }
        }

        this.forbitMicFlag = newShutMic;

        if(this.forbitMicFlag) {
            setMuteSelf(true);
        }else {
            setMuteSelf(isMuteSelfInitiative());
        }

    }

    /**
     * Scans every seat; any seat for which isUserUsed is true counts, so the first match ends the
     * scan.
     */
    private boolean hasUserOnSeat(long userId) {
        List<Seat> seats = getSeats();
        boolean ret = false;
        for(Seat seat : seats) {
            if(seat.isUserUsed(userId)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    private boolean isMyUser(long userId) {
        // A user id of 0 never matches, even if the account id is also 0.
        return getMyUserId() == userId && userId != 0;
    }

    private long getMyUserId() {
        return CoreManager.get(AccountService.class).getUserId();
    }

    /**
     * Equal versions count as newer. For example, (5, 5) returns true and (5, 4) returns false, so
     * a repeated notification at the same version is applied again.
     */
    private boolean isVersionNewer(long currentVersion, long otherVersion) {
        if(otherVersion >= currentVersion) {
            return true;
        }

        return false;
    }

    /**
     * Only logs and assigns; there is no check on which transitions are allowed.
     */
    private void setState(State state) {
        Logger.debug(TAG2, "setState#oldState:" + this.state + ", newState:" + state);

        if(this.state != state) {
            this.state = state;
        }
    }

    @Override
    public void onStateChanged(TcpChannel.State state) {
        Logger.debug(TAG2, "onLinkStateChange#state:" + state);
        if(state == TcpChannel.State.CONNECTED) {
            linkConnected = true;
        }
    }

    @Override
    public void onPacketReceived(WSPacket packet) {
        // Packets that CollectionUtils reports empty are dropped before dispatch.
        if(!CollectionUtils.isEmpty(packet)) {
            handleWebSocketData(packet);
        }
    }

    @Override
    public void onReconnectFailed() {
        Logger.debug(TAG2, "onReconnectTimeout");
        CoreManager.get(ChatroomService.class).reportAlertEvent(true, Function.ROOM, AlertEventErrorType.FUNCTION_ABNORMAL, "connect websock#失败，重连 time out");
    }

    @Override
    public void onHeartbeatDead() {
        Logger.warn(TAG2, "onHeatbeatDeath");
        CoreManager.get(ChatroomService.class).reportAlertEvent(true, Function.ROOM, AlertEventErrorType.FUNCTION_ABNORMAL, "websock 房间心跳死亡");

        linkConnected = false;

        setJoinSubscription(null);

        //回调
        if(listener2 != null) {
            listener2.onConnectionChanged(roomId, false);
        }
    }

    /**
     * Receives every event this room produces. Each call carries the room id, except
     * onSnapshotUpdated, which passes the whole snapshot. Calls are made on whichever thread
     * delivers the triggering callback or notification.
     */
    public static interface RoomListener {
        void onDrawGuessEnd(long roomId, int gameId);

        void onDrawGuessBegin(long roomId, int gameId, long userId, String timu, int second);

        void onJoinedChannel(long roomId);

        void onLeftChannel(long roomId);

        void onSnapshotUpdated(CRSnapshot snapshot);

        void onUserEnter(long roomId, List<RoomUserItem> users);

        void onUserQuit(long roomId, List<RoomUserItem> users);

        void onOnlineChanged(long roomId, int online);

        void onLockedChanged(long roomId, boolean locked);

        void onHoldOnMic(long roomId, long activeUserId, long passiveUserId, int position);

        void onNameChanged(long roomId, String name);

        void onPlaySoundChanged(long roomId, boolean playSound);

        void onLocalMuteChanged(long roomId, boolean mute);

        void onKickout(long roomId, long activeUserId, long passiveUserId);

        void onSeatsChanged(long roomId, List<Seat> seats);

        void onSubjectChanged(long roomId, String subject);

        void onGift(long roomId, int giftId, int giftNum, long fromUserId, String nickname, long toUserId);

        void onMusic(long roomId, long userId, int musicId);

        void onEmotion(long roomId, long fromUserid, long toUserid, int emotionId, int emotionType, int emotionResult);

        void onConnectionChanged(long roomId, boolean connected);

        void onVolumeIndication(long roomId, IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

        void onHeartbeatDead(long roomId);

        void onSeatUp(long roomId, long passiveUserId);

        void onTextSaid(long roomId, long userId, String pureText);

        void onSpeakerphoneChanged(long roomId, boolean enabled);

        void onStageChanged(long roomId, int stage);

        void onRoomStopped(long roomId);

        void onRoomPlaying(long roomId);

        void onHuashiTips(long roomId, long huashi, String tips, int timer);

        void onTimuSet(long roomId, String timu, int reason);

        void onSpeakerTurnChanged(long roomId);

        void onCanvasChanged(long roomId, DrawData drawData);

        void onRoomRefresh(long roomId);
    }

}
