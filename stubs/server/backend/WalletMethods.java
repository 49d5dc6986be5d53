// Stand-in for the app's backend server (test-side code): the wallet area (recharge prices and
// orders, the payment service's recharge page, VIP prices and orders, the account and its income
// bill, bank card and withdrawal, free tickets, points and giving points, the mount shop and the
// mounts owned). No payment is made here: a channel or recharge-page order stays unpaid until a
// test's own call marks it paid (Backend.markOrderPaid).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

/**
 * Registers the wallet handlers with Backend when built and reads prices and rules from the seed.
 * Orders wait unpaid in State.orders, and points and income changes go through State.addPoints and
 * addIncome, whose logs are listed ten a page, newest first. Building it also gives the seeded
 * horseGifts mounts and sends each a chat message through b.im. A VIP bought with Score 1 and 2350
 * points deducts 2300 points as 2.3 coins, capped at the price. A channel order gets XML for
 * PayType 1 or a trade number for 3; any other type removes it and fails.
 */
public class WalletMethods {
    /** Points are bought (for giving) and spent on VIP at this many a coin. */
    private static final int POINTS_PER_COIN = 1000;
    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24 * 3600_000L;

    private final Backend b;
    private final State s;
    private final JsonObject wallet;

    WalletMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        this.wallet = s.seed.getAsJsonObject("wallet");
        b.register("GetRechargeMoney", r -> obj("OnlyOneData", s.seed.get("rechargeMoney")));
        b.register("GetVIPMoney", r -> {
            State.Account a = r.user();
            return obj("OnlyOneData", s.seed.get("vipMoney"), "PayTypeList", s.seed.get("vipPayTypes"),
                    "MemberEndTime", a.vip ? "到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.vipEnd)) : "");
        });
        b.register("CreatePayOrder", this::createPayOrder);
        b.register("CreateVIPOrder", this::createVipOrder);
        b.register("GetUserAccontInfo", this::account);
        b.register("GetMoneyDetail", r -> {
            List<Object> rows = new ArrayList<>();
            for (State.Entry e : page(s.incomeLog.get(r.user().userId), r)) {
                rows.add(obj("Remark", e.what, "ShowTime", e.time, "CurrentValue", money(e.change)));
            }
            return obj("OnlyOneData", rows);
        });
        b.register("BindBankCard", this::bindBankCard);
        b.register("WithDrawCash", this::withdraw);
        b.register("GetUserFreeTicketList", r -> {
            State.Account a = r.user();
            List<Object> rows = new ArrayList<>();
            for (State.Ticket t : s.tickets) {
                if (t.userId != a.userId) continue;
                rows.add(obj("TicketName", t.ticketName, "TicketType", t.ticketType, "TicketTypeName", t.ticketTypeName,
                        "FreeValue", t.freeValue, "EndTime", t.endTime, "IsValid", valid(t) ? 1 : 0));
            }
            return obj("OnlyOneData", ProfileMethods.page(rows, r));
        });
        b.register("GetFreeCallInfo", r -> {
            State.Account a = r.user();
            List<Object> rows = new ArrayList<>();
            for (State.Ticket t : s.tickets) {
                if (t.userId != a.userId || t.ticketType != 1 || !valid(t)) continue;
                int minutes = Integer.parseInt(t.freeValue);
                rows.add(obj("FreeCallTypeMsg", t.ticketName, "CanUseMinute", minutes, "UsedMinute", 0,
                        "TotalMinute", minutes, "ExpireMsg", t.endTime + "到期"));
            }
            return obj("FreeCallInfo", rows, "Rule", wallet.get("FreeTimeRules"));
        });
        b.register("GetScoreDetail", r -> {
            State.Account a = r.user();
            List<Object> rows = new ArrayList<>();
            for (State.Entry e : page(s.pointsLog.get(a.userId), r)) {
                rows.add(obj("AddTime", e.time, "Score", (e.change > 0 ? "+" : "") + (long) e.change,
                        "AfterTotalScore", String.valueOf((long) e.after), "TypeName", e.what));
            }
            return obj("CanUseScore", a.points, "ScoreChangeList", rows);
        });
        b.register("GetSendScoreRule", r -> obj("Rule", wallet.get("SendScoreRule").getAsString(), "TotalCanUseCash", r.user().coins));
        b.register("SendScore", this::sendScore);
        b.registerPath("pay/", this::rechargePage);
        b.register("GetHorseList", r -> {
            r.user();
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("horses")) rows.add(horse(e.getAsJsonObject()));
            return obj("OnlyOneData", rows);
        });
        b.register("GetMyHorseList", r -> {
            State.Account a = r.user();
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Integer, Long> h : a.horses.entrySet()) {
                if (h.getValue() < System.currentTimeMillis()) continue;
                JsonObject row = horse(row("horses", String.valueOf(h.getKey()), "座驾"));
                row.addProperty("IsUse", a.horse == h.getKey() ? 1 : 0);
                row.addProperty("EndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(h.getValue())) + "到期");
                rows.add(row);
            }
            return obj("OnlyOneData", rows);
        });
        b.register("BuyHorse", this::buyHorse);
        b.register("UseHorse", r -> {
            State.Account a = r.user();
            int id = r.num("ID", 0);
            if (a.horses.getOrDefault(id, 0L) < System.currentTimeMillis()) throw new Backend.Fail("座驾已过期");
            a.horse = id;
            r.message = "已使用该座驾";
            return null;
        });
        b.register("UnUseHorse", r -> {
            r.user().horse = 0;
            r.message = "已取消使用";
            return null;
        });
        // The mounts the seed gives (from the steward): owned for their days, and told by a chat message.
        for (JsonElement e : s.seed.getAsJsonArray("horseGifts")) {
            JsonObject g = e.getAsJsonObject(), h = row("horses", g.get("horse").getAsString(), "座驾");
            State.Account from = s.account(g.get("from").getAsString()), to = s.account(g.get("to").getAsString());
            to.horses.put(h.get("AutoID").getAsInt(), System.currentTimeMillis() + g.get("days").getAsLong() * DAY);
            String user = Backend.GSON.toJson(obj("FromNum", String.valueOf(from.userId), "FromNick", from.nickName, "FromImg", b.url(from.dataUrl)));
            String data = Backend.GSON.toJson(obj("img", b.url(h.get("DefaultUrl").getAsString()), "price", h.get("UnitPrice").getAsString(),
                    "name", h.get("GoodsName").getAsString()));
            b.im.deliver(from.hxAccount, Backend.GSON.toJsonTree(obj("To", to.hxAccount, "ChatType", "Chat", "Type", "TXT",
                    "Body", obj("Text", "[座驾]"), "Attrs", obj("mainType", 400, "subType", 6, "user", user, "data", data))).getAsJsonObject());
        }
    }

    /** A mount of the shop as its lists show it. */
    private JsonObject horse(JsonObject h) {
        JsonObject row = h.deepCopy();
        row.addProperty("DefaultUrl", b.url(h.get("DefaultUrl").getAsString()));
        return row;
    }

    /** Buys a mount (ID) with the balance: owned for its days more (from its end if still owned). */
    private Object buyHorse(Req r) {
        State.Account a = r.user();
        JsonObject h = row("horses", r.need("ID", "座驾"), "座驾");
        BigDecimal price = h.get("UnitPrice").getAsBigDecimal();
        if (price.compareTo(BigDecimal.valueOf(a.coins)) > 0) throw new Backend.Fail("您的声币余额不足，请先充值");
        a.coins = BigDecimal.valueOf(a.coins).subtract(price).doubleValue();
        int id = h.get("AutoID").getAsInt();
        a.horses.put(id, Math.max(System.currentTimeMillis(), a.horses.getOrDefault(id, 0L)) + h.get("ValidDay").getAsLong() * DAY);
        r.message = "购买成功";
        return null;
    }

    /**
     * The payment service's recharge page for an account (meterNo): the recharge amounts, each a
     * link to pay it ("order", with ValueID), which makes an order that stays unpaid.
     */
    private Object rechargePage(Req r) {
        State.Account a = s.find(r.str("meterNo"));
        StringBuilder body = new StringBuilder();
        if (a == null || !a.meterNo.equals(r.str("meterNo"))) {
            body.append("<p>考米号不存在</p>");
        } else if (r.rest.startsWith("order")) {
            JsonObject price = row("rechargeMoney", r.need("ValueID", "充值面额"), "充值面额");
            State.Order o = rechargeOrder(a, price);
            body.append("<p>订单").append(o.id).append("：").append(price.get("Title").getAsString()).append(" ¥")
                    .append(money(price.get("CashPayValue").getAsDouble())).append("</p><p>未支付</p>");
        } else {
            body.append("<p>考米号：").append(a.meterNo).append("（").append(a.nickName).append("）</p><p>余额：")
                    .append(money(a.coins)).append("声币</p>");
            for (JsonElement e : s.seed.getAsJsonArray("rechargeMoney")) {
                JsonObject p = e.getAsJsonObject();
                body.append("<p><a href=\"").append(b.url("pay/order?meterNo=" + a.meterNo + "&ValueID=" + p.get("AutoID").getAsString()))
                        .append("\">").append(p.get("Title").getAsString()).append(" ¥").append(money(p.get("CashPayValue").getAsDouble()))
                        .append(" ").append(payTypeName(p.get("PayType").getAsString())).append("</a></p>");
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>充值</title></head><body><h1>充值</h1>" + body + "</body></html>";
        return new Backend.Raw("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private String payTypeName(String payType) {
        for (JsonElement e : s.seed.getAsJsonArray("vipPayTypes")) {
            if (e.getAsJsonObject().get("PayType").getAsString().equals(payType)) return e.getAsJsonObject().get("PayTypeTitle").getAsString();
        }
        return "";
    }

    /** Rows of one page (PageIndex from 1), newest first. */
    private static List<State.Entry> page(List<State.Entry> log, Req r) {
        List<State.Entry> rows = log == null ? new ArrayList<>() : new ArrayList<>(log);
        Collections.reverse(rows);
        int from = (Math.max(1, r.num("PageIndex", 1)) - 1) * PAGE_SIZE;
        return from >= rows.size() ? Collections.emptyList() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    static boolean valid(State.Ticket t) {
        return !t.used && !LocalDate.parse(t.endTime).isBefore(LocalDate.now());
    }

    private static String money(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /** A row of a seed table by its AutoID. */
    private JsonObject row(String table, String autoId, String what) {
        for (JsonElement e : s.seed.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("AutoID").getAsString().equals(autoId)) return e.getAsJsonObject();
        }
        throw new Backend.Fail(what + "不存在");
    }

    /** A coin recharge through a payment channel: coins (and the bonus) come when it is paid. */
    private Object createPayOrder(Req r) {
        State.Account a = r.user();
        JsonObject price = row("rechargeMoney", r.need("ValueID", "充值面额"), "充值面额");
        if (!price.get("PayType").getAsString().equals(r.str("PayType"))) throw new Backend.Fail("请选择支付方式");
        return channel(rechargeOrder(a, price), r.str("PayType"));
    }

    /** An order of a recharge amount: its coins (and the bonus) come when it is paid. */
    private State.Order rechargeOrder(State.Account a, JsonObject price) {
        State.Order o = order(a, "C");
        String bonus = price.get("SendMoney").getAsString();
        o.coins = price.get("CashValue").getAsDouble() + (bonus.isEmpty() ? 0 : Double.parseDouble(bonus));
        return o;
    }

    /**
     * VIP with the balance (PayType 0; Score 1 spends whole hundreds of points from 1000 up, 1000
     * a coin), or an order of a payment channel for the full price, which gives VIP when paid.
     */
    private Object createVipOrder(Req r) {
        State.Account a = r.user();
        JsonObject price = row("vipMoney", r.need("AutoID", "VIP套餐"), "VIP套餐");
        int months = price.get("ValidMonth").getAsInt();
        BigDecimal cost = price.get("CashPayValue").getAsBigDecimal();
        String payType = r.str("PayType");
        if (payType == null) throw new Backend.Fail("请选择支付方式");
        BigDecimal deduction = BigDecimal.ZERO;
        if ("1".equals(r.str("Score")) && a.points >= POINTS_PER_COIN) {
            deduction = BigDecimal.valueOf(a.points - a.points % 100).divide(BigDecimal.valueOf(POINTS_PER_COIN)).min(cost);
        }
        BigDecimal rest = cost.subtract(deduction);
        if (!payType.equals("0") && rest.signum() > 0) {
            State.Order o = order(a, "V");
            o.vipMonths = months;
            return channel(o, payType);
        }
        if (rest.compareTo(BigDecimal.valueOf(a.coins)) > 0) throw new Backend.Fail("您的余额不足，请先充值");
        a.coins = BigDecimal.valueOf(a.coins).subtract(rest).doubleValue();
        int points = deduction.multiply(BigDecimal.valueOf(POINTS_PER_COIN)).intValue();
        if (points > 0) s.addPoints(a, -points, "开通VIP抵扣");
        s.grantVip(a, months);
        r.message = "开通成功";
        return null;
    }

    private State.Order order(State.Account a, String kind) {
        State.Order o = new State.Order();
        o.id = kind + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.hex(3);
        o.userId = a.userId;
        s.orders.put(o.id, o);
        return o;
    }

    /** What the channel's SDK needs: the trade number (UnionPay) or the prepay XML (WeChat). */
    private Object channel(State.Order o, String payType) {
        switch (payType) {
            case "1": {
                String nonce = s.hex(8), time = String.valueOf(System.currentTimeMillis() / 1000);
                String appId = wallet.get("WxAppId").getAsString(), partner = wallet.get("WxPartnerId").getAsString();
                String sign = AccountMethods.md5(appId + partner + o.id + nonce + time).toUpperCase();
                String xml = "<xml><appid>" + appId + "</appid><partnerid>" + partner + "</partnerid><prepayid>" + o.id
                        + "</prepayid><noncestr>" + nonce + "</noncestr><timestamp>" + time
                        + "</timestamp><package>Sign=WXPay</package><sign>" + sign + "</sign></xml>";
                return obj("postXml", xml, "msg", "下单成功");
            }
            case "3":
                return obj("tn", o.id, "msg", "下单成功");
            default:
                s.orders.remove(o.id);
                throw new Backend.Fail("不支持的支付方式");
        }
    }

    private Object account(Req r) {
        State.Account a = r.user();
        int count = 0, minutes = 0;
        for (State.Ticket t : s.tickets) {
            if (t.userId != a.userId || !valid(t)) continue;
            count++;
            if (t.ticketType == 1) minutes += Integer.parseInt(t.freeValue);
        }
        State.BankCard card = s.bankCards.get(a.userId);
        Map<String, Object> bank = card == null ? null : obj("SingleCashMin", wallet.get("SingleCashMin").getAsString(),
                "BankName", card.bankName, "BranchInfo", card.branchInfo, "AccountName", card.accountName,
                "AccountCard", card.accountCard);
        return obj("TotalCanUseCash", money(a.coins), "SetCanUseCash", money(a.coins), "GetCanUseCash", money(a.income),
                "GetTotalCash", money(a.totalIncome), "FreeCount", count, "FreeMinute", String.valueOf(minutes),
                "BankBindStatus", card == null ? -1 : card.status, "BankInfo", bank);
    }

    /** A new or changed card waits for the staff's review. */
    private Object bindBankCard(Req r) {
        State.Account a = r.user();
        State.BankCard card = new State.BankCard();
        card.bankName = r.need("BankName", "开户银行");
        card.branchInfo = r.need("BranchInfo", "开户支行");
        card.accountName = r.need("AccountName", "持卡人姓名");
        card.accountCard = r.need("AccountCard", "银行卡号");
        if (!card.accountCard.matches("\\d{12,19}")) throw new Backend.Fail("银行卡号格式不正确");
        s.bankCards.put(a.userId, card);
        r.message = "提交成功，请等待审核";
        return null;
    }

    private Object withdraw(Req r) {
        State.Account a = r.user();
        State.BankCard card = s.bankCards.get(a.userId);
        if (card == null || card.status == 2) throw new Backend.Fail("请先绑定银行卡");
        if (card.status == 0) throw new Backend.Fail("您的银行卡正在审核中");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.need("Money", "提现金额"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("请输入正确的提现金额");
        }
        if (amount.compareTo(wallet.get("SingleCashMin").getAsBigDecimal()) < 0) {
            throw new Backend.Fail("单笔提现金额不能少于" + wallet.get("SingleCashMin").getAsString() + "元");
        }
        if (amount.compareTo(BigDecimal.valueOf(a.income)) > 0) throw new Backend.Fail("可提现金额不足");
        s.addIncome(a, -amount.doubleValue(), "提现");
        r.message = "提现申请已提交";
        return null;
    }

    /** Buys points for another account with coins (1000 points a coin). */
    private Object sendScore(Req r) {
        State.Account a = r.user();
        State.Account to = s.find(r.need("tometerno", "考米号"));
        if (to == null || !to.meterNo.equals(r.str("tometerno"))) throw new Backend.Fail("考米号不存在");
        if (to == a) throw new Backend.Fail("积分不能赠送给自己！");
        int score = r.num("score", 0);
        if (score < 10) throw new Backend.Fail("至少赠送10积分！");
        BigDecimal cost = BigDecimal.valueOf(score).divide(BigDecimal.valueOf(POINTS_PER_COIN));
        if (cost.compareTo(BigDecimal.valueOf(a.coins)) > 0) throw new Backend.Fail("您的余额不足，请充值声币！");
        a.coins = BigDecimal.valueOf(a.coins).subtract(cost).doubleValue();
        s.addPoints(to, score, a.nickName + "赠送");
        r.message = "赠送成功";
        return obj("TotalCanUseCash", a.coins);
    }
}
