// Stand-in for the app's backend server (test-side code): the calls area. It keeps the call orders
// (1:1 network calls and multi-calls) with their state and charges the caller per minute started
// (a host's per-minute fee, set on the profile side),
// each user's answer settings, the call backgrounds, evaluations and the "magic wake-up" SMS.
// Server notices (low balance, balance used up) reach the caller's IM client through ImMethods.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.Backend.obj;

public class CallMethods {

    /** A user's answer settings and purchases. */
    static class Line {
        int tallType, activeFreeCount = 1;
        long notDisturbUntil, activeUntil;
        boolean callingHide, browseHide;
        int awakenFreeCount = 3;
        final Set<Integer> boughtBackgrounds = new HashSet<>();
        JsonArray chatTime = new JsonArray();
    }

    /** One call order: a 1:1 network call (line 2) or one callee of a multi-call (line 1). */
    static class Order {
        String id, remark = "";
        int from, to, line, minutes, ticketMinutes;
        /** 0 ringing, 1 talking, 2 ended after talking, 3 not connected (cancelled, declined, failed). */
        int state;
        long added, started, ended;
        double fee, paid;
        boolean useTicket, tipped, hiddenFromCaller, hiddenFromCallee;
        int score;
        String tags = "", content = "";
    }

    private static final long MINUTE = 60_000L, DAY = 24 * 3600_000L;
    /** The balance left (in minutes) below which the caller is told once. */
    private static final int LOW_MINUTES = 3;
    /** A multi-call has to pay for this many minutes before it starts. */
    private static final int MIN_MULTI_MINUTES = 3;
    private static final double IVR_FEE = 0.5, AWAKEN_FEE = 2;

    private final Backend b;
    private final State s;
    private final JsonObject seed;
    private final Map<Integer, Line> lines = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    CallMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        this.seed = s.seed;
        b.register("ShowCallStatus", this::showCallStatus);
        b.register("BeginCall", this::beginCall);
        b.register("RefreshCallOrder", this::refreshCallOrder);
        b.register("GetNetCallInfo", this::netCallInfo);
        b.register("GetUserCallList", this::callList);
        b.register("GetCallOrderDetail", r -> obj("OnlyOneData", record(r.user(), myOrder(r))));
        b.register("DelCallRecord", r -> {
            State.Account me = r.user();
            Order o = myOrder(r);
            if (o.from == me.userId) o.hiddenFromCaller = true;
            else o.hiddenFromCallee = true;
            r.message = "删除成功";
            return null;
        });
        b.register("GetEvaluateTagList", r -> {
            r.user();
            return obj("OnlyOneData", seed.get("evaluateTags"));
        });
        b.register("EvaluateCall", this::evaluate);
        b.register("GetMultiCallFeeAmount", r -> {
            State.Account me = r.user();
            List<State.Account> targets = multiTargets(r);
            double minute = multiMinute(targets);
            return obj("OnlyOneData", obj("TotalIvrMoney", IVR_FEE * targets.size(), "MinuteMoney", minute, "CanCallMinutes",
                    (int) Math.floor(me.coins / minute), "MinCallMinutes", MIN_MULTI_MINUTES, "TotalCanUseCash", me.coins));
        });
        b.register("BeginMulCall", this::beginMultiCall);
        b.register("GetMulOrderCallStatus", this::multiCallStatus);
        b.register("AnswerSetPage", r -> answerPage(r.user()));
        b.register("ActiveOperation", this::active);
        b.register("SetUserTallType", r -> {
            int type = r.num("TallType", -1);
            if (type < 0 || type > 2) throw new Backend.Fail("请选择聊天对象");
            line(r.user().userId).tallType = type;
            r.message = "设置成功";
            return null;
        });
        b.register("SetUserIsDisturb", r -> {
            Line l = line(r.user().userId);
            boolean on = enabled(r);
            l.notDisturbUntil = on ? System.currentTimeMillis() + DAY : 0;
            if (on) l.activeUntil = 0;
            r.message = on ? "已开启免打扰" : "已关闭免打扰";
            return null;
        });
        b.register("SetHideCallType", r -> {
            Line l = line(vip(r).userId);
            l.callingHide = enabled(r);
            r.message = l.callingHide ? "已隐藏通话状态" : "已显示通话状态";
            return null;
        });
        b.register("SetHideBrowseType", r -> {
            Line l = line(vip(r).userId);
            l.browseHide = enabled(r);
            r.message = l.browseHide ? "已开启隐身浏览" : "已关闭隐身浏览";
            return null;
        });
        b.register("GetUserChatTime", r -> obj("OnlyOneData", line(r.user().userId).chatTime));
        b.register("SetUserChatTime", r -> {
            Line l = line(r.user().userId);
            JsonArray periods;
            try {
                periods = new JsonParser().parse(r.need("ChatTime", "语聊时段")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Backend.Fail("语聊时段格式错误");
            }
            for (JsonElement e : periods) {
                JsonObject p = e.getAsJsonObject();
                int week = p.has("Week") ? p.get("Week").getAsInt() : 0;
                String begin = p.has("BeginTime") ? p.get("BeginTime").getAsString() : "";
                String end = p.has("EndTime") ? p.get("EndTime").getAsString() : "";
                if (week < 1 || week > 7 || !begin.matches("\\d\\d:\\d\\d") || end.compareTo(begin) <= 0) {
                    throw new Backend.Fail("语聊时段不正确");
                }
            }
            l.chatTime = periods;
            r.message = "保存成功";
            return null;
        });
        b.register("GetAwakenList", r -> {
            State.Account me = r.user();
            Line l = line(me.userId);
            return obj("OnlyOneData", obj("OnceMoney", money(AWAKEN_FEE), "FreeCount", me.vip ? l.awakenFreeCount : 0,
                    "CanUseCash", money(me.coins), "Data", seed.get("awakenTemplates")));
        });
        b.register("SendAwaken", this::sendAwaken);
        b.registerPath("WebForm/SNS/NetCall/Load_Backgroup.aspx", r -> {
            Order o = legacyOrder(r);
            List<Object> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("callBackgrounds")) {
                JsonObject bg = e.getAsJsonObject();
                int id = bg.get("id").getAsInt();
                list.add(obj("id", id, "img", b.url(bg.get("img").getAsString()), "title", bg.get("title").getAsString(),
                        "price", money(bg.get("price").getAsDouble()),
                        "isbuy", line(o.from).boughtBackgrounds.contains(id) ? 1 : 0, "isdefault", id == 0 ? 1 : 0));
            }
            return list;
        });
        b.registerPath("WebForm/SNS/NetCall/SendBackground.aspx", r -> {
            Order o = legacyOrder(r);
            int id = r.num("ID", -1);
            JsonObject bg = null;
            for (JsonElement e : seed.getAsJsonArray("callBackgrounds")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) bg = e.getAsJsonObject();
            }
            if (bg == null) throw new Backend.Fail("请选择背景");
            State.Account caller = s.account(String.valueOf(o.from));
            Line l = line(caller.userId);
            double price = id == 0 || caller.vip || l.boughtBackgrounds.contains(id) ? 0 : bg.get("price").getAsDouble();
            if (caller.coins < price) throw new Backend.Fail("声币余额不足，请充值");
            caller.coins -= price;
            l.boughtBackgrounds.add(id);
            return price;
        });
    }

    Line line(int userId) {
        return lines.computeIfAbsent(userId, k -> new Line());
    }

    /** The user's free-call tickets (type 1, minutes) still valid, from the wallet's tickets. */
    private List<State.Ticket> callTickets(State.Account a) {
        List<State.Ticket> list = new ArrayList<>();
        for (State.Ticket t : s.tickets) {
            if (t.userId == a.userId && t.ticketType == 1 && !t.used && !LocalDate.parse(t.endTime).isBefore(LocalDate.now())) list.add(t);
        }
        return list;
    }

    /** Coins a minute to call the user: a host's fee (1 unless set); calling others is free. */
    static double fee(State.Account a) {
        if (a.roleId != 2 && a.roleId != 7) return 0;
        try {
            return a.feeAmount == null ? 1 : Double.parseDouble(a.feeAmount);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** A free-call ticket's minutes. */
    private static int minutes(State.Ticket t) {
        try {
            return Integer.parseInt(t.freeValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Online: kept online (a seeded host), with a fresh heartbeat, or signed in to IM. */
    boolean online(State.Account a) {
        return a.online || System.currentTimeMillis() - a.lastSeen < HomeMethods.ONLINE_MILLIS || b.im.isOnline(a.hxAccount);
    }

    /** A list row's call state: 3 do-not-disturb (or a hidden call), 2 in a call, 0 free. */
    int listStatus(State.Account a) {
        Line l = line(a.userId);
        return l.notDisturbUntil > System.currentTimeMillis() ? 3 : busy(a) ? (l.callingHide ? 3 : 2) : 0;
    }

    /** In a call that is ringing or talking. */
    private boolean busy(State.Account a) {
        for (Order o : orders.values()) {
            if ((o.from == a.userId || o.to == a.userId) && o.state <= 1) return true;
        }
        return false;
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    private static boolean enabled(Req r) {
        String v = r.need("IsEnable", "IsEnable");
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    private State.Account vip(Req r) {
        State.Account me = r.user();
        if (!me.vip) throw new Backend.Fail("开通VIP后才能使用此功能");
        return me;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    // ---- 1:1 network calls ----

    private Object showCallStatus(Req r) {
        State.Account me = r.user();
        State.Account to = s.account(r.need("TargetID", "对方"));
        double fee = fee(to);
        List<State.Ticket> tickets = callTickets(me);
        int freeMinutes = 0;
        for (State.Ticket t : tickets) freeMinutes += minutes(t);
        boolean onlyFree = "1".equals(r.str("IsFromFree"));
        int netMax = fee <= 0 ? 999 : (int) Math.floor(me.coins / fee);
        boolean freeCanCall = freeMinutes > 0;
        String freeMsg = onlyFree && !freeCanCall ? "您的免费通话时长已用完，开通VIP每月可获赠免费通话时长" : "";
        String price = fee <= 0 ? "免费通话" : money(fee) + "声币/分钟";
        return obj("OnlyOneData", obj("IsOnline", online(to), "IRelationHe", me.follows(to), "HeRelationI", to.follows(me),
                "CanUseFreeMinute", freeMinutes, "ToUserMeterNo", to.meterNo, "ToUserSmallDataUrl", b.url(to.dataUrl),
                "CallDesc", me.vip ? "VIP用户通话享专属折扣" : "开通VIP，通话享专属折扣", "FreeCount", tickets.size(),
                "MaxMinutes", netMax, "NetMaxMinutes", netMax, "ShowCallMoney", price, "ShowNetCallMoney", price,
                "ShowWindowMsg", freeMsg, "NetShowWindowMsg", freeMsg, "CallEnale", to.phone != null, "NetCallEnale", true,
                "IsRecharge", netMax < 1, "IsNetRecharge", netMax < 1, "IsOverseas", false, "OnlyFree", onlyFree,
                "OnlyFreeCanCall", freeCanCall, "NetOnlyFreeCanCall", freeCanCall, "ToUserIsMobileOk", to.phone != null,
                "ToUserIsOverseas", false, "UserIsVIP", me.vip));
    }

    /** Whether the callee takes calls from this caller now; otherwise why not. */
    private void checkCallee(State.Account me, State.Account to) {
        Line l = line(to.userId);
        if (to.userId == me.userId) throw new Backend.Fail("不能呼叫自己");
        if (!online(to)) throw new Backend.Fail("对方不在线，请稍后再拨");
        if (busy(to)) throw new Backend.Fail("对方正在通话中，请稍后再拨");
        if (l.notDisturbUntil > System.currentTimeMillis()) throw new Backend.Fail("对方已开启免打扰");
        if (l.tallType == 1 && me.sex != 1) throw new Backend.Fail("对方仅接听男性的来电");
        if (l.tallType == 2 && me.sex != 2) throw new Backend.Fail("对方仅接听女性的来电");
    }

    private Order newOrder(State.Account me, State.Account to, int lineType) {
        Order o = new Order();
        o.id = "NC" + (100001 + orders.size());
        o.from = me.userId;
        o.to = to.userId;
        o.line = lineType;
        o.fee = fee(to);
        o.added = System.currentTimeMillis();
        orders.put(o.id, o);
        return o;
    }

    private Object beginCall(Req r) {
        State.Account me = r.user();
        State.Account to = s.account(r.need("TargetID", "对方"));
        if (busy(me)) throw new Backend.Fail("您正在通话中");
        checkCallee(me, to);
        boolean ticket = "1".equals(r.str("UseFree"));
        if (ticket && callTickets(me).isEmpty()) throw new Backend.Fail("您没有可用的免费通话券");
        if (!ticket && fee(to) > me.coins) throw new Backend.Fail("您的声币余额不足，请充值后再拨打");
        Order o = newOrder(me, to, r.num("LineType", 2));
        o.useTicket = ticket;
        return obj("OnlyOneData", obj("OrderID", o.id));
    }

    private Order myOrder(Req r) {
        State.Account me = r.user();
        Order o = orders.get(r.need("OrderID", "话单"));
        if (o == null || (o.from != me.userId && o.to != me.userId)) throw new Backend.Fail("话单不存在");
        return o;
    }

    /**
     * Type 1 polls (the first poll after the callee took the call starts it), 2 hangs up, 3 ends
     * from the other side (declined or hung up). A poll of an ended order fails: the call is over.
     */
    private Object refreshCallOrder(Req r) {
        Order o = myOrder(r);
        int type = r.num("Type", 1);
        if (o.state >= 2) throw new Backend.Fail("话单已结束");
        if (type == 1) {
            if (o.state == 0) {
                o.state = 1;
                o.started = System.currentTimeMillis();
                if (o.useTicket && !callTickets(s.account(String.valueOf(o.from))).isEmpty()) {
                    State.Ticket t = callTickets(s.account(String.valueOf(o.from))).get(0);
                    t.used = true;
                    o.ticketMinutes = minutes(t);
                }
            }
            charge(o);
        } else {
            if (o.state == 1) charge(o);
            end(o, r.str("Remark"));
        }
        return obj("OnlyOneData", obj("Minute", o.minutes, "IsEnd", o.state >= 2 ? 1 : 0));
    }

    /**
     * Charges the caller each minute as it starts (a ticket's minutes are free). When the next
     * minute can't be paid the call ends and the caller is told (2008); when less than three
     * minutes are left the caller is told once (2009).
     */
    private void charge(Order o) {
        State.Account caller = s.account(String.valueOf(o.from));
        int due = (int) ((System.currentTimeMillis() - o.started) / MINUTE) + 1;
        while (o.minutes < due) {
            double price = o.minutes < o.ticketMinutes ? 0 : o.fee;
            if (caller.coins < price) {
                end(o, "余额不足，电话已挂断");
                notice(caller, 2008, obj("OrderID", o.id));
                return;
            }
            caller.coins -= price;
            o.paid += price;
            o.minutes++;
            State.Account callee = s.account(String.valueOf(o.to));
            callee.coins += price;
        }
        if (!o.tipped && o.fee > 0 && caller.coins < o.fee * LOW_MINUTES) {
            o.tipped = true;
            notice(caller, 2009, obj("OrderID", o.id, "NetShowWindowMsg", ""));
        }
    }

    private void end(Order o, String remark) {
        o.state = o.state == 1 ? 2 : 3;
        o.ended = System.currentTimeMillis();
        if (remark != null) o.remark = remark;
    }

    /** A call command from the server (mainType 200) to the user's IM client, sent as the assistant account. */
    private void notice(State.Account to, int subType, Map<String, Object> data) {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("mainType", 200);
        attrs.addProperty("subType", subType);
        attrs.add("data", Backend.GSON.toJsonTree(data));
        JsonObject m = new JsonObject();
        m.addProperty("To", to.hxAccount);
        m.addProperty("ChatType", "Chat");
        m.addProperty("Type", "CMD");
        JsonObject body = new JsonObject();
        body.addProperty("Action", "call");
        m.add("Body", body);
        m.add("Attrs", attrs);
        b.im.deliver(s.account("10052").hxAccount, m);
    }

    /** The caller of a call, for the callee's ringing screen. */
    private Object netCallInfo(Req r) {
        Order o = myOrder(r);
        State.Account caller = s.account(String.valueOf(o.from));
        return obj("OnlyOneData", obj("UserID", caller.userId, "MeterNo", caller.meterNo, "NickName", caller.nickName,
                "DataUrl", b.url(caller.dataUrl), "Age", caller.age(), "Sex", caller.sex, "IsEnd", o.state >= 2 ? 1 : 0));
    }

    /** A call as the given user's record: the other side, when and how long. */
    private Map<String, Object> record(State.Account me, Order o) {
        State.Account peer = s.account(String.valueOf(o.from == me.userId ? o.to : o.from));
        Line l = line(peer.userId);
        boolean talked = o.started > 0;
        int status = l.notDisturbUntil > System.currentTimeMillis() ? 3 : busy(peer) ? (l.callingHide ? 3 : 1) : talked ? 2 : 5;
        String tip = talked ? (o.from == me.userId ? "呼出 " : "呼入 ") + "通话" + o.minutes + "分钟"
                : o.from == me.userId ? "未接通" : "未接来电";
        return obj("UserID", String.valueOf(peer.userId), "NickName", peer.nickName, "SmallDataUrl", b.url(peer.dataUrl),
                "DataUrl", b.url(peer.dataUrl), "Sex", peer.sex, "Age", peer.age(), "RoleID", peer.roleId,
                "OrderID", o.id, "CallStatus", status, "IsOnline", online(peer), "ShowTime", time(o.added),
                "ShowTip", tip, "LineType", o.line, "AddTime", time(o.started > 0 ? o.started : o.added),
                "CallMinute", o.minutes, "FeeAmount", money(o.paid), "EvaluateScore", o.score, "EvaluateContent",
                (o.tags + " " + o.content).trim());
    }

    /** ListType 3001 all, 3002 made, 3003 answered, 3004 made and talked but not yet evaluated; ten a page. */
    private Object callList(Req r) {
        State.Account me = r.user();
        int type = r.num("ListType", 3001), page = Math.max(1, r.num("PageIndex", 1));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean made = o.from == me.userId && !o.hiddenFromCaller, taken = o.to == me.userId && !o.hiddenFromCallee;
            if (o.state < 2 || o.line != 2) continue;
            if (type == 3001 && (made || taken) || type == 3002 && made || type == 3003 && taken && o.started > 0
                    || type == 3004 && made && o.started > 0 && o.score == 0) {
                mine.add(0, o);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) list.add(record(me, mine.get(i)));
        return obj("OnlyOneData", list);
    }

    private Object evaluate(Req r) {
        State.Account me = r.user();
        Order o = myOrder(r);
        if (o.from != me.userId || o.started == 0) throw new Backend.Fail("只能评价已接通的通话");
        if (o.score > 0) throw new Backend.Fail("该通话已评价");
        int score = r.num("Score", 0);
        if (score < 1 || score > 5) throw new Backend.Fail("请为本次通话评分");
        String tags = r.str("Tags");
        if (tags == null) throw new Backend.Fail("请至少选择一个评价标签");
        o.score = score;
        o.tags = tags;
        o.content = r.str("Content") == null ? "" : r.str("Content");
        r.message = "评价成功";
        return null;
    }

    // ---- multi-calls (the platform calls each callee's phone) ----

    private List<State.Account> multiTargets(Req r) {
        List<State.Account> list = new ArrayList<>();
        for (String id : r.need("ToUserIDs", "通话对象").split(",")) {
            if (!id.trim().isEmpty()) list.add(s.account(id.trim()));
        }
        if (list.isEmpty() || list.size() > 4) throw new Backend.Fail("请选择1到4位通话对象");
        return list;
    }

    /** A minute of a multi-call: each callee's price and the platform's line fee for each. */
    private double multiMinute(List<State.Account> targets) {
        double minute = 0;
        for (State.Account to : targets) minute += fee(to) + IVR_FEE;
        return minute;
    }

    /** One order a callee; a callee who can't take the call gets a failed order at once. */
    private Object beginMultiCall(Req r) {
        State.Account me = r.user();
        List<State.Account> targets = multiTargets(r);
        double minute = multiMinute(targets);
        if (me.coins < minute * MIN_MULTI_MINUTES) throw new Backend.Fail("余额不足" + MIN_MULTI_MINUTES + "分钟，无法发起多人通话");
        if (busy(me)) throw new Backend.Fail("您正在通话中");
        List<Object> list = new ArrayList<>();
        for (State.Account to : targets) {
            String refused = null;
            try {
                checkCallee(me, to);
            } catch (Backend.Fail f) {
                refused = f.getMessage();
            }
            Order o = newOrder(me, to, 1);
            o.fee += IVR_FEE;
            if (refused != null) end(o, refused);
            list.add(obj("OrderID", o.id, "ToMeterNo", to.meterNo));
        }
        r.message = "正在为您接通多人通话";
        return obj("OnlyOneData", list);
    }

    /**
     * Per order: State 1 dialling, 2 talking, 3 ended, 4 failed. A dialled callee who is online
     * takes the call on the next poll; talking is charged per minute like a 1:1 call.
     */
    private Object multiCallStatus(Req r) {
        State.Account me = r.user();
        int ended = 0, failed = 0, calling = 0, minutes = 0;
        List<Object> list = new ArrayList<>();
        for (String id : r.need("orderidlist", "话单").split(",")) {
            Order o = orders.get(id.trim());
            if (o == null || o.from != me.userId) throw new Backend.Fail("话单不存在");
            if (o.state == 0 && online(s.account(String.valueOf(o.to)))) {
                o.state = 1;
                o.started = System.currentTimeMillis();
            }
            if (o.state == 1) charge(o);
            int state = o.state == 0 ? 1 : o.state == 1 ? 2 : o.state == 2 ? 3 : 4;
            if (state == 2) calling++;
            if (state == 3) ended++;
            if (state == 4) failed++;
            minutes += o.minutes;
            list.add(obj("ToUserID", String.valueOf(o.to), "State", state, "Calltime", o.minutes));
        }
        return obj("OnlyOneData", obj("EndCallNum", ended, "ErrorCallToNum", failed, "CallingNum", calling,
                "TatalCallMin", minutes, "OrderList", list));
    }

    // ---- answer settings ----

    private Object answerPage(State.Account me) {
        Line l = line(me.userId);
        long now = System.currentTimeMillis();
        return obj("OnlyOneData", obj("TallType", l.tallType, "IsNotDisturb", l.notDisturbUntil > now,
                "NotDisturbEndTime", l.notDisturbUntil > now ? time(l.notDisturbUntil) : "", "IsCallingHide", l.callingHide,
                "HiddenVisitStatus", l.browseHide, "IsActive", l.activeUntil > now,
                "ActiveEndTime", l.activeUntil > now ? time(l.activeUntil) : "", "ActiveFreeCount", l.activeFreeCount,
                "ActiveMB", money(seed.getAsJsonObject("active").get("coins").getAsDouble()),
                "ActiveScore", seed.getAsJsonObject("active").get("points").getAsString()));
    }

    /** "Active" (放电) for an hour: UseType 0 a free use, 1 paid with coins, 2 with points. Ending needs no use. */
    private Object active(Req r) {
        State.Account me = r.user();
        Line l = line(me.userId);
        if (!"1".equals(r.str("IsEnable"))) {
            l.activeUntil = 0;
            r.message = "已关闭放电";
            return null;
        }
        int use = r.num("UseType", 0);
        JsonObject price = seed.getAsJsonObject("active");
        if (use == 0) {
            if (l.activeFreeCount <= 0) throw new Backend.Fail("您今天的免费放电次数已用完");
            l.activeFreeCount--;
        } else if (use == 1) {
            double coins = price.get("coins").getAsDouble();
            if (me.coins < coins) throw new Backend.Fail(-10331, "声币余额不足，请充值");
            me.coins -= coins;
        } else {
            int points = price.get("points").getAsInt();
            if (me.points < points) throw new Backend.Fail("积分不足");
            me.points -= points;
        }
        l.notDisturbUntil = 0;
        l.activeUntil = System.currentTimeMillis() + 3600_000L;
        r.message = "放电成功";
        return null;
    }

    // ---- magic wake-up SMS ----

    /** Texts the wake-up template to the user of SourceTag (their UserID); VIPs use their free sends first. */
    private Object sendAwaken(Req r) {
        State.Account me = r.user();
        State.Account to = s.account(r.need("SourceTag", "唤醒对象"));
        String text = null;
        for (JsonElement e : seed.getAsJsonArray("awakenTemplates")) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(r.str("CID"))) text = e.getAsJsonObject().get("Content").getAsString();
        }
        if (text == null) throw new Backend.Fail("请选择唤醒内容");
        if (me.phone == null) throw new Backend.Fail(-10230, "请先绑定手机号");
        if (to.phone == null) throw new Backend.Fail(-10466, "对方未绑定手机，无法唤醒");
        Line l = line(me.userId);
        if (me.vip && l.awakenFreeCount > 0) {
            l.awakenFreeCount--;
        } else if (me.coins < AWAKEN_FEE) {
            throw new Backend.Fail(-10331, "您的声币余额不足，请充值后再唤醒");
        } else {
            me.coins -= AWAKEN_FEE;
        }
        System.out.println("[SMS to " + to.phone + "] " + me.nickName + text);
        r.message = "唤醒短信已发送";
        return null;
    }

    /** The legacy client sends no session: the order names the caller. */
    private Order legacyOrder(Req r) {
        Order o = orders.get(r.str("orderid"));
        if (o == null || o.state != 1) throw new Backend.Fail("通话已结束");
        return o;
    }
}
