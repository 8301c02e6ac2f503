/*
 * Keeps families and their apply records in memory. create takes ids from 10001 upward and puts
 * the owner first in members. apply and agree, and the quit, kick and cancel handlers, run under
 * this object's lock. They check membership by scanning with familyOf and applying, then change
 * members or an Apply's type and stamp. Each step sends a notice through record or notice, which
 * sets the message kind inside a lock on messages. Records stay in applies in creation order, and
 * 856 inserts each at index 0 so the newest come first. 850 sorts families by member count,
 * largest first, then by id. page treats pages 0 and 1 as the first 20 items. For example, page 2
 * of 25 items gives from=20 and returns items 20 to 24, while page 3 gives an empty list.
 */
package candy.server;

import com.ixsaza.candy.model.protobuf.ProtocolJiazu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static candy.server.CandyServer.AUTH_FAILED;
import static candy.server.CandyServer.NOT_FOUND;
import static candy.server.CandyServer.OK;

/**
 * Replacement of the app's server for tests and the start: families ("jiazu", ProtocolJiazu). A
 * family has an owner (role 1) and members (role 10), made by {@link #create}. Each step is an
 * apply record (type 1 applied, 2 cancelled, 3 agreed, 4 quit, 5 kicked, under the transid of the
 * application or a new one), and its other party gets a system message of kind {@link #NOTICE}
 * with {"type","transid","jiazuid"}. Commands: 848 info, 850 list, 852 members, 854 one record,
 * 856 a family's records (owner), 864 status (1 none, 2 in a family, 3 applying), 866 join (19
 * in a family or applying, 20 full, with a text), 868 agree (owner), 870 quit, 872 kick (owner),
 * 880 cancel an application. Lists are 20 a page; pages 0 and 1 are both the first.
 */
public class Families {

    public static final int NOTICE = 3;
    public static final int APPLIED = 1, CANCELLED = 2, AGREED = 3, QUIT = 4, KICKED = 5;
    public static final int IN_FAMILY = 19, FULL = 20;
    static final int PAGE = 20;

    public static class Family {
        public final long id;
        public final String name;
        public final long owner;
        public volatile int maximum = 50;
        /** uid → join stamp, the owner first. */
        public final Map<Long, Integer> members = new LinkedHashMap<>();

        Family(long id, String name, long owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            members.put(owner, CandyServer.now());
        }
    }

    public static class Apply {
        public final String transid;
        public final long family;
        /** Who did it, and whom it is about. */
        public final long uid, who;
        public volatile int type;
        public volatile int stamp = CandyServer.now();

        Apply(String transid, long family, long uid, long who, int type) {
            this.transid = transid;
            this.family = family;
            this.uid = uid;
            this.who = who;
            this.type = type;
        }
    }

    private final Users users;
    private final Messages messages;
    private final Map<Long, Family> families = new ConcurrentHashMap<>();
    public final List<Apply> applies = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);
    private final AtomicLong nextTrans = new AtomicLong();

    public Families(Users users, Messages messages) {
        this.users = users;
        this.messages = messages;
    }

    public synchronized Family create(long owner, String name) {
        Family family = new Family(nextId.incrementAndGet(), name, owner);
        families.put(family.id, family);
        return family;
    }

    public Family get(long id) {
        return families.get(id);
    }

    Family family(long id) throws Gate.Fail {
        Family family = families.get(id);
        if (family == null) {
            throw new Gate.Fail(NOT_FOUND, "no family " + id);
        }
        return family;
    }

    public synchronized Family familyOf(long uid) {
        return families.values().stream().filter(f -> f.members.containsKey(uid)).findFirst().orElse(null);
    }

    /** The open application of uid, or null. */
    public Apply applying(long uid) {
        return applies.stream().filter(a -> a.uid == uid && a.type == APPLIED).findFirst().orElse(null);
    }

    private Apply record(long family, long uid, long who, int type, long to) {
        Apply apply = new Apply("T" + nextTrans.incrementAndGet(), family, uid, who, type);
        applies.add(apply);
        notice(apply, to);
        return apply;
    }

    private void notice(Apply apply, long to) {
        synchronized (messages) { // a sync reads it only once the kind is set
            messages.add(Messages.SYSTEM, apply.uid, to, 0,
                    "{\"type\":" + apply.type + ",\"transid\":\"" + apply.transid + "\",\"jiazuid\":" + apply.family + "}").kind = NOTICE;
        }
    }

    /** uid applies to join a family: OK, or IN_FAMILY when in one or applying, FULL when full. */
    public synchronized int apply(long uid, long familyId) throws Gate.Fail {
        Family family = family(familyId);
        if (familyOf(uid) != null || applying(uid) != null) {
            return IN_FAMILY;
        }
        if (family.members.size() >= family.maximum) {
            return FULL;
        }
        record(family.id, uid, uid, APPLIED, family.owner);
        return OK;
    }

    /** The owner agrees to an open application. */
    public synchronized void agree(long owner, String transid) throws Gate.Fail {
        Apply apply = applies.stream().filter(a -> a.transid.equals(transid) && a.type == APPLIED).findFirst().orElse(null);
        if (apply == null) {
            throw new Gate.Fail(NOT_FOUND, "no open application " + transid);
        }
        Family family = family(apply.family);
        if (family.owner != owner) {
            throw new Gate.Fail(AUTH_FAILED, "not the owner");
        }
        if (familyOf(apply.uid) != null || family.members.size() >= family.maximum) {
            throw new Gate.Fail(family.members.size() >= family.maximum ? FULL : IN_FAMILY, "cannot join");
        }
        family.members.put(apply.uid, CandyServer.now());
        apply.type = AGREED;
        apply.stamp = CandyServer.now();
        notice(apply, apply.uid);
    }

    ProtocolJiazu.JiazuInfo info(Family f) {
        Users.User owner = users.get(f.owner);
        return ProtocolJiazu.JiazuInfo.newBuilder().setJiazuid(f.id).setName(f.name)
                .setAvata(owner == null ? "" : owner.avatar).setTotal(f.members.size()).setOwner(f.owner)
                .setMaximum(f.maximum).setJoinday(0).setQuitday(0).build();
    }

    static ProtocolJiazu.JiazuApply proto(Apply a) {
        return ProtocolJiazu.JiazuApply.newBuilder().setTransid(a.transid).setUserid(a.uid).setJiazuid(a.family)
                .setWho(a.who).setType(a.type).setStamp(a.stamp).build();
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.min(list.size(), Math.max(page - 1, 0) * PAGE);
        return list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static ProtocolJiazu.JiazuJoinResponse refuse(int code, String text) {
        return ProtocolJiazu.JiazuJoinResponse.newBuilder().setErrorcode(code).setErrorstring(text).build();
    }

    void register(Gate gate) {
        gate.on(848, ProtocolJiazu.JiazuInfoRequest.PARSER, (call, r) -> {
            users.auth(r.getUid(), r.getToken());
            return ProtocolJiazu.JiazuInfoResponse.newBuilder().setErrorcode(OK).setJiazuinfo(info(family(r.getJiazuid()))).build();
        });
        gate.on(850, ProtocolJiazu.JiazuInfoListRequest.PARSER, (call, r) -> {
            users.auth(r.getUid(), r.getToken());
            List<Family> list = new ArrayList<>(families.values());
            list.sort((a, b) -> b.members.size() != a.members.size() ? b.members.size() - a.members.size() : Long.compare(a.id, b.id));
            ProtocolJiazu.JiazuInfoListResponse.Builder b = ProtocolJiazu.JiazuInfoListResponse.newBuilder().setErrorcode(OK);
            page(list, r.getPage()).forEach(f -> b.addJiazuinfos(info(f)));
            return b.build();
        });
        gate.on(852, ProtocolJiazu.JiazuMemberListRequest.PARSER, (call, r) -> {
            users.auth(r.getUid(), r.getToken());
            Family family = family(r.getJiazuid());
            ProtocolJiazu.JiazuMemberListResponse.Builder b = ProtocolJiazu.JiazuMemberListResponse.newBuilder().setErrorcode(OK);
            synchronized (this) {
                page(new ArrayList<>(family.members.keySet()), r.getPage()).forEach(uid -> b.addList(
                        ProtocolJiazu.JiazuMember.newBuilder().setUserid(uid).setRole(uid == family.owner ? 1 : 10)));
            }
            return b.build();
        });
        gate.on(854, ProtocolJiazu.JiazuApplyInfoRequest.PARSER, (call, r) -> {
            users.auth(r.getUid(), r.getToken());
            Apply apply = applies.stream().filter(a -> a.transid.equals(r.getTransid())).findFirst().orElse(null);
            if (apply == null) {
                throw new Gate.Fail(NOT_FOUND, "no record " + r.getTransid());
            }
            return ProtocolJiazu.JiazuApplyInfoResponse.newBuilder().setErrorcode(OK).setJiazuapply(proto(apply)).build();
        });
        gate.on(856, ProtocolJiazu.JiazuApplyInfoListRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUid(), r.getToken()).id;
            if (family(r.getJiazuid()).owner != uid) {
                throw new Gate.Fail(AUTH_FAILED, "not the owner");
            }
            List<Apply> list = new ArrayList<>();
            applies.forEach(a -> { if (a.family == r.getJiazuid()) list.add(0, a); });
            ProtocolJiazu.JiazuApplyInfoListResponse.Builder b = ProtocolJiazu.JiazuApplyInfoListResponse.newBuilder().setErrorcode(OK);
            page(list, r.getPage()).forEach(a -> b.addJiazuapplys(proto(a)));
            return b.build();
        });
        gate.on(864, ProtocolJiazu.JiazuStatusRequest.PARSER, (call, r) -> {
            users.auth(r.getUid(), r.getToken());
            long target = users.target(r.getTargetUid()).id;
            ProtocolJiazu.JiazuStatusResponse.Builder b = ProtocolJiazu.JiazuStatusResponse.newBuilder().setErrorcode(OK);
            synchronized (this) {
                Family family = familyOf(target);
                Apply apply = applying(target);
                if (family != null) {
                    b.setStatus(2).setJiazuid(family.id).setDay((CandyServer.now() - family.members.get(target)) / 86400);
                } else if (apply != null) {
                    b.setStatus(3).setJiazuid(apply.family);
                } else {
                    b.setStatus(1);
                }
            }
            return b.build();
        });
        gate.on(866, ProtocolJiazu.JiazuJoinRequest.PARSER, (call, r) -> {
            switch (apply(users.auth(r.getUid(), r.getToken()).id, r.getJiazuid())) {
                case IN_FAMILY:
                    return refuse(IN_FAMILY, "你已经加入了家族或在申请中");
                case FULL:
                    return refuse(FULL, "家族人数已满");
                default:
                    return refuse(OK, "");
            }
        });
        gate.on(868, ProtocolJiazu.JiazuAgreeRequest.PARSER, (call, r) -> {
            agree(users.auth(r.getUid(), r.getToken()).id, r.getTransid());
            return Gate.error(OK);
        });
        gate.on(870, ProtocolJiazu.JiazuQuitRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUid(), r.getToken()).id;
            synchronized (this) {
                Family family = family(r.getJiazuid());
                if (!family.members.containsKey(uid)) {
                    return ProtocolJiazu.JiazuQuitResponse.newBuilder().setErrorcode(NOT_FOUND).setErrorstring("你不在这个家族").build();
                }
                if (family.owner == uid) {
                    return ProtocolJiazu.JiazuQuitResponse.newBuilder().setErrorcode(AUTH_FAILED).setErrorstring("族长不能退出家族").build();
                }
                family.members.remove(uid);
                record(family.id, uid, uid, QUIT, family.owner);
            }
            return ProtocolJiazu.JiazuQuitResponse.newBuilder().setErrorcode(OK).build();
        });
        gate.on(872, ProtocolJiazu.JiazuKickRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUid(), r.getToken()).id;
            synchronized (this) {
                Family family = family(r.getJiazuid());
                if (family.owner != uid || r.getMemberUid() == uid) {
                    throw new Gate.Fail(AUTH_FAILED, "not the owner");
                }
                if (family.members.remove(r.getMemberUid()) == null) {
                    throw new Gate.Fail(NOT_FOUND, "no member " + r.getMemberUid());
                }
                record(family.id, uid, r.getMemberUid(), KICKED, r.getMemberUid());
            }
            return Gate.error(OK);
        });
        gate.on(880, ProtocolJiazu.JiazuJoinCancelRequest.PARSER, (call, r) -> {
            long uid = users.auth(r.getUid(), r.getToken()).id;
            synchronized (this) {
                Apply apply = applying(uid);
                if (apply == null || apply.family != r.getJiazuid()) {
                    throw new Gate.Fail(NOT_FOUND, "no application to " + r.getJiazuid());
                }
                apply.type = CANCELLED;
                apply.stamp = CandyServer.now();
                notice(apply, family(apply.family).owner);
            }
            return Gate.error(OK);
        });
    }
}
