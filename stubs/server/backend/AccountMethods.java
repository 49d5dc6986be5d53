// Stand-in for the app's backend server (test-side code): accounts and sessions (SMS codes,
// registration, whose inviter gets a free-call ticket, login by account, SMS code or third party,
// password reset and change, binding a phone, tokens, user info, logout, the application to
// cancel the account).
package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

import static backend.Backend.obj;

public class AccountMethods {
    private final Backend b;
    private final State s;

    AccountMethods(Backend b) {
        this.b = b;
        this.s = b.state;
        b.register("SendPhoneCheckMessage", this::sendCode);
        b.register("UserRegisterBegin", r -> {
            if (s.byPhone(phone(r)) != null) throw new Backend.Fail("该手机号已注册");
            return sendCode(r);
        });
        b.register("IsExistPhoneS", r -> {
            if (s.byPhone(phone(r)) != null) throw new Backend.Fail("该手机号已注册");
            r.message = "该手机号可以注册";
            return null;
        });
        b.register("ResetPassWord", r -> {
            String phone = phone(r);
            State.Account a = s.byPhone(phone);
            if (a == null) throw new Backend.Fail("该手机号未注册");
            checkCode(phone, r);
            a.password = password(r.str("PassWord"));
            r.message = "密码重置成功";
            return null;
        });
        b.register("UserRegisterMain", this::register);
        b.register("AfterOtherRegister", this::completeProfile);
        b.register("UserLoginByUserName", this::login);
        b.register("UserLogout", r -> {
            r.user();
            s.sessions.remove(r.str("Token"));
            return null;
        });
        b.register("GetBindingState", r -> {
            State.Account a = r.user();
            return obj("IsBindingWeChat", a.wxUnionId != null, "IsBindingQQ", a.qqUnionId != null,
                    "IsBindingPhone", a.phone != null);
        });
        b.register("UpdatePassWord", r -> {
            State.Account a = r.user();
            if (a.password == null || !a.password.equals(r.str("OldPassWord"))) throw new Backend.Fail("原密码错误");
            a.password = password(r.str("PassWord"));
            r.message = "密码修改成功";
            return null;
        });
        b.register("BindPhone", r -> {
            State.Account a = r.user();
            String phone = phone(r);
            if (s.byPhone(phone) != null) throw new Backend.Fail("该手机号已被绑定");
            if (!r.need("Code", "验证码").equals(s.smsCodes.get(phone))) throw new Backend.Fail("验证码错误");
            s.smsCodes.remove(phone);
            a.phone = phone;
            return null;
        });
        b.register("ApplyCancelAccount", r -> {
            State.Account a = r.user();
            if (a.cancelApplied == null) a.cancelApplied = State.now();
            r.message = "注销申请已提交，请等待客服审核";
            return null;
        });
        b.register("GetUserInfo", this::userInfo);
        b.register("GetMyUserInfo", r -> {
            if (r.str("Token") == null) return null; // a guest has no info of their own
            State.Account a = r.user();
            return obj("UserID", a.userId, "MeterNo", a.meterNo, "NickName", a.nickName, "DataUrl", b.url(a.dataUrl),
                    "TotalCanUseCash", a.coins, "CanUseScore", a.points, "IsVIP", a.vip ? 1 : 0, "RoleID", a.roleId,
                    "LiveType", a.liveType, "IsMobileOk", a.phone != null);
        });
    }

    private String phone(Req r) {
        String phone = r.need("PhoneNumber", "手机号");
        if (!phone.matches("\\d{6,15}")) throw new Backend.Fail("手机号格式不正确");
        return phone;
    }

    /** "Sends" a new 6-digit code by recording it; the code is checked here when it is used, so the answer holds none of it. */
    private Object sendCode(Req r) {
        String phone = phone(r), code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 您的验证码是" + code);
        r.message = "验证码已发送";
        return obj();
    }

    private Object register(Req r) {
        String phone = r.need("AccountID", "手机号");
        if (s.byPhone(phone) != null) throw new Backend.Fail("该手机号已注册");
        checkCode(phone, r);
        String password = password(r.str("LoginPassWord"));
        String nick = r.need("NickName", "昵称");
        State.Account a = s.create();
        a.phone = phone;
        a.password = password;
        a.nickName = nick;
        profile(a, r);
        r.message = "注册成功";
        return null;
    }

    /** The code last sent to the phone must be given (MessageContent); it serves once. */
    private void checkCode(String phone, Req r) {
        String code = r.need("MessageContent", "验证码");
        if (!code.equals(s.smsCodes.get(phone))) throw new Backend.Fail("验证码错误");
        s.smsCodes.remove(phone);
    }

    private Object completeProfile(Req r) {
        State.Account a = r.user();
        String nick = r.need("NickName", "昵称");
        if (r.str("PassWord") != null) a.password = password(r.str("PassWord"));
        a.nickName = nick;
        profile(a, r);
        a.profileDone = true;
        return null;
    }

    private static String password(String password) {
        if (password == null || password.length() < 6 || password.length() > 32) throw new Backend.Fail("密码长度为6~32位");
        return password;
    }

    private void profile(State.Account a, Req r) {
        a.sex = r.num("Sex", a.sex);
        if (r.str("Birthday") != null) a.birthday = r.str("Birthday");
        if (r.str("Province") != null) a.province = r.str("Province");
        if (r.str("City") != null) a.city = r.str("City");
        if (r.str("InviteCode") != null && a.inviteCode == null) {
            a.inviteCode = r.str("InviteCode");
            // the inviter of a new user gets a free-call ticket
            State.Account inviter = s.find(a.inviteCode);
            if (inviter != null && inviter != a) {
                JsonObject t = s.seed.getAsJsonObject("invite").getAsJsonObject("Ticket");
                State.Ticket ticket = Backend.GSON.fromJson(t, State.Ticket.class);
                ticket.userId = inviter.userId;
                ticket.endTime = LocalDate.now().plusDays(t.get("days").getAsLong()).toString();
                s.tickets.add(ticket);
            }
        }
        File image = r.files.get("image");
        if (image != null) a.dataUrl = "upload/" + image.getName();
    }

    private Object login(Req r) {
        int type = r.num("LoginType", 1);
        State.Account a;
        if (type == 1) {
            String account = r.need("AccountID", "账号");
            a = s.byPhone(account) != null ? s.byPhone(account) : s.find(account);
            if (a == null) throw new Backend.Fail("账号不存在");
            if (a.password == null || !a.password.equals(r.str("Password"))) throw new Backend.Fail("密码错误");
        } else if (type == 2) {
            String phone = r.need("AccountID", "手机号");
            a = s.byPhone(phone);
            if (a == null) throw new Backend.Fail("该手机号未注册");
            checkCode(phone, r);
        } else if (type == 3 || type == 4) {
            String union = r.need("UnionID", "UnionID");
            a = null;
            for (State.Account o : s.accounts.values()) {
                if (union.equals(type == 3 ? o.wxUnionId : o.qqUnionId)) a = o;
            }
            if (a == null) {
                a = s.create();
                if (type == 3) a.wxUnionId = union;
                else a.qqUnionId = union;
                a.nickName = r.str("NickName") == null ? "用户" + a.meterNo : r.str("NickName");
                a.sex = r.num("Sex", 0);
                if (r.str("HeadUrl") != null) a.dataUrl = r.str("HeadUrl");
                a.province = r.str("Province");
                a.city = r.str("City");
                a.profileDone = false;
            }
        } else {
            throw new Backend.Fail("不支持的登录方式");
        }
        boolean first = a.wxUnionId != null || a.qqUnionId != null ? !a.profileDone : a.logins == 0;
        a.logins++;
        return obj("CurrentUserInf", currentUser(a), "IsFirstLogin", first,
                "MainSiteUrlArray", Collections.singletonList(b.baseUrl()), "RegisterCode", s.newSession(a));
    }

    private Map<String, Object> currentUser(State.Account a) {
        return obj("UserID", String.valueOf(a.userId), "MeterNo", a.meterNo, "NickName", a.nickName,
                "HxAccount", a.hxAccount, "HxPassWord", a.hxPassword,
                "EnableHXChatID", s.seed.getAsJsonObject("app").get("OnlineRoomId").getAsString(),
                "DataUrl", b.url(a.dataUrl), "SmallDataUrl", b.url(a.dataUrl), "Age", a.age(), "Sex", a.sex,
                "Phone", a.phone == null ? "" : a.phone, "IsMobileOk", a.phone != null,
                "IsSetPassWord", a.password == null ? "0" : "1", "RoleID", a.roleId, "LiveType", a.liveType,
                "IsVIP", a.vip ? 1 : 0, "CanUseScore", a.points, "TotalCanUseCash", a.coins,
                "LiveID", s.roomOf(a.userId) == null ? "" : String.valueOf(s.roomOf(a.userId).LiveID),
                "FreeTicketCount", s.tickets.stream().filter(t -> t.userId == a.userId && t.ticketType == 1 && WalletMethods.valid(t)).count(),
                "CanUseFullFunctionForApp", true);
    }

    /** The target: TargetID (a UserID or MeterNo), else UserID (e.g. the assistant 10052). */
    private Object userInfo(Req r) {
        r.user();
        State.Account t = s.account(r.str("TargetID") != null ? r.str("TargetID") : r.need("UserID", "用户"));
        return obj("OnlyOneData", obj("UserID", t.userId, "MeterNo", t.meterNo, "HxAccount", t.hxAccount,
                "NickName", t.nickName, "DataUrl", b.url(t.dataUrl), "Age", t.age(), "Sex", t.sex));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
