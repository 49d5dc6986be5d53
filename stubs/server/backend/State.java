// Stand-in for the app's backend server (test-side code): the in-memory state every area shares
// (accounts, sessions, SMS codes, orders, wallet logs, bank cards, tickets, live rooms, follows,
// blocks, reports, gifts sent) and the seed tables.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class Account {
        public int userId, sex, roleId, liveType, points, logins;
        public String meterNo, phone, password, nickName, birthday, province, city, dataUrl;
        public String hxAccount, hxPassword, wxUnionId, qqUnionId, inviteCode;
        public double coins;
        public boolean vip, inLiveRoom, signedToday;
        /** Kept online (a seeded account); any account is online while its heartbeat is fresh. */
        public boolean online;
        /** Experts (RoleID 7): their category (1-5), field, title and answered minutes. */
        public int expertType, answerMinute, userLevel;
        public String job, fieldTitle, myTips, mediaUrl;
        public int mediaLength;
        /** Volunteer application: 0 none, 1 under review, 2 volunteer. */
        public int volunteerStatus;
        /** Withdrawable income (a host's earnings), all income ever earned, and the end of VIP (ms). */
        public double income, totalIncome;
        public long vipEnd;
        /** Unread counters by red-dot name (SystemMsg, NewFans, ...), raised by the areas that make news. */
        public final Map<String, Integer> unread = new HashMap<>();
        /** False for a third-party account until its profile is completed. */
        public boolean profileDone = true;
        public long lastSeen;
        /** The profile's signature, voice intro, a new photo awaiting review, and its other fields. */
        public String voiceUrl, waitAuditDataUrl;
        public int height, monthSalary, emotionState, educateId, voiceLength;
        /** Locked by the staff: its profile shows the lock notice instead. */
        public boolean locked;
        /** When the account applied to be cancelled (null: never), for customer service to check. */
        public String cancelApplied;
        /** Mounts owned, by their AutoID, until when (ms); the one ridden (0: none). */
        public final Map<Integer, Long> horses = new LinkedHashMap<>();
        public int horse;
        /** A host's price of a call minute (coins), as set by the host. */
        public String feeAmount;
        /** The UserIDs this account follows and has blocked, with when (ms), oldest first. */
        public final Map<Integer, Long> follows = new LinkedHashMap<>(), blocks = new LinkedHashMap<>();
        /** When the account last looked at its fans: later fans are new. */
        public long fansSeen;
        /** Gifts received by gift AutoID: the gift's fields, with "count" the number received. */
        public final Map<String, Map<String, Object>> giftsReceived = new LinkedHashMap<>();
        /** Backpack ("atmosphere") gifts the account holds. */
        public int atmGifts;
        /** When the account was made ("yyyy-MM-dd HH:mm"). */
        public String joined;
        /** The days ("yyyy-MM-dd") the account signed in, and when each task's reward was last claimed (a day). */
        public final List<String> signDays = new ArrayList<>();
        public final Map<Integer, String> taskClaims = new HashMap<>();

        public boolean follows(Account other) {
            return follows.containsKey(other.userId);
        }

        /** Either has blocked the other. */
        public boolean blockedWith(Account other) {
            return blocks.containsKey(other.userId) || other.blocks.containsKey(userId);
        }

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
        /** What the order gives once paid: coins, or months of VIP. */
        public double coins;
        public int vipMonths;
    }

    /** A line of an account's income or points log. */
    public static class Entry {
        public final String time, what;
        public final double change, after;

        Entry(String what, double change, double after) {
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            this.what = what;
            this.change = change;
            this.after = after;
        }
    }

    /** A bank card for withdrawals; status 0 under review, 1 approved, 2 rejected. */
    public static class BankCard {
        public String bankName, branchInfo, accountName, accountCard;
        public int status;
    }

    /** A free-call (type 1, minutes) or recharge (type 2, a discount) ticket, from the seed. */
    public static class Ticket {
        public int userId, ticketType;
        public String ticketName, ticketTypeName, freeValue, endTime;
        public boolean used;
    }

    /** A gift sent (in any area): from whom to whom, its name and count, its coins and when (ms). */
    public static class GiftRecord {
        public final int from, to, count;
        public final String goodsName;
        public final double coins;
        public final long time;

        public GiftRecord(int from, int to, String goodsName, int count, double coins, long time) {
            this.from = from;
            this.to = to;
            this.goodsName = goodsName;
            this.count = count;
            this.coins = coins;
            this.time = time;
        }
    }

    /** A live room, under the names of the JSON the room list reads. */
    public static class Room {
        public int LiveID, UserID, ColumnID;
        /** The current (or last) broadcast of the room; shown only while Living. */
        public int CurrentLiveID;
        public boolean Living;
        public String LiveTitle, TrailerBeginTime, LivePassWord;
        /** The users in the room now. */
        public final java.util.Set<Integer> audience = new java.util.LinkedHashSet<>();
        /** The host's board: the notice, and the welcome words for listeners who enter. */
        public String notice, welcome;
        public String coverImage;
        /** How long an announced broadcast is to last (minutes). */
        public int trailerMinutes;
        /** A new title waiting for review, shown once it passes. */
        public String pendingTitle;
        /** When the broadcast began, and until when a bought lock lasts (ms). */
        public long beganAt, lockUntil;
        public boolean hostMicOff;
        /** Seats 1..4: who sits on each (0 = empty). */
        public final int[] seats = new int[5];
        /** By UserID: who applies for a seat, who joined this broadcast, whose mic is off (by themselves or the host), who may not chat, who was put out. */
        public final java.util.Set<Integer> applications = new java.util.LinkedHashSet<>(), joined = new java.util.HashSet<>(),
                micOff = new java.util.HashSet<>(),
                mutedByHost = new java.util.HashSet<>(), forbidden = new java.util.HashSet<>(), kicked = new java.util.HashSet<>();
        /** Coins given in the room: this broadcast, and all time, by sender. */
        public final Map<Integer, Double> contributions = new LinkedHashMap<>(), totals = new LinkedHashMap<>();
        public final List<String> headImages = new ArrayList<>();

        /** The broadcast on air now, or 0. */
        public int launch() {
            return Living ? CurrentLiveID : 0;
        }

        /** The seat (1..4) of the user, or 0. */
        public int seatOf(int userId) {
            for (int i = 1; i < seats.length; i++) {
                if (seats[i] == userId) return i;
            }
            return 0;
        }
    }

    /** A session lives this long after its last use. */
    static final long SESSION_MILLIS = 7L * 24 * 3600 * 1000;

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** The last code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Live rooms by LiveID. */
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** Logs by UserID, newest last. */
    public final Map<Integer, List<Entry>> incomeLog = new HashMap<>(), pointsLog = new HashMap<>();
    public final Map<Integer, BankCard> bankCards = new HashMap<>();
    public final List<Ticket> tickets = new ArrayList<>();
    /** Reports of users and content, host applications and feedback, for the staff; newest last. */
    public final List<Map<String, Object>> complaints = new ArrayList<>(), hostApplications = new ArrayList<>(),
            feedbacks = new ArrayList<>();
    /** The page views and actions the clients uploaded (their statistics records), oldest first. */
    public final List<JsonObject> pageViews = new ArrayList<>();
    /** Every gift sent, oldest first: the ranks, intimacy and invitation rebates are counted from it. */
    public final List<GiftRecord> giftRecords = new ArrayList<>();
    /** The seed file: the tables areas read (levels, banners, app, rules, areaCodes, ...). */
    public final JsonObject seed;
    public final SecureRandom random = new SecureRandom();

    private State(JsonObject seed) {
        this.seed = seed;
        for (Account a : Backend.GSON.fromJson(seed.get("users"), Account[].class)) accounts.put(a.userId, a);
        if (seed.has("rooms")) {
            for (Room room : Backend.GSON.fromJson(seed.get("rooms"), Room[].class)) rooms.put(room.LiveID, room);
        }
        if (seed.has("tickets")) tickets.addAll(Arrays.asList(Backend.GSON.fromJson(seed.get("tickets"), Ticket[].class)));
        if (seed.has("giftRecords")) {
            // The seed says how many hours ago each gift was sent.
            for (JsonElement e : seed.getAsJsonArray("giftRecords")) {
                JsonObject g = e.getAsJsonObject();
                giftRecords.add(new GiftRecord(g.get("from").getAsInt(), g.get("to").getAsInt(), g.get("goodsName").getAsString(),
                        g.get("count").getAsInt(), g.get("coins").getAsDouble(),
                        System.currentTimeMillis() - g.get("hoursAgo").getAsLong() * 3600_000L));
            }
        }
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

    /** The room this user hosts, or null. */
    public Room roomOf(int userId) {
        for (Room room : rooms.values()) {
            if (room.UserID == userId) return room;
        }
        return null;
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
        a.joined = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        accounts.put(a.userId, a);
        return a;
    }

    /** Records a gift received (its fields as the gift list gives them), count more of it. */
    public void receiveGift(Account to, Map<String, Object> gift, int count) {
        Map<String, Object> row = to.giftsReceived.computeIfAbsent(String.valueOf(gift.get("AutoID")), k -> new LinkedHashMap<>(gift));
        row.put("count", ((Number) row.getOrDefault("count", 0)).intValue() + count);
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

    public void addIncome(Account a, double amount, String what) {
        a.income += amount;
        if (amount > 0) a.totalIncome += amount;
        incomeLog.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(new Entry(what, amount, a.income));
    }

    public void addPoints(Account a, int points, String what) {
        a.points += points;
        pointsLog.computeIfAbsent(a.userId, k -> new ArrayList<>()).add(new Entry(what, points, a.points));
    }

    /** VIP for the given months more, from now or from the end of the VIP still running. */
    public void grantVip(Account a, int months) {
        long now = System.currentTimeMillis();
        a.vipEnd = LocalDateTime.ofInstant(Instant.ofEpochMilli(a.vip && a.vipEnd > now ? a.vipEnd : now), ZoneId.systemDefault())
                .plusMonths(months).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        a.vip = true;
    }

    /** Marks the order paid and gives what it was for. */
    public void settle(Order o) {
        if (o.paid) return;
        o.paid = true;
        Account a = accounts.get(o.userId);
        a.coins += o.coins;
        if (o.vipMonths > 0) grantVip(a, o.vipMonths);
    }

    public String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    // ---- posts (voice shows) and offers ----

    /** A post (dynamic): text, pictures and a voice clip (paths on this server), its likes by UserID (with when) and comments. */
    public static class Post {
        public int autoId, userId, topicId, voiceLength, shares;
        public String content, voice, time;
        public List<String> pics = new ArrayList<>();
        public boolean top;
        public Map<Integer, Long> praises = new LinkedHashMap<>();
        public List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a post or a voice offer, text or a voice clip; replyTo is the comment it answers (0 none). */
    public static class Comment {
        public int autoId, userId, replyTo, voiceLength;
        public String content, voice, time;
        public List<Integer> praises = new ArrayList<>();
    }

    /**
     * An offer (悬赏) or, with voice set, a voice offer (赏声): its reward in coins or a gift, who may
     * sign up (joinType 0 all, 1 men, 2 women), until when (ms), the sign-ups and comments.
     */
    public static class Reward {
        public int autoId, userId, maxJoin, joinType, goodsId, mediaLength;
        public boolean voice;
        public String content, topicTitle, pic, media, goodsName, goodsPath, time;
        public double fee;
        public long end;
        /** The signer given the whole reward (0 none yet); an offer with one has ended. */
        public int winner;
        public List<Sign> signs = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    /** A sign-up: a word or a voice clip; moneyType 1 got the whole reward, 2 a comfort reward. */
    public static class Sign {
        public int signId, userId, voiceLength, moneyType;
        public String content, voice, time;
    }

    public final List<Post> posts = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
