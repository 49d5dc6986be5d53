// Stand-in for the app's backend server (test-side code): live rooms (entering and leaving, the
// mic seats and applications, the host's controls, the user card, settings, board, lock and
// records), room gifts and the room ranks, the lucky treasure and the box event, and the
// live-audio relay.
// Members of a room are told of its changes by an IM command (mainType 300, subType 3001)
// carrying the room as each of them sees it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

public class LiveMethods {
    /** A room gift, kept for the ranks. */
    private static class Gift {
        final int from, to, liveId, count;
        final double coins;
        final JsonObject gift;
        final long time = System.currentTimeMillis();

        Gift(int from, int to, int liveId, JsonObject gift, int count, double coins) {
            this.from = from;
            this.to = to;
            this.liveId = liveId;
            this.gift = gift;
            this.count = count;
            this.coins = coins;
        }
    }

    private final Backend b;
    private final State s;
    private final JsonObject seed;
    private final long started = System.currentTimeMillis();
    /** When the box event was started (0: not yet); it runs for the seed's minutes. */
    private long boxStarted;
    private final List<Gift> gifts = new ArrayList<>();
    /** Lucky treasure: the prize pool and every draw (NickName, MB, WinMoney, AddTime, UserID). */
    private double pool;
    private final List<Map<String, Object>> draws = new ArrayList<>();
    /** What the live-audio rooms' members send each other, messages and streams (the relay of the live-audio stand-in). */
    private final List<Map<String, Object>> roomMessages = new ArrayList<>();
    /** Past broadcasts by host: BeginTime, LiveMinutes, TotalUserJoin, ReceiveMoney. */
    private final Map<Integer, List<Map<String, Object>>> records = new HashMap<>();
    /** The streams being published in each live-audio room, by stream id. */
    private final Map<String, Map<String, Map<String, Object>>> streams = new HashMap<>();
    /** Box prizes won: UserID, PrizeName, PrizePrice, PrizeUrl, AddTime. */
    private final List<Map<String, Object>> boxWins = new ArrayList<>();

    LiveMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        this.seed = s.seed;
        pool = seed.getAsJsonObject("treasure").get("Pool").getAsDouble();
        for (State.Room room : s.rooms.values()) {
            if (room.Living && room.beganAt == 0) room.beganAt = started;
        }
        b.register("GetLiveDetail", this::enter);
        b.register("UserLeveLiveRoom", r -> {
            State.Room room = room(r);
            leave(room, r.user().userId);
            push(room);
            return null;
        });
        b.register("UserLiveBegin", this::begin);
        b.register("UserLiveClose", this::close);
        b.register("CheckLiveIsClose", r -> {
            State.Room room = own(r.user());
            if (room.Living) throw new Backend.Fail("直播进行中");
            return null;
        });
        b.register("DownUserConnect", r -> {
            State.Room room = hosting(r);
            int seat = room.seatOf(r.num("TargetID", 0));
            if (seat == 0) throw new Backend.Fail("该麦位上没有人");
            room.micOff.remove(room.seats[seat]);
            room.mutedByHost.remove(room.seats[seat]);
            room.seats[seat] = 0;
            push(room);
            r.message = "已抱TA下麦";
            return null;
        });
        b.register("LiveForbidUser", this::forbid);
        b.register("GetLiveEncrypPrice", r -> {
            State.Room room = own(r.user());
            JsonObject lock = seed.getAsJsonObject("roomLock");
            return obj("OnlyOneData", obj("BuyPrices", lock.get("Prices"), "BuyTerm", room.lockUntil > System.currentTimeMillis(),
                    "LiveEncryRemindMsg", lock.get("RemindMsg").getAsString()));
        });
        b.register("BuyLiveEncrypt", this::buyLock);
        b.register("LiveEncryptOperation", this::lock);
        b.register("SetLiveTheme", r -> {
            State.Room room = own(r.user());
            String theme = r.need("theme", "直播间主题");
            if (theme.length() > 15) throw new Backend.Fail("主题不能超过15个字");
            room.pendingTitle = theme;
            r.message = "修改已提交审核！";
            return null;
        });
        b.register("SetLiveBoard", r -> {
            State.Room room = room(r);
            if (room.UserID != r.user().userId) throw new Backend.Fail("只有主播可以操作");
            String content = r.need("Content", "内容");
            if (content.length() > 30) throw new Backend.Fail("最多输入30个字");
            if (r.num("Type", 2) == 1) room.notice = content;
            else room.welcome = content;
            push(room);
            r.message = "设置成功";
            return null;
        });
        b.register("LiveSetting", r -> {
            State.Room room = own(r.user());
            List<Object> heads = new ArrayList<>();
            for (String head : room.headImages) heads.add(obj("LiveHead", b.url(head)));
            return obj("CoverImage", b.url(room.coverImage), "CoverImageState", 1,
                    "LiveTheme", room.pendingTitle != null ? room.pendingTitle : room.LiveTitle,
                    "LiveThemeState", room.pendingTitle != null ? 0 : 1, "TrailerBeginTime", room.TrailerBeginTime,
                    "LiveMinutes", room.trailerMinutes, "LiveHeadList", heads);
        });
        b.register("SetLiveCoverImage", r -> {
            State.Room room = own(r.user());
            room.coverImage = "upload/" + image(r).getName();
            r.message = "封面已更新";
            return null;
        });
        b.register("SetLiveHeadImage", r -> {
            State.Room room = own(r.user());
            if (room.headImages.size() >= 10) throw new Backend.Fail("最多上传10张直播头像");
            room.headImages.add("upload/" + image(r).getName());
            r.message = "直播头像已上传";
            return null;
        });
        b.register("SetLiveTrailer", r -> {
            State.Room room = own(r.user());
            room.TrailerBeginTime = r.need("TrailerBeginTime", "预告开始时间");
            room.trailerMinutes = r.num("LiveMinutes", 0);
            r.message = "保存成功";
            return null;
        });
        b.register("GetLiveRecordList", r -> {
            State.Account a = r.user();
            List<Map<String, Object>> list = new ArrayList<>(records.getOrDefault(a.userId, new ArrayList<>()));
            Collections.reverse(list);
            int size = 10, from = (Math.max(1, r.num("PageIndex", 1)) - 1) * size;
            return obj("OnlyOneData", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
        });
        b.register("GetLiveInCome", this::income);
        b.register("ApplyConnect", this::apply);
        b.register("CancelApplyConnect", r -> {
            State.Account a = r.user();
            State.Room room = room(r);
            if (!room.applications.remove(a.userId)) throw new Backend.Fail("您没有申请连麦");
            push(room);
            r.message = "已取消连麦申请";
            return null;
        });
        b.register("AcceptConnect", this::accept);
        b.register("MicroOperation", this::micro);
        b.register("GetLiveUserInfo", this::userCard);
        b.register("GetGiftList", this::giftList);
        Backend.Handler paid = b.handler("SendGift"); // the gift paid from the balance, for every place
        b.register("SendGift", r -> sendGift(r, paid, false));
        b.register("SendLuckGift", r -> sendGift(r, paid, true));
        b.register("GetMyAtmGiftInfo", r -> {
            State.Account a = r.user();
            JsonObject atm = seed.getAsJsonObject("atmGift");
            return obj("OnlyOneData", obj("AtmGiftCount", a.atmGifts, "AtmTitle", atm.get("Title").getAsString(),
                    "AtmGiftUrl", b.url(atm.get("Url").getAsString()), "AtmGiftSmallUrl", b.url(atm.get("Url").getAsString())));
        });
        b.register("SendAtmGift", this::sendAtmGift);
        b.register("GetLiveRank", this::liveRank);
        b.register("GetLiveOnlineList", this::online);
        b.register("GetLuckyTreasureInfo", this::treasure);
        b.register("JoinTreasure", this::draw);
        b.register("RefreshTreasureMoney", r -> obj("CanClick", pool > 0 ? 1 : 0, "TotalMoney", money(pool)));
        b.register("GetBoxStatus", r -> {
            long left = boxLeft();
            return obj("OnlyOneData", obj("Status", left > 0 ? 1 : 3, "BeginTimeSpan", 0, "TimeSpan", left));
        });
        b.register("ZegoRoomSend", r -> relay(r, obj("Kind", "message", "Content", r.str("Content"),
                "Type", r.num("Type", 0), "Category", r.num("Category", 0))));
        b.register("ZegoStreamUpdate", r -> {
            String room = r.need("RoomID", "RoomID"), stream = r.need("StreamID", "StreamID");
            boolean added = "1".equals(r.str("Added"));
            Map<String, Map<String, Object>> live = streams.computeIfAbsent(room, k -> new LinkedHashMap<>());
            Map<String, Object> m = relay(r, obj("Kind", "stream", "StreamID", stream, "ExtraInfo", r.str("ExtraInfo"), "Added", added));
            if (added) live.put(stream, m);
            else live.remove(stream);
            return obj("Seq", m.get("Seq"));
        });
        b.register("ZegoRoomPoll", r -> {
            String room = r.need("RoomID", "RoomID"), user = r.str("UserID");
            int after = r.num("After", 0);
            List<Object> list = new ArrayList<>(), now = new ArrayList<>();
            for (Map<String, Object> m : roomMessages.subList(Math.min(after, roomMessages.size()), roomMessages.size())) {
                if (room.equals(m.get("RoomID")) && !m.get("UserID").equals(user)) list.add(m);
            }
            for (Map<String, Object> m : streams.getOrDefault(room, new LinkedHashMap<>()).values()) {
                if (!m.get("UserID").equals(user)) now.add(m);
            }
            return obj("Seq", roomMessages.size(), "Messages", list, "Streams", now);
        });
        b.register("GetOpenBoxActInfo", this::boxInfo);
        b.register("OpenBox", this::openBox);
    }

    // ---------------------------------------------------------------- rooms

    /** The room of LiveID (the card sends the broadcast's id under it), else of CurrentLiveID. */
    private State.Room room(Req r) {
        int id = r.num("LiveID", 0), launch = r.num("CurrentLiveID", 0);
        State.Room room = s.rooms.get(id);
        for (State.Room o : s.rooms.values()) {
            if (room == null && o.launch() > 0 && (o.launch() == id || o.launch() == launch)) room = o;
        }
        if (room == null) throw new Backend.Fail("直播间不存在");
        return room;
    }

    /** The signed-in account; null for a visitor (no token), who may look into a room. */
    private State.Account viewer(Req r) {
        return r.str("Token") == null ? null : r.user();
    }

    private Object enter(Req r) {
        State.Account a = viewer(r);
        State.Room room = room(r);
        boolean host = a != null && a.userId == room.UserID;
        String password = r.str("LivePassWord");
        if (a != null && !host) {
            if (room.launch() > 0 && room.kicked.contains(a.userId)) throw new Backend.Fail("你已被踢出房间，本场直播不能再次进入");
            if (room.LivePassWord != null && password != null && !room.LivePassWord.equals(password)) throw new Backend.Fail("房间密码错误");
        }
        // A locked room is only looked at until its password comes.
        if (a != null && (host || room.LivePassWord == null || password != null)) {
            room.audience.add(a.userId);
            room.joined.add(a.userId);
        }
        return obj("OnlyOneData", detail(room, a));
    }

    /** The room as the account sees it (null: a visitor). */
    private Map<String, Object> detail(State.Room room, State.Account v) {
        State.Account host = s.account(String.valueOf(room.UserID));
        int me = v == null ? 0 : v.userId;
        List<Object> seats = new ArrayList<>(), applicants = new ArrayList<>(), rank = new ArrayList<>(), heads = new ArrayList<>();
        for (int i = 1; i < room.seats.length; i++) {
            if (room.seats[i] != 0) seats.add(seat(room, room.seats[i], i));
        }
        for (int id : room.applications) applicants.add(seat(room, id, 0));
        for (Map.Entry<Integer, Double> e : ranked(room.contributions)) {
            rank.add(obj("UserID", e.getKey(), "DataUrl", b.url(s.account(String.valueOf(e.getKey())).dataUrl),
                    "ContributionValue", (int) Math.round(e.getValue())));
        }
        for (String head : room.headImages) heads.add(obj("LiveHead", b.url(head)));
        return obj("LiveID", room.LiveID, "CurrentLiveID", room.launch(), "UserID", String.valueOf(host.userId),
                "NickName", host.nickName, "DataUrl", b.url(host.dataUrl), "Age", host.age(), "Sex", host.sex,
                "MeterNo", host.meterNo, "RoleID", host.roleId, "LiveType", host.liveType, "AppID", 1,
                "HXCharID", "live" + room.LiveID, "LiveTitle", room.LiveTitle, "LiveNotice", room.notice,
                "CoverImage", b.url(room.coverImage), "TrailerBeginTime", room.TrailerBeginTime,
                "LivingTime", room.launch() > 0 ? (System.currentTimeMillis() - room.beganAt) / 1000 : 0,
                "CurrentUser", room.audience.size(), "ActualCurrentUser", room.audience.size(),
                "IsPass", room.LivePassWord != null, "IsFans", v != null && v.follows.containsKey(host.userId) ? 1 : 0,
                "IsForbidMsg", room.forbidden.contains(me) ? 1 : 0, "IsForbidStatus", room.hostMicOff,
                "IsConnectStatus", room.applications.contains(me) || room.seatOf(me) > 0,
                "ApplyCount", room.applications.size(), "ApplyList", applicants, "ConnctionList", seats,
                "GiftRank", rank, "LiveHeadList", heads, "LuckyTreasureStatus", 1,
                "LuckyTreasurePrizeMoney", money(pool), "LuckyTreasureShowHighLight", pool > 0 ? 1 : 0);
    }

    /** A seat (index 1..4) or an application (index 0). */
    private Map<String, Object> seat(State.Room room, int userId, int index) {
        State.Account u = s.account(String.valueOf(userId));
        return obj("UserID", String.valueOf(u.userId), "NickName", u.nickName, "DataUrl", b.url(u.dataUrl),
                "Sex", u.sex, "RoleID", u.roleId, "Index", index, "IsFan", u.follows.containsKey(room.UserID) ? 1 : 0,
                "IsForbidStatus", room.micOff.contains(userId) ? 1 : 0,
                "IsLiveUserForbid", room.mutedByHost.contains(userId) ? 1 : 0, "IsLiveAdmin", false);
    }

    /** Tells each member of the room (host included) how the room now stands for them. */
    void push(State.Room room) {
        for (int id : room.audience) {
            State.Account a = s.account(String.valueOf(id));
            tell(a, obj("mainType", 300, "subType", 3001, "data", Backend.GSON.toJson(detail(room, a))));
        }
    }

    /** An IM command from the server to the account, with the attributes the app reads. */
    private void tell(State.Account a, Map<String, Object> attrs) {
        b.im.deliver("admin", Backend.GSON.toJsonTree(obj("To", a.hxAccount, "ChatType", "Chat", "Type", "CMD",
                "Body", obj("Action", ""), "Attrs", attrs)).getAsJsonObject());
    }

    /** The user leaves the room: their application and seat go with them. */
    void leave(State.Room room, int userId) {
        room.audience.remove(userId);
        room.applications.remove(userId);
        int seat = room.seatOf(userId);
        if (seat > 0) room.seats[seat] = 0;
        room.micOff.remove(userId);
        room.mutedByHost.remove(userId);
    }

    /** One entry of the live-audio relay, from the sender (RoomID, UserID, UserName) in order. */
    private Map<String, Object> relay(Req r, Map<String, Object> entry) {
        Map<String, Object> m = obj("Seq", roomMessages.size() + 1, "RoomID", r.need("RoomID", "RoomID"),
                "UserID", r.need("UserID", "UserID"), "UserName", r.str("UserName"));
        m.putAll(entry);
        roomMessages.add(m);
        return m;
    }

    /** The account's own room. */
    private State.Room own(State.Account a) {
        State.Room room = s.roomOf(a.userId);
        if (room == null) throw new Backend.Fail("您还没有直播间");
        return room;
    }

    /** The room the caller hosts, on air. */
    private State.Room hosting(Req r) {
        State.Account a = r.user();
        State.Room room = room(r);
        if (room.UserID != a.userId) throw new Backend.Fail("只有主播可以操作");
        if (room.launch() <= 0) throw new Backend.Fail("该功能仅限开播后使用");
        return room;
    }

    private java.io.File image(Req r) {
        java.io.File image = r.files.get("image");
        if (image == null) throw new Backend.Fail("请选择图片");
        return image;
    }

    /** The host goes on air: a new broadcast, with the seats, applications and this broadcast's ranks empty. */
    private Object begin(Req r) {
        State.Account a = r.user();
        State.Room room = room(r);
        if (room.UserID != a.userId) throw new Backend.Fail("只有主播可以开播");
        if (room.Living) throw new Backend.Fail("直播已经开始了");
        int launch = 0;
        for (State.Room o : s.rooms.values()) launch = Math.max(launch, o.CurrentLiveID);
        room.CurrentLiveID = launch + 1;
        room.Living = true;
        room.beganAt = System.currentTimeMillis();
        room.hostMicOff = false;
        java.util.Arrays.fill(room.seats, 0);
        for (java.util.Set<Integer> set : java.util.Arrays.asList(room.applications, room.micOff, room.mutedByHost, room.forbidden, room.kicked)) {
            set.clear();
        }
        room.contributions.clear();
        room.audience.add(a.userId);
        room.joined.clear();
        room.joined.addAll(room.audience);
        push(room);
        r.message = "开播成功";
        return obj("OnlyOneData", detail(room, a));
    }

    private Object close(Req r) {
        State.Account a = r.user();
        State.Room room = room(r);
        if (room.UserID != a.userId) throw new Backend.Fail("只有主播可以关闭直播");
        if (!room.Living) throw new Backend.Fail("直播已经结束了");
        double received = 0;
        for (double c : room.contributions.values()) received += c;
        records.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(obj(
                "BeginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(room.beganAt)),
                "LiveMinutes", (System.currentTimeMillis() - room.beganAt) / 60000, "TotalUserJoin", room.joined.size(),
                "ReceiveMoney", money(received)));
        room.Living = false;
        java.util.Arrays.fill(room.seats, 0);
        room.applications.clear();
        room.audience.remove(a.userId);
        push(room);
        r.message = "直播已结束";
        return null;
    }

    /** Puts a user out of the room for this broadcast (ForbidType 2), or stops (IsEnable 1) or allows their public chat. */
    private Object forbid(Req r) {
        State.Room room = hosting(r);
        State.Account t = s.account(r.need("TargetID", "用户"));
        if (t.userId == room.UserID) throw new Backend.Fail("不能对自己操作");
        boolean enable = r.num("IsEnable", 1) == 1;
        if (r.num("ForbidType", 1) == 2) {
            if (!enable) throw new Backend.Fail("参数错误");
            room.kicked.add(t.userId);
            leave(room, t.userId);
            r.message = "已将" + t.nickName + "踢出房间";
        } else if (enable) {
            room.forbidden.add(t.userId);
            r.message = "已禁止" + t.nickName + "在公屏发言";
        } else {
            room.forbidden.remove(t.userId);
            r.message = "已解除" + t.nickName + "的公屏禁言";
        }
        push(room);
        return null;
    }

    /** A lock term bought with coins; a term still running is lengthened. */
    private Object buyLock(Req r) {
        State.Account a = r.user();
        State.Room room = own(a);
        JsonObject price = null;
        for (JsonElement e : seed.getAsJsonObject("roomLock").getAsJsonArray("Prices")) {
            if (e.getAsJsonObject().get("AutoID").getAsInt() == r.num("AutoID", 0)) price = e.getAsJsonObject();
        }
        if (price == null) throw new Backend.Fail("请选择购买时长");
        double cost = price.get("Price").getAsDouble();
        if (a.coins < cost) throw new Backend.Fail(-10331, "您的余额已不足，请充值后再试试吧");
        a.coins -= cost;
        room.lockUntil = Math.max(room.lockUntil, System.currentTimeMillis()) + price.get("Days").getAsLong() * 24 * 3600 * 1000;
        r.message = "购买成功";
        return null;
    }

    /** Sets the room's password (1 to 6 characters, within a bought term), or takes it away (an empty one). */
    private Object lock(Req r) {
        State.Account a = r.user();
        State.Room room = own(a);
        if (room.launch() <= 0) throw new Backend.Fail("该功能仅限开播后使用");
        String password = r.str("LivePassWord");
        if (password == null) {
            room.LivePassWord = null;
            r.message = "房间已解锁";
        } else {
            if (password.length() > 6) throw new Backend.Fail("请设置1~6位房间密码");
            if (room.lockUntil <= System.currentTimeMillis()) throw new Backend.Fail("请先购买房间锁");
            room.LivePassWord = password;
            r.message = "房间已加锁";
        }
        push(room);
        return null;
    }

    /** The gifts the host's rooms received, by day, newest first: a day's header, then its gifts. */
    private Object income(Req r) {
        State.Account a = r.user();
        Map<String, List<Object>> days = new LinkedHashMap<>();
        Map<String, Double> totals = new HashMap<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift g = gifts.get(i);
            State.Room room = s.rooms.get(g.liveId);
            if (room == null || room.UserID != a.userId) continue;
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(g.time));
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(obj("ItemType", 2, "NickName", s.account(String.valueOf(g.from)).nickName,
                    "GoodsName", g.gift.get("GoodsName").getAsString(), "SmallUrl", b.url(g.gift.get("SmallUrl").getAsString()),
                    "UnitPrice", money(g.gift.get("UnitPrice").getAsDouble()), "BuyNumber", g.count,
                    "AddTime", new SimpleDateFormat("HH:mm").format(new Date(g.time))));
            totals.merge(day, g.coins, Double::sum);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            List<Object> rows = new ArrayList<>();
            rows.add(obj("ItemType", 1, "Title", day.getKey(), "TodayMoney", money(totals.get(day.getKey()))));
            rows.addAll(day.getValue());
            list.add(obj("InComeList", rows));
        }
        return obj("InComeDetailList", list);
    }

    /** A member of a live room, and not its host. */
    private State.Room listening(Req r, State.Account a) {
        State.Room room = room(r);
        if (room.launch() <= 0) throw new Backend.Fail("主播尚未开启直播");
        if (room.UserID == a.userId) throw new Backend.Fail("主播不能操作");
        if (!room.audience.contains(a.userId)) throw new Backend.Fail("您不在直播间中");
        return room;
    }

    private Object apply(Req r) {
        State.Account a = r.user();
        State.Room room = listening(r, a);
        if (room.seatOf(a.userId) > 0) throw new Backend.Fail("您已经在麦上啦");
        if (!room.applications.add(a.userId)) throw new Backend.Fail("您已申请连麦，请等待主播同意");
        push(room);
        r.message = "申请成功，请等待主播同意";
        return null;
    }

    /** The listener takes the first free seat (the host's invitation comes through the room). */
    private Object accept(Req r) {
        State.Account a = r.user();
        State.Room room = listening(r, a);
        if (room.seatOf(a.userId) > 0) throw new Backend.Fail("您已经在麦上啦");
        int free = room.seatOf(0);
        if (free == 0) throw new Backend.Fail("连线人数已达上限！");
        room.seats[free] = a.userId;
        room.applications.remove(a.userId);
        room.micOff.remove(a.userId);
        push(room);
        r.message = "连麦成功";
        return obj("OnlyOneData", obj("Index", free));
    }

    /**
     * Turns a mic on or off: the host's own, a seat's by the host (the user can't undo it), or the
     * user's own seat. The target is given by its user id or its account number (the app names
     * its own by the account).
     */
    private Object micro(Req r) {
        State.Account a = r.user();
        State.Room room = room(r);
        int target = r.str("TargetID") == null ? a.userId : s.account(r.str("TargetID")).userId;
        if (room.launch() <= 0) throw new Backend.Fail("该功能仅限开播后使用");
        boolean off;
        if (target == room.UserID) {
            if (a.userId != room.UserID) throw new Backend.Fail("无法操作主播的麦克风");
            off = room.hostMicOff = !room.hostMicOff;
        } else {
            if (room.seatOf(target) == 0) throw new Backend.Fail("该麦位上没有人");
            if (a.userId == room.UserID) {
                off = !room.mutedByHost.remove(target);
                if (off) {
                    room.mutedByHost.add(target);
                    room.micOff.add(target);
                } else {
                    room.micOff.remove(target);
                }
            } else if (a.userId == target) {
                if (room.mutedByHost.contains(target)) throw new Backend.Fail("您已被主播禁言");
                off = !room.micOff.remove(target);
                if (off) room.micOff.add(target);
            } else {
                throw new Backend.Fail("只有主播可以操作他人的麦克风");
            }
        }
        push(room);
        r.message = off ? "已闭麦" : "已开麦";
        return null;
    }

    private Object userCard(Req r) {
        State.Account a = r.user();
        State.Account t = s.account(r.need("TargetID", "用户"));
        State.Room room = room(r);
        double received = 0;
        for (State.GiftRecord g : s.giftRecords) {
            if (g.to == t.userId) received += g.coins;
        }
        int fans = 0;
        for (State.Account o : s.accounts.values()) {
            if (o.follows.containsKey(t.userId)) fans++;
        }
        String address = t.province == null ? "" : t.province.equals(t.city) || t.city == null ? t.province : t.province + " " + t.city;
        return obj("UserID", String.valueOf(t.userId), "MeterNo", t.meterNo, "NickName", t.nickName,
                "DataUrl", b.url(t.dataUrl), "Age", t.age(), "Sex", t.sex, "Address", address, "MyTips", "",
                "RoleID", t.roleId, "LiveType", t.liveType, "IsVip", t.vip ? 1 : 0,
                "IsFollow", a.follows.containsKey(t.userId) ? 1 : 0, "FansCount", String.valueOf(fans),
                "TotalLiveMinute", "0", "TotalLiveListenMinute", "0", "TotalReceiveGift", money(received),
                "IsForbidMsg", room.forbidden.contains(t.userId) ? 1 : 0);
    }

    private Object online(Req r) {
        r.user();
        State.Room room = room(r);
        int size = 20, from = (Math.max(1, r.num("PageIndex", 1)) - 1) * size;
        List<Object> list = new ArrayList<>();
        List<Integer> ids = new ArrayList<>(room.audience);
        for (int id : ids.subList(Math.min(from, ids.size()), Math.min(from + size, ids.size()))) {
            State.Account u = s.account(String.valueOf(id));
            list.add(obj("UserID", String.valueOf(u.userId), "NickName", u.nickName, "DataUrl", b.url(u.dataUrl),
                    "Sex", u.sex, "IsVIP", u.vip ? 2 : 0, "IsConnecter", room.seatOf(id) > 0 ? 1 : 0,
                    "IsOwn", id == room.UserID ? 1 : 0, "IsLiving", 0, "IsLiveAdmin", 0, "IsAnonymous", 0, "IsLiveUser", u.liveType > 0 ? 1 : 0));
        }
        return obj("OnlyOneData", list);
    }

    // ---------------------------------------------------------------- gifts and ranks

    private Object giftList(Req r) {
        boolean room = r.num("GiftType", 0) == 3;
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject().deepCopy();
            if ((gift.get("GiftType").getAsInt() == 3) != room) continue;
            for (String key : new String[]{"SmallUrl", "BigUrl", "SvgaUrl"}) {
                if (gift.has(key)) gift.addProperty(key, b.url(gift.get(key).getAsString()));
            }
            list.add(gift);
        }
        return obj("OnlyOneData", list, "Rule", seed.get("luckyGiftRules"));
    }

    private JsonObject gift(int autoId) {
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("AutoID").getAsInt() == autoId) return e.getAsJsonObject();
        }
        throw new Backend.Fail("礼物不存在");
    }

    /**
     * The gift is paid as everywhere (paid); in a room it also counts for the sender's contribution.
     * A lucky gift may pay back a multiple of its price.
     */
    private Object sendGift(Req r, Backend.Handler paid, boolean lucky) throws Exception {
        State.Account a = r.user();
        JsonObject gift = gift(r.num("AutoID", 0));
        if ((gift.get("GoodsType").getAsInt() == 3) != lucky) throw new Backend.Fail("礼物类型错误");
        double before = a.coins;
        Object data = paid.handle(r);
        double cost = before - a.coins;
        State.Room room = r.str("SourceType") == null ? null : s.rooms.get(r.num("SourceType", 0));
        if (room != null) {
            gifts.add(new Gift(a.userId, room.UserID, room.LiveID, gift, r.num("BuyNum", 0), cost));
            room.contributions.merge(a.userId, cost, Double::sum);
            room.totals.merge(a.userId, cost, Double::sum);
        }
        if (!lucky) return data;
        boolean win = s.random.nextInt(10) == 0;
        int doubling = win ? 2 + s.random.nextInt(4) : 0;
        if (win) a.coins += cost * doubling;
        return obj("MyMoney", a.coins, "IsWinning", win ? 1 : 0, "Doubling", doubling,
                "NoticeContent", win ? "恭喜你爆出" + doubling + "倍，获得" + money(cost * doubling) + "声币" : "");
    }

    private Object sendAtmGift(Req r) {
        State.Account a = r.user();
        s.account(r.need("TargetID", "收礼人"));
        int count = r.num("BuyNum", 0);
        if (count <= 0) throw new Backend.Fail("请选择礼物数量");
        if (a.atmGifts < count) throw new Backend.Fail("背包礼物数量不足");
        a.atmGifts -= count;
        r.message = "赠送成功";
        return obj("OnlyOneData", obj("AtmCount", a.atmGifts));
    }

    /** Contribution rank of the room: this broadcast (Type 0) or all time (Type 1). */
    private Object liveRank(Req r) {
        State.Account a = r.user();
        State.Room room = room(r);
        List<Object> list = new ArrayList<>();
        Map<String, Object> mine = null;
        int n = 0;
        for (Map.Entry<Integer, Double> e : ranked(r.num("Type", 0) == 1 ? room.totals : room.contributions)) {
            State.Account u = s.account(String.valueOf(e.getKey()));
            State.Room own = s.roomOf(u.userId);
            Map<String, Object> row = obj("UserID", String.valueOf(u.userId), "NickName", u.nickName, "DataUrl", b.url(u.dataUrl),
                    "Sex", u.sex, "R_Number", ++n, "ContributionValue", (int) Math.round(e.getValue()), "UserWealthLevel", 0,
                    "UserCharmLevel", 0, "IsLiving", own != null && own.launch() > 0 ? 1 : 0);
            list.add(row);
            if (u.userId == a.userId) mine = row;
        }
        return obj("OnlyOneData", obj("RankList", list, "UserData", obj("UserID", a.userId, "NickName", a.nickName,
                "DataUrl", b.url(a.dataUrl), "Sex", a.sex, "R_Number", mine == null ? 0 : mine.get("R_Number"),
                "ContributionValue", mine == null ? 0 : mine.get("ContributionValue"))));
    }

    private static List<Map.Entry<Integer, Double>> ranked(Map<Integer, Double> values) {
        List<Map.Entry<Integer, Double>> list = new ArrayList<>(values.entrySet());
        list.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
        return list;
    }

    private static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- lucky treasure and the box

    private Object treasure(Req r) {
        State.Account a = r.user();
        JsonObject t = seed.getAsJsonObject("treasure");
        JsonElement tiers = t.get("Tiers");
        List<Object> all = new ArrayList<>(draws), mine = new ArrayList<>(), wins = new ArrayList<>();
        Collections.reverse(all);
        for (Object o : all) {
            Map<?, ?> d = (Map<?, ?>) o;
            if (d.get("UserID").equals(a.userId)) mine.add(d);
            if (!"0".equals(d.get("WinMoney"))) wins.add(d);
        }
        long round = t.get("RoundMinutes").getAsLong() * 60;
        return obj("TotalMoney", money(pool), "Introduce", t.get("Introduce").getAsString(), "CanClick", pool > 0 ? 1 : 0,
                "FirstType", tier(tiers, 0, "Count"), "SecondType", tier(tiers, 1, "Count"), "ThirdType", tier(tiers, 2, "Count"),
                "FirstMB", tier(tiers, 0, "Cost"), "SecondMB", tier(tiers, 1, "Cost"), "ThirdMB", tier(tiers, 2, "Cost"),
                "CountDown", round - (System.currentTimeMillis() - started) / 1000 % round,
                "ConsumeRecord", all, "MyConsumeRecord", mine, "WinRecord", wins, "Rule", t.get("Rule"));
    }

    private static String tier(JsonElement tiers, int i, String key) {
        return tiers.getAsJsonArray().get(i).getAsJsonObject().get(key).getAsString();
    }

    /** A tier's draws: each costs its share and feeds the pool; a win takes the whole pool. */
    private Object draw(Req r) {
        State.Account a = r.user();
        JsonElement tiers = seed.getAsJsonObject("treasure").get("Tiers");
        int type = r.num("type", 0);
        if (type < 1 || type > 3) throw new Backend.Fail("抽奖类型错误");
        double cost = Double.parseDouble(tier(tiers, type - 1, "Cost"));
        int times = Integer.parseInt(tier(tiers, type - 1, "Count"));
        if (pool <= 0) return obj("Status", 2, "WinMoney", "0");
        if (a.coins < cost) return obj("Status", 1, "WinMoney", "0");
        a.coins -= cost;
        pool += cost;
        double won = 0;
        for (int i = 0; i < times && won == 0; i++) {
            if (s.random.nextInt(20) == 0) won = pool;
        }
        pool -= won;
        a.coins += won;
        draws.add(obj("UserID", a.userId, "NickName", a.nickName, "MB", money(cost), "WinMoney", money(won), "AddTime", now()));
        return obj("Status", won > 0 ? 4 : 3, "WinMoney", money(won));
    }

    /** Starts the box event and tells everyone in a live room, whose rooms then show the box. */
    void startBox() {
        boxStarted = System.currentTimeMillis();
        for (State.Room room : s.rooms.values()) {
            for (int id : room.audience) {
                tell(s.account(String.valueOf(id)), obj("mainType", 500, "subType", 5004));
            }
        }
    }

    private long boxLeft() {
        if (boxStarted == 0) return 0;
        long end = boxStarted + seed.getAsJsonObject("box").get("Minutes").getAsLong() * 60 * 1000;
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    private Object boxInfo(Req r) {
        State.Account a = viewer(r);
        JsonObject box = seed.getAsJsonObject("box");
        List<Object> prizes = new ArrayList<>(), mine = new ArrayList<>();
        for (JsonElement e : box.getAsJsonArray("Prizes")) {
            JsonObject p = e.getAsJsonObject();
            prizes.add(obj("PrizeName", p.get("PrizeName").getAsString(), "PrizePrice", p.get("PrizePrice").getAsString(),
                    "PrizeUrl", b.url(p.get("PrizeUrl").getAsString())));
        }
        for (Map<String, Object> w : boxWins) {
            if (a != null && w.get("UserID").equals(a.userId)) mine.add(w);
        }
        Collections.reverse(mine);
        List<Object> all = new ArrayList<>(boxWins);
        Collections.reverse(all);
        return obj("PrizeInfo", prizes, "MyWinRecord", mine, "UserWinRecord", all, "Rule", box.get("Rule").getAsString(),
                "CostScore", box.get("CostScore").getAsInt());
    }

    /** Opening a box costs points; its prize (backpack gifts) is drawn by weight. */
    private Object openBox(Req r) {
        State.Account a = r.user();
        JsonObject box = seed.getAsJsonObject("box");
        if (boxLeft() <= 0) throw new Backend.Fail("活动未开始或已结束");
        int cost = box.get("CostScore").getAsInt();
        if (a.points < cost) throw new Backend.Fail("积分不足，无法开启宝箱");
        a.points -= cost;
        int total = 0;
        for (JsonElement e : box.getAsJsonArray("Prizes")) total += e.getAsJsonObject().get("Weight").getAsInt();
        int pick = s.random.nextInt(total);
        JsonObject prize = null;
        for (JsonElement e : box.getAsJsonArray("Prizes")) {
            prize = e.getAsJsonObject();
            if ((pick -= prize.get("Weight").getAsInt()) < 0) break;
        }
        a.atmGifts += prize.get("AtmGifts").getAsInt();
        boxWins.add(obj("UserID", a.userId, "NickName", a.nickName, "DataUrl", b.url(a.dataUrl), "PrizeName", prize.get("PrizeName").getAsString(),
                "PrizePrice", prize.get("PrizePrice").getAsDouble(), "PrizeUrl", b.url(prize.get("PrizeUrl").getAsString()), "AddTime", now()));
        r.message = "开箱成功";
        return obj("PrizeName", prize.get("PrizeName").getAsString());
    }
}
