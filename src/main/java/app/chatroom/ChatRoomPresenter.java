/*
 * Connects screens to one chat room that has live audio. Room commands are wrapped in cold rx
 * Observables that, once subscribed, delegate to CRRoom or BarApi and re-emit a single result
 * followed by completion. Room-level callbacks return through the RoomListener methods and leave
 * as RoomEvents posts. Setup is ordered: onInitFinished registers the EventBus handlers, schedules
 * a one-second check that warms the my-room cache for a logged-in user, and then creates the audio
 * router that joinRoom and the audio handlers depend on. Login, logout, headset and phone-call
 * events refresh, tear down, reroute or pause the shared state: the active room, the cached
 * my-room item, the screen flag and the audio router.
 */
package app.chatroom;

import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.application.ApplicationEvent;
import com.ixsaza.candy.model.chatroom.chatroom.CRRoom;
import com.ixsaza.candy.model.chatroom.data.BarSignHolder;
import com.ixsaza.candy.model.chatroom.data.CRChatItem;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.Seat;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.ui.common.widget.DrawBoardView;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.model.base.BaseModel;
import app.di.CoreManager;
import rx.functions.Action1;
import log.Logger;
import app.navigation.NotificationHelper;
import scheduler.MainThreadScheduler;
import tuple.NoopSubscriber;
import tuple.Tuples;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

/**
 * Keeps at most one CRRoom as currentRoom and forwards every CRRoom.RoomListener callback as a
 * RoomEvents event through postEvent. Room commands check hasCurrentRoom() first. hasCurrentRoom() is true
 * exactly when currentRoom is non-null. Without a room, a command answers false (or a pair with
 * false) and never touches the room.
 */
public class ChatRoomPresenter extends BaseModel implements CRRoom.RoomListener, ChatroomService {
    /**
     * Log tag for every message this class writes. It is the simple class name, so renaming the
     * class changes the tag seen in logs.
     */
    public static final String TAG = ChatRoomPresenter.class.getSimpleName();

    /**
     * Written only by setRoomScreenShown and onRelease, and read back by isRoomScreenShown. It does not follow
     * currentRoom, so it can be true with no room and false inside one.
     */
    private boolean joining = false;

    /**
     * The active room. It is assigned only inside joinRoom, and each time this presenter is
     * attached as listener before joinChannel. It is set to null by onRelease, by leaveRoom's
     * result or error, by a refused or failed join, and by onKickout. Any new path that assigns it
     * must attach the listener the same way, or RoomEvents for that room will never be posted.
     */
    private CRRoom currentRoom;
    /**
     * Cache for BarApi.getMyRoom. While it is non-empty, getMyRoomItem answers from it with
     * no remote call. onRelease clears it.
     */
    private CRRoomItem myRoomItem;
    /**
     * Assigned only in onInitFinished. joinRoom, setSpeakerphoneEnabled, onLeftChannel, onJoinedChannel and the
     * headset and phone handlers all dereference it, so they rely on init having finished.
     */
    private AudioRouter audioController;

    /**
     * Only logs. All real setup waits for onInitFinished, so audio-dependent calls made before
     * then would meet a null audioController.
     */
    public ChatRoomPresenter() {
        Logger.debug(TAG, "construct");
    }

    /**
     * Both init overrides below only delegate to BaseModel and add no work of their own. The
     * presenter's own setup is done in onInitFinished.
     */
    @Override
    protected void initInBackground() {
        super.initInBackground();
    }

    @Override
    protected void initOnMain() {
        super.initOnMain();
    }


    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        // From here on, onLogin and onApplicationEvent can receive events. onApplicationEvent
        // dereferences audioController, which is assigned only at the end of this method.
        registerEventBus();

        // Observable.timer emits a single tick after 1000 ms on RxJava's computation scheduler, so
        // onAccountReady runs off the main thread. The tick value itself is ignored.
        Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(aLong -> onAccountReady(aLong));
        audioController = new AudioRouter();
    }

    /**
     * Warms the myRoomItem cache when a user is already logged in. The NoopSubscriber discards the
     * emitted item, so the caching step inside requestMyRoomInfo is the only effect. With nobody
     * logged in nothing is fetched, and onLogin's LINK_LOGIN_SUCCESS branch fetches it later.
     */
    private void onAccountReady(Long aLong) {
        if (get(AccountService.class).isLoggedIn()) {
            getMyRoomItem().subscribe(new NoopSubscriber<CRRoomItem>());
        }
    }

    @Override
    public void onRelease() {
        // Clearing the cache forces the next getMyRoomItem back to BarApi.getMyRoom, so the next
        // account to log in does not receive the item cached for the account that was active
        // before.
        myRoomItem = null;
        joining = false;

        // currentRoom is nulled right after leaveChannel(0) is requested, without waiting for its
        // result. Room callbacks that arrive afterwards therefore see hasCurrentRoom() false.
        if (currentRoom != null) {
            currentRoom.leaveChannel(0).subscribe(new NoopSubscriber<Tuples.Pair<Boolean, Integer>>());
            currentRoom = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        Logger.debug(TAG, "onLogin");
        if (event == LoginEvent.LINK_LOGIN_SUCCESS) {

            // The result is discarded. If myRoomItem is still populated, requestMyRoomInfo answers
            // from the cache and no request is sent.
            getMyRoomItem().subscribe(new NoopSubscriber<CRRoomItem>());
            // The hasCurrentRoom() guard prevents dereferencing a null currentRoom. The fetched snapshot
            // is pushed into the room by queryChatroomInfo because the ids match.
            if (hasCurrentRoom())
                getRoomSnapshot(getCurrentRoom().getRoomId()).subscribe(new NoopSubscriber<CRSnapshot>());

        } else if (event == LoginEvent.LOGOUTED) {
            // Logout reuses the full teardown: the active room is asked to leave, and both the
            // cache and the screen flag are reset.
            onRelease();
        }
    }

    /**
     * Returns topic unchanged when it is non-empty or when userInfo is null. Otherwise it builds a
     * title from the user's nickname followed by a fixed suffix. It is static and touches no
     * presenter state.
     */
    public static String buildRoomTitle(boolean shortName, int nickMax, String topic, UserInfo userInfo) {
        if (CollectionUtils.isEmpty(topic) && userInfo != null) {
            String nick = userInfo.getNickName();
            // Truncation happens only when shortName is true and the nickname is longer than
            // nickMax. Example: with nickMax 6, a 10-character nickname keeps its first 6
            // characters, and a 4-character one stays whole. Lengths count UTF-16 code units.
            // Preconditions: nickMax must not be negative, or substring throws, and getNickName
            // must return non-null when shortName is true, because length() is called on it.
            if (shortName && (nick.length() > nickMax)) {
                topic = nick.substring(0, nickMax) + " 的房间";
            } else {
                topic = nick + " 的房间";
            }
        }
        return topic;
    }

    //*******************************************************************************************
//********************************   API   ********************************************
//*******************************************************************************************
    @Override
    public boolean isRoomScreenShown() {
        // Reports the flag last set by setRoomScreenShown, not whether currentRoom is joined.
        return joining;
    }

    /**
     * Only stores a visibility flag. It does not join, leave or look at currentRoom, and onRelease
     * resets it to false.
     */
    @Override
    public void setRoomScreenShown(boolean shown) {
        this.joining = shown;
    }

    /**
     * Returns null rather than an empty list when no room is active, so callers must null-check
     * the result before iterating.
     */
    @Override
    public List<CRChatItem> getChatItems() {
        return !hasCurrentRoom() ? null : currentRoom.getChatItems();
    }

    /**
     * Does nothing, and reports nothing, when no room is active. With a room it asks the room to
     * reopen its socket session and does not wait for the outcome.
     */
    @Override
    public void reconnect() {
        if (hasCurrentRoom()) {
            currentRoom.reopenSocketSession();
        }
    }

    /**
     * Also false with no active room, so a false result cannot tell "no room" apart from "room not
     * connected".
     */
    @Override
    public boolean isTcpConnected() {
        return !hasCurrentRoom() ? false : currentRoom.isTcpConnected();
    }

    /**
     * The request is built and sent only on subscription, and each subscription sends one request.
     * It emits true when the response's error code is 200. Any other code, or a failure while
     * parsing, becomes a PMError with code 8195.
     */
    @Override
    public Observable<Boolean> sendInfoReport(final String content) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // User id and signature are read from AccountService at subscription time, not
                // when sendInfoReport is called. The type field is fixed at 2 for every report,
                // and content is sent as given.
                Protocol.InfoReportRequest request = Protocol.InfoReportRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setType(2)
                        .setContent(content)
                        .build();
                // Request id 108 goes through BaseModel.sendRequest. RequestCallback receives the
                // subscriber, and only onStreamResponse is overridden here to turn the raw stream
                // into a result.
                sendRequest(108, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int code, CodedInputStream stream) {
                        // A subscriber that unsubscribed before the response arrives receives
                        // nothing, not even an error.
                        if (subscriber.isUnsubscribed()) return;

                        try {
                            // parseFrom consumes the response stream. A malformed payload throws,
                            // and the catch below reports it as PMError 8195 carrying the
                            // exception message, which may be null.
                            Protocol.InfoReportResponse response = Protocol.InfoReportResponse.parseFrom(stream);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "error:" + response.getErrorcode()));
                            } else {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "error:" + e.getMessage());
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<CRRoomItem> getMyRoomItem() {
        Logger.debug(TAG, "requestMyRoomInfo");
        return Observable.create(subscriber -> requestMyRoomInfo(subscriber));
    }

    /**
     * Two paths. On a cache hit it emits synchronously on the subscribing thread and completes. On
     * a miss it calls BarApi.getMyRoom and emits from that callback. Two subscriptions made before
     * the first reply both take the remote path, and the later reply overwrites the cache.
     */
    private void requestMyRoomInfo(Subscriber<? super CRRoomItem> subscriber) {
        Logger.debug(TAG, "requestMyRoomInfo#call");

        if (!CollectionUtils.isEmpty(myRoomItem)) {
            subscriber.onNext(myRoomItem);
            subscriber.onCompleted();
        } else {
            Logger.debug(TAG, "requestMyRoomInfo#call#query from remote");
            BarApi.getMyRoom(new ResultCallback<CRRoomItem>() {

                @Override
                public void onSuccess(CRRoomItem roomItem) {
                    Logger.debug(TAG, "requestMyRoomInfo#success, roomItem:" + roomItem);
                    // The item is cached before it is emitted, so code reacting to onNext that
                    // calls getMyRoomItem again gets it without a second request.
                    myRoomItem = roomItem;
                    subscriber.onNext(myRoomItem);
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.debug(TAG, "requestMyRoomInfo#onFaild");
                    // The failure code and message from BarApi are dropped, and subscribers see
                    // only a PMError with fixed text. myRoomItem stays empty, so the next
                    // subscription retries remotely.
                    subscriber.onError(new PMError("faild"));
                }
            });
        }
    }

    @Override
    public Observable<List<CRRoomItem>> getRoomItemList() {
        Logger.debug(TAG, "queryRoomList");
        return Observable.create(new Observable.OnSubscribe<List<CRRoomItem>>() {
            @Override
            public void call(final Subscriber<? super List<CRRoomItem>> subscriber) {
                // subscribeOn and observeOn below move both this BarApi call and the emissions to
                // the main-thread scheduler. A null list from onSuccess is emitted as is, and only
                // the log line treats null as size 0.
                BarApi.listTimeline(new ResultCallback<List<CRRoomItem>>() {
                    @Override
                    public void onSuccess(List<CRRoomItem> crRoomItems) {
                        Logger.debug(TAG, "queryRoomList#sucess: size:" + (crRoomItems == null ? 0 : crRoomItems.size()));
                        subscriber.onNext(crRoomItems);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.debug(TAG, "queryRoomList#fail");
                        // The failure code and text from BarApi are dropped. The subscriber
                        // receives a PMError with fixed text.
                        subscriber.onError(new PMError("faild"));
                    }
                });
            }
        }).subscribeOn(MainThreadScheduler.get()).observeOn(MainThreadScheduler.get());
    }

    @Override
    public Observable<List<CRRoomItem>> getRecommendedRooms() {
        Logger.debug(TAG, "queryRoomList");
        return Observable.create(new Observable.OnSubscribe<List<CRRoomItem>>() {
            @Override
            public void call(final Subscriber<? super List<CRRoomItem>> subscriber) {
                // Same shape and same main-thread scheduling as getRoomItemList, but backed by
                // BarApi.listPopular. It logs under the same queryRoomList tags, so log lines from
                // the two methods look identical.
                BarApi.listPopular(new ResultCallback<List<CRRoomItem>>() {
                    @Override
                    public void onSuccess(List<CRRoomItem> crRoomItems) {
                        Logger.debug(TAG, "queryRoomList#sucess: size:" + (crRoomItems == null ? 0 : crRoomItems.size()));
                        subscriber.onNext(crRoomItems);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.debug(TAG, "queryRoomList#fail");
                        subscriber.onError(new PMError("faild"));
                    }
                });
            }
        }).subscribeOn(MainThreadScheduler.get()).observeOn(MainThreadScheduler.get());
    }


    @Override
    public Observable<CRSnapshot> getRoomSnapshot(long chatroomId) {
        // Each subscription issues one BarApi.loadSnapshot. queryChatroomInfo also pushes a
        // matching snapshot into currentRoom, so a subscriber that ignores the emitted value still
        // refreshes the active room.
        return Observable.create(subscriber -> queryChatroomInfo(chatroomId, subscriber));
    }

    private void queryChatroomInfo(final long chatroomId, final Subscriber<? super CRSnapshot> subscriber) {
        BarApi.loadSnapshot(chatroomId, new ResultCallback<CRSnapshot>() {
            @Override
            public void onSuccess(CRSnapshot snapshot) {
                Logger.debug(TAG, "queryChatroomInfo#success#snapshot:" + snapshot);
                // hasCurrentRoom() is checked first so currentRoom is not dereferenced when no room is
                // active.
                if (hasCurrentRoom() && currentRoom.getRoomId() == snapshot.getBarid()) {
                    // updateSnapshot runs before onNext, so a subscriber reacting to the emission
                    // already sees the room holding the new snapshot. A snapshot for any other
                    // room id is emitted but not applied.
                    currentRoom.updateSnapshot(snapshot);
                }
                subscriber.onNext(snapshot);
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.error(TAG, "queryChatroomInfo# roomId:" + chatroomId + ", but fail");
                // The BarApi failure code and description are not passed on, and subscribers
                // always receive PMError 8195.
                subscriber.onError(new PMError(8195));
            }
        });
    }

    @Override
    public Observable<List<Long>> getRoomUserIds(long chatroomId) {
        return Observable.create(subscriber -> queryRoomUsersCall(chatroomId, subscriber));
    }

    private void queryRoomUsersCall(final long chatroomId, final Subscriber<? super List<Long>> subscriber) {
        // One BarApi.listUsers call per subscription. Unlike getRoomSnapshot, the result is never
        // applied to currentRoom.
        BarApi.listUsers(chatroomId, new ResultCallback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> userIds) {
                Logger.debug(TAG, "queryRoomUsers#roomId:" + chatroomId + ", size:" + userIds.size());
                // Both callbacks check isUnsubscribed, so an unsubscribed caller receives neither
                // result nor error. On failure, the real BarApi code and description are passed
                // into PMError, unlike the list and my-room wrappers above.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(userIds);
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                Logger.error(TAG, "queryRoomUsers# roomId:" + chatroomId + ", errorCode:" + code + ", message:" + desc);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(new PMError(code, desc));
                }
            }
        });
    }

    /**
     * May be null. Callers must check it or use hasCurrentRoom() first.
     */
    @Override
    public CRRoom getCurrentRoom() {
        return currentRoom;
    }

    @Override
    public CRSnapshot getSnapshot() {
        // Null when no room is active. Otherwise it returns whatever snapshot the room currently
        // holds, which queryChatroomInfo replaces through updateSnapshot when ids match.
        return currentRoom == null ? null : currentRoom.getSnapshot();
    }

    /**
     * The single guard used across this class. Every currentRoom dereference below is gated by it,
     * or by isCurrentRoom, which includes it.
     */
    @Override
    public boolean hasCurrentRoom() {
        return currentRoom != null;
    }

    /**
     * True only when a room is active and its id equals roomId. This is how joinRoom,
     * leaveRoom and onHeartbeatDead tell the active room from another one.
     */
    @Override
    public boolean isCurrentRoom(long roomId) {
        return hasCurrentRoom() && currentRoom.getRoomId() == roomId;
    }

    /**
     * Three cases, chosen at subscription. If the same room is active and joined, it emits true at
     * once. If another room is active, it leaves that room and then creates and joins the new one.
     * If no room is active, it creates and joins directly. Audio focus is requested first in every
     * case.
     */
    @Override
    public Observable<Boolean> joinRoom(final CRRoomItem roomItem, String password) {
        // The password itself is never logged, only whether it was null.
        Logger.debug(TAG, "joinRoom#roomItem:" + roomItem + ", password:" + (password == null ? "null" : "***"));
        // roomItem is checked when joinRoom is called, not at subscription, so a null item throws
        // to the caller and never reaches onError.
        Preconditions.checkNotNull(roomItem);

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Focus is requested on every subscription, even when the room is already joined
                // and nothing else happens. A refused request fails the join before currentRoom is
                // touched.
                if (!audioController.requestFocus()) {
                    subscriber.onError(new PMError("requestAudioFocus false"));
                    return;
                }

                // An active room with the same id that is not yet joined does not match here. It
                // falls into the next branch, which leaves it and joins it again.
                if (isCurrentRoom(roomItem.getBarid()) && currentRoom.isJoined()) {
                    Logger.debug(TAG, "joinRoom# but running room same");
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else if (hasCurrentRoom()) {
                    Logger.debug(TAG, "joinRoom# but has running room, and not same, running roomId:" + currentRoom.getRoomId() + ", this roomId:" + roomItem.getBarid());
                    // The leave runs with 0, and the join waits for its pair. A true first value
                    // lets the new room be created. A false one fails the join with a PMError and
                    // keeps the old room as currentRoom. A leave error is forwarded as the join's
                    // error.
                    currentRoom.leaveChannel(0).subscribe(new Observer<Tuples.Pair<Boolean, Integer>>() {
                        @Override
                        public void onCompleted() {
                            // Completion of the leave is only logged. The caller's completion
                            // comes from the inner join observer.
                            Logger.debug(TAG, "joinRoom#leaveRoom#onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(TAG, e, "joinRoom#leaveRoom#onError#error:" + e.getMessage());
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Tuples.Pair<Boolean, Integer> aBoolean) {
                            Logger.debug(TAG, "joinRoom#leaveRoom#onNext#aBoolean:" + aBoolean.first);
                            if (aBoolean.first) {
                                // The listener is attached before join, so callbacks raised during
                                // the join, such as onJoinedChannel, reach this presenter.
                                currentRoom = new CRRoom(getContext(), roomItem.getBarid(), roomItem.getOwner());
                                currentRoom.setListener(ChatRoomPresenter.this);
                                // On onNext(false) the new room is released and cleared before
                                // false is forwarded. On onError the error is forwarded first, so
                                // error handlers run while currentRoom still points at the failed
                                // room, and only then is it released and cleared.
                                currentRoom.joinChannel(roomItem, password).subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        Logger.debug(TAG, "joinRoom#onCompleted");
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.error(TAG, e, "joinRoom#onError#error:" + e.getMessage());
                                        subscriber.onError(e);
                                        currentRoom.release();
                                        currentRoom = null;
                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        Logger.debug(TAG, "joinRoom#onNext#aBoolean:" + aBoolean);
                                        if (!aBoolean) {
                                            currentRoom.release();
                                            currentRoom = null;
                                        }
                                        subscriber.onNext(aBoolean);
                                        subscriber.onCompleted();
                                    }
                                });
                            } else {
                                subscriber.onError(new PMError("joinRoom, but has running instance, leave room but fail, so join room fail"));
                            }
                        }
                    });
                } else {
                    // No room is active, so the new room becomes current directly. Results are
                    // handled the same way as in the leave-first branch: a false or failed join
                    // releases and clears the room.
                    currentRoom = new CRRoom(getContext(), roomItem.getBarid(), roomItem.getOwner());
                    currentRoom.setListener(ChatRoomPresenter.this);
                    currentRoom.joinChannel(roomItem, password).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            Logger.debug(TAG, "joinRoom#onCompleted");
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(TAG, e, "joinRoom#onError#error:" + e.getMessage());
                            subscriber.onError(e);
                            currentRoom.release();
                            currentRoom = null;
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Logger.debug(TAG, "joinRoom#onNext#aBoolean:" + aBoolean);
                            if (!aBoolean) {
                                currentRoom.release();
                                currentRoom = null;
                            }
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * Emits false without leaving when no room is active or when the active room has a different
     * id. Only a matching id reaches leaveChannel(0).
     */
    @Override
    public Observable<Boolean> leaveRoom(final long chatroomId) {
        Logger.debug(TAG, "leaveRoom");
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // A matching room falls through to the leave below.
                if (hasCurrentRoom() && !isCurrentRoom(chatroomId)) {
                    Logger.debug(TAG, "leaveRoom# but running instance not same, running roomID:" + currentRoom.getRoomId() + ", but wait to leave roomId:" + chatroomId);
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // On error, currentRoom is cleared before the error is forwarded, so the presenter
                // drops the room even though the leave failed. On a result, it is cleared whatever
                // the first flag says, and that flag becomes the emitted value.
                currentRoom.leaveChannel(0).subscribe(new Observer<Tuples.Pair<Boolean, Integer>>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "leaveRoom#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e, "leaveRoom#onError#error:" + e.getMessage());
                        currentRoom = null;
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, Integer> aBoolean) {
                        Logger.debug(TAG, "leaveRoom#onNext#aBoolean:" + aBoolean.first);
                        // Cleared before emitting, so subscribers reacting to the result already
                        // see hasCurrentRoom() false.
                        currentRoom = null;
                        // Notification 4609 is cancelled for every leave result, true or false,
                        // using the context from CoreManager.
                        NotificationHelper.cancelNotification(CoreManager.getContext(), 4609);
                        subscriber.onNext(aBoolean.first);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * With no room it emits the pair (false, empty string). Otherwise it forwards the room's pair
     * unchanged and posts no event, so listeners learn about name changes only from onNameChanged.
     */
    @Override
    public Observable<Tuples.Pair<Boolean, String>> modifyChatroomName(final String name) {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                // isUnsubscribed is checked only here, at subscription. The forwarding callbacks
                // below do not check it again.
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(Tuples.of(false, ""));
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.modifyChatroomName(name).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "modifyChatroomName#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "modifyChatroomName#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * Calls currentRoom.lockChatroom(password). When the result is true, it posts a
     * PermissionEvent for the active room.
     */
    @Override
    public Observable<Boolean> lockRoom(final String password) {
        // With no room it emits false. The room's result decides whether a PermissionEvent is
        // posted. Errors are logged and forwarded.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.lockChatroom(password).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "lockChatroom#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "lockChatroom#onError#error:" + e.getMessage()});
                        if (!CollectionUtils.isEmpty(password)) {

                        }
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "lockChatroom#onNext:aBoolean:" + aBoolean);
                        // locked comes from the password argument, not from the room. A password
                        // that CollectionUtils counts as empty is reported as unlocked, and any
                        // other accepted password as locked.
                        boolean locked = !CollectionUtils.isEmpty(password);
                        if (aBoolean) {
                            // The last argument is true here. onLockedChanged posts the same event type
                            // with false.
                            postEvent(new RoomEvents.PermissionEvent(currentRoom.getRoomId(), locked, true));
                        }
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * With no room it emits false. A true result from the room posts FlagEvent for the active room
     * id before being forwarded, and a false result is forwarded with no event.
     */
    @Override
    public Observable<Boolean> kickoutUser(final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.kickoutChatroom(userId).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "kickoutChatroom#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "kickoutChatroom#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "kickoutChatroom#onNext:aBoolean:" + aBoolean);
                        if (aBoolean) {
                            postEvent(new RoomEvents.FlagEvent(currentRoom.getRoomId(), aBoolean));
                        }
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * takeSeat follows the same shape as offSeat, forbitMic, kickoutSeat and lockSeat below.
     * Each checks isUnsubscribed once at subscription, answers false with no room, then forwards
     * the room's single result and completes.
     */
    @Override
    public Observable<Boolean> takeSeat(final long userId, final int role) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.takeSeat(userId, role).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "takeSeat#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "takeSeat#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "takeSeat#onNext:aBoolean:" + aBoolean);
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    @Override
    public Observable<Boolean> offSeat(final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.offSeat(userId).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "offSeat#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "offSeat#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "offSeat#onNext:aBoolean:" + aBoolean);
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * Like offSeat, kickoutSeat and lockSeat, no event is posted for a successful result here. In
     * the command section, only kickoutUser, lockRoom and modifyChatroomTopic post events from
     * their results.
     */
    @Override
    public Observable<Boolean> forbitMic(final long userId, final boolean forbit) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.forbitMic(userId, forbit).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "forbitMic#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "forbitMic#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "forbitMic#onNext:aBoolean:" + aBoolean);
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    @Override
    public Observable<Boolean> kickoutSeat(final long userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.kickoutSeat(userId).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "kickoutSeat#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "kickoutSeat#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "kickoutSeat#onNext:aBoolean:" + aBoolean);
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * index and lock are passed straight to the room with no range check in this method.
     */
    @Override
    public Observable<Boolean> lockSeat(final int index, final boolean lock) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.lockSeat(index, lock).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "lockSeat#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "lockSeat#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.debug(TAG, "lockSeat#onNext:aBoolean:" + aBoolean);
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * Calls currentRoom.modifyChatroomTopic(topic) and passes the resulting pair through.
     */
    @Override
    public Observable<Tuples.Pair<Boolean, String>> modifyChatroomTopic(final String topic) {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                if (subscriber.isUnsubscribed()) return;

                if (!hasCurrentRoom()) {
                    subscriber.onNext(Tuples.of(false, ""));
                    subscriber.onCompleted();
                    return;
                }

                currentRoom.modifyChatroomTopic(topic).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "modifyChatroomTopic#onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, new Object[]{e, "modifyChatroomTopic#onError#error:" + e.getMessage()});
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                        Logger.debug(TAG, "modifyChatroomTopic#onNext:aBoolean:" + aBoolean);
                        // Only a true first value without a refusal notice posts TextNoticeEvent
                        // with the topic and true. onSubjectChanged posts the same event type
                        // with false.
                        if (aBoolean.first && CollectionUtils.isEmpty(aBoolean.second)) {
                            postEvent(new RoomEvents.TextNoticeEvent(currentRoom.getRoomId(), topic, true));
                        }
                        subscriber.onNext(aBoolean);
                        subscriber.onCompleted();
                    }
                });

            }
        });
    }

    /**
     * False with no active room, so it also reads false before any join.
     */
    @Override
    public boolean isSpeakerphoneEnabled() {
        return hasCurrentRoom() && currentRoom.isSpeakerphoneEnabled();
    }

    @Override
    public boolean setSpeakerphoneEnabled(boolean enabled) {
        boolean success;
        if (!hasCurrentRoom()) {
            success = false;
        } else {
            // success is the room's own return value. The audio-router switch below never changes
            // what this method returns.
            success = currentRoom.setSpeakerphoneEnabled(enabled);
            // The audio router is switched only when the room's speakerphone state differs from
            // enabled. A true enabled calls enableSpeakerphone, and false calls disableSpeakerphone.
            if (currentRoom.isSpeakerphoneEnabled() != enabled) {
                // Example: enabled is true and the room still reports false after the call, so
                // enableSpeakerphone runs. If the room already reports true, the router is left
                // alone.
                if (enabled) {
                    audioController.enableSpeakerphone();
                } else {
                    audioController.disableSpeakerphone();
                }
            }
        }
        return success;
    }

    @Override
    public boolean isMuteSelfInitiative() {
        return !hasCurrentRoom() ? false : currentRoom.isMuteSelfInitiative();
    }

    /**
     * Both mute setters return false with no room, so false cannot tell a missing room apart from
     * a refusal by the room.
     */
    @Override
    public boolean setMuteSelf(boolean mute) {
        return !hasCurrentRoom() ? false : currentRoom.setMuteSelf(mute);
    }

    @Override
    public boolean setMuteSelfInitiative(boolean mute) {
        return !hasCurrentRoom() ? false : currentRoom.setMuteSelfInitiative(mute);
    }

    /**
     * Compares userId with the active room's owner id, and is false with no room. isMyRoom builds
     * on it, so it is also false outside a room.
     */
    @Override
    public boolean isRoomOwner(long userId) {
        return hasCurrentRoom() && currentRoom.getOwnerId() == userId;
    }

    /**
     * Passes the logged-in user's id to isRoomOwner.
     */
    @Override
    public boolean isMyRoom() {
        return isRoomOwner(get(AccountService.class).getUserId());
    }

    /**
     * sayText, sayDrawboardJson, sayEmotion and sayMusic share this shape. isUnsubscribed is
     * checked per emission rather than at subscription. The inner onCompleted is ignored because
     * onNext already completes the subscriber.
     */
    @Override
    public Observable<Boolean> sayText(final String text) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // Only the room's first result or error is forwarded. Its own onCompleted is not,
                // because onNext already completed the caller.
                currentRoom.sayText(text).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }
                });

            }
        });
    }

    @Override
    public Observable<Boolean> sayDrawboardJson(final String jsonStr) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // jsonStr goes to drawboardJson unchanged. No parsing or validation happens in
                // this method.
                currentRoom.drawboardJson(jsonStr).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }
                });

            }
        });
    }

    @Override
    public Observable<Boolean> sayEmotion(final long uid, final int index, final int type, final int seconds) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // uid, index, type and seconds are passed through unchanged. A result from the
                // room is forwarded only while the caller is still subscribed.
                currentRoom.sayEmotion(uid, index, type, seconds).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }
                });

            }
        });
    }

    @Override
    public Observable<Boolean> sayMusic(final long uid, final int index) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // uid and index are passed through unchanged, with the same per-emission
                // unsubscribe check as sayText.
                currentRoom.sayMusic(uid, index).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        }
                    }
                });

            }
        });
    }

    /**
     * Runs synchronously on the subscribing thread. The boolean from currentRoom.startAudioMixing is
     * emitted directly, with no error path.
     */
    @Override
    public Observable<Boolean> startAudioMixing(final String filePath, final boolean loopback, final boolean replace, final int cycle) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }

                // filePath, loopback, replace and cycle go to the room unchanged. Its return value
                // is the only result, and nothing here reports why mixing might fail.
                subscriber.onNext(currentRoom.startAudioMixing(filePath, loopback, replace, cycle));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same synchronous shape as startAudioMixing, using currentRoom.stopAudioMixing.
     */
    @Override
    public Observable<Boolean> stopAudioMixing() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!hasCurrentRoom()) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                // The room's boolean is emitted directly. There is no error path, and nothing
                // checks whether mixing was running.
                subscriber.onNext(currentRoom.stopAudioMixing());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Does not check hasCurrentRoom(), because roomId is given explicitly. Any stage other than 1
     * or 2 emits nothing and never completes.
     */
    @Override
    public Observable<Boolean> switchStage(final long roomId, final int stage) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // stage 1 goes to BarApi.stageDefault and stage 2 to BarApi.stageDrawGuess.
                if (stage == 1) {
                    BarApi.stageDefault(roomId).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                            // Only the first flag of the pair is emitted, and the string half is
                            // dropped. The inner onCompleted is ignored because onNext completes
                            // the caller.
                            subscriber.onNext(aBoolean.first);
                            subscriber.onCompleted();
                        }
                    });
                } else if (stage == 2) {
                    BarApi.stageDrawGuess(roomId).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                            subscriber.onNext(aBoolean.first);
                            subscriber.onCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * drawGuessCanvasDraw, startDrawGuess and discardJie call BarApi directly without checking
     * hasCurrentRoom(), so they do not need an active room. Each emits the first flag of the returned
     * pair.
     */
    @Override
    public Observable<Boolean> drawGuessCanvasDraw(final long barId, final String data) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // data is sent as given. A false first flag still arrives as onNext(false)
                // followed by completion, not as an error.
                BarApi.drawGuessCanvasDraw(barId, data).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                        subscriber.onNext(aBoolean.first);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> startDrawGuess(final long roomId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Same shape as drawGuessCanvasDraw: errors are forwarded and the first flag is
                // emitted.
                BarApi.startDrawGuess(roomId).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                        subscriber.onNext(aBoolean.first);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> discardJie(final long roomId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Backed by BarApi.giveUpDrawGuess, with the same emit-the-first-flag shape.
                // roomId is not compared to currentRoom.
                BarApi.giveUpDrawGuess(roomId).subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> aBoolean) {
                        subscriber.onNext(aBoolean.first);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    //*******************************************************************************************
//********************************   Callbacks   ********************************************
//*******************************************************************************************
    @Override
    public void onOnlineChanged(long roomId, final int online) {
        // Like most callbacks below, this posts without checking hasCurrentRoom(). Events keep
        // flowing from any room that still holds this presenter as listener, so listeners should
        // use each event's roomId to ignore rooms that are no longer current.
        postEvent(new RoomEvents.CountEvent(roomId, online));
    }

    @Override
    public void onSubjectChanged(long roomId, String topic) {
        // false here marks a change reported through the listener. modifyChatroomTopic posts the same
        // event with true.
        postEvent(new RoomEvents.TextNoticeEvent(roomId, topic, false));
    }

    @Override
    public void onNameChanged(long roomId, String text) {
        // Posts with false. modifyChatroomName posts nothing on success, so this callback is the
        // only source of name-change events in this class.
        postEvent(new RoomEvents.TextFlagEvent(roomId, text, false));
    }

    @Override
    public void onLockedChanged(long roomId, boolean locked) {
        // false here, while lockRoom posts PermissionEvent with true.
        postEvent(new RoomEvents.PermissionEvent(roomId, locked, false));
    }

    /**
     * Users entering and users quitting are posted as two different event types, RoomUserListEvent
     * and RoomAdminListEvent. A listener that needs both must handle both types.
     */
    @Override
    public void onUserEnter(long roomId, List<CRRoom.RoomUserItem> items) {
        postEvent(new RoomEvents.RoomUserListEvent(roomId, items));
    }

    @Override
    public void onUserQuit(long roomId, List<CRRoom.RoomUserItem> items) {
        postEvent(new RoomEvents.RoomAdminListEvent(roomId, items));
    }

    @Override
    public void onSeatsChanged(long roomId, final List<Seat> seats) {
        // seats must be non-null, because size() is called in this log line. Every seat is logged
        // individually before the whole list is posted.
        Logger.debug(TAG, "onMicSeatChange#roomId:" + roomId + ", size:" + seats.size());
        for (Seat seat : seats) {
            Logger.debug(TAG, "seat:" + seat);
        }
        postEvent(new RoomEvents.SeatListEvent(roomId, seats));
    }

    @Override
    public void onKickout(long roomId, final long localId, final long kickId) {

        // currentRoom is cleared for every onKickout, without comparing roomId with the active
        // room or localId with kickId. No leave, release or focus abandon happens here.
        Logger.debug(TAG, "onKickout#roomId:" + roomId + ", activie:" + localId + ", passive:" + kickId);
        // Cleared before any event is posted, so listeners handling UserQuitEvent already see
        // hasCurrentRoom() false.
        currentRoom = null;
        postEvent(new RoomEvents.UserQuitEvent(roomId, localId, kickId));
        // UserSeatEvent follows UserQuitEvent after a 400 ms timer on the computation scheduler.
        // It is posted off the main thread, and only after the quit event.
        Observable.timer(400L, TimeUnit.MILLISECONDS).subscribe(aLong -> onUserSeatEvent(roomId, localId, kickId, aLong));
    }

    /**
     * The tick argument is ignored. The method only posts UserSeatEvent with the ids captured when
     * the kickout arrived.
     */
    private void onUserSeatEvent(long roomId, final long localId, final long kickId, final Long tick) {
        postEvent(new RoomEvents.UserSeatEvent(roomId, localId, kickId));
    }

    @Override
    public void onPlaySoundChanged(long roomId, boolean state) {
        Logger.debug(TAG, "onPlaySoundStateChange#roomId:" + roomId + ", canPlaySound:" + state);
        // state is posted unchanged in MuteEvent. Nothing in this presenter changes audio in
        // response.
        postEvent(new RoomEvents.MuteEvent(roomId, state));
    }


    /**
     * Gives back the audio focus taken in joinRoom before listeners hear about the leave.
     */
    @Override
    public void onLeftChannel(long roomId) {
        Logger.debug(TAG, "onLeaveRoom#roomId");
        // Focus is abandoned for every left channel, whatever roomId is. DisconnectEvent is posted
        // afterwards.
        audioController.abandonFocus();
        postEvent(new RoomEvents.DisconnectEvent(roomId));
    }

    /**
     * currentRoom must already be set. joinRoom assigns it before calling join.
     */
    @Override
    public void onJoinedChannel(final long id) {
        Logger.debug(TAG, "onJoinRoom#roomId");
        // If the router reports external audio, speakerphone is turned off, and otherwise it is
        // turned on. The call goes directly to the room, so the router switching in
        // setSpeakerphoneEnabled is bypassed.
        if (audioController.isExternalAudioOn()) {
            currentRoom.setSpeakerphoneEnabled(false);
        } else {
            currentRoom.setSpeakerphoneEnabled(true);
        }
        // A completed join is announced as ReconnectEvent carrying the joined id.
        postEvent(new RoomEvents.ReconnectEvent(id));
    }

    @Override
    public void onSnapshotUpdated(CRSnapshot snapshot) {
        Logger.debug(TAG, "onSnapshotChange#snapshot:" + snapshot);
        // The event's room id comes from the snapshot itself. This callback has no separate room
        // argument to compare it with.
        postEvent(new RoomEvents.SnapshotEvent(snapshot.getBarid(), snapshot));
    }

    @Override
    public void onHoldOnMic(long roomId, long activeUserId, long passiveUserId, int position) {
        // Both user ids and the position are posted in the order the room reports them, with no
        // check against currentRoom.
        postEvent(new RoomEvents.PlayEvent(roomId, activeUserId, passiveUserId, position));
    }

    @Override
    public void onLocalMuteChanged(long roomId, boolean isMute) {
        Logger.debug(TAG, "onMuteStateChange#isMute:" + isMute);
        // isMute is posted unchanged. The presenter's own mute setters post no event, so this
        // callback is how listeners learn about mute changes.
        postEvent(new RoomEvents.ToggleEvent(roomId, isMute));
    }

    @Override
    public void onVolumeIndication(long roomId, IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        Logger.debug(TAG, "onAudioVolumeIndication#roomId");
        // speakers and totalVolume are passed straight into VolumeInfoEvent, with no filtering in
        // this method.
        postEvent(new RoomEvents.VolumeInfoEvent(roomId, speakers, totalVolume));
    }


    @Override
    public void onSpeakerphoneChanged(long roomId, boolean isSpeakphone) {
        Logger.debug(TAG, "onSpeakphoneStateChange#isSpeakphone:" + isSpeakphone);
        // The reported speakerphone state is posted as AdminEvent. The router is not touched here,
        // unlike in setSpeakerphoneEnabled.
        postEvent(new RoomEvents.AdminEvent(roomId, isSpeakphone));
    }

    @Override
    public void onSeatUp(long roomId, long userId) {
        Logger.debug(TAG, "onKickoutSeat#userId:" + userId);
        // Posts ExpireEvent with the user the room reports, and leaves currentRoom unchanged.
        postEvent(new RoomEvents.ExpireEvent(roomId, userId));
    }

    @Override
    public void onGift(long roomId, int giftId, int giftNum, long fromUserId, String nickname, long toUserId) {
        // All gift fields, including the sender's nickname, are posted unchanged in the order
        // received.
        postEvent(new RoomEvents.FullStateEvent(roomId, giftId, giftNum, fromUserId, nickname, toUserId));
    }

    @Override
    public void onTextSaid(long roomId, long userId, String pureText) {
        // Posts the room's text with its sender, and nothing is appended to any list in this
        // method.
        postEvent(new RoomEvents.NameEvent(roomId, userId, pureText));
    }

    @Override
    public void onEmotion(long roomId, long fromUserid, long toUserid, int emotionId, int emotionType, int emotionResult) {
        postEvent(new RoomEvents.RoomUpdateEvent(roomId, fromUserid, toUserid, emotionId, emotionType, emotionResult));
    }

    @Override
    public void onMusic(long roomId, long userId, int musicId) {
        // userId and musicId are posted unchanged as SeatEvent.
        postEvent(new RoomEvents.SeatEvent(roomId, userId, musicId));
    }

    @Override
    public void onCanvasChanged(long roomId, DrawBoardView.DrawData command) {
        postEvent(new RoomEvents.DrawEvent(roomId, command));
    }

    @Override
    public void onConnectionChanged(long roomId, boolean connected) {
        // Connection changes are posted as LockEvent. reconnect is not triggered from here.
        postEvent(new RoomEvents.LockEvent(roomId, connected));
    }

    @Override
    public void onRoomRefresh(long roomId) {

    }

    @Override
    public void onDrawGuessBegin(long roomId, int gameId, long userId, String timu, int second) {
        // gameId, userId, timu and second are posted unchanged. No draw-guess state is kept in
        // this presenter.
        postEvent(new RoomEvents.ChatItemEvent(roomId, gameId, userId, timu, second));
    }

    @Override
    public void onDrawGuessEnd(long roomId, int gameId) {
        // Only the gameId goes with the end event.
        postEvent(new RoomEvents.VolumeEvent(roomId, gameId));
    }

    @Override
    public void onHeartbeatDead(final long roomId) {
        Logger.debug(TAG, "onUpdateAgora");
        // Acts only when roomId is the active room. It signs in again and swaps the room's RTC
        // engine to the app id in the reply.
        if (getCurrentRoom() != null && getCurrentRoom().getRoomId() == roomId) {
            BarApi.signIn(getCurrentRoom().getRoomId(), new ResultCallback<BarSignHolder.BarSign>() {
                @Override
                public void onSuccess(BarSignHolder.BarSign barSign) {
                    // The reply is matched by barSign.barId, so a reply arriving after the user
                    // moved to another room changes nothing.
                    if (isCurrentRoom(barSign.barId)) {
                        getCurrentRoom().changeRtcEngine(barSign.appId);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    Logger.debug(TAG, "onUpdateAgora#requestRoomSign, but fail");
                    // If signing in fails and roomId is still active, the room is left through
                    // leaveRoom. The leave result is ignored.
                    if (isCurrentRoom(roomId)) {
                        leaveRoom(roomId).subscribe(new NoopSubscriber<Boolean>());
                    }
                }
            });
        }
    }

    @Override
    public void onStageChanged(long roomId, int count) {
        // The snapshot request runs only for the update that queryChatroomInfo applies to a
        // matching currentRoom. Its value and errors are discarded, and SpeakerCountEvent is
        // posted immediately, not after the reply.
        getRoomSnapshot(roomId).subscribe(new Observer<CRSnapshot>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CRSnapshot crSnapshot) {

            }
        });
        postEvent(new RoomEvents.SpeakerCountEvent(roomId, count));
    }

    @Override
    public void onRoomStopped(long roomId) {
        // Posts LeaveEvent only. currentRoom stays set, so commands still reach the stopped room.
        postEvent(new RoomEvents.LeaveEvent(roomId));
    }

    @Override
    public void onRoomPlaying(long roomId) {
        postEvent(new RoomEvents.KickEvent(roomId));
    }

    @Override
    public void onHuashiTips(long roomId, long huashi, String tips, int timer) {
        // huashi, tips and timer are posted unchanged.
        postEvent(new RoomEvents.GiftEvent2(roomId, huashi, tips, timer));
    }

    @Override
    public void onTimuSet(long roomId, String timu, int reason) {
        postEvent(new RoomEvents.MessageEvent2(roomId, timu, reason));
    }

    @Override
    public void onSpeakerTurnChanged(long roomId) {
        // Posts ExitEvent without touching currentRoom.
        postEvent(new RoomEvents.ExitEvent(roomId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplicationEvent(ApplicationEvent event) {
        // Runs on the main thread. Headset changes reroute audio for the active room, and
        // phone-state changes pause or resume it. All other application events are ignored.
        if (event.event == ApplicationEvent.Event.HEADSET_CHANGE) {
            // The first argument is unboxed into a boolean, so it must be a non-null Boolean.
            boolean isHeadSet = event.getArg(0, Boolean.class);
            Logger.debug(TAG, "onHeadSetChange#isHeadSet:" + isHeadSet);
            // The log above runs even without a room. Only the audio changes below need one.
            if (!hasCurrentRoom())
                return;

            if (isHeadSet) {
                // With a headset, the AudioManager mode becomes MODE_IN_CALL and speakerphone goes
                // off. Without one, the mode is MODE_NORMAL and speakerphone goes on. Both changes
                // go directly to the room, bypassing this presenter's setSpeakerphoneEnabled.
                audioController.getAudioManager().setMode(AudioManager.MODE_IN_CALL);
                currentRoom.setSpeakerphoneEnabled(false);
            } else {
                audioController.getAudioManager().setMode(AudioManager.MODE_NORMAL);
                currentRoom.setSpeakerphoneEnabled(true);
            }

        } else if (event.event == ApplicationEvent.Event.PHONE_STATE_CHANGE) {
            int state = event.getArg(0, Integer.class);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle resumes after a 1000 ms timer on the computation scheduler. The room
                    // check runs when the timer fires, so a room left during the delay is not
                    // resumed.
                    Observable.timer(1000L, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {

                        @Override
                        public void call(Long tickCount) {
                            if (!hasCurrentRoom())
                                return;

                            // A refused focus request is only logged, and resume runs anyway.
                            if (!audioController.requestFocus()) {
                                Logger.error(TAG, "无法获取音频焦点");
                            }

                            /*重置音频*/
                            currentRoom.resume();
                        }
                    });
                    break;
                // Off-hook pauses at once. Its return leaves the handler early, and
                // CALL_STATE_RINGING or any other state matches no case, so nothing happens for
                // it.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (!hasCurrentRoom())
                        return;

                    /*暂停音频*/
                    currentRoom.pause();
                    break;
            }
        }
    }

}
