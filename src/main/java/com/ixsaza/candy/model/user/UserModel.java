/*
 * Serves user profiles and follow state for the logged-in account over a socket request channel.
 * It keeps a bounded uid-to-UserInfo cache, the self UserInfo and a set of followed uids. A lookup
 * goes from fetchUserInfo to fetchUserInfoList, which takes cached entries and sends only the
 * missing uids through requestUserInfos in pages. parseUserInfos caches every parsed profile
 * reply, including pushes on command 81, and cacheUsers refreshes currentUser when a cached uid
 * equals selfUid. A login event sets selfUid and loads the self profile, and logout clears all
 * state through onRelease; the remaining operations are cold RxJava Observables that send one
 * request per subscription.
 */
package com.ixsaza.candy.model.user;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;

import app.model.base.BaseModel;
import app.cache.CacheFactory;
import app.cache.KeyValueCache;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.di.CoreManager;
import app.paging.PagedLoader;

import log.Logger;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Observer;
import rx.Subscriber;

import tuple.Tuples;
import tuple.Tuples.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Is both the socket listener registered in initInBackground and the repository callers use; all
 * mutable state below is shared between socket callbacks, login events and subscriptions.
 */
public class UserModel extends BaseModel implements ResponseListener, UserRepository {
    /**
     * Page size handed to PagedLoader when requestUserInfos asks the server for uids the cache
     * could not supply.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Upper bound passed to the bounded cache factory for userCache.
     */
    private static final int USER_CACHE_SIZE = 300;


    static final String TAG = UserModel.class.getSimpleName();

    /*
     * 当前账号登陆的userId
     */
    private long selfUid;
    /*
     * 当前账号登陆的userInfo
     */
    private UserInfo currentUser;


    /**
     * Keyed by uid; filled only by cacheUsers, losing the self entry after a successful profile
     * update and emptied by onRelease.
     */
    private KeyValueCache<Long, UserInfo> userCache = CacheFactory.createBounded(USER_CACHE_SIZE);
    /**
     * Followed uids of the logged-in account; replaced wholesale when getFollowList loads the self
     * list, and changed one uid at a time by setFollowState.
     */
    private NoDuplicatesArrayList<Long> followingIds = new NoDuplicatesArrayList<>();


    public UserModel() {
        Logger.info(TAG, "construct");
    }

    @Override
    protected void initInBackground() {
        super.initInBackground();

        // Registers this object for commands 80 and 81, so onSuccess below receives both; only 81
        // is handled there.
        for (int command : new int[]{80, 81}) {
            addSocketListener(command, this);
        }
    }

    @Override
    protected void initOnMain() {
        super.initOnMain();
    }

    @Override
    public void onRelease() {
        // Runs on logout as well, so a later login starts with an empty cache and an empty
        // following set.
        userCache.clear();
        followingIds.clear();

        // Zero means no logged-in user, which stops cacheUsers from matching any profile as the
        // self user.
        selfUid = 0L;
        currentUser = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        if (loginEvent == LoginEvent.LINK_LOGIN_SUCCESS) {  // 登陆成功
            // selfUid must be set before the fetch so that cacheUsers can already recognise the
            // self profile in the reply.
            selfUid = get(AccountService.class).getUserId();
            // Bypasses the cache so the self profile always comes from the server right after
            // login.
            fetchUserInfo(selfUid, false, false, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    // A failed fetch leaves currentUser null until a later fetch or push caches
                    // the self profile.
                    currentUser = result;
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                }
            });
        } else if (loginEvent == LoginEvent.LOGOUTED) {
            // A logout event clears everything; other login events are ignored here.
            onRelease();
        }
    }


    @Override
    public UserInfo getSelfUserInfo() {
        // Can be null before the login fetch completes and after a successful profile update,
        // until the self profile is cached again.
        return currentUser;
    }

    @Override
    public void fetchUserInfo(long uid, boolean withCache, boolean isFull, final ResultCallback<UserInfo>
            callback) {
        // Zero is the value used for "no user", so it is rejected before any lookup.
        Preconditions.checkArgument(uid != 0);

        // Reuses the list path with a single uid and unwraps the first element on success.
        List<Long> uids = new ArrayList<>();
        uids.add(uid);
        fetchUserInfoList(uids, withCache, isFull, new ResultCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> infos) {
                UserInfo result = null;
                // A null or empty list becomes onSuccess(null), so callers must handle a null
                // UserInfo even on success.
                if (!CollectionUtils.isEmpty(infos)) {
                    result = infos.get(0);
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }
            }
        });
    }

    @Override
    public void fetchUserInfoList(List<Long> uids, boolean withCache, boolean isFull, final
    ResultCallback<List<UserInfo>> callback) {
        // Null or empty input reports success with a null list rather than an empty one.
        if (CollectionUtils.isEmpty(uids)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }


        // Holds cached hits first and server results after them, so its order is not the order of
        // uids; e.g. uids [1,2,3] with only 2 cached yields [u2, u1, u3] if the server returns
        // both.
        final List<UserInfo> result = new ArrayList<>();
        if (withCache) {
            List<UserInfo> infos = getUserInfos(uids);
            if (!CollectionUtils.isEmpty(infos)) {
                result.addAll(infos);
            }
        }

        // When nothing came from the cache this returns the caller's uids list itself, so all of
        // them are requested.
        List<Long> filterUids = filterMissingIds(result, uids);

        // Every uid was found in the cache, so no request is sent and the callback runs
        // synchronously.
        if (CollectionUtils.isEmpty(filterUids)) {
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }

        /*
         * 回调时确保:
         * 1.成功返回的users.size()可能不等于uids.size()
         * 2.成功返回的users可能为null
         */
        requestUserInfos(filterUids, PAGE_SIZE, isFull, new ResultCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> deliverValues) {
                if (!CollectionUtils.isEmpty(deliverValues)) {
                    result.addAll(deliverValues);
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }
            }
        });
    }

    /*
     * 按页向服务器请求用户信息
     */
    private void requestUserInfos(List<Long> uids, int pageSize, boolean isFull, final
    ResultCallback<List<UserInfo>> resultCallback) {
        // PagedLoader drives paging over uids; loadValues sends one request per page and deliver
        // hands results to resultCallback.
        new PagedLoader<Long, UserInfo>(uids, pageSize) {
            @Override
            protected void loadValues(final List<Long> continuations) {
                // Each page carries the current account's id and signature plus the page's uids;
                // isFull is sent as 1 or 0.
                Protocol.UserInfoRequest request = Protocol.UserInfoRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .addAllUids(continuations)
                        .setFull(isFull ? 1 : 0)
                        .build();
                sendRequest(80, request, new
                        RequestCallback
                                (resultCallback) {
                            @Override
                            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                                // parseUserInfos has already cached the profiles, so they are
                                // cached even if the page is later cancelled.
                                List<UserInfo> result = parseUserInfos(codedInputStream);
                                // A reply that does not parse fails the whole load.
                                if (result == null) {
                                    // Calls the onFailure override below, which cancels the loader
                                    // and forwards the failure, so no further pages are requested.
                                    onFailure(8195, "parse error");
                                    return;
                                }
                                // A short reply is only logged; missing uids simply do not appear
                                // in the final list.
                                if (continuations.size() != result.size()) {
                                    Logger.warn(TAG, "requestUserInfoWithPage#request.size:" + continuations.size() + ", result.size:" + result.size());
                                }

                                // An empty page is passed on too, so the last page still delivers.
                                onPageLoaded(continuations, result);
                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {
                                // Stops the loader before reporting, so a failed page ends the
                                // whole load.
                                cancel();
                                if (resultCallback != null) {
                                    resultCallback.onFailure(code, errorMessage);
                                }
                            }
                        }
                );
            }

            @Override
            protected void deliver(List<Long> continuations, List<UserInfo> result) {
                // Forwards the loader's result to the caller; fetchUserInfoList appends it to the
                // cached entries.
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        }.loadNextPage();   // 加载第一页
    }

    /*
     * 更新自己的个人资料
     */
    @Override
    public Observable<Pair<Boolean, String>> updateUserProfile(String nickname, String portraitPath,
                                                               String signature, String birthday, String interest, String albumJSON) {

        // Logs every submitted profile field before any request is made.
        Logger.info(TAG, "updateMyUserInfo"
                + "#nickName:" + nickname
                + ", avater:" + portraitPath
                + ", sign:" + signature
                + ", birthday:" + birthday
                + ", interest:" + interest
                + ", album:" + albumJSON
        );

        // Nothing is sent until subscription, and each subscription sends a separate update
        // request.
        return Observable.create(new OnSubscribe<Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Pair<Boolean, String>> subscriber) {
                Protocol.MyAccountUpdateRequest request = Protocol
                        .MyAccountUpdateRequest
                        .newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setNickname(nickname)
                        .setAvatar(portraitPath)
                        .setSign(signature)
                        .setBirthday(birthday)
                        .setInterest(interest)
                        .setAlbum(albumJSON)
                        .build();

                sendRequest(98, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                        // Skips parsing and all side effects when the subscriber has already
                        // unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                Protocol.MyAccountUpdateResponse response = Protocol.MyAccountUpdateResponse.parseFrom(codedInputStream);
                                int code = response.getErrorcode();
                                // Error code 200 is the one treated as success in every response
                                // handler of this class.
                                if (code == 200) {

                                    // Clears the self profile and evicts its cache entry so the
                                    // next lookup with cache goes back to the server for the
                                    // changed data.
                                    currentUser = null;
                                    userCache.remove(CoreManager.get(AccountService.class).getUserId());

                                    // The event is posted before the subscriber is notified, so
                                    // listeners may already be refetching when onNext arrives.
                                    postEvent(new UserEvent(UserEvent.Event.SELF_USER_INFO_CHANGED));

                                    subscriber.onNext(Tuples.of(true, ""));
                                    subscriber.onCompleted();
                                } else if (code == 210) {
                                    subscriber.onNext(Tuples.of(false, "您的内容包含敏感词！"));
                                    subscriber.onCompleted();
                                } else {
                                    // Any other code is reported as a PMError carrying the server
                                    // code in its message.
                                    subscriber.onError(new PMError(8195, "error:" + response.getErrorcode()));
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "error:" + e.getMessage());
                                subscriber.onError(new PMError(8195, e.getMessage()));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Pair<Boolean, Boolean>> setFollowState(final boolean follow, final long
            userId) {
        return Observable.create(new OnSubscribe<Pair<Boolean, Boolean>>() {
            @Override
            public void call(final Subscriber<? super Pair<Boolean, Boolean>> subscriber) {
                // Follow and unfollow send different requests, but both emit (follow, true) on
                // success and post FOLLOW_CHANGED.
                if (follow) {
                    Protocol.FocusRequest request = Protocol.FocusRequest.newBuilder()
                            .setUserId(CoreManager.get(AccountService.class).getUserId())
                            .setSignature(CoreManager.get(AccountService.class).getSignature())
                            .setTargetUserId(userId)
                            .build();
                    sendRequest(102, request, new RequestCallback(subscriber) {
                        @Override
                        public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                            if (!subscriber.isUnsubscribed()) {
                                try {
                                    Protocol.FocusResponse response = Protocol.FocusResponse.parseFrom(codedInputStream);
                                    if (response.getErrorcode() == 200) {
                                        // The set is updated before onNext, so a subscriber
                                        // calling isFollowing inside onNext already sees the new
                                        // state.
                                        followingIds.add(userId);

                                        subscriber.onNext(Tuples.of(follow, true));
                                        subscriber.onCompleted();

                                        // The event is posted after onCompleted, unlike the
                                        // profile update, which posts first.
                                        postEvent(new UserEvent(UserEvent.Event.FOLLOW_CHANGED));
                                    } else {
                                        subscriber.onError(new PMError(8195, "error:" + response
                                                .getErrorcode()));
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, "error:" + e.getMessage());
                                    subscriber.onError(new PMError(8195, e.getMessage()));
                                }
                            }
                        }
                    });
                } else {
                    Protocol.FocusCancelRequest request = Protocol.FocusCancelRequest.newBuilder()
                            .setUserId(CoreManager.get(AccountService.class).getUserId())
                            .setSignature(CoreManager.get(AccountService.class).getSignature())
                            .setTargetUserId(userId)
                            .build();
                    sendRequest(104, request, new RequestCallback
                            (subscriber) {
                        @Override
                        public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                            if (!subscriber.isUnsubscribed()) {
                                try {
                                    Protocol.FocusCancelResponse response = Protocol.FocusCancelResponse.parseFrom(codedInputStream);
                                    if (response.getErrorcode() == 200) {
                                        // Removing a uid that is absent leaves the set unchanged,
                                        // so unfollowing twice is harmless locally.
                                        followingIds.remove(userId);

                                        subscriber.onNext(Tuples.of(follow, true));
                                        subscriber.onCompleted();

                                        postEvent(new UserEvent(UserEvent.Event.FOLLOW_CHANGED));
                                    } else {
                                        subscriber.onError(new PMError(8195, "error:" + response
                                                .getErrorcode()));
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, "error:" + e.getMessage());
                                    subscriber.onError(new PMError(8195, e.getMessage()));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public Observable<List<Long>> getFollowList(final long userId) {
        return Observable.create(new OnSubscribe<List<Long>>() {
            @Override
            public void call(final Subscriber<? super List<Long>> subscriber) {
                Protocol.FocusListRequest request = Protocol.FocusListRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setTargetUserId(userId)
                        .build();
                sendRequest(106, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                Protocol.FocusListResponse response = Protocol.FocusListResponse.parseFrom(codedInputStream);
                                if (response.getErrorcode() == 200) {
                                    // Only the logged-in user's own list replaces followingIds;
                                    // looking up another user's list leaves the local set
                                    // untouched.
                                    if (CoreManager.get(AccountService.class).getUserId() == userId) {
                                        followingIds.clear();
                                        followingIds.addAll(response.getOuxiangsList());
                                    }

                                    // Emits the server list for any target user, whether or not it
                                    // was stored locally.
                                    subscriber.onNext(response.getOuxiangsList());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new PMError(8195, "error:" + response
                                            .getErrorcode()));
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "error:" + e.getMessage());
                                subscriber.onError(new PMError(8195, e.getMessage()));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isFollowing(long uid) {
        // Answers from the local set only, so it returns false until a self follow list has been
        // loaded or a follow has succeeded.
        return followingIds.contains(uid);
    }

    @Override
    public Observable<Boolean> checkFollowing(final long uid) {
        return Observable.create(new OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // An empty set is treated as not yet loaded; an account that follows no one
                // therefore causes a list request on every subscription.
                if (followingIds.size() != 0) {
                    subscriber.onNext(followingIds.contains(uid));
                    subscriber.onCompleted();
                } else {
                    // Loading the self list also refreshes followingIds as a side effect of
                    // getFollowList.
                    getFollowList(CoreManager.get(AccountService.class).getUserId()).subscribe(new Observer<List<Long>>() {
                        @Override
                        public void onNext(List<Long> followIds) {
                            handleFollowList(followIds);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed list load is reported as "not following" instead of an
                            // error.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }

                        public void handleFollowList(List<Long> followIds) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(followIds.contains(uid));
                                subscriber.onCompleted();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public Observable<Boolean> checkNickName(final String nickName) {
        return Observable.create(new OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                Protocol.InfoReportRequest request = Protocol.InfoReportRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setType(1) // 1是昵称
                        .setContent(nickName) // 具体信息
                        .build();

                sendRequest(108, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                Protocol.InfoReportResponse response = Protocol.InfoReportResponse.parseFrom(codedInputStream);
                                // Only emits true; every rejection arrives through onError, so
                                // subscribers never see false.
                                if (response.getErrorcode() == 200) {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new PMError(8195, "error:" + response
                                            .getErrorcode()));
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "error:" + e.getMessage());
                                subscriber.onError(new PMError(8195, e.getMessage()));
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    public Observable<Long> getFollowerCount(final long uid) {
        return Observable.create(new OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                // Sends the target uid in the ttid field of the request.
                Protocol.TtidUseridRequest request = Protocol.TtidUseridRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setTtid(uid)
                        .build();
                sendRequest(164, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                Protocol.TtidUseridResponse
                                        response = Protocol.TtidUseridResponse.parseFrom
                                        (codedInputStream);
                                if (response.getErrorcode() == 200) {
                                    // Emits the response's userid field as the count value and
                                    // completes.
                                    long count = response.getUserid();
                                    subscriber.onNext(count);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new PMError(8195, "error:" +
                                            response.getErrorcode()));
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, "error:" + e.getMessage());
                                subscriber.onError(new PMError(8195, e.getMessage()));
                            }
                        }
                    }
                });
            }
        });
    }

    /*
     * -------------------------------
     * 结果处理
     * -------------------------------
     */
    private List<UserInfo> parseUserInfos(CodedInputStream input) {
        // Returns null only when parsing throws, an empty list when the server code is not 200,
        // and the parsed profiles otherwise; requestUserInfos treats null as a parse error.
        List<UserInfo> infos = null;
        try {
            Protocol.UserInfoResponse response = Protocol.UserInfoResponse.parseFrom(input);
            if (response.getErrorcode() != 200) {
                infos = Collections.emptyList();
            } else {
                infos = UserInfo.parseFrom(response.getContentsList());
                // Every successful reply passes through the cache here, whether it answers a
                // request or arrives as a push.
                cacheUsers(infos);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        return infos;
    }


    /*
     * -------------------------------------
     * 结果处理
     * -------------------------------------
     */

    @Override
    public void onSuccess(int command, int errorCode, CodedInputStream inputStream) {
        // Pushes on command 81 are only cached; nothing is returned or posted to callers.
        if (command == 81) {
            try {
                parseUserInfos(inputStream);
            } catch (Exception e) {
                Logger.error(TAG, "UserModel#onWebSocketData command:" + command + ", error:" + e.getMessage());
            }
        }
    }

    @Override
    public void onTimeout(int command, GeneratedMessageLite requestParams) {
    }

    @Override
    public void onError2(int command, GeneratedMessageLite requestParams, PMError error) {
    }


    /*
     * ----------------------------------------
     * UserCache
     * ----------------------------------------
     */
    @Override
    public UserInfo getUserInfo(long uid) {
        // Cache-only lookup; returns null when the uid is absent or has been evicted.
        return userCache.get(uid);
    }

    @Override
    public List<UserInfo> getUserInfos(List<Long> uids) {
        // Null or empty input returns null; otherwise the cached profiles in uid order, with
        // misses skipped.
        List<UserInfo> infos = null;

        if (!CollectionUtils.isEmpty(uids)) {
            infos = new ArrayList<>();
            for (long uid : uids) {
                UserInfo info = getUserInfo(uid);
                if (info != null) {
                    infos.add(info);
                }
            }
        }

        return infos;
    }

    private void cacheUsers(List<UserInfo> users) {
        if (users != null) {
            for (UserInfo u : users) {
                userCache.put(u.getUid(), u);
                // Keeps currentUser pointing at the most recently cached self profile whenever a
                // user is logged in.
                if (selfUid != 0 && u.getUid() == selfUid) {
                    currentUser = u;
                }
            }
        }
    }

    private List<Long> filterMissingIds(List<UserInfo> cachedUserInfo, List<Long> allUids) {
        // Returns allUids unchanged when either list is empty, otherwise a copy with cached uids
        // removed.
        List<Long> filterUids = allUids;

        if (!CollectionUtils.isEmpty(cachedUserInfo)
                && !CollectionUtils.isEmpty(allUids)) {
            List<Long> temp = new ArrayList<>(allUids);

            for (UserInfo userInfo : cachedUserInfo) {
                if (allUids.contains(userInfo.getUid())) {
                    // Boxed so that the call removes by value, one occurrence per cached entry;
                    // e.g. uids [5,5] with both entries cached leaves an empty list.
                    temp.remove(Long.valueOf(userInfo.getUid()));
                }

                // Stops scanning once every uid is accounted for.
                if (temp.size() == 0) {
                    break;
                }
            }

            filterUids = temp;
        }

        return filterUids;
    }

    @Override
    public Observable<UserInfo> getUserInfo(final long uid, final boolean useCache, final boolean needCache) {
        return Observable.create(new OnSubscribe<UserInfo>() {
            @Override
            public void call(final Subscriber<? super UserInfo> subscriber) {
                // Forwards uid and both flags to fetchUserInfo and turns its callback into a
                // single onNext and onCompleted, which may carry null.
                fetchUserInfo(uid, useCache, needCache, new ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errCode, String error) {
                        // Failure codes from the request path, such as 8195 for a parse error,
                        // reach subscribers inside a PMError.
                        subscriber.onError(new PMError(errCode, error));
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<UserInfo>> getUserInfos(final List<Long> uids, final boolean useCache, final boolean needCache) {
        return Observable.create(new OnSubscribe<List<UserInfo>>() {
            @Override
            public void call(final Subscriber<? super List<UserInfo>> subscriber) {
                // Like the single-user form; the emitted list may be null for empty input and may
                // be shorter than uids.
                fetchUserInfoList(uids, useCache, needCache, new ResultCallback<List<UserInfo>>() {
                    @Override
                    public void onSuccess(List<UserInfo> result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(int errCode, String error) {
                        subscriber.onError(new PMError(errCode, error));
                    }
                });
            }
        });
    }
}
