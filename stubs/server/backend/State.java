// Stand-in for the app's backend server (test-side code): the in-memory state every area shares
// (accounts, sessions, SMS codes, orders, follows, blocks) and the seed tables.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class State {

    public static class Account {
        public int userId, sex, roleId, liveType, points, logins;
        public String meterNo, phone, password, nickName, birthday, province, city, dataUrl;
        public String hxAccount, hxPassword, wxUnionId, qqUnionId, inviteCode;
        public double coins;
        public boolean vip, inLiveRoom, signedToday;
        /** Unread counters by red-dot name (SystemMsg, NewFans, ...), raised by the areas that make news. */
        public final Map<String, Integer> unread = new HashMap<>();
        /** False for a third-party account until its profile is completed. */
        public boolean profileDone = true;
        public long lastSeen;

        public int age() {
            try {
                return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    public static class Session {
        public final String token;
        public final int userId;
        public long expires;

        Session(String token, int userId) {
            this.token = token;
            this.userId = userId;
        }
    }

    public static class Order {
        public String id;
        public int userId;
        public boolean paid;
    }

    /** A session lives this long after its last use. */
    static final long SESSION_MILLIS = 7L * 24 * 3600 * 1000;

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** The last code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Follows and blocks: a UserID to the UserIDs that user follows (or blocks). */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>(), blocks = new HashMap<>();
    /** The seed file: the tables areas read (levels, banners, app, rules, areaCodes, ...). */
    public final JsonObject seed;
    public final SecureRandom random = new SecureRandom();

    private State(JsonObject seed) {
        this.seed = seed;
        for (Account a : Backend.GSON.fromJson(seed.get("users"), Account[].class)) accounts.put(a.userId, a);
    }

    /** Reads the seed from -Dbackend.seed, the class path (/seed.json) or stubs/server/seed.json. */
    static State load() throws IOException {
        String text;
        String file = System.getProperty("backend.seed");
        InputStream in = file != null ? null : State.class.getResourceAsStream("/seed.json");
        if (in != null) {
            try (InputStream s = in) {
                text = new String(s.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else {
            text = new String(Files.readAllBytes(new File(file != null ? file : "stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        }
        return new State(new JsonParser().parse(text).getAsJsonObject());
    }

    /** The account with this UserID or MeterNo, or null. */
    public Account find(String idOrMeterNo) {
        if (idOrMeterNo == null) return null;
        for (Account a : accounts.values()) {
            if (idOrMeterNo.equals(String.valueOf(a.userId)) || idOrMeterNo.equals(a.meterNo)) return a;
        }
        return null;
    }

    /** As {@link #find}, failing when there is none. */
    public Account account(String idOrMeterNo) {
        Account a = find(idOrMeterNo);
        if (a == null) throw new Backend.Fail("用户不存在");
        return a;
    }

    public Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    /** A new account with the next UserID, a MeterNo and an IM account of its own. */
    public Account create() {
        Account a = new Account();
        for (Account o : accounts.values()) a.userId = Math.max(a.userId, o.userId);
        a.userId++;
        a.meterNo = String.valueOf(80000000 + a.userId);
        a.roleId = 1;
        a.hxAccount = a.meterNo;
        a.hxPassword = hex(8);
        a.dataUrl = "img/avatar_" + a.userId + ".png";
        accounts.put(a.userId, a);
        return a;
    }

    public String newSession(Account a) {
        Session s = new Session(hex(16), a.userId);
        s.expires = System.currentTimeMillis() + SESSION_MILLIS;
        sessions.put(s.token, s);
        return s.token;
    }

    /** The account of a live session (whose life it extends), or null. */
    public Account session(String token) {
        Session s = sessions.get(token);
        long now = System.currentTimeMillis();
        if (s == null || s.expires < now) return null;
        s.expires = now + SESSION_MILLIS;
        return accounts.get(s.userId);
    }

    /** Whether the account from follows (or, with blocks, blocks) the account to. */
    public boolean has(Map<Integer, Set<Integer>> relation, Account from, Account to) {
        return relation.getOrDefault(from.userId, Collections.emptySet()).contains(to.userId);
    }

    public String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }
}
