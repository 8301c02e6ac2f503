package candy.server;

import com.ixsaza.candy.model.protobuf.ProtocolPay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.ToLongFunction;

import static candy.server.CandyServer.NOT_FOUND;
import static candy.server.CandyServer.OK;

/**
 * Replacement of the app's server for tests and the start: gifts and recharge (ProtocolPay). Keeps
 * the gift catalogue, the recharge products, each user's purse (diamonds and gold to spend, and
 * what was sent and received), the gifts sent and the recharge orders. Commands: 512 products,
 * 514 gifts, 516 my purse, 518/522 received/sent history (20 a page, from 1), 520 gifts a user received,
 * 524 create order, 526 my paid orders, 528 my rank, 530 send a gift (the sender pays gift price
 * times count, {@link #NOT_ENOUGH} when short; the receiver gets a 543 push), 532/534 senders'
 * and receivers' rankings, 536/538 whom I gave to and who gave to me. Billing answers unpaid:
 * an order stays unpaid until {@link #pay} (the billing side) pays it, which credits the
 * diamonds and pushes 542.
 */
public class Gifts {

    /** The code the app shows as "balance too low". */
    public static final int NOT_ENOUGH = 9;
    /** Gold a new purse starts with. */
    public static final long START_GOLD = 100;
    static final int PAGE = 20;

    public static class Purse {
        public volatile long diamond;
        public volatile long gold = START_GOLD;
        public volatile long diamondSent, diamondReceived, goldSent, goldReceived;
    }

    public static class Sent {
        public final long from, to;
        public final int giftId, count;
        public final int stamp = CandyServer.now();

        Sent(long from, long to, int giftId, int count) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.count = count;
        }
    }

    public static class Order {
        public final String id;
        public final long uid;
        public final int productId, count;
        public volatile boolean paid;

        Order(String id, long uid, int productId, int count) {
            this.id = id;
            this.uid = uid;
            this.productId = productId;
            this.count = count;
        }
    }

    private final Users users;
    private final Gate gate;
    public final List<ProtocolPay.Gift> catalogue = new CopyOnWriteArrayList<>();
    public final List<ProtocolPay.Product> products = new CopyOnWriteArrayList<>();
    private final Map<Long, Purse> purses = new ConcurrentHashMap<>();
    public final List<Sent> sent = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(1000);
    /** Last order served of each ranking and each user's last rank, for the rank changes. */
    private final Map<String, List<Long>> lastRankings = new ConcurrentHashMap<>();

    public Gifts(Users users, Gate gate) {
        this.users = users;
        this.gate = gate;
        gift(1, "玫瑰", 0, 10, 1);
        gift(2, "棒棒糖", 0, 50, 1);
        gift(3, "钻戒", 10, 0, 1);
        gift(4, "跑车", 100, 0, 1);
        gift(5, "金币", 0, 1, 2);
        gift(6, "钻石", 1, 0, 2);
        product(1, 6, 6.0);
        product(2, 30, 30.0);
        product(3, 98, 98.0);
    }

    private void gift(int id, String name, int diamond, int gold, int stage) {
        catalogue.add(ProtocolPay.Gift.newBuilder().setGiftid(id).setName(name).setImage("gift/" + id + ".png")
                .setDiamond(diamond).setGolden(gold).setStage(stage).setXopen(1).build());
    }

    private void product(int id, int diamond, double price) {
        products.add(ProtocolPay.Product.newBuilder().setProductid(id).setDiamond(diamond).setGolden(0).setPrice(price).build());
    }

    public Purse purse(long uid) {
        return purses.computeIfAbsent(uid, u -> new Purse());
    }

    ProtocolPay.Gift giftOf(int id) throws Gate.Fail {
        for (ProtocolPay.Gift gift : catalogue) {
            if (gift.getGiftid() == id) {
                return gift;
            }
        }
        throw new Gate.Fail(NOT_FOUND, "no gift " + id);
    }

    /** Sends count of a gift from one user to another, the sender paying. */
    public synchronized Sent send(long from, long to, int giftId, int count) throws Gate.Fail {
        ProtocolPay.Gift gift = giftOf(giftId);
        users.target(to);
        if (count <= 0) {
            throw new Gate.Fail(CandyServer.BAD_REQUEST, "count " + count);
        }
        Purse payer = purse(from), receiver = purse(to);
        boolean diamonds = gift.getDiamond() > 0;
        long price = (long) (diamonds ? gift.getDiamond() : gift.getGolden()) * count;
        if ((diamonds ? payer.diamond : payer.gold) < price) {
            throw new Gate.Fail(NOT_ENOUGH, "balance too low");
        }
        if (diamonds) {
            payer.diamond -= price;
            payer.diamondSent += price;
            receiver.diamondReceived += price;
        } else {
            payer.gold -= price;
            payer.goldSent += price;
            receiver.goldReceived += price;
        }
        Sent record = new Sent(from, to, giftId, count);
        sent.add(record);
        gate.push(to, 543, ProtocolPay.PayShouNotify.newBuilder().setFromuserid(from).setGiftid(giftId).setNum(count).build());
        return record;
    }

    /** Billing confirmed an order: the diamonds go to the purse and the owner gets a 542 push. */
    public synchronized boolean pay(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        for (ProtocolPay.Product product : products) {
            if (product.getProductid() == order.productId) {
                purse(order.uid).diamond += (long) product.getDiamond() * order.count;
                purse(order.uid).gold += (long) product.getGolden() * order.count;
            }
        }
        order.paid = true;
        gate.push(order.uid, 542, ProtocolPay.PayOrderNotify.newBuilder().setOrderid(orderId).build());
        return true;
    }

    /** Users by a score, highest first, those with none left out. */
    private List<Long> rank(Map<Long, Long> scores) {
        List<Long> order = new ArrayList<>();
        scores.forEach((uid, score) -> {
            if (score > 0) order.add(uid);
        });
        order.sort(Comparator.comparingLong((Long uid) -> -scores.get(uid)).thenComparingLong(uid -> uid));
        return order;
    }

    private Map<Long, Long> scores(ToLongFunction<Purse> score) {
        Map<Long, Long> scores = new LinkedHashMap<>();
        purses.forEach((uid, purse) -> scores.put(uid, score.applyAsLong(purse)));
        return scores;
    }

    /** Diamonds count a hundred gold, as the app weighs them. */
    private static long sentScore(Purse p) {
        return p.diamondSent * 100 + p.goldSent;
    }

    private static long receivedScore(Purse p) {
        return p.diamondReceived * 100 + p.goldReceived;
    }

    private static String signed(long value) {
        return value < 0 ? String.valueOf(value) : "+" + value;
    }

    /** The ranking as bang items, each with its change since this ranking was last served. */
    private synchronized List<ProtocolPay.GiftBangItem> bang(String key, List<Long> order) {
        List<Long> last = lastRankings.getOrDefault(key, order);
        List<ProtocolPay.GiftBangItem> items = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            Users.User user = users.get(order.get(i));
            int before = last.indexOf(order.get(i));
            items.add(ProtocolPay.GiftBangItem.newBuilder().setUserid(order.get(i))
                    .setNickname(user == null ? "" : user.nickname).setDelta(signed(before < 0 ? 0 : before - i)).build());
        }
        lastRankings.put(key, order);
        return items;
    }

    /** What one user gave to (or got from) each other user, summed in gold. */
    private Map<Long, Long> between(long uid, boolean given) throws Gate.Fail {
        Map<Long, Long> scores = new LinkedHashMap<>();
        for (Sent s : sent) {
            if ((given ? s.from : s.to) == uid) {
                ProtocolPay.Gift gift = giftOf(s.giftId);
                long worth = (gift.getDiamond() * 100L + gift.getGolden()) * s.count;
                scores.merge(given ? s.to : s.from, worth, Long::sum);
            }
        }
        return scores;
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.min(list.size(), Math.max(page - 1, 0) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    void register(Gate gate) {
        gate.on(512, ProtocolPay.PayProductListRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolPay.PayProductListResponse.newBuilder().setErrorcode(OK).setTitle("充值钻石").addAllProducts(products).build();
        });
        gate.on(514, ProtocolPay.PayGiftListRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolPay.PayGiftListResponse.newBuilder().setErrorcode(OK).addAllGifts(catalogue).build();
        });
        gate.on(516, ProtocolPay.PayMyAccountRequest.PARSER, (call, r) -> {
            Purse p = purse(users.auth(r.getUserId(), r.getSignature()).id);
            return ProtocolPay.PayMyAccountResponse.newBuilder().setErrorcode(OK)
                    .setDiamond(p.diamond).setDiamondShou(p.diamondReceived).setDiamondSong(p.diamondSent)
                    .setGolden(p.gold).setGoldenShou(p.goldReceived).setGoldenSong(p.goldSent).build();
        });
        gate.on(518, ProtocolPay.PayMyShouRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            ProtocolPay.PayMyShouResponse.Builder b = ProtocolPay.PayMyShouResponse.newBuilder().setErrorcode(OK);
            List<Sent> mine = new ArrayList<>();
            sent.forEach(s -> { if (s.to == uid) mine.add(0, s); });
            for (Sent s : page(mine, r.getType())) {
                b.addList(ProtocolPay.PayMyShouResponse.InnerObject.newBuilder().setFromuserid(s.from)
                        .setGiftid(s.giftId).setNum(s.count).setStamp(s.stamp));
            }
            return b.build();
        });
        gate.on(520, ProtocolPay.PayWhoShouRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            Map<Integer, Long> counts = new LinkedHashMap<>();
            sent.forEach(s -> { if (s.to == r.getTargetId()) counts.merge(s.giftId, (long) s.count, Long::sum); });
            ProtocolPay.PayWhoShouResponse.Builder b = ProtocolPay.PayWhoShouResponse.newBuilder().setErrorcode(OK);
            counts.forEach((gift, num) -> b.addList(ProtocolPay.PayWhoShouResponse.InnerObject.newBuilder().setGiftid(gift).setNum(num)));
            return b.build();
        });
        gate.on(522, ProtocolPay.PayMySongRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            ProtocolPay.PayMySongResponse.Builder b = ProtocolPay.PayMySongResponse.newBuilder().setErrorcode(OK);
            List<Sent> mine = new ArrayList<>();
            sent.forEach(s -> { if (s.from == uid) mine.add(0, s); });
            for (Sent s : page(mine, r.getType())) {
                b.addList(ProtocolPay.PayMySongResponse.InnerObject.newBuilder().setTouserid(s.to)
                        .setGiftid(s.giftId).setNum(s.count).setStamp(s.stamp));
            }
            return b.build();
        });
        gate.on(524, ProtocolPay.PayCeateOrderRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            ProtocolPay.Product product = products.stream().filter(p -> p.getProductid() == r.getGiftId()).findFirst().orElse(null);
            if (product == null || r.getCount() <= 0) {
                throw new Gate.Fail(NOT_FOUND, "no product " + r.getGiftId());
            }
            Order order = new Order("CO" + nextOrder.incrementAndGet(), uid, r.getGiftId(), r.getCount());
            orders.put(order.id, order);
            String pay = "out_trade_no=" + order.id + "&subject=" + product.getDiamond() + "钻石&total_fee="
                    + product.getPrice() * order.count + "&pay_type=" + r.getPayType();
            return ProtocolPay.PayCeateOrderResponse.newBuilder().setErrorcode(OK).setOrderid(order.id).setUrl(pay).build();
        });
        gate.on(526, ProtocolPay.PayMyOrderRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            ProtocolPay.PayMyOrderResponse.Builder b = ProtocolPay.PayMyOrderResponse.newBuilder().setErrorcode(OK);
            orders.values().stream().filter(o -> o.uid == uid && o.paid).forEach(o -> b.addOrders(
                    ProtocolPay.Order.newBuilder().setOrderid(o.id).setProductid(o.productId).setNum(o.count)));
            return b.build();
        });
        gate.on(528, ProtocolPay.PayMyMingciRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            // 1 charm (received), 2 wealth (sent)
            String key = "mine" + r.getType() + "/" + uid;
            List<Long> order = rank(scores(r.getType() == 1 ? Gifts::receivedScore : Gifts::sentScore));
            int at = order.indexOf(uid);
            List<Long> last = lastRankings.put(key, List.of((long) at));
            long change = last == null || last.get(0) < 0 || at < 0 ? 0 : last.get(0) - at;
            return ProtocolPay.PayMyMingciResponse.newBuilder().setErrorcode(OK)
                    .setMingci(at < 0 ? "未上榜" : String.valueOf(at + 1)).setDelta(signed(change)).build();
        });
        gate.on(530, ProtocolPay.PaySongRequest.PARSER, (call, r) -> {
            send(users.auth(r.getUserId(), r.getSignature()).id, r.getReceiverId(), r.getGiftId(), r.getNumber());
            return ProtocolPay.PaySongResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(532, ProtocolPay.PayBangSongRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolPay.PayBangSongResponse.newBuilder().setErrorcode(OK)
                    .addAllBangitem(bang("song", rank(scores(Gifts::sentScore)))).build();
        });
        gate.on(534, ProtocolPay.PayBangShouRequest.PARSER, (call, r) -> {
            users.auth(r.getUserId(), r.getSignature());
            return ProtocolPay.PayBangShouResponse.newBuilder().setErrorcode(OK)
                    .addAllBangitem(bang("shou", rank(scores(Gifts::receivedScore)))).build();
        });
        gate.on(536, ProtocolPay.PayBangMySongRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            return ProtocolPay.PayBangMySongResponse.newBuilder().setErrorcode(OK)
                    .addAllBangitem(bang("mysong/" + uid, rank(between(uid, true)))).build();
        });
        gate.on(538, ProtocolPay.PayBangMyShouRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUserId(), r.getSignature()).id;
            return ProtocolPay.PayBangMyShouResponse.newBuilder().setErrorcode(OK)
                    .addAllBangitem(bang("myshou/" + uid, rank(between(uid, false)))).build();
        });
    }
}
