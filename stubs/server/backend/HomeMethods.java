// Stand-in for the app's backend server (test-side code): the home lists (consultants, experts,
// volunteers, live columns and rooms), the anchor-application state, the update download and the
// room detail the list opens.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipOutputStream;

import static backend.Backend.obj;

public class HomeMethods {
    /** Rows of a list page; the app reads a shorter page as the last. */
    static final int PAGE_SIZE = 10;
    /** A heartbeat (SetAppLog) keeps an account online this long. */
    static final long ONLINE_MILLIS = 3 * 60 * 1000L;
    static final int ROLE_ANGEL = 2, ROLE_EXPERT = 7;

    private final Backend b;
    private final State s;

    HomeMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        b.register("GetData", this::users);
        b.register("GetLiveColumn", r -> {
            List<JsonObject> columns = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("liveColumns")) {
                JsonObject column = e.getAsJsonObject().deepCopy();
                if (column.has("Banners")) {
                    for (JsonElement banner : column.getAsJsonArray("Banners")) absolute(banner.getAsJsonObject(), "Img", "AndroidUrl");
                }
                columns.add(column);
            }
            return obj("OnlyOneData", columns);
        });
        b.register("GetLiveIndex", this::rooms);
        b.register("LiveApplyValidate", r -> {
            State.Account a = r.user();
            // 4 may go live, 2 holds a host role already (gives a reason), 1 applies from the start.
            return obj("Status", a.liveType > 0 ? 4 : a.roleId == ROLE_ANGEL || a.roleId == ROLE_EXPERT ? 2 : 1);
        });
        b.register("GetVolunteerInfo", r -> {
            State.Account a = me(r);
            return obj("Status", a == null ? 0 : a.volunteerStatus, "Introduce", s.seed.get("volunteerIntro"));
        });
        b.register("ApplyVolunteer", r -> {
            State.Account a = r.user();
            if (a.volunteerStatus == 2) throw new Backend.Fail("你已是志愿者");
            if (a.volunteerStatus == 1) throw new Backend.Fail("申请审核中，请耐心等待");
            a.volunteerStatus = 1;
            r.message = "申请已提交，请等待审核";
            return null;
        });
        b.registerPath("download/", r -> {
            // An empty package: the update check only needs something to download.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new ZipOutputStream(out).close();
            return new Backend.Raw("application/vnd.android.package-archive", out.toByteArray());
        });
    }

    /** The signed-in caller, or null for a visitor. */
    private State.Account me(Req r) {
        return r.str("Token") == null ? null : s.session(r.str("Token"));
    }

    boolean online(State.Account a) {
        return a.online || System.currentTimeMillis() - a.lastSeen < ONLINE_MILLIS;
    }

    /**
     * GetData: one page of users by ListType. 1001/1010 recommended consultants (online first,
     * then by level), 1002/1011 the newest consultants, 1003 consultants in the caller's city,
     * 1004/1012 consultants online now, 1013 the experts of one ExpertType. The caller is left out.
     */
    private Object users(Req r) {
        State.Account me = me(r);
        String type = r.str("ListType") == null ? "1001" : r.str("ListType");
        Predicate<State.Account> consultant = a -> a.roleId == ROLE_ANGEL;
        Comparator<State.Account> order = Comparator.comparing((State.Account a) -> !online(a))
                .thenComparing(a -> -a.userLevel).thenComparing(a -> a.userId);
        Predicate<State.Account> filter;
        switch (type) {
            case "1002":
            case "1011":
                filter = consultant;
                order = Comparator.comparing(a -> -a.userId);
                break;
            case "1003":
                String city = me == null ? null : me.city;
                filter = consultant.and(a -> city != null && city.equals(a.city));
                break;
            case "1004":
            case "1012":
                filter = consultant.and(this::online);
                break;
            case "1013":
                int expertType = r.num("ExpertType", 0);
                filter = a -> a.roleId == ROLE_EXPERT && a.expertType == expertType;
                break;
            default:
                filter = consultant;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        s.accounts.values().stream().filter(filter).filter(a -> me == null || a.userId != me.userId).sorted(order)
                .skip((long) (Math.max(1, r.num("PageIndex", 1)) - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .forEach(a -> rows.add(row(a)));
        return obj("OnlyOneData", rows);
    }

    private Map<String, Object> row(State.Account a) {
        return obj("UserID", String.valueOf(a.userId), "MeterNo", a.meterNo, "NickName", a.nickName,
                "SmallDataUrl", b.url(a.dataUrl), "DataUrl", b.url(a.dataUrl), "Age", a.age(), "Sex", a.sex,
                "RoleID", a.roleId, "UserLevel", a.userLevel, "IsOnline", online(a), "IsVip", a.vip,
                "City", a.city, "job", a.job, "FieldTitle", a.fieldTitle, "AnswerMinute", a.answerMinute,
                "LiveType", a.liveType, "MyTips", a.myTips, "MediaUrl", b.url(a.mediaUrl), "MediaLength", a.mediaLength,
                "CallStatus", b.calls.listStatus(a), "FeeAmount", CallMethods.fee(a));
    }

    /** GetLiveIndex: one page of the rooms of a column (ID), those on air first. */
    private Object rooms(Req r) {
        int column = r.num("ID", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        s.rooms.values().stream().filter(room -> room.ColumnID == column)
                .sorted(Comparator.comparing((State.Room room) -> !room.Living).thenComparing(room -> room.LiveID))
                .skip((long) (Math.max(1, r.num("PageIndex", 1)) - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .forEach(room -> {
                    State.Account host = s.account(String.valueOf(room.UserID));
                    rows.add(obj("LiveID", String.valueOf(room.LiveID), "CurrentLiveID", room.Living ? room.CurrentLiveID : 0,
                            "CurrentUser", room.audience.size(), "DataUrl", b.url(host.dataUrl), "LiveTitle", room.LiveTitle,
                            "NickName", host.nickName, "Sex", host.sex, "TrailerBeginTime", room.TrailerBeginTime,
                            "IsPass", room.LivePassWord != null));
                });
        return obj("OnlyOneData", rows);
    }

    private void absolute(JsonObject o, String... keys) {
        for (String key : keys) {
            if (o.has(key)) o.addProperty(key, b.url(o.get(key).getAsString()));
        }
    }
}
