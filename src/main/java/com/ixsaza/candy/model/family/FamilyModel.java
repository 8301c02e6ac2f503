/*
 * Implements the family service on top of BaseModel by turning each family operation into a
 * deferred RxJava Observable. Each Observable checks login through AccountService, builds a
 * ProtocolJiazu request carrying the current uid and signature, passes it to sendRequest with a
 * numeric code, and parses the streamed reply into Family, FamilyMember, FamilyApplyMessage or
 * tuple results. Per-user flags and saved JSON live in UserPrefs under the current uid; family
 * push messages arrive through EventBus once initInBackground has registered the model.
 * requestFamilySession chains requestFamilyId, requestMyFamily, requestApplyFamilyState,
 * requestFamily and queryApplyMessages, and the instance field cachedFamilyId is shared along that
 * chain. Several successful actions post FamilyEvents after completing their subscriber.
 */
package com.ixsaza.candy.model.family;

import app.model.base.BaseModel;
import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.model.family.data.FamilyApplyMessage;
import com.ixsaza.candy.model.family.data.FamilyMember;
import com.ixsaza.candy.model.message.event.SystemMessageEvent;
import com.ixsaza.candy.model.message.session.DisplaySession;
import com.ixsaza.candy.model.protobuf.ProtocolJiazu;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

import event.FamilyEvents;
import log.Logger;
import app.callback.RequestCallback;
import subscriber.RequestSubscriber;
import tuple.Tuples;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 家族服务
 */
public class FamilyModel extends BaseModel implements FamilyService {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String TAG = FamilyModel.class.getSimpleName();
    /**
     * In-memory result of requestFamilyId. -1 means not resolved yet, 0 means resolved with no
     * family owned by the current user, and a positive value is the owned family's id. Nothing in
     * this class sets it back to -1, and onRelease leaves it untouched, so once resolved it is
     * returned from memory for the life of this instance.
     */
    private long cachedFamilyId = -1;

    /**
     * Built only in requestApplyFamilyState, from the server status: 1 maps to NONE, 2 to APPLYED
     * and 3 to APPLYING. Any other status also leaves NONE. requestMyFamily only goes on to fetch
     * family details for APPLYED.
     */
    public static enum ApplyFamilyState {
        NONE, APPLYING, APPLYED;
    }

    @Override
    protected void initInBackground() {
        super.initInBackground();
        registerEventBus();
    }

    @Override
    public void onRelease() {
    }

    /**
     * Looks up AccountService on every call, so each login check reflects the account state at the
     * moment the Observable is subscribed, not when it was created.
     */
    private boolean isLogin() {
        return get(AccountService.class).isLoggedIn();
    }

    /**
     * Every UserPrefs lookup in this class is keyed by this uid, so after the account switches,
     * the flags and stored JSON read and written here belong to the new user.
     */
    private long getMyUid() {
        return get(AccountService.class).getUserId();
    }

    /**
     * Reads the flag that setHasNewApply writes and that onSystemMessageEvent sets to true for
     * non-type-5 messages.
     */
    @Override
    public boolean isFamilyFlagOne() {
        return UserPrefs.getInstance(getContext(), getMyUid()).isFamilyFlagOne();
    }

    /**
     * Reads the flag that setHasNewMessage writes, which onSystemMessageEvent also sets to true
     * for non-type-5 messages.
     */
    @Override
    public boolean isFamilyFlagTwo() {
        return UserPrefs.getInstance(getContext(), getMyUid()).isFamilyFlagTwo();
    }

    @Override
    public void setHasNewApply(final boolean value) {
        // Writes flag one, the value read back by isFamilyFlagOne.
        UserPrefs.getInstance(getContext(), getMyUid()).setFamilyFlagOne(value);
    }

    @Override
    public void setHasNewMessage(final boolean value) {
        // Writes flag two, the value read back by isFamilyFlagTwo.
        UserPrefs.getInstance(getContext(), getMyUid()).setFamilyFlagTwo(value);
    }

    /**
     * This runs on an EventBus background thread and is only reached because initInBackground
     * registers this model. Only MSG_JIAZU system messages are handled; every other event type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSystemMessageEvent(final SystemMessageEvent event) {
        if (event.getEvent() == SystemMessageEvent.Event.MSG_JIAZU) {
            SystemMessageEntity entity = event.getEntity();
            Logger.d(TAG, "onSystemMessageEvent#event.entity:" + entity);
            String content = entity.getContent();
            // Empty content returns before any parsing, so nothing is stored and no event is
            // posted.
            if (CollectionUtils.isEmpty(content)) {
                Logger.warn(TAG, "onSystemMessageEvent# content null");
                return;
            }

            // These defaults survive a JSONException. A body that is not JSON leaves transId null,
            // so the transId check below stops processing. A body that parses but lacks "type"
            // keeps type -1 and still reaches the message branch.
            long familyId = 0;
            int type = -1;
            String transId = null;
            try {
                JSONObject jObjPush = new JSONObject(content);
                // optInt falls back to -1 and optLong to 0 when a key is missing. The transId
                // check below is the only field that can stop processing.
                type = jObjPush.optInt("type", -1);
                transId = jObjPush.optString("transid");
                familyId = jObjPush.optLong("jiazuid");
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            Logger.e(TAG, "onSystemMessageEvent#type:" + type + ", transid:" + transId + ", familyId:" + familyId);
            if (CollectionUtils.isEmpty(transId)) {
                Logger.warn(TAG, "onSystemMessageEvent# transid null");
                return;
            }

            // type 5 messages are stored separately and raise no flags or event
            if (type == 5) {
                UserPrefs.getInstance(getContext(), getMyUid()).saveFamilyNotice(content);
            } else {
                // Every type except 5 goes here, including -1. For example, {"transid":"t1"} is
                // saved as a family message, sets both flags and posts a FamilyStatusEvent with
                // type -1 and familyId 0.
                UserPrefs.getInstance(getContext(), getMyUid()).saveFamilyMessage(content);
                UserPrefs.getInstance(getContext(), getMyUid()).setFamilyFlagTwo(true);
                UserPrefs.getInstance(getContext(), getMyUid()).setFamilyFlagOne(true);

                // The event is posted after the prefs writes, so a listener that reads UserPrefs
                // on receipt already sees the saved message and both flags set to true.
                postEvent(new FamilyEvents.FamilyStatusEvent(familyId, type, transId));
            }
        }
    }

    @Override
    public Observable<Long> requestFamilyId() {
        // Observable.create defers all work to subscription time, and every subscription runs the
        // check below again.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // A resolved value, including 0, is returned with no login check and no network
                // call.
                if (cachedFamilyId != -1) {
                    subscriber.onNext(cachedFamilyId);
                    subscriber.onCompleted();
                    return;
                }

                if (!isLogin()) {
                    // A logged-out caller gets error 4097 and the field stays -1, so a later
                    // subscription tries again.
                    subscriber.onError(new PMError(4097));
                    return;
                }

                // Resolves through requestMyFamily, which needs a status reply and then an info
                // reply before onNext arrives here.
                requestMyFamily().subscribe(new RequestSubscriber<Family>() {
                    @Override
                    public void onNext(final Family family) {
                        cachedFamilyId = 0;
                        // The family counts as the user's only when its clan uid equals the
                        // current uid. For example, clanUid 42 with my uid 7 caches 0, clears this
                        // user's family data in UserPrefs and posts FamilyClearedEvent. A null
                        // family takes the same path.
                        if (family != null && family.getClanUid() == getMyUid()) {
                            cachedFamilyId = family.getFamilyId();
                        } else {
                            cachedFamilyId = 0;
                            UserPrefs.getInstance(getContext(), getMyUid()).clearFamilyData();
                            postEvent(new FamilyEvents.FamilyClearedEvent());
                        }
                        subscriber.onNext(cachedFamilyId);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are forwarded without writing the field, so it stays -1 and the
                        // next subscription asks the server again.
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    @Override
    public long getCachedFamilyId() {
        long result = 0;
        String value = UserPrefs.getInstance(getContext(), getMyUid()).getFamilyRecord();
        if (!CollectionUtils.isEmpty(value)) {
            JSONObject jObjPush;
            try {
                jObjPush = new JSONObject(value);
                result = jObjPush.optLong("jiazuid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void clearFamilyCache() {
        // Clears only the UserPrefs family record that getCachedFamilyId reads; the in-memory
        // cachedFamilyId field is left as it is.
        UserPrefs.getInstance(getContext(), getMyUid()).clearFamilyRecord();
    }

    @Override
    public Observable<FamilySession> requestFamilySession() {
        return Observable.create(new Observable.OnSubscribe<FamilySession>() {

            @Override
            public void call(final Subscriber<? super FamilySession> subscriber) {
                requestFamilyId().subscribe(new RequestSubscriber<Long>() {

                    @Override
                    public void onNext(final Long id) {
                        // An id of 0 means the user owns no family, and the subscriber receives
                        // null followed by completion. RxJava 1 allows a null onNext.
                        if (id <= 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            return;
                        }

                        // For example, stored {"jiazuid":12,"transid":"t"} with id 12 gives a
                        // session built with no network call. With id 13, or with an empty
                        // transid, the code falls through to the server path below.
                        String value = UserPrefs.getInstance(getContext(), getMyUid()).getFamilySessionMessage();
                        if (!CollectionUtils.isEmpty(value)) {
                            JSONObject jObjPush;
                            long familyId = 0;
                            String transId = null;
                            try {
                                jObjPush = new JSONObject(value);
                                familyId = jObjPush.optLong("jiazuid");
                                transId = jObjPush.optString("transid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Both conditions are required: a stale record for another family, or
                            // one without a transid, must not produce a session.
                            if (!CollectionUtils.isEmpty(transId) && familyId == id) {
                                FamilySession session = new FamilySession(DisplaySession.SessionType.FAMILY, familyId, transId);
                                subscriber.onNext(session);
                                subscriber.onCompleted();
                                return;
                            }
                        }

                        // Fetches the family again, with its own status and info requests, and
                        // repeats the clan-uid ownership check made in requestFamilyId.
                        requestMyFamily().subscribe(new RequestSubscriber<Family>() {
                            @Override
                            public void onNext(final Family family) {
                                if (family != null && family.getClanUid() == getMyUid()) {
                                    // Only page 0 of apply messages is requested, and only its
                                    // first entry is used.
                                    queryApplyMessages(family.getFamilyId(), 0)
                                            .subscribe(new RequestSubscriber<List<FamilyApplyMessage>>() {

                                                @Override
                                                public void onNext(final List<FamilyApplyMessage> list) {
                                                    // No pending apply messages means there is no
                                                    // session to show, so null is emitted rather than an
                                                    // error.
                                                    if (CollectionUtils.isEmpty(list)) {
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                        return;
                                                    }
                                                    // The session's transid comes from whichever message
                                                    // the server lists first on page 0.
                                                    FamilyApplyMessage msg = list.get(0);
                                                    FamilySession session = new FamilySession(DisplaySession.SessionType.FAMILY,
                                                            family.getFamilyId(), msg.getTransid());
                                                    subscriber.onNext(session);
                                                    subscriber.onCompleted();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    subscriber.onError(e);
                                                }
                                            });
                                } else {
                                    // The user is not the clan owner, or the family is null, so
                                    // null is emitted.
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onError(final Throwable e) {
                                subscriber.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    @Override
    public Observable<Family> requestMyFamily() {
        return Observable.create(new Observable.OnSubscribe<Family>() {

            @Override
            public void call(final Subscriber<? super Family> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                requestApplyFamilyState().subscribe(new RequestSubscriber<Tuples.Tuple3<ApplyFamilyState, Long, Integer>>() {

                    @Override
                    public void onNext(final Tuples.Tuple3<ApplyFamilyState, Long, Integer> triple) {
                        // Checked again because the status reply arrives asynchronously, and the
                        // user may have logged out while it was in flight.
                        if (!isLogin()) {
                            subscriber.onError(new PMError(4097, ""));
                            return;
                        }

                        final ApplyFamilyState state = triple.first;
                        final long familyId = triple.second;
                        Logger.d(TAG, "requestMyFamily#state:" + state + ", familyId:" + familyId);
                        // NONE, APPLYING, or a zero id all end with null. For example, server
                        // status 3 maps to APPLYING and emits null without a second request. The
                        // day value in the tuple is not used here.
                        if (state != ApplyFamilyState.APPLYED || familyId == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                            return;
                        }

                        // Reached only for APPLYED with a nonzero id. Errors from the info request
                        // are passed through unchanged.
                        requestFamily(familyId).subscribe(new RequestSubscriber<Family>() {
                            @Override
                            public void onNext(final Family family) {
                                subscriber.onNext(family);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onError(e);
                            }
                        });

                    }

                    @Override
                    public void onError(final Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    @Override
    public Observable<Tuples.Tuple3<ApplyFamilyState, Long, Integer>> requestApplyFamilyState() {
        return Observable.create(
                new Observable.OnSubscribe<Tuples.Tuple3<ApplyFamilyState, Long, Integer>>() {

                    @Override
                    public void call(final Subscriber<? super Tuples.Tuple3<ApplyFamilyState, Long, Integer>> subscriber) {
                        if (!isLogin()) {
                            subscriber.onError(new PMError(4097, ""));
                            return;
                        }

                        final AccountService account = get(AccountService.class);
                        // The same uid is sent as both the requester and the target, so the server
                        // reports on the caller's own status.
                        final long uid = account.getUserId();
                        final String authentication = account.getSignature();
                        ProtocolJiazu.JiazuStatusRequest request = ProtocolJiazu.JiazuStatusRequest.newBuilder()
                                .setUid(uid).setToken(authentication)
                                .setTargetUid(uid).build();

                        // Sent with code 864. Every reply comes back through onStreamResponse with
                        // a protocol error code, where 200 is the only code treated as success.
                        sendRequest(864,
                                request, new RequestCallback(subscriber) {
                                    @Override
                                    public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                                        if (errorCode != 200) {
                                            // Any non-200 code becomes error 8195, and the body is
                                            // not read.
                                            subscriber.onError(new PMError(8195, ""));
                                            return;
                                        }

                                        try {
                                            ProtocolJiazu.JiazuStatusResponse response = ProtocolJiazu.JiazuStatusResponse.parseFrom(stream);
                                            final long familyId = response.getJiazuid();
                                            final int apply = response.getStatus();
                                            int day = 0;
                                            ApplyFamilyState state = ApplyFamilyState.NONE;
                                            // Unlisted status values fall out of the switch, and
                                            // state keeps its NONE default.
                                            switch (apply) {
                                                case 1:
                                                    state = ApplyFamilyState.NONE;
                                                    break;
                                                case 2:
                                                    state = ApplyFamilyState.APPLYED;
                                                    break;
                                                case 3:
                                                    state = ApplyFamilyState.APPLYING;
                                                    break;
                                            }
                                            // day stays 0 when the response does not carry the
                                            // field.
                                            if (response.hasDay()) {
                                                day = response.getDay();
                                            }
                                            Logger.d(TAG, "requestApplyFamilyState#familyId:" + familyId + ", status:"
                                                    + apply + ", day:" + day);
                                            // For example, status 2, jiazuid 55 and no day emit
                                            // (APPLYED, 55, 0).
                                            subscriber.onNext(Tuples.of(state, familyId, day));
                                            subscriber.onCompleted();
                                        } catch (IOException e) {
                                            Logger.warn(TAG, e.getMessage());
                                            // A body that fails to parse is reported with the same
                                            // 8195 error as a non-200 code.
                                            subscriber.onError(new PMError(8195, ""));
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public Observable<Family> requestFamily(final long familyId) {
        return Observable.create(new Observable.OnSubscribe<Family>() {

            @Override
            public void call(final Subscriber<? super Family> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuInfoRequest request = ProtocolJiazu.JiazuInfoRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setJiazuid(familyId).build();

                sendRequest(848, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                        if (errorCode != 200) {
                            subscriber.onError(new PMError(8195, ""));
                            return;
                        }
                        try {
                            ProtocolJiazu.JiazuInfoResponse response = ProtocolJiazu.JiazuInfoResponse
                                    .parseFrom(stream);
                            Family family = new Family(response.getJiazuinfo());
                            Logger.e(TAG, "requestFamily#family:" + family);
                            subscriber.onNext(family);
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.d(TAG, "requestFamily, error:" + e.getMessage());
                            subscriber.onError(new PMError(8195, ""));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<Family>> getFamilyList(final int page) {
        return Observable.create(new Observable.OnSubscribe<List<Family>>() {

            @Override
            public void call(final Subscriber<? super List<Family>> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuInfoListRequest request = ProtocolJiazu.JiazuInfoListRequest.newBuilder().
                        setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setPage(page).build();

                sendRequest(850, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int errorCode,
                                         final CodedInputStream stream) {
                        if (errorCode != 200) {
                            subscriber.onError(new PMError(8195, ""));
                            return;
                        }
                        try {
                            ProtocolJiazu.JiazuInfoListResponse response = ProtocolJiazu.JiazuInfoListResponse
                                    .parseFrom(stream);
                            List<Family> familys = Family.fromJiazuList(response
                                    .getJiazuinfosList());

                            // the family with id 10000 is left out of the list
                            if (!CollectionUtils.isEmpty(familys)) {
                                // The break stops after the first match, so at most one entry is
                                // removed. For example, ids [3, 10000, 10000] become [3, 10000].
                                for (ListIterator<Family> iter = familys.listIterator(); iter
                                        .hasNext(); ) {
                                    Family family = iter.next();
                                    if (family.getFamilyId() == 10000L) {
                                        iter.remove();
                                        break;
                                    }
                                }
                            }

                            Logger.d(TAG, "requestFamilys, page:" + page + ", result.size:" + familys.size());
                            subscriber.onNext(familys);
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            Logger.warn(TAG, e.getMessage());
                            subscriber.onError(new PMError(8195, ""));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<FamilyMember>> requestFamilyMembers(final long familyId, final int page) {
        return Observable.create(new Observable.OnSubscribe<List<FamilyMember>>() {

            @Override
            public void call(final Subscriber<? super List<FamilyMember>> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuMemberListRequest request = ProtocolJiazu.JiazuMemberListRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature()).setJiazuid(familyId).setPage(page)
                        .build();

                sendRequest(852, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                        if (errorCode != 200) {
                            subscriber.onError(new PMError(8195, ""));
                            return;
                        }
                        try {
                            ProtocolJiazu.JiazuMemberListResponse response = ProtocolJiazu.JiazuMemberListResponse.parseFrom(stream);
                            List<FamilyMember> list = FamilyMember.fromJiazuMemberList(response.getListList());
                            Logger.d(TAG, "requestFamilyMembers, page:" + page + ", result.size:" + list.size());
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            Logger.warn(TAG, e.getMessage());
                            subscriber.onError(new PMError(8195, ""));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<Boolean, String>> requestJoinFamily(final long familyId) {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {

            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuJoinRequest request = ProtocolJiazu.JiazuJoinRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setJiazuid(familyId).build();

                sendRequest(866,
                        request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                                // Codes 19 and 20 are the only ones whose body is parsed. For
                                // example, code 20 emits (false, the server's errorstring), and
                                // only a parse failure turns this case into error 8195.
                                if (errorCode == 19
                                        || errorCode == 20) {
                                    try {
                                        ProtocolJiazu.JiazuJoinResponse response = ProtocolJiazu.JiazuJoinResponse
                                                .parseFrom(stream);
                                        subscriber.onNext(Tuples.of(false, response.getErrorstring()));
                                        subscriber.onCompleted();
                                        return;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        subscriber.onError(new PMError(8195, ""));
                                        return;
                                    }
                                } else if (errorCode != 200) {
                                    subscriber.onError(new PMError(8195, ""));
                                    return;
                                }
                                Logger.d(TAG, "requestJoinFamily, success");
                                // On 200 the body is not read, and the message part of the pair is
                                // empty.
                                subscriber.onNext(Tuples.of(true, ""));
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<Boolean, String>> requestQuitFamily(final long familyId) {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {

            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuQuitRequest request = ProtocolJiazu.JiazuQuitRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setJiazuid(familyId).build();

                sendRequest(870,
                        request, new RequestCallback(subscriber) {

                            @Override
                            public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                                if (errorCode == 19
                                        || errorCode == 20) {
                                    try {
                                        ProtocolJiazu.JiazuQuitResponse response = ProtocolJiazu.JiazuQuitResponse.parseFrom(stream);
                                        subscriber.onNext(Tuples.of(false, response.getErrorstring()));
                                        subscriber.onCompleted();
                                        return;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        subscriber.onError(new PMError(8195, ""));
                                        return;
                                    }
                                } else if (errorCode != 200) {
                                    subscriber.onError(new PMError(8195, ""));
                                    return;
                                }

                                subscriber.onNext(Tuples.of(true, ""));
                                subscriber.onCompleted();
                                // FamilyQuitEvent is posted only on 200 and only after the
                                // subscriber completes; a 19 or 20 refusal posts nothing.
                                postEvent(new FamilyEvents.FamilyQuitEvent(familyId));
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Integer> requestCancelApply(final long familyId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuJoinCancelRequest request = ProtocolJiazu.JiazuJoinCancelRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setJiazuid(familyId).build();

                sendRequest(880,
                        request, new RequestCallback(subscriber) {

                            @Override
                            public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                                Logger.d(TAG, "requestCancelJoinFamily, protocolErrorCode:" + errorCode);
                                // The body is not read. Only a logged-out caller receives onError,
                                // with 4097.
                                subscriber.onNext(errorCode);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }


    @Override
    public Observable<Boolean> requestKickoutMember(final long familyId, final long memberUid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                // This argument check runs after the login check, so a logged-out caller gets the
                // 4097 error before memberUid is examined.
                Preconditions.checkArgument(memberUid != 0);
                ProtocolJiazu.JiazuKickRequest request = ProtocolJiazu.JiazuKickRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setJiazuid(familyId).setMemberUid(memberUid).build();

                sendRequest(872,
                        request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                                if (errorCode != 200) {
                                    subscriber.onError(new PMError(8195, ""));
                                    return;
                                }
                                Logger.d(TAG, "requestKickoutMember, success");
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                                // FamilyKickoutEvent is posted after completion and only on
                                // success.
                                postEvent(new FamilyEvents.FamilyKickoutEvent(familyId, memberUid));
                            }
                        });
            }
        });
    }

    @Override
    public Observable<Boolean> agreeApply(final long familyId, final String transId, final long uid) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                Preconditions.checkArgument(uid != 0);
                // familyId is not put in the request; the server identifies the application by
                // transId and applyUid. familyId is used only in the event posted on success.
                ProtocolJiazu.JiazuAgreeRequest request = ProtocolJiazu.JiazuAgreeRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setTransid(transId).setApplyUid(uid).build();

                sendRequest(868,
                        request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                                if (errorCode != 200) {
                                    subscriber.onError(new PMError(8195, ""));
                                    return;
                                }
                                Logger.d(TAG, "requestAgreeJoin, success");
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                                // This is the same event type that onSystemMessageEvent posts for
                                // pushes, here with type 3 and the accepted transId.
                                postEvent(new FamilyEvents.FamilyStatusEvent(familyId, 3, transId));
                            }
                        });
            }
        });
    }

    @Override
    public Observable<FamilyApplyMessage> queryApplyMessage(final String transId) {
        return Observable.create(new Observable.OnSubscribe<FamilyApplyMessage>() {

            @Override
            public void call(final Subscriber<? super FamilyApplyMessage> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                // The transId null check comes after the login check, so both errors are raised
                // inside subscription rather than when the Observable is created.
                Preconditions.checkArgument(transId != null);
                ProtocolJiazu.JiazuApplyInfoRequest request = ProtocolJiazu.JiazuApplyInfoRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setTransid(transId).build();

                sendRequest(854, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                        if (errorCode != 200) {
                            subscriber.onError(new PMError(8195, ""));
                            return;
                        }

                        try {
                            ProtocolJiazu.JiazuApplyInfoResponse response = ProtocolJiazu.JiazuApplyInfoResponse.parseFrom(stream);
                            // The server's jiazuapply message is wrapped in a FamilyApplyMessage.
                            FamilyApplyMessage familyApplyMessage = new FamilyApplyMessage(response.getJiazuapply());
                            Logger.d(TAG, "requestFamilyApplyMessage#familyApplyMessage:" + familyApplyMessage);
                            subscriber.onNext(familyApplyMessage);
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            Logger.warn(TAG, e.getMessage());
                            subscriber.onError(new PMError(8195, ""));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<FamilyApplyMessage>> queryApplyMessages(final long familyId, final int page) {
        return Observable.create(new Observable.OnSubscribe<List<FamilyApplyMessage>>() {

            @Override
            public void call(final Subscriber<? super List<FamilyApplyMessage>> subscriber) {
                if (!isLogin()) {
                    subscriber.onError(new PMError(4097, ""));
                    return;
                }

                ProtocolJiazu.JiazuApplyInfoListRequest request = ProtocolJiazu.JiazuApplyInfoListRequest.newBuilder()
                        .setUid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setJiazuid(familyId).setPage(page).build();

                sendRequest(856, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int errorCode, final CodedInputStream stream) {
                        if (errorCode != 200) {
                            subscriber.onError(new PMError(8195, ""));
                            return;
                        }

                        try {
                            ProtocolJiazu.JiazuApplyInfoListResponse response = ProtocolJiazu.JiazuApplyInfoListResponse.parseFrom(stream);

                            // The whole list is emitted as converted, with no filtering;
                            // requestFamilySession treats an empty list as no session.
                            List<FamilyApplyMessage> familyApplyMessages = FamilyApplyMessage
                                    .from(response.getJiazuapplysList());
                            subscriber.onNext(familyApplyMessages);
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(new PMError(8195, ""));
                        }
                    }
                });
            }
        });
    }
}
