/*
 * Implements the gift and payment service over a socket channel. Each public fetch or send method
 * returns a cold Observable: on subscribe it builds a protobuf request carrying the current user's
 * signature and id, sends it under a numeric command, parses the response and emits one result or
 * a PMError. Two pieces of state are shared, the last gift account and the gift list. They are
 * refreshed after init and after login, and exchangeGold and sendDiamond read the gift list to
 * choose a gift. Pushes on commands 542 and 543 become GiftEvents, and two rankings compare
 * against a per-user copy in UserPrefs.
 */
package com.ixsaza.candy.model.gift;

import app.callback.RequestCallback;
import app.chatroom.ChatroomService;
import app.model.base.BaseModel;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.gift.data.GiftAccount;
import com.ixsaza.candy.model.gift.data.GiftBandItem;
import com.ixsaza.candy.model.gift.data.GiftHistoryItem;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.gift.data.GiftReceivedItem;
import com.ixsaza.candy.model.gift.data.ProductItem;
import com.ixsaza.candy.model.gift.data.ReceivedGiftNotity;
import com.ixsaza.candy.model.gift.data.RechargeOrder;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.ProtocolPay;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.JsonUtils;

import log.Logger;

import scheduler.MainThreadScheduler;

import tuple.NoopSubscriber;
import tuple.Tuples;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description: 礼物相关业务的实现
 */
public class GiftPresenter extends BaseModel implements GiftService, ResponseListener {
    /**
     * Log tag used by every Logger call in this class.
     */
    private final static String TAG3 = GiftPresenter.class.getSimpleName();

    /**
     * Last account snapshot; only a successful fetchGiftAccount assigns it, so it stays null until
     * the first such response and is never cleared here.
     */
    private GiftAccount account;
    /**
     * Cached gift list; fetchGiftList replaces its whole contents on success, and getGiftItem,
     * pickFirstOpenGift and pickSecondOpenGift read it in list order.
     */
    private NoDuplicatesArrayList<GiftItem> gifts = new NoDuplicatesArrayList<>();

    /**
     * Only logs; all listener and event bus setup happens in initInBackground.
     */
    @Override
    protected void initOnMain() {
        Logger.e(TAG3, "initOnMain");
    }

    @Override
    protected void initInBackground() {
        // Both pushed commands are routed to this object's onSuccess, which dispatches them by
        // command number.
        addSocketListener(542, this);
        addSocketListener(543, this);

        // Needed so onLoginEvent receives LoginEvent posts; without it the post-login refresh
        // never runs.
        registerEventBus();
    }

    @Override
    protected void onInitFinished() {
        // The first refresh is scheduled three seconds later on the main thread rather than run
        // here, and it only sends requests if the account service reports a login.
        Logger.e(TAG3, "onInitFinished");
        // 增加3秒的延迟
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::refreshIfLoggedIn);
    }

    /**
     * The tick value from the timer is ignored. When logged in, it fires both refresh requests and
     * drops their results, because the fetch methods store the account and gift list themselves on
     * success.
     */
    void refreshIfLoggedIn(Long tick) {
        if (get(AccountService.class).isLoggedIn()) {
            // Subscribing is what sends the request, since the Observable is cold; NoopSubscriber
            // discards the emitted value and any error.
            fetchGiftAccount(null).subscribe(new NoopSubscriber<GiftAccount>());
            fetchGiftList(null).subscribe(new NoopSubscriber<List<GiftItem>>());
        }
    }

    @Override
    public void onRelease() {
    }

    /*--------------------------监听事件分发---------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only LINK_LOGIN_SUCCESS triggers work. It refreshes only when the account or the gift
        // list is still missing, so a later login with both cached sends nothing.
        if (event == LoginEvent.LINK_LOGIN_SUCCESS) {
            // 登录成功后查看是否需要获取礼物信息
            if (account == null || gifts.size() == 0) {
                // A one-second delay on the main thread before refreshAccount; as with
                // onInitFinished, the timer value itself is unused.
                Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(this::refreshAccount);
            }
        }
    }


    /**
     * Same two requests as refreshIfLoggedIn but without the login check, because it runs only
     * after a login success event.
     */
    void refreshAccount(Long tick) {
        fetchGiftAccount(null).subscribe(new NoopSubscriber<GiftAccount>());
        fetchGiftList(null).subscribe(new NoopSubscriber<List<GiftItem>>());
    }

    @Override
    public void onSuccess(int command, int seq, CodedInputStream in) {
        // Only the two commands registered in initInBackground are handled; any other command
        // falls through the switch and is ignored.
        switch (command) {
            case 542: {
                handleOrderNotify(in);
                break;
            }
            case 543: {
                handleReceivedNotify(in);
                break;
            }
        }
    }

    /**
     * Timeouts and errors on pushed commands are ignored; request-level failures reach subscribers
     * through each RequestCallback instead.
     */
    @Override
    public void onTimeout(int command, GeneratedMessageLite request) {
    }

    @Override
    public void onError2(int command, GeneratedMessageLite request, PMError error) {
    }

    @Override
    public void clearCache(String tag) {
        // Hands the tag to sendRaw unchanged; neither the cached account nor the gift list is
        // reset by this call.
        sendRaw(tag);
    }

    @Override
    public GiftAccount getCachedGiftAccount() {
        // Returns null until a fetchGiftAccount response with errorcode 200 has been parsed.
        return account;
    }

    @Override
    public GiftItem getGiftItem(int id) {
        // Linear scan by gift id, returning the first match in list order, or null when no item
        // has that id.
        if (!CollectionUtils.isEmpty(gifts)) {
            for (GiftItem item : gifts) {
                if (item.getGiftId() == id) {
                    return item;
                }
            }
        } else {
            // An empty cache starts a background list fetch and still returns null now; a caller
            // gets the item only on a later call after that fetch succeeds.
            fetchGiftList(null).subscribe(new NoopSubscriber<List<GiftItem>>());
        }
        return null;
    }

    @Override
    public Observable<Tuples.Pair<String, Long>> queryRechargeBalance(final String tag, final int type) {
        // Emits a pair of the response's mingci string and its delta field converted by
        // ProtobufHelper.parseSignedLong; the type argument is passed straight into the request.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<String, Long>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<String, Long>> subscriber) {
                ProtocolPay.PayMyMingciRequest request = ProtocolPay.PayMyMingciRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setType(type)
                        .build();
                // The tag travels with the callback, and the subscriber receives exactly one
                // onNext plus onCompleted, or one onError.
                sendRequest(528, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        // A subscriber that unsubscribed before the reply arrived gets nothing,
                        // and the response is left unparsed.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayMyMingciResponse response = ProtocolPay.PayMyMingciResponse.parseFrom(in);
                            // Any errorcode other than 200 is reported as PMError 8195, with the
                            // numeric code appended to the message.
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            Tuples.Pair<String, Long> detail = Tuples.of(response.getMingci(), ProtobufHelper.parseSignedLong(response.getDelta()));
                            subscriber.onNext(detail);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            // Parse failures and exceptions thrown while mapping are also reported
                            // as PMError 8195, carrying the exception message.
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<String, List<ProductItem>>> fetchProductList(final String tag) {
        // Emits the response title paired with the product list converted by ProductItem.from; no
        // result is cached in this class.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<String, List<ProductItem>>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<String, List<ProductItem>>> subscriber) {
                ProtocolPay.PayProductListRequest request = ProtocolPay.PayProductListRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(512, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayProductListResponse response = ProtocolPay.PayProductListResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<ProductItem> detail = ProductItem.from(response.getProductsList());
                            Tuples.Pair<String, List<ProductItem>> pair = Tuples.of(response.getTitle(), detail);
                            subscriber.onNext(pair);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftItem>> fetchGiftList(final String tag) {
        // Besides emitting the list, a success overwrites the shared gifts cache, which also makes
        // this the refresh used by getGiftItem and the login handlers.
        return Observable.create(new Observable.OnSubscribe<List<GiftItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftItem>> subscriber) {
                ProtocolPay.PayGiftListRequest request = ProtocolPay.PayGiftListRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(514, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayGiftListResponse response = ProtocolPay.PayGiftListResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<GiftItem> details = GiftItem.from(response.getGiftsList());
                            // Clear then addAll swaps the whole cache. A failed or unsubscribed
                            // response returns before this point and leaves the old list in place.
                            gifts.clear();
                            gifts.addAll(details);
                            subscriber.onNext(details);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<GiftAccount> fetchGiftAccount(final String tag) {
        // Maps the six diamond and gold counters from the response into a new GiftAccount, then
        // stores it as the shared account before emitting it.
        return Observable.create(new Observable.OnSubscribe<GiftAccount>() {
            @Override
            public void call(final Subscriber<? super GiftAccount> subscriber) {
                ProtocolPay.PayMyAccountRequest request = ProtocolPay.PayMyAccountRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(516, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayMyAccountResponse response = ProtocolPay.PayMyAccountResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            GiftAccount ret = new GiftAccount();
                            ret.setDiamondNums(response.getDiamond());
                            ret.setDiamondReceived(response.getDiamondShou());
                            ret.setDiamondSended(response.getDiamondSong());
                            ret.setGoldNums(response.getGolden());
                            ret.setGoldReceived(response.getGoldenShou());
                            ret.setGoldSended(response.getGoldenSong());
                            // The cache is assigned before onNext, so an observer that calls
                            // getCachedGiftAccount while handling the value already sees the new
                            // snapshot.
                            account = ret;
                            subscriber.onNext(ret);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftHistoryItem>> fetchReceivedHistory(final String tag, final int type) {
        // Received history for the given type, converted with GiftHistoryItem.fromReceived;
        // nothing is cached.
        return Observable.create(new Observable.OnSubscribe<List<GiftHistoryItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftHistoryItem>> subscriber) {
                ProtocolPay.PayMyShouRequest request = ProtocolPay.PayMyShouRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setType(type)
                        .build();
                sendRequest(518, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayMyShouResponse response = ProtocolPay.PayMyShouResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            // fromReceived is used here while fetchSentHistory uses fromSended on
                            // its own response type, so the two lists are built by different
                            // converters.
                            List<GiftHistoryItem> detail = GiftHistoryItem.fromReceived(response.getListList());
                            subscriber.onNext(detail);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftHistoryItem>> fetchSentHistory(final String tag, final int type) {
        // Same request shape as fetchReceivedHistory (signature, user id, type) but sent under
        // command 522 with its own request and response types.
        return Observable.create(new Observable.OnSubscribe<List<GiftHistoryItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftHistoryItem>> subscriber) {
                ProtocolPay.PayMySongRequest request = ProtocolPay.PayMySongRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setType(type)
                        .build();
                sendRequest(522, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayMySongResponse response = ProtocolPay.PayMySongResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<GiftHistoryItem> detail = GiftHistoryItem.fromSended(response.getListList());
                            subscriber.onNext(detail);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftReceivedItem>> fetchReceivedGifts(final String tag, final long targetId) {
        // Unlike the history requests, this one carries a targetId taken from the caller, so the
        // list returned belongs to that target.
        return Observable.create(new Observable.OnSubscribe<List<GiftReceivedItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftReceivedItem>> subscriber) {
                ProtocolPay.PayWhoShouRequest request = ProtocolPay.PayWhoShouRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setTargetId(targetId)
                        .build();
                sendRequest(520, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayWhoShouResponse response = ProtocolPay.PayWhoShouResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<GiftReceivedItem> detail = GiftReceivedItem.fromReceived(response.getListList());
                            subscriber.onNext(detail);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Tuples.Pair<String, String>> sendGift(final String tag, final int giftId, final int count, final int payType) {
        // Sends giftId, count and payType and emits the order id paired with the url returned by
        // the server; both values are logged before emission.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<String, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<String, String>> subscriber) {
                ProtocolPay.PayCeateOrderRequest request = ProtocolPay.PayCeateOrderRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setGiftId(giftId)
                        .setCount(count)
                        .setPayType(payType)
                        .build();
                sendRequest(524, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayCeateOrderResponse response = ProtocolPay.PayCeateOrderResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            String order = response.getOrderid();
                            String url = response.getUrl();
                            // The log text names requestPayOrder although the method is sendGift;
                            // search logs by that text.
                            Logger.e(TAG3, "requestPayOrder#order:" + order + ", url:" + url);
                            Tuples.Pair<String, String> pair = Tuples.of(order, url);
                            subscriber.onNext(pair);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }


    @Override
    public Observable<Boolean> sendGiftToUser(final String tag, final String sessionId, final long receiverId,
                                              final int giftId, final int number, final long updateGold) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                ProtocolPay.PaySongRequest request = ProtocolPay.PaySongRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setReceiverId(receiverId)
                        .setGiftId(giftId)
                        .setSessionId(sessionId)
                        .setNumber(number)
                        .setUpdateGold(updateGold)
                        .build();
                sendRequest(530, request, new RequestCallback(tag, subscriber) {

                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PaySongResponse response = ProtocolPay.PaySongResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                Logger.e(TAG3, "requestSendedGift#fail#errorCode:" + response.getErrorcode());
                                String msg = "";
                                // Errorcode 9 is the only code mapped to user-facing text; every
                                // other non-200 code leaves msg empty.
                                if (response.getErrorcode() == 9) {
                                    // 余额不足
                                    msg = "您的余额不足";
                                }
                                subscriber.onError(new PMError(8195, msg));
                                return;
                            }

                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            // Unlike the other requests, exceptions here are reported with an
                            // empty message and the exception text is dropped.
                            subscriber.onError(new PMError(8195, ""));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> exchangeGold(final String sessionId, final long receiverId, final long diamond) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The first open gift at stage 2 in the cached list is sent. With an empty or
                // unfetched cache no request is made and PMError 8193 is emitted at once.
                GiftItem gift = pickFirstOpenGift();
                if (gift == null) {
                    subscriber.onError(new PMError(8193, ""));
                    return;
                }

                // 直接发送礼物给用户
                sendGiftToUser(null, sessionId, receiverId, gift.getGiftId(), 1, diamond).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    // Completion of the inner request is ignored because handleResult already
                    // completes the outer subscriber right after its single onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    // The outer subscriber gets the result and completion first. Only a true
                    // result then posts NTY_SEND_DG_GIFT with the chosen gift, the current user as
                    // sender, the receiver and a count of 1.
                    private void handleResult(Boolean result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();

                        if (result) {
                            long senderId = get(AccountService.class).getUserId();
                            postEvent(new GiftEvent(GiftEvent.Event.NTY_SEND_DG_GIFT, gift, senderId, receiverId, 1));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the first item that is both at stage 2 and open, scanning in cache order, or null if
     * none match or the cache is empty.
     */
    private GiftItem pickFirstOpenGift() {
        if (!CollectionUtils.isEmpty(gifts)) {
            for (GiftItem item : gifts) {
                // Items at any stage other than 2 are skipped whatever their open flag.
                if (item.getStage() == 2) {
                    if (item.isOpen()) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like pickFirstOpenGift, but returns the second open stage-2 item. For example, with stage-2
     * items [open A, closed B, open C] the counter reaches 1 at A and 2 at C, so C is returned;
     * with only one open stage-2 item the result is null.
     */
    private GiftItem pickSecondOpenGift() {
        if (!CollectionUtils.isEmpty(gifts)) {
            int index = 0;
            for (GiftItem item : gifts) {
                if (item.getStage() == 2) {
                    if (item.isOpen()) {
                        index++;
                    }

                    // Checked right after a possible increment, so the value 2 is first seen on
                    // the open item that caused it and returned immediately.
                    if (index == 2) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Observable<Boolean> sendDiamond(final String sessionId, final long receiverId, final long diamond) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Same flow as exchangeGold except the gift comes from pickSecondOpenGift. When
                // fewer than two open stage-2 gifts are cached, PMError 8193 is emitted and
                // nothing is sent.
                GiftItem gift = pickSecondOpenGift();
                if (gift == null) {
                    subscriber.onError(new PMError(8193, ""));
                    return;
                }

                // 直接发送礼物给用户
                sendGiftToUser(null, sessionId, receiverId, gift.getGiftId(), 1, diamond).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    private void handleResult(Boolean result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();

                        if (result) {
                            long senderId = get(AccountService.class).getUserId();
                            postEvent(new GiftEvent(GiftEvent.Event.NTY_SEND_DG_GIFT, gift, senderId, receiverId, 1));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftBandItem>> fetchSendRanking(final String tag) {
        // Send ranking; after parsing, the rank changes are computed against the cached send list
        // (rankType 1) before the list is emitted.
        return Observable.create(new Observable.OnSubscribe<List<GiftBandItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftBandItem>> subscriber) {
                ProtocolPay.PayBangSongRequest request = ProtocolPay.PayBangSongRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(532, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayBangSongResponse response = ProtocolPay.PayBangSongResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            // final so the inner OnSubscribe below can capture the parsed list.
                            final List<GiftBandItem> detail = GiftBandItem.from(response.getBangitemList());
                            // 通过本地缓存计算配置信息：上升幅度/下降幅度
                            Observable.create(new Observable.OnSubscribe<Void>() {
                                @Override
                                public void call(Subscriber<? super Void> innerSubscriber) {
                                    // This runs on the computation scheduler, so the outer
                                    // subscriber's onNext and onCompleted arrive on a computation
                                    // thread, not on the socket callback thread.
                                    List<GiftBandItem> appliedDetail = applyRankChanges(detail, 1);
                                    subscriber.onNext(appliedDetail);
                                    subscriber.onCompleted();
                                    // The inner Observable exists only to move the work off this
                                    // thread. Its subscriber just receives completion, and the
                                    // ranking result goes to the outer subscriber.
                                    innerSubscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.computation()).subscribe(new NoopSubscriber<Void>());
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftBandItem>> fetchReceiveRanking(final String tag) {
        // Receive ranking; identical flow to fetchSendRanking except the comparison uses the
        // cached receive list (rankType 0).
        return Observable.create(new Observable.OnSubscribe<List<GiftBandItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftBandItem>> subscriber) {
                ProtocolPay.PayBangShouRequest request = ProtocolPay.PayBangShouRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(534, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayBangShouResponse response = ProtocolPay.PayBangShouResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            final List<GiftBandItem> detail = GiftBandItem.from(response.getBangitemList());

                            // 通过本地缓存计算配置信息：上升幅度/下降幅度
                            Observable.create(new Observable.OnSubscribe<Void>() {
                                @Override
                                public void call(Subscriber<? super Void> innerSubscriber) {
                                    List<GiftBandItem> appliedDetail = applyRankChanges(detail, 0);
                                    subscriber.onNext(appliedDetail);
                                    subscriber.onCompleted();
                                    innerSubscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.computation()).subscribe(new NoopSubscriber<Void>());
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    /**
     * rankType: 0 为收礼榜, 其他为送礼榜
     */
    private List<GiftBandItem> applyRankChanges(List<GiftBandItem> latest, int rankType) {
        // Compares the new ranking with the previous one for the same user and type, sets each
        // returning user's rank change in place, and saves the new list as the next baseline.
        // Prefs are per user id, so another account's cache is never compared.
        UserPrefs prefs = UserPrefs.getInstance(getContext(), get(AccountService.class).getUserId());
        // The mapping here must match saveRankCache, where 0 selects the received slot and any
        // other value the sent slot.
        final String cache = rankType == 0 ? prefs.getBandReceived() : prefs.getBandSended();
        // First run for this user and type: the list is stored and returned with no rank changes
        // set.
        if (CollectionUtils.isEmpty(cache)) {
            // 如果当前没有缓存的话, 直接将当前结果保存
            saveRankCache(prefs, latest, rankType);
            return latest;
        }

        List<GiftBandItem> old;
        // If the stored JSON cannot be parsed, the list is returned unchanged and the stored cache
        // is left as it was, so the next call parses the same string again.
        try {
            old = JsonUtils.parseList(cache, GiftBandItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return latest;
        }
        // A cache that parses to an empty list is handled like a missing one.
        if (CollectionUtils.isEmpty(old)) {
            saveRankCache(prefs, latest, rankType);
            return latest;
        }

        // 通过比对老数据, 获取排名的变化
        final Map<Long, GiftBandItem> map = new HashMap<Long, GiftBandItem>();
        // Indexed by user id for lookup. If the old list repeats a user id, the later entry
        // replaces the earlier one in the map.
        for (GiftBandItem an : old) {
            map.put(an.getUserId(), an);
        }
        // For each new entry whose user appears in the old list, the change is old position minus
        // new position. For example, old index 3 and new index 1 gives +2, a rise of two places.
        // Users new to the ranking keep whatever rank change GiftBandItem.from set.
        final int newRankCount = latest.size();
        for (int i = 0; i < newRankCount; i++) {
            GiftBandItem item = latest.get(i);
            // map.get returns the element taken from old itself, so old.indexOf locates that
            // element's position in the previous order.
            if (map.containsKey(item.getUserId())) {
                // 排名上升该值为正数, 下降为负数
                item.setRankChange(old.indexOf(map.get(item.getUserId())) - i);
            }
        }
        // The new list, with rank changes now set, becomes the baseline for the next comparison of
        // this ranking type.
        saveRankCache(prefs, latest, rankType);
        return latest;
    }

    /**
     * Serialises the list to JSON and writes it to the received slot for rankType 0 and to the
     * sent slot for any other value.
     */
    private void saveRankCache(UserPrefs prefs, List<GiftBandItem> latest, int rankType) {
        String json = JsonUtils.toJson(latest);
        if (rankType == 0) {
            prefs.setBandReceived(json);
        } else {
            prefs.setBandSended(json);
        }
    }

    @Override
    public Observable<List<GiftBandItem>> fetchCharmRanking(final String tag) {
        // Emits the list from GiftBandItem.from directly; unlike the send and receive rankings, no
        // cached comparison is made.
        return Observable.create(new Observable.OnSubscribe<List<GiftBandItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftBandItem>> subscriber) {
                ProtocolPay.PayBangMySongRequest request = ProtocolPay.PayBangMySongRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(536, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayBangMySongResponse response = ProtocolPay.PayBangMySongResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<GiftBandItem> detail = GiftBandItem.from(response.getBangitemList());
                            subscriber.onNext(detail);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<GiftBandItem>> fetchWealthRanking(final String tag) {
        // Like fetchCharmRanking, it emits the parsed list without rank-change calculation, using
        // command 538 and its own request type.
        return Observable.create(new Observable.OnSubscribe<List<GiftBandItem>>() {
            @Override
            public void call(final Subscriber<? super List<GiftBandItem>> subscriber) {
                ProtocolPay.PayBangMyShouRequest request = ProtocolPay.PayBangMyShouRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(538, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayBangMyShouResponse response = ProtocolPay.PayBangMyShouResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<GiftBandItem> detail = GiftBandItem.from(response.getBangitemList());
                            subscriber.onNext(detail);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<RechargeOrder>> fetchRechargeOrders(final String tag, final int type) {
        // Emits the orders converted by RechargeOrder.from. The request carries only the signature
        // and user id.
        return Observable.create(new Observable.OnSubscribe<List<RechargeOrder>>() {
            @Override
            public void call(final Subscriber<? super List<RechargeOrder>> subscriber) {
                ProtocolPay.PayMyOrderRequest request = ProtocolPay.PayMyOrderRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .build();
                sendRequest(526, request, new RequestCallback(tag, subscriber) {
                    @Override
                    public void onStreamResponse(int command, com.google.protobuf.CodedInputStream in) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        try {
                            ProtocolPay.PayMyOrderResponse response = ProtocolPay.PayMyOrderResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            List<RechargeOrder> array = RechargeOrder.from(response.getOrdersList());
                            subscriber.onNext(array);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles push command 542: parses the notify and posts NTY_RECHARGE_ORDER with its order id.
     */
    private void handleOrderNotify(CodedInputStream in) {
        Logger.e(TAG3, "handleNtyOrder");
        try {
            ProtocolPay.PayOrderNotify notify = ProtocolPay.PayOrderNotify.parseFrom(in);
            String order = notify.getOrderid();
            Logger.e(TAG3, "handleNtyOrder#order:" + order);
            postEvent(new GiftEvent(GiftEvent.Event.NTY_RECHARGE_ORDER, order));
        } catch (Exception e) {
            // A parse failure is only logged as a warning, and no event is posted.
            Logger.w(TAG3, "error:" + e.getMessage());
        }
    }

    /**
     * Handles push command 543: parses the received-gift notify, wraps it in ReceivedGiftNotity
     * and posts NTY_RECEIVED_GIFT.
     */
    private void handleReceivedNotify(CodedInputStream in) {
        try {
            ProtocolPay.PayShouNotify notify = ProtocolPay.PayShouNotify.parseFrom(in);
            ReceivedGiftNotity detail = new ReceivedGiftNotity(notify);
            // The per-user has-gift-notify flag is set only while the chat room screen is not
            // shown, so a gift arriving while that screen is visible leaves the flag as it was.
            if (!get(ChatroomService.class).isRoomScreenShown()) {
                UserPrefs.getInstance(getContext(), get(AccountService.class).getUserId()).setHasGiftNotify(true);
            }
            // The event is posted whether or not the flag was set.
            postEvent(new GiftEvent(GiftEvent.Event.NTY_RECEIVED_GIFT, detail));
        } catch (Exception e) {
            // Parse failures and any exception from the services are logged with the exception,
            // and no event is posted.
            Logger.e(TAG3, "", e);
        }
    }

}
