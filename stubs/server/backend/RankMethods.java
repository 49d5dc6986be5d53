// Stand-in for the app's backend server (test-side code): tasks and the daily sign-in, invitations
// (invite codes, rebates, records, bills, the inviters' rank), the recommend reward, the hall ranks
// of gifts received and sent, the intimacy (guard) rank, and the gift wall (its gift list and
// sending a gift). A task newly done is told to its user by an IM command (500/5002), as the app's
// task-finished notice expects.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.obj;

/**
 * Registers Backend handlers for sign-in, tasks, invitations, the hall and guard ranks and the
 * gift wall; each handler reads a Req, works on the shared State (accounts, gift records and the
 * seed JSON) and returns a map built with obj. Task progress is not stored but worked out from the
 * state each time. Before a sign-in or a gift, done() takes the ids of tasks already done, and
 * afterwards tellDone sends an IM command naming each task that has newly become claimable. Invite
 * rebates are likewise computed from gift records whose sender has an inviter, at the seed's
 * RebateRate.
 */
public class RankMethods {
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final int PAGE_SIZE = 10, RANK_SIZE = 30;
    /** Gifts worth this many coins sent to a user make the sender that user's guard. */
    private static final double GUARD_COINS = 100;
    /** The share of a gift's coins its receiver earns as income. */
    private static final double GIFT_INCOME = 0.5;

    private final Backend b;
    private final State s;
    private final JsonObject invite;

    RankMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        this.invite = s.seed.getAsJsonObject("invite");
        b.register("GetUserSignInfo", r -> obj("SignList", signList(r.user())));
        b.register("UserSignIn", this::signIn);
        b.register("GetMyTask", r -> obj("OnlyOneData", tasks(r.user())));
        b.register("GetTaskReward", this::claim);
        b.register("GetInviteRewardInfo", this::inviteInfo);
        b.register("GetUserInviteInfo", this::inviteRecords);
        b.register("GetInviteRankList", this::inviters);
        b.register("GetInviteBillList", this::inviteBill);
        b.register("GetRecommendRewardInfo", r -> {
            State.Account a = r.user();
            long hosts = invited(a).stream().filter(x -> x.roleId == HomeMethods.ROLE_ANGEL || x.liveType > 0).count();
            return obj("SpreadUserCount", hosts, "SpreadIncome", money(hosts * invite.get("RecommendReward").getAsDouble()),
                    "Introduce", invite.get("RecommendIntro").getAsString());
        });
        b.register("GetUserRank", this::hallRank);
        b.register("GetGuardRankList", this::guardRank);
        b.registerIfAbsent("GetGiftList", this::giftList);
        b.registerIfAbsent("SendGift", this::sendGift);
    }

    private State.Account me(Req r) {
        return r.str("Token") == null ? null : s.session(r.str("Token"));
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static LocalDate day(long ms) {
        return new Date(ms).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private Map<String, Object> user(State.Account u, Object... more) {
        Map<String, Object> row = obj("UserID", String.valueOf(u.userId), "MeterNo", u.meterNo, "NickName", u.nickName,
                "SmallDataUrl", b.url(u.dataUrl), "DataUrl", b.url(u.dataUrl), "Sex", u.sex);
        row.putAll(obj(more));
        return row;
    }

    private static <T> List<T> page(List<T> rows, Req r) {
        int from = (Math.max(1, r.num("PageIndex", 1)) - 1) * PAGE_SIZE;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- sign-in and tasks

    /** Days signed in a row, up to today (or yesterday, when today is not signed yet). */
    private int streak(State.Account a) {
        LocalDate d = LocalDate.now();
        if (!a.signDays.contains(d.toString())) d = d.minusDays(1);
        int n = 0;
        while (a.signDays.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** Days of the sign-in cycle already signed (a full cycle starts again the day after). */
    private int cycleDays(State.Account a) {
        int n = streak(a);
        boolean today = a.signDays.contains(LocalDate.now().toString());
        return today ? (n - 1) % 7 + 1 : n % 7;
    }

    private List<Object> signList(State.Account a) {
        int signed = cycleDays(a);
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(obj("Day", i + 1, "Score", s.seed.getAsJsonArray("signScores").get(i).getAsInt(), "IsSign", i < signed));
        }
        return days;
    }

    private Object signIn(Req r) {
        State.Account a = r.user();
        if (a.signDays.contains(LocalDate.now().toString())) throw new Backend.Fail("今天已经签到过了");
        Set<Integer> before = done(a);
        int score = s.seed.getAsJsonArray("signScores").get(cycleDays(a)).getAsInt();
        a.signDays.add(LocalDate.now().toString());
        a.signedToday = true;
        s.addPoints(a, score, "签到");
        r.message = "签到成功，获得" + score + "积分";
        tellDone(a, before);
        return obj("Score", score);
    }

    private boolean done(State.Account a, JsonObject task) {
        boolean daily = "daily".equals(task.get("Kind").getAsString());
        LocalDate today = LocalDate.now();
        switch (task.get("Event").getAsString()) {
            case "signIn":
                return daily ? a.signDays.contains(today.toString()) : !a.signDays.isEmpty();
            case "gift":
                return s.giftRecords.stream().anyMatch(g -> g.from == a.userId && (!daily || day(g.time).equals(today)));
            case "follow":
                return a.follows.values().stream().anyMatch(t -> !daily || day(t).equals(today));
            case "invite":
                return !invited(a).isEmpty();
            default:
                return false;
        }
    }

    /** 0 not done, 1 done (a reward to claim), 2 claimed (today, for a daily task). */
    private int result(State.Account a, JsonObject task) {
        String claimed = a.taskClaims.get(task.get("AutoID").getAsInt());
        boolean daily = "daily".equals(task.get("Kind").getAsString());
        if (claimed != null && (!daily || claimed.equals(LocalDate.now().toString()))) return 2;
        return done(a, task) ? 1 : 0;
    }

    private Set<Integer> done(State.Account a) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            if (done(a, e.getAsJsonObject())) ids.add(e.getAsJsonObject().get("AutoID").getAsInt());
        }
        return ids;
    }

    /** Tells the user (IM command 500/5002) of the tasks the last action has done. */
    private void tellDone(State.Account a, Set<Integer> before) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!before.contains(task.get("AutoID").getAsInt()) && result(a, task) == 1) {
                names.append("「").append(task.get("TaskName").getAsString()).append("」");
            }
        }
        if (names.length() == 0) return;
        String data = Backend.GSON.toJson(obj("Content", "恭喜完成" + names + "任务，快去领取积分吧"));
        b.im.deliver("admin", Backend.GSON.toJsonTree(obj("To", a.hxAccount, "ChatType", "Chat", "Type", "CMD",
                "Body", obj("Action", ""), "Attrs", obj("mainType", 500, "subType", 5002, "data", data))).getAsJsonObject());
    }

    private Map<String, Object> tasks(State.Account a) {
        List<Object> novice = new ArrayList<>(), daily = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            ("daily".equals(task.get("Kind").getAsString()) ? daily : novice).add(obj("AutoID", task.get("AutoID").getAsInt(),
                    "TaskName", task.get("TaskName").getAsString(), "TaskResult", result(a, task),
                    "RewardMsg", task.get("RewardMsg").getAsString(), "AndroidUrl", task.get("AndroidUrl").getAsString()));
        }
        boolean signed = a.signDays.contains(LocalDate.now().toString());
        int next = s.seed.getAsJsonArray("signScores").get(signed ? cycleDays(a) % 7 : cycleDays(a)).getAsInt();
        List<Object> earn = new ArrayList<>();
        earn.add(obj("signtitle", "每日签到", "todayissign", signed ? 1 : 0,
                "signmsg", "已连续签到" + streak(a) + "天，" + (signed ? "明天" : "今天") + "签到可得" + next + "积分"));
        earn.add(obj("sharetitle", "分享给好友", "prizemsg", "好友通过分享注册，你可得邀请返利"));
        return obj("NoviceTaskList", novice, "DailyTaskList", daily, "IntegralList", earn);
    }

    private Object claim(Req r) {
        State.Account a = r.user();
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (task.get("AutoID").getAsInt() != r.num("AutoID", 0)) continue;
            int result = result(a, task);
            if (result == 0) throw new Backend.Fail("任务还未完成哦");
            if (result == 2) throw new Backend.Fail("奖励已领取");
            int score = task.get("Score").getAsInt();
            a.taskClaims.put(task.get("AutoID").getAsInt(), LocalDate.now().toString());
            s.addPoints(a, score, "任务奖励：" + task.get("TaskName").getAsString());
            r.message = "领取成功，获得" + score + "积分";
            return obj("CanUseScore", a.points);
        }
        throw new Backend.Fail("任务不存在");
    }

    // ---------------------------------------------------------------- invitations

    /** Whom the account invited: those who registered with its invite code (its MeterNo), oldest first. */
    private List<State.Account> invited(State.Account a) {
        List<State.Account> list = new ArrayList<>();
        for (State.Account x : s.accounts.values()) {
            if (a.meterNo.equals(x.inviteCode)) list.add(x);
        }
        return list;
    }

    private State.Account inviter(State.Account a) {
        return a.inviteCode == null ? null : s.find(a.inviteCode);
    }

    private double rebate(State.GiftRecord g) {
        return g.coins * invite.get("RebateRate").getAsDouble();
    }

    /** The gifts that paid the account (or, for null, anyone) a rebate: those its invitees sent, newest first. */
    private List<State.GiftRecord> rebated(State.Account a) {
        List<State.GiftRecord> list = new ArrayList<>();
        for (State.GiftRecord g : s.giftRecords) {
            State.Account inviter = inviter(s.accounts.get(g.from));
            if (inviter != null && (a == null || inviter == a)) list.add(0, g);
        }
        return list;
    }

    private double rebates(State.Account a) {
        return rebated(a).stream().mapToDouble(this::rebate).sum();
    }

    private Object inviteInfo(Req r) {
        State.Account a = r.user();
        List<Object> flow = new ArrayList<>();
        for (State.GiftRecord g : rebated(null)) {
            if (flow.size() == PAGE_SIZE) break;
            flow.add(obj("Content", "恭喜" + inviter(s.accounts.get(g.from)).nickName + "获得邀请返利" + money(rebate(g)) + "元"));
        }
        return obj("InviteCode", a.meterNo, "SpreadUserCount", String.valueOf(invited(a).size()),
                "GetCanUseCash", money(a.income), "SpreadIncome", money(rebates(a)), "FlowData", flow,
                "InviteConfig", invite.get("Config"));
    }

    /** type 1: the rebates, newest first; type 2: the invited users, newest first. */
    private Object inviteRecords(Req r) {
        State.Account a = r.user();
        List<Object> rows = new ArrayList<>();
        if (r.num("type", 1) == 2) {
            for (State.Account x : invited(a)) {
                double from = rebated(a).stream().filter(g -> g.from == x.userId).mapToDouble(this::rebate).sum();
                rows.add(0, user(x, "AddTime", x.joined, "RebateMoney", "+" + money(from)));
            }
        } else {
            for (State.GiftRecord g : rebated(a)) {
                rows.add(user(s.accounts.get(g.from), "AddTime", time(g.time), "RebateMoney", "+" + money(rebate(g))));
            }
        }
        return obj("OnlyOneData", page(rows, r));
    }

    /** The inviters, by the rebates they earned, then by how many they invited. */
    private Object inviters(Req r) {
        List<State.Account> list = new ArrayList<>();
        for (State.Account a : s.accounts.values()) {
            if (!invited(a).isEmpty()) list.add(a);
        }
        list.sort(Comparator.comparing((State.Account a) -> -rebates(a)).thenComparing(a -> -invited(a).size()));
        List<Object> rows = new ArrayList<>();
        for (State.Account a : list) {
            rows.add(user(a, "R_Number", rows.size() + 1, "InviteCount", String.valueOf(invited(a).size()),
                    "RebateMoney", money(rebates(a)) + "元"));
        }
        return obj("RankData", rows);
    }

    /** Type 0: the coins the invitees spent; 1: the rebates they paid. Newest first. */
    private Object inviteBill(Req r) {
        State.Account a = r.user();
        boolean rebates = r.num("Type", 0) == 1;
        List<Object> rows = new ArrayList<>();
        for (State.GiftRecord g : rebated(a)) {
            String nick = s.accounts.get(g.from).nickName;
            rows.add(obj("Remark", rebates ? nick + "送礼返利" : nick + "赠送" + g.goodsName + "x" + g.count,
                    "ShowTime", time(g.time), "CurrentValue", rebates ? "+" + money(rebate(g)) : "-" + money(g.coins)));
        }
        return obj("OnlyOneData", page(rows, r));
    }

    // ---------------------------------------------------------------- ranks

    /**
     * RankType 2005 ranks the users by the gifts they received, 2007 by the gifts they sent;
     * RankIndex 1 over the last day, 2 the last week, 3 the last month.
     */
    private Object hallRank(Req r) {
        int type = r.num("RankType", 0);
        if (type != 2005 && type != 2007) throw new Backend.Fail("排行榜不存在");
        int index = r.num("RankIndex", 1);
        long since = System.currentTimeMillis() - (index == 1 ? DAY : index == 2 ? 7 * DAY : 30 * DAY);
        Map<Integer, Double> totals = new LinkedHashMap<>();
        for (State.GiftRecord g : s.giftRecords) {
            if (g.time >= since) totals.merge(type == 2005 ? g.to : g.from, g.coins, Double::sum);
        }
        State.Account me = me(r);
        List<Object> rows = new ArrayList<>();
        totals.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).limit(RANK_SIZE).forEach(e -> {
            State.Account u = s.accounts.get(e.getKey());
            State.Room room = s.roomOf(u.userId);
            rows.add(user(u, "ShowContent", (type == 2005 ? "魅力值 " : "财富值 ") + money(e.getValue()),
                    "IsAttention", me != null && me.follows.containsKey(u.userId), "LiveType", u.liveType,
                    "LiveID", room == null ? "" : String.valueOf(room.LiveID),
                    "CurrentLiveID", room != null && room.Living ? room.CurrentLiveID : 0));
        });
        return obj("OnlyOneData", obj("Data", rows));
    }

    /** The caller's intimacy with each user: the coins of the gifts between them; a big giver is a guard. */
    private Object guardRank(Req r) {
        State.Account a = r.user();
        Map<Integer, Double> score = new LinkedHashMap<>(), given = new LinkedHashMap<>();
        for (State.GiftRecord g : s.giftRecords) {
            if (g.to == a.userId) {
                score.merge(g.from, g.coins, Double::sum);
                given.merge(g.from, g.coins, Double::sum);
            } else if (g.from == a.userId) {
                score.merge(g.to, g.coins, Double::sum);
            }
        }
        List<Object> rows = new ArrayList<>();
        score.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).limit(RANK_SIZE).forEach(e ->
                rows.add(user(s.accounts.get(e.getKey()), "ScoreValue", money(e.getValue()),
                        "IsGuarder", given.getOrDefault(e.getKey(), 0d) >= GUARD_COINS ? 1 : 0)));
        return obj("OnlyOneData", rows);
    }

    // ---------------------------------------------------------------- the gift wall

    /** GiftType 3: the live room's gifts; any other: the gifts sent to a user (profile, chat, call, gift wall). */
    private Object giftList(Req r) {
        boolean room = r.num("GiftType", 0) == 3;
        List<Object> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject().deepCopy();
            if ((gift.get("GiftType").getAsInt() == 3) != room) continue;
            for (String key : new String[]{"SmallUrl", "BigUrl", "SvgaUrl"}) {
                if (gift.has(key)) gift.addProperty(key, b.url(gift.get(key).getAsString()));
            }
            list.add(gift);
        }
        return obj("OnlyOneData", list);
    }

    /** Pays for the gifts from the balance; the receiver earns a share, the sender's inviter a rebate. */
    private Object sendGift(Req r) {
        State.Account a = r.user(), to = s.account(r.need("TargetID", "收礼人"));
        if (to == a) throw new Backend.Fail("不能给自己送礼物");
        JsonObject gift = null;
        for (JsonElement e : s.seed.getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("AutoID").getAsInt() == r.num("AutoID", 0)) gift = e.getAsJsonObject();
        }
        if (gift == null) throw new Backend.Fail("礼物不存在");
        int count = r.num("BuyNum", 0);
        if (count <= 0) throw new Backend.Fail("请选择礼物数量");
        if (gift.has("IsVIPCanBuy") && gift.get("IsVIPCanBuy").getAsBoolean() && !a.vip) throw new Backend.Fail("开通会员即可赠送VIP礼物哦");
        double cost = gift.get("UnitPrice").getAsDouble() * count;
        if (a.coins < cost) throw new Backend.Fail("您的余额不足，请先充值");
        Set<Integer> before = done(a);
        a.coins = BigDecimal.valueOf(a.coins).subtract(BigDecimal.valueOf(cost)).doubleValue();
        State.GiftRecord record = new State.GiftRecord(a.userId, to.userId, gift.get("GoodsName").getAsString(), count, cost,
                System.currentTimeMillis());
        s.giftRecords.add(record);
        s.addIncome(to, cost * GIFT_INCOME, "收到礼物：" + record.goodsName + "x" + count);
        s.receiveGift(to, obj("AutoID", gift.get("AutoID").getAsInt(), "GoodsName", record.goodsName,
                "UnitPrice", gift.get("UnitPrice").getAsDouble(), "SmallUrl", gift.get("SmallUrl").getAsString()), count);
        State.Account inviter = inviter(a);
        if (inviter != null) s.addIncome(inviter, rebate(record), "邀请返利：" + a.nickName);
        r.message = "赠送成功";
        tellDone(a, before);
        return obj("MyMoney", a.coins);
    }
}
