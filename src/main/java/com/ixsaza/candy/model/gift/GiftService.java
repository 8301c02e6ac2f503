package com.ixsaza.candy.model.gift;

import com.ixsaza.candy.model.gift.data.GiftAccount;
import com.ixsaza.candy.model.gift.data.GiftBandItem;
import com.ixsaza.candy.model.gift.data.GiftHistoryItem;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.gift.data.GiftReceivedItem;
import com.ixsaza.candy.model.gift.data.ProductItem;
import com.ixsaza.candy.model.gift.data.RechargeOrder;

import app.model.base.ModelContract;

import rx.Observable;

import tuple.Tuples.Pair;

import java.util.List;

/**
 * Gift, recharge and ranking calls. Most take a sessionId and return an Observable. getGiftItem and
 * getCachedGiftAccount return plain values instead.
 */
public interface GiftService extends ModelContract{
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * 充值列表
     * @param appName 充值渠道
     */
    public Observable<Pair<String, List<ProductItem>>> fetchProductList(final String appName);

    /**
     * 送礼物列表
     */
    public Observable<List<GiftItem>> fetchGiftList(final String sessionId);

    /**
     * 个人金额
     */
    public Observable<GiftAccount> fetchGiftAccount(final String sessionId);

    /**
     * 充值记录
     */
    public Observable<List<RechargeOrder>> fetchRechargeOrders(final String sessionId, int page);
    /**
     * 收礼记录
     */
    public Observable<List<GiftHistoryItem>> fetchReceivedHistory(String sessionId, int page);

    /**
     * 送礼记录
     */
    public Observable<List<GiftHistoryItem>> fetchSentHistory(String sessionId, int page);

    /**
     * 送礼排行榜
     */
    public Observable<List<GiftBandItem>> fetchSendRanking(String sessionId);

    /**
     * 收礼排行榜
     */
    public Observable<List<GiftBandItem>> fetchReceiveRanking(String sessionId);

    /**
     * 金币兑现排行榜
     */
    public Observable<List<GiftBandItem>> fetchWealthRanking(String sessionId);

    /**
     * 魅力值排行
     */
    public Observable<List<GiftBandItem>> fetchCharmRanking(String sessionId);

    /**
     * 查询支付渠道及金额
     * @return (PayChannel ,PayBalance)
     */
    public Observable<Pair<String, Long>> queryRechargeBalance(String sessionId, int type);

    /**
     * 根据GiftId获取Gift
     */
    public GiftItem getGiftItem(int giftId);

    /**
     * Returns directly rather than through Observable, unlike fetchGiftAccount.
     */
    public GiftAccount getCachedGiftAccount();

    /**
     * Keyed by a String userId and a long userChatId rather than by a sessionId.
     */
    public Observable<List<GiftReceivedItem>> fetchReceivedGifts(String userId,long userChatId);


    /**
     * diamond and gold are long here, while GiftItem prices are int.
     */
    public Observable<Boolean> exchangeGold(String sessionId, long diamond, long gold);

    /**
     * @param giftId 礼物ID
     * @param giftCount 数量
     */
    public Observable<Pair<String,String>> sendGift(String sessionId, int giftId, int giftCount, int payChannel);

    /**
     * giftId is long here but int in sendGift and GiftItem. Ids taken from GiftItem widen without
     * loss.
     */
    public Observable<Boolean> sendGiftToUser(String sessionId, String toUserId, long giftId, int giftCount, int payChannel, long userChatId);

    /**
     * @param diamond 用户赠送给平台钻石
     */
    public Observable<Boolean> sendDiamond(String sessionId, long diamond, long gold);

    /**
     * Cancels the requests still pending under this sessionId.
     */
    public void clearCache(String sessionId);


}
