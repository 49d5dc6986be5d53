// Stand-in for the app's backend server (test-side code): the message area (red-dot counters, the
// private chat's limits and charges, the system message list).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

public class MessageMethods {

    /** The counters the client reads, in its SystemRedDot bean. */
    private static final String[] RED_DOTS = {"SystemMsg", "AboutMePraise", "AboutMeComment", "ChatRecord",
            "CommunicActive", "NewVisitor", "NewFans", "TaskNoGet"};
    /** MessageIDs of a refused private message that the client answers with its VIP offer. */
    static final int OVER_FREE_LIMIT = -10454, VIP_ONLY = -10455;
    /** Messages a user without VIP may send before the other side replies or follows back. */
    static final int FREE_BEFORE_REPLY = 3;
    /** The price of one message to an angel, in points or else coins; VIP pays half. */
    static final int MESSAGE_POINTS = 10;
    static final double MESSAGE_COINS = 1;
    static final int ANGEL = 2, SPECIAL_ANCHOR = 2, PAGE_SIZE = 10;

    private final Backend b;
    private final State s;
    private final ImMethods im;
    /** Private messages sent, by "fromUserID>toUserID". */
    private final Map<String, Integer> sent = new HashMap<>();
    /** The system messages, newest last; UserID 0 is addressed to everyone. */
    private final List<JsonObject> systemMessages = new ArrayList<>();

    MessageMethods(Backend b, ImMethods im) {
        this.b = b;
        this.s = b.state;
        this.im = im;
        for (JsonElement e : s.seed.getAsJsonArray("systemMessages")) systemMessages.add(e.getAsJsonObject());
        b.register("GetNewUnReadMsgList", r -> {
            State.Account a = r.user();
            Map<String, Object> dots = obj("IsSign", a.signedToday ? 1 : 0);
            for (String name : RED_DOTS) {
                dots.put(name, a.unread.getOrDefault(name, 0));
            }
            return dots;
        });
        b.register("GetSendMsgRequire", r -> {
            State.Account a = r.user(), t = s.account(r.need("TargetID", "聊天对象"));
            boolean paid = paid(a, t);
            return obj("IsPay", paid, "ConsumeScore", paid ? points(a) : 0, "ConsumeMb", paid ? String.valueOf(coins(a)) : "0",
                    "IsFollow", a.follows(t) ? 1 : 0, "IsBlack", a.blockedWith(t) ? 1 : 0,
                    "ToRoleID", t.roleId, "BtnState", replied(a, t) ? 1 : 0, "IsLock", t.locked ? 1 : 0);
        });
        b.register("SendMsg", this::send);
        b.register("GetSystemMsgList", r -> {
            State.Account a = r.user();
            int page = Math.max(1, r.num("PageIndex", 1));
            List<JsonObject> mine = new ArrayList<>();
            for (int i = systemMessages.size() - 1; i >= 0; i--) {
                JsonObject m = systemMessages.get(i);
                int to = m.get("UserID").getAsInt();
                if (to != 0 && to != a.userId) continue;
                JsonObject copy = m.deepCopy();
                copy.addProperty("AndRoidUrl", b.url(m.get("AndRoidUrl").getAsString()));
                mine.add(copy);
            }
            if (page == 1) a.unread.remove("SystemMsg");
            return obj("OnlyOneData", mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE), Math.min(mine.size(), page * PAGE_SIZE)));
        });
    }

    /** Chatting with an angel costs, unless one is an angel oneself. */
    private static boolean paid(State.Account a, State.Account t) {
        return t.roleId == ANGEL && a.roleId != ANGEL;
    }

    private static int points(State.Account a) {
        return a.vip ? MESSAGE_POINTS / 2 : MESSAGE_POINTS;
    }

    private static double coins(State.Account a) {
        return a.vip ? MESSAGE_COINS / 2 : MESSAGE_COINS;
    }

    /** Whether t has answered a, by a message or by following a. */
    private boolean replied(State.Account a, State.Account t) {
        return sent.getOrDefault(t.userId + ">" + a.userId, 0) > 0 || t.follows(a);
    }

    /** Authorises (and charges) one private message of type MsgType: 3 text, 1 voice, 2 image. */
    private Object send(Req r) {
        State.Account a = r.user(), t = s.account(r.need("TargetID", "聊天对象"));
        if (a == t) throw new Backend.Fail("不能给自己发消息");
        r.need("content", "消息内容");
        if (a.blockedWith(t)) throw new Backend.Fail(a.blocks.containsKey(t.userId) ? "你已将对方拉黑，无法发送消息" : "对方已将你拉黑，无法发送消息");
        boolean privileged = a.vip || a.roleId == ANGEL || a.liveType == SPECIAL_ANCHOR;
        if (r.num("MsgType", 3) == 2 && !privileged) throw new Backend.Fail(VIP_ONLY, "开通VIP会员即可发送图片");
        if (paid(a, t)) {
            if (a.points >= points(a)) {
                a.points -= points(a);
            } else if (a.coins >= coins(a)) {
                a.coins -= coins(a);
            } else {
                throw new Backend.Fail("声币余额不足，请充值后再试");
            }
        } else if (!privileged && !replied(a, t) && sent.getOrDefault(a.userId + ">" + t.userId, 0) >= FREE_BEFORE_REPLY) {
            throw new Backend.Fail(OVER_FREE_LIMIT, "对方回复前最多发送" + FREE_BEFORE_REPLY + "条消息，开通VIP会员畅聊无限制");
        }
        sent.merge(a.userId + ">" + t.userId, 1, Integer::sum);
        r.message = "发送成功";
        return obj("CanUseScore", a.points, "TotalCanUseCash", a.coins);
    }

    /**
     * A system message to one account (as the operators send them): listed, counted unread, announced by IM
     * (the red dot) and pushed (a notification that opens the list).
     */
    void systemMessage(State.Account to, String text, String androidUrl) {
        systemMessages.add(Backend.GSON.toJsonTree(obj("UserID", to.userId, "Message", text,
                "AddTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "HasImg", 0, "ImgUrl", "", "AndRoidUrl", androidUrl == null ? "" : androidUrl)).getAsJsonObject());
        to.unread.merge("SystemMsg", 1, Integer::sum);
        JsonObject m = new JsonObject(), body = new JsonObject(), attrs = new JsonObject();
        body.addProperty("Action", "system");
        attrs.addProperty("mainType", 500);
        attrs.addProperty("subType", 5001);
        m.addProperty("To", to.hxAccount);
        m.addProperty("ChatType", "Chat");
        m.addProperty("Type", "CMD");
        m.add("Body", body);
        m.add("Attrs", attrs);
        im.deliver("admin", m);
        im.push(String.valueOf(to.userId), obj("Extra", obj("title", "系统消息", "content", text,
                "url", "com.evriza.mcall2.activity.MessageDetailActivity")));
    }
}
