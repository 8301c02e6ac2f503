package candy.server;

import com.ixsaza.candy.model.protobuf.ProtocolHuodong;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static candy.server.CandyServer.OK;

/**
 * Replacement of the app's server for tests and the start: the activities' (huodong) log of
 * rewards, ProtocolHuodong. Each reward granted ({@link #grant}) is credited to the user's purse
 * and written to the user's log as received; the day's first link login of a user grants
 * {@link #DAILY_GOLD} gold. Command: 768 the user's log (its type is not read).
 */
public class Huodongs {

    /** The huodong of the daily login reward. */
    public static final long DAILY = 1;
    public static final int DAILY_GOLD = 20;

    private final Users users;
    private final Gifts gifts;
    private final Map<Long, List<ProtocolHuodong.HuodongLog>> logs = new ConcurrentHashMap<>();
    private final Map<Long, LocalDate> lastLogin = new ConcurrentHashMap<>();
    private final AtomicLong nextLogId = new AtomicLong(100);

    public Huodongs(Users users, Gifts gifts) {
        this.users = users;
        this.gifts = gifts;
        users.onLogin = this::login;
    }

    private void login(Users.User user) {
        LocalDate today = LocalDate.now();
        if (!today.equals(lastLogin.put(user.id, today))) {
            grant(user.id, DAILY, "每日登录", 0, DAILY_GOLD);
        }
    }

    /** Credits diamonds and gold to uid's purse and logs them, received. */
    ProtocolHuodong.HuodongLog grant(long uid, long huodongId, String title, int diamond, int gold) {
        ProtocolHuodong.HuodongLog log = ProtocolHuodong.HuodongLog.newBuilder().setLogid(nextLogId.incrementAndGet())
                .setHuodongid(huodongId).setTitle(title).setStamp(CandyServer.now())
                .setDiamond(diamond).setGolden(gold).setReceipt(1).buildChecked();
        synchronized (gifts) {
            Gifts.Purse purse = gifts.purse(uid);
            purse.diamond += diamond;
            purse.gold += gold;
        }
        logs.computeIfAbsent(uid, u -> new CopyOnWriteArrayList<>()).add(log);
        return log;
    }

    void register(Gate gate) {
        gate.on(768, ProtocolHuodong.HuodongLogListRequest.PARSER, (call, r) -> ProtocolHuodong.HuodongLogListResponse.newBuilder()
                .setErrorcode(OK).addAllList(logs.getOrDefault(users.auth(r.getUserid(), r.getToken()).id, Collections.emptyList()))
                .build());
    }
}
