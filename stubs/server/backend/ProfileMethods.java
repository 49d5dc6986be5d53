// Stand-in for the app's backend server (test-side code): profiles and the social graph (a user's
// profile, editing one's own, photo and voice uploads, follow and block toggles, followings, fans,
// the blacklist, share cards, reports, feedback, search, a host's level and per-minute fee, host
// applications, gifts received).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;

public class ProfileMethods {
    private static final int PAGE_SIZE = 10;
    private static final int ROLE_ANGEL = 2, ROLE_SPECIALIST = 7;

    private final Backend b;
    private final State s;
    private final JsonObject profile;
    /** The app's area table: province and city ids by name, and names by id. */
    private final Map<String, Integer> areaIds = new HashMap<>();
    private final Map<Integer, String> areaNames = new HashMap<>();

    ProfileMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        this.profile = s.seed.getAsJsonObject("profile");
        try {
            for (String line : Files.readAllLines(new File("src/main/assets/area.csv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split(",");
                if (f.length != 4 || line.startsWith("#")) continue;
                int id = Integer.parseInt(f[1]);
                areaIds.putIfAbsent(f[0] + ":" + f[3], id);
                areaNames.put(id, f[3]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.register("LoadUserInfo", this::loadUserInfo);
        b.register("SetUserInfo", this::setUserInfo);
        b.register("SetUserFile", this::setUserFile);
        b.register("AttentionOperate", this::follow);
        b.register("CancelOtherAttention", r -> {
            State.Account a = r.user(), fan = s.account(r.need("TargetID", "粉丝"));
            if (fan.follows.remove(a.userId) == null) throw new Backend.Fail("对方不是你的粉丝");
            r.message = "已移除粉丝";
            return null;
        });
        b.register("BlackListOperate", this::block);
        b.register("GetUserAttention", r -> {
            State.Account a = r.user();
            List<Object> rows = new ArrayList<>();
            for (State.Account t : page(newestFirst(a.follows), r)) rows.add(listUser(t));
            return obj("OnlyOneData", rows);
        });
        b.register("GetUserFans", this::fans);
        b.register("GetBlackList", r -> {
            State.Account a = r.user();
            List<Object> rows = new ArrayList<>();
            for (State.Account t : page(newestFirst(a.blocks), r)) {
                rows.add(obj("UserID", String.valueOf(t.userId), "DataUrl", b.url(t.dataUrl), "NickName", t.nickName,
                        "Age", t.age(), "Sex", t.sex, "RoleID", t.roleId, "UserLevel", t.userLevel, "LiveType", t.liveType,
                        "IsVIP", t.vip ? 1 : 0, "AddTime", time(a.blocks.get(t.userId))));
            }
            return obj("OnlyOneData", rows);
        });
        b.register("GetShareInfo", this::shareInfo);
        b.register("GetComplainReason", r -> obj("OnlyOneData", profile.get("complainReasons")));
        b.register("AddComplain", this::complain);
        b.register("AddFeedBack", r -> {
            State.Account a = r.user();
            String content = r.need("Content", "反馈内容");
            if (content.length() > 200) throw new Backend.Fail("反馈内容不能超过200字");
            s.feedbacks.add(obj("From", a.userId, "Content", content, "Contact", r.str("Contact"), "Time", State.now()));
            r.message = "感谢您的反馈";
            return null;
        });
        b.register("SearchByTxt", this::search);
        b.register("GetRecommendTopicList", r -> obj("OnlyOneData", b.posts.topicRows(b.posts.topics())));
        b.register("LevelManage", this::levelManage);
        b.register("GetFeeAmountEveryMinute", r -> {
            State.Account a = host(r.user());
            List<Object> rows = new ArrayList<>();
            for (int fee = 1; fee <= level(a).get("MaxFee").getAsInt(); fee++) {
                rows.add(obj("Amount", String.valueOf(fee), "IsDefault", String.valueOf(fee).equals(fee(a)) ? 1 : 0,
                        "Msg", fee + "声币/分钟"));
            }
            return obj("OnlyOneData", rows);
        });
        b.register("SetFeeAmountEveryMinute", r -> {
            State.Account a = host(r.user());
            int fee = r.num("feeamount", 0);
            if (fee < 1 || fee > level(a).get("MaxFee").getAsInt()) throw new Backend.Fail("当前等级不可设置该资费");
            a.feeAmount = String.valueOf(fee);
            r.message = "资费已设置为" + fee + "声币/分钟";
            return null;
        });
        b.register("GetUserSpecialtyList", r -> {
            List<Object> rows = new ArrayList<>();
            for (JsonElement e : profile.getAsJsonArray("specialties")) rows.add(obj("Name", e.getAsString(), "IsSelect", 0));
            return obj("OnlyOneData", rows);
        });
        b.register("UploadApplyAngelInfo", this::applyAsHost);
        b.register("GetUserReceiveGift", r -> {
            r.user();
            return obj("OnlyOneData", gifts(s.account(r.need("TargetID", "用户"))));
        });
    }

    private static boolean online(State.Account a) {
        return a.online || System.currentTimeMillis() - a.lastSeen < HomeMethods.ONLINE_MILLIS;
    }

    private static String time(Long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis == null ? 0 : millis));
    }

    private int fans(State.Account a) {
        int n = 0;
        for (State.Account o : s.accounts.values()) if (o.follows(a)) n++;
        return n;
    }

    private List<Object> gifts(State.Account a) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : a.giftsReceived.values()) {
            Map<String, Object> row = new HashMap<>(g);
            row.put("SmallUrl", b.url(String.valueOf(g.get("SmallUrl"))));
            rows.add(row);
        }
        return rows;
    }

    /** The profile of TargetID (or tometerno, an account number) as the viewer sees it. */
    private Object loadUserInfo(Req r) {
        State.Account me = r.user();
        State.Account t = r.str("TargetID") != null ? s.account(r.str("TargetID"))
                : r.str("tometerno") != null ? s.account(r.str("tometerno")) : me;
        int receivedCount = 0;
        for (Map<String, Object> g : t.giftsReceived.values()) receivedCount += ((Number) g.get("count")).intValue();
        boolean overseas = "海外".equals(t.province);
        return obj("UserID", String.valueOf(t.userId), "MeterNo", t.meterNo, "NickName", t.nickName,
                "DataUrl", b.url(t.dataUrl), "WaitAuditDataUrl", b.url(t.waitAuditDataUrl),
                "IsWaitAudit", t.waitAuditDataUrl == null ? 0 : 1, "Age", t.age(), "Sex", t.sex, "RoleID", t.roleId,
                "Address", (t.province == null ? "" : t.province) + (t.city == null || t.city.equals(t.province) ? "" : t.city),
                "BirthDate", t.birthday, "ProvinceID", overseas ? 0 : areaIds.getOrDefault("p:" + t.province, 0),
                "CityID", areaIds.getOrDefault("c:" + t.city, 0), "Height", t.height, "MonthSalary", t.monthSalary,
                "EmotionState", t.emotionState, "EducateID", t.educateId, "MyTips", t.myTips, "Overseas", overseas,
                "IsOnline", online(t) || t == me, "FansCount", fans(t), "AttentionCount", t.follows.size(),
                "IsFllow", me.follows(t) ? 1 : 0, "BlackRelation", me.blocks.containsKey(t.userId) ? 1 : t.blocks.containsKey(me.userId) ? 2 : 0,
                "IsLock", t.locked ? 1 : 0, "VoiceUrl", b.url(t.voiceUrl), "ReceiveGift", gifts(t),
                "ReceiveGiftCount", receivedCount);
    }

    private Object setUserInfo(Req r) {
        State.Account a = r.user();
        String nick = r.need("nick", "昵称");
        if (nick.length() < 2 || nick.length() > 10) throw new Backend.Fail("昵称长度为2~10个字");
        String introduce = r.str("introduce");
        if (introduce != null && (introduce.length() < 5 || introduce.length() > 70)) throw new Backend.Fail("个性签名长度为5~70个字");
        // "provinceId,cityId"; "0,0" keeps a place the area table does not hold.
        String area = r.str("area"), province = a.province, city = a.city;
        if (area != null && !area.equals("0,0")) {
            String[] ids = (area + ",").split(",");
            province = areaNames.get(number(ids[0]));
            city = areaNames.get(number(ids[1]));
            if (province == null || city == null) throw new Backend.Fail("所在地不存在");
        }
        String birth = r.str("birth");
        if (birth != null) {
            try {
                String[] d = birth.split("-");
                birth = String.format("%04d-%02d-%02d", Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
                LocalDate.parse(birth);
            } catch (RuntimeException e) {
                throw new Backend.Fail("生日格式不正确");
            }
        }
        a.nickName = nick;
        a.myTips = introduce;
        a.province = province;
        a.city = city;
        if (birth != null) a.birthday = birth;
        a.height = r.num("height", a.height);
        a.monthSalary = r.num("income", a.monthSalary);
        a.emotionState = r.num("emotionstate", a.emotionState);
        a.educateId = r.num("education", a.educateId);
        r.message = "资料修改成功";
        return null;
    }

    /** FileType 1: a new photo (avatar), shown once reviewed; 2: the voice intro (file "voice"). */
    private Object setUserFile(Req r) {
        State.Account a = r.user();
        int type = r.num("FileType", 1);
        File file = r.files.get(type == 2 ? "voice" : "image");
        if (file == null || file.length() == 0) throw new Backend.Fail(type == 2 ? "请上传录音" : "请选择图片");
        if (type == 2) {
            a.voiceUrl = "upload/" + file.getName();
            a.voiceLength = r.num("VoiceLength", 0);
            r.message = "声音秀上传成功";
        } else {
            a.waitAuditDataUrl = "upload/" + file.getName();
            r.message = "上传成功，请等待审核";
        }
        return null;
    }

    /** Follows the target, or unfollows one already followed. */
    private Object follow(Req r) {
        State.Account a = r.user(), t = s.account(r.need("TargetID", "关注对象"));
        if (t == a) throw new Backend.Fail("不能关注自己");
        if (a.follows.remove(t.userId) != null) {
            r.message = "已取消关注";
            return null;
        }
        if (a.blockedWith(t)) throw new Backend.Fail(a.blocks.containsKey(t.userId) ? "你已将对方拉黑，无法关注" : "对方已将你拉黑，无法关注");
        a.follows.put(t.userId, System.currentTimeMillis());
        t.unread.merge("NewFans", 1, Integer::sum);
        r.message = "关注成功";
        return null;
    }

    /** Blocks the target (ending follows either way), or unblocks one already blocked. */
    private Object block(Req r) {
        State.Account a = r.user(), t = s.account(r.need("TargetID", "用户"));
        if (t == a) throw new Backend.Fail("不能将自己加入黑名单");
        if (a.blocks.remove(t.userId) != null) {
            r.message = "已移出黑名单";
            return null;
        }
        a.blocks.put(t.userId, System.currentTimeMillis());
        a.follows.remove(t.userId);
        t.follows.remove(a.userId);
        r.message = "已加入黑名单";
        return null;
    }

    private Object fans(Req r) {
        State.Account a = r.user();
        Map<Integer, Long> since = new HashMap<>();
        for (State.Account o : s.accounts.values()) if (o.follows(a)) since.put(o.userId, o.follows.get(a.userId));
        List<Object> rows = new ArrayList<>();
        for (State.Account f : page(newestFirst(since), r)) {
            Map<String, Object> row = listUser(f);
            row.put("IsAttention", a.follows(f) ? 1 : 0);
            row.put("IsNew", since.get(f.userId) > a.fansSeen ? 1 : 0);
            rows.add(row);
        }
        if (r.num("PageIndex", 1) <= 1) {
            a.fansSeen = System.currentTimeMillis();
            a.unread.remove("NewFans");
        }
        return obj("OnlyOneData", rows);
    }

    private Map<String, Object> listUser(State.Account t) {
        return obj("UserID", String.valueOf(t.userId), "MeterNo", t.meterNo, "NickName", t.nickName,
                "SmallDataUrl", b.url(t.dataUrl), "Age", t.age(), "Sex", t.sex, "RoleID", t.roleId, "UserLevel", t.userLevel,
                "MyTips", t.myTips);
    }

    private List<State.Account> newestFirst(Map<Integer, Long> ids) {
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(ids.entrySet());
        entries.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<State.Account> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : entries) if (s.accounts.containsKey(e.getKey())) list.add(s.accounts.get(e.getKey()));
        return list;
    }

    /** Rows of one page (PageIndex from 1, ten a page). */
    static <T> List<T> page(List<T> rows, Req r) {
        int from = (Math.max(1, r.num("PageIndex", 1)) - 1) * PAGE_SIZE;
        return from >= rows.size() ? Collections.emptyList() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** A share card: 1 a post (ID), 3 a profile (TargetID), 5 a web page (ID its address), 8 the recommend reward. */
    private Object shareInfo(Req r) {
        State.Account a = r.user();
        int type = r.num("Type", 0);
        String title, text, icon = b.url(a.dataUrl), link;
        switch (type) {
            case 3: {
                State.Account t = s.account(r.need("TargetID", "用户"));
                title = t.nickName + "的个人主页";
                text = t.myTips == null ? "快来和" + t.nickName + "聊聊吧" : t.myTips;
                icon = b.url(t.dataUrl);
                link = b.url("h5/ServiceRule?share=" + t.meterNo);
                break;
            }
            case 1:
                title = "分享一条动态";
                text = a.nickName + "分享了一条动态";
                link = b.url("h5/CommunityManagementRule?dynamic=" + r.need("ID", "动态"));
                break;
            case 5:
                title = "分享页面";
                text = a.nickName + "分享了一个页面";
                // the web page's share sends no address: the app's share page stands for it
                link = r.str("ID") != null ? r.str("ID") : b.url("h5/AppShare?inviteCode=" + a.meterNo);
                break;
            case 8:
                title = "推荐奖励";
                text = "推荐好友成为咨询师可获得奖励";
                link = b.url("h5/RecommendRewardRule?inviter=" + a.meterNo);
                break;
            default:
                throw new Backend.Fail("不支持的分享类型");
        }
        return obj("OnlyOneData", obj("Title", title, "FirstContent", text, "WechatContent", title + "：" + text,
                "Icon", icon, "Link", link));
    }

    /** A report: a known reason ("其他" needs words), a target that exists, for the staff to review. */
    private Object complain(Req r) {
        State.Account a = r.user();
        String reasonId = r.need("complaintype", "举报原因");
        JsonObject reason = null;
        for (JsonElement e : profile.getAsJsonArray("complainReasons")) {
            if (e.getAsJsonObject().get("AutoID").getAsString().equals(reasonId)) reason = e.getAsJsonObject();
        }
        if (reason == null) throw new Backend.Fail("请选择举报原因");
        String words = r.str("reason");
        if ("其他".equals(reason.get("Name").getAsString()) && words == null) throw new Backend.Fail("请填写举报原因");
        if (words != null && words.length() > 120) throw new Backend.Fail("举报内容不能超过120字");
        String target = r.str("TargetID");
        State.Account t = target == null || "null".equals(target) ? null : s.account(target);
        int from = r.num("FromType", 1);
        if (t == null && r.str("sourceid") == null) throw new Backend.Fail("举报对象不存在");
        if (t == a) throw new Backend.Fail("不能举报自己");
        List<String> files = new ArrayList<>();
        for (File f : r.files.values()) files.add("upload/" + f.getName());
        s.complaints.add(obj("From", a.userId, "FromType", from, "Target", t == null ? null : t.userId,
                "SourceID", r.str("sourceid"), "Reason", reason.get("Name").getAsString(), "Words", words,
                "Evidence", r.str("evidenceinfo"), "Files", files));
        r.message = "举报成功，我们会尽快处理";
        return null;
    }

    /**
     * Searches txt: SearchType 1 (or none) users by nickname or account number, 3 topics by title,
     * 2 posts, 4 bounties and 5 voice bounties by their text.
     */
    private Object search(Req r) {
        State.Account me = r.user();
        String txt = r.need("txt", "搜索内容");
        int type = r.num("SearchType", 1);
        List<Object> rows = new ArrayList<>();
        if (type == 1) {
            List<State.Account> found = new ArrayList<>();
            for (State.Account t : s.accounts.values()) {
                if (t.nickName != null && t.nickName.contains(txt) || txt.equals(t.meterNo)) found.add(t);
            }
            for (State.Account t : page(found, r)) {
                rows.add(obj("UserID", String.valueOf(t.userId), "MeterNo", t.meterNo, "NickName", t.nickName,
                        "SmallDataUrl", b.url(t.dataUrl), "Age", String.valueOf(t.age()), "Sex", String.valueOf(t.sex),
                        "RoleID", t.roleId, "UserLevel", t.userLevel, "LiveType", t.liveType, "IsVIP", t.vip ? 1 : 0,
                        "MyTips", t.myTips, "IsFan", me.follows(t) ? 1 : 0, "FansCount", fans(t),
                        "BlackRelation", me.blocks.containsKey(t.userId) ? 1 : 0));
            }
        } else if (type == 3) {
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : b.posts.topics()) {
                if (e.getAsJsonObject().get("TopicTitle").getAsString().contains(txt)) found.add(e);
            }
            rows.addAll(b.posts.topicRows(page(found, r)));
        } else {
            rows = b.posts.search(me, type, txt, r);
        }
        return obj("OnlyOneData", rows);
    }

    /** Angels and specialists manage a host level and fee. */
    private static State.Account host(State.Account a) {
        if (a.roleId != ROLE_ANGEL && a.roleId != ROLE_SPECIALIST) throw new Backend.Fail("您还不是咨询师");
        return a;
    }

    /** The host level reached with the account's income so far. */
    private JsonObject level(State.Account a) {
        JsonObject reached = null;
        for (JsonElement e : profile.getAsJsonArray("hostLevels")) {
            if (a.totalIncome >= e.getAsJsonObject().get("NeedIncome").getAsDouble()) reached = e.getAsJsonObject();
        }
        return reached;
    }

    private String fee(State.Account a) {
        return a.feeAmount == null ? "1" : a.feeAmount;
    }

    private Object levelManage(Req r) {
        State.Account a = host(r.user());
        JsonObject current = level(a), next = null;
        for (JsonElement e : profile.getAsJsonArray("hostLevels")) {
            if (next == null && e.getAsJsonObject().get("NeedIncome").getAsDouble() > a.totalIncome) next = e.getAsJsonObject();
        }
        String income = money(a.totalIncome);
        List<Object> up = new ArrayList<>(), welfare = new ArrayList<>();
        if (next != null) {
            String need = money(next.get("NeedIncome").getAsDouble());
            up.add(obj("Title", "累计收益达到" + need + "声币", "State", 0, "CompleteRate", income + "/" + need));
            welfare.add(obj("AmountMsg", "资费最高可设置" + next.get("MaxFee").getAsInt() + "声币/分钟", "RewardMsg", ""));
        }
        String keep = money(current.get("NeedIncome").getAsDouble());
        List<Object> keepList = Collections.singletonList(obj("Title", "累计收益不低于" + keep + "声币", "State", 1,
                "CompleteRate", income + "/" + keep, "Type", 2));
        return obj("CallMinuteAmount", fee(a) + "声币/分钟", "CurrentUserLevel", current.get("Name").getAsString(),
                "NextUserLevel", next == null ? "" : next.get("Name").getAsString(), "UpLevelRequireList", up,
                "KeepLevelRequireList", keepList, "UpLevelWelfareList", welfare);
    }

    /** An application to become a host (angel), with ID photos; one at a time is reviewed. */
    private Object applyAsHost(Req r) {
        State.Account a = r.user();
        for (Map<String, Object> app : s.hostApplications) {
            if (app.get("UserID").equals(a.userId)) throw new Backend.Fail(-10475, "您的申请正在审核中，请耐心等待审核结果");
        }
        if (a.roleId == ROLE_ANGEL) throw new Backend.Fail("您已经是咨询师");
        String name = r.need("realname", "真实姓名");
        String card = r.need("cardid", "身份证号码");
        if (!card.matches("\\d{17}[\\dXx]")) throw new Backend.Fail("身份证号码格式不正确");
        String province = areaNames.get(r.num("provinceid", 0)), city = areaNames.get(r.num("cityid", 0));
        if (province == null || city == null) throw new Backend.Fail("请选择所在地");
        String specialty = r.need("specialty", "专长");
        if (r.files.get("frontcard") == null || r.files.get("handlecard") == null) throw new Backend.Fail("请上传身份证照片");
        s.hostApplications.add(obj("UserID", a.userId, "RealName", name, "CardID", card, "Area", province + city,
                "Specialty", specialty, "Reason", r.str("reason"), "Special", r.num("isspecial", 0)));
        r.message = "提交成功，请等待审核";
        return null;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money as the app shows it (no trailing zeros). */
    private static String money(double value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
