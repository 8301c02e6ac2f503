/*
 * Exercises GiftService against the in-process server. A guest buys two gold-priced gifts for a
 * peer, and the test checks both the sender's balance and the peer's received gold. A diamond gift
 * with no diamonds fails with the server's balance text and leaves the balance unchanged. A gift
 * pushed from the peer raises the gift notice. A recharge order is stored unpaid, with no diamonds
 * added.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.di.CoreManager;

import candy.server.Gifts;
import candy.server.Users;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.gift.data.GiftHistoryItem;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.gift.data.ProductItem;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuple.Tuples;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * Passed as the tag argument of every GiftService call.
     */
    private static final String TAG = "GiftTest";
    @Rule
    public final LiveApp live = new LiveApp();

    /**
     * Returns the first open gift of the type whose stage is not 2, and throws, failing the test,
     * when none qualifies.
     */
    private static GiftItem pick(List<GiftItem> gifts, int type) {
        for (GiftItem gift : gifts) {
            if (gift.isOpen() && gift.getStage() != 2 && gift.getType() == type) {
                return gift;
            }
        }
        throw new AssertionError("no gift of type " + type);
    }

    @Test
    public void aGiftCostsItsPriceAndTooLittleBalanceIsTheCodesError() throws Exception {
        long me = LiveApp.loginGuest("送礼的人").getUserId();
        Users.User peer = live.server.users().create("收礼的人", 2);
        GiftService gifts = CoreManager.get(GiftService.class);

        // GiftPanelActivity: catalogue and balance, then send to the user
        List<GiftItem> catalogue = LiveApp.await(gifts.fetchGiftList(TAG));
        long gold = LiveApp.await(gifts.fetchGiftAccount(TAG)).getGoldNums();
        GiftItem rose = pick(catalogue, GiftItem.TYPE_GOLD);
        assertTrue(LiveApp.await(gifts.sendGiftToUser(TAG, "送礼的人", peer.id, rose.getGiftId(), 2, 0)));
        // Two units cost twice the price: with 1000 gold and a 10-gold gift the balance falls to
        // 980.
        assertEquals(gold - 2 * rose.getGolden(), LiveApp.await(gifts.fetchGiftAccount(TAG)).getGoldNums());
        assertEquals(2 * rose.getGolden(), live.server.gifts().purse(peer.id).goldReceived);

        // GiftHistoryFragment: the sent history
        List<GiftHistoryItem> sent = LiveApp.await(gifts.fetchSentHistory(TAG, 1));
        assertEquals(1, sent.size());

        // a diamond gift with no diamonds: the panel shows the code's text
        GiftItem ring = pick(catalogue, GiftItem.TYPE_DIAMOND);
        // The refused send is expected as a RuntimeException whose cause is a PMError carrying the
        // server's text.
        try {
            LiveApp.await(gifts.sendGiftToUser(TAG, "送礼的人", peer.id, ring.getGiftId(), 1, 0));
            fail("sent without diamonds");
        } catch (RuntimeException e) {
            assertEquals("您的余额不足", ((PMError) e.getCause()).getMessage());
        }
        // The refusal must not charge anything, so the balance is still what the first send left.
        assertEquals(gold - 2 * rose.getGolden(), LiveApp.await(gifts.fetchGiftAccount(TAG)).getGoldNums());

        // a gift to the user comes as a 543 push: the gift notice is raised
        live.server.gifts().send(peer.id, me, rose.getGiftId(), 1);
        LiveApp.waitUntil("the gift notice", () -> UserPrefs.getInstance(live.app, me).hasGiftNotify());

        // RechargeFragment: products and an order, which billing leaves unpaid
        Tuples.Pair<String, List<ProductItem>> products = LiveApp.await(gifts.fetchProductList(TAG));
        // The order's first element is its key in the server's order map.
        Tuples.Pair<String, String> order = LiveApp.await(gifts.sendGift(TAG, products.second.get(0).getProductId(), 1, 1));
        Gifts.Order stored = live.server.gifts().orders.get(order.first);
        // Nothing pays the order, so it stays unpaid and the diamond balance stays at 0.
        assertFalse(stored.paid);
        assertEquals(0, LiveApp.await(gifts.fetchGiftAccount(TAG)).getDiamondNums());
    }
}
