// Stand-in for the app's backend server (test-side code): the IM and push relay that the IM and
// push SDK stand-ins poll (single chats, chat rooms, push by account, alias or topic).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.obj;

public class ImMethods {

    static class Message {
        final long seq;
        final String target;
        final Object body;

        Message(long seq, String target, Object body) {
            this.seq = seq;
            this.target = target;
            this.body = body;
        }
    }

    static class Room {
        final String id, name;
        final Set<String> members = new LinkedHashSet<>();

        Room(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final State s;
    private final Set<String> online = new LinkedHashSet<>();
    /** The latest sign-in of each IM account: one device at a time, a later sign-in ends the earlier one. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Set<String>> topics = new HashMap<>();
    private final List<Message> pushes = new ArrayList<>();

    ImMethods(Backend b) {
        this.s = b.state;
        b.register("ImLogin", r -> {
            String name = r.need("UserName", "UserName");
            State.Account a = imAccount(name);
            if (a == null || !a.hxPassword.equals(r.str("Password"))) throw new Backend.Fail("IM账号或密码错误");
            online.add(name);
            sessions.put(name, s.hex(8));
            return obj("UserName", name, "Session", sessions.get(name));
        });
        b.register("ImLogout", r -> {
            String name = online(r);
            online.remove(name);
            for (Room room : rooms.values()) room.members.remove(name);
            return obj("UserName", name);
        });
        b.register("ImSend", this::send);
        b.register("ImPoll", r -> {
            String name = online(r);
            long after = r.num("After", 0L);
            List<Object> list = new ArrayList<>();
            for (Message m : messages) {
                Room room = rooms.get(m.target);
                JsonObject body = (JsonObject) m.body;
                if (m.seq > after && ("Chat".equals(body.get("ChatType").getAsString()) ? name.equals(m.target)
                        : room != null && room.members.contains(name) && !name.equals(body.get("From").getAsString()))) {
                    list.add(body);
                }
            }
            return obj("Seq", messages.size(), "Messages", list);
        });
        b.register("ImJoinRoom", r -> {
            String name = online(r), id = r.need("RoomId", "RoomId");
            Room room = rooms.computeIfAbsent(id, k -> new Room(k, r.str("Name") == null ? k : r.str("Name")));
            room.members.add(name);
            return obj("Id", room.id, "Name", room.name);
        });
        b.register("ImLeaveRoom", r -> {
            String name = online(r);
            Room room = rooms.get(r.need("RoomId", "RoomId"));
            if (room == null) throw new Backend.Fail("聊天室不存在");
            room.members.remove(name);
            return obj("Id", room.id, "Name", room.name);
        });
        b.register("ImRooms", r -> {
            int size = Math.max(1, r.num("Size", 20)), from = (Math.max(1, r.num("Page", 1)) - 1) * size;
            List<Object> list = new ArrayList<>();
            for (Room room : new ArrayList<>(rooms.values()).subList(Math.min(from, rooms.size()), Math.min(from + size, rooms.size()))) {
                list.add(obj("Id", room.id, "Name", room.name));
            }
            return obj("Rooms", list);
        });
        b.register("PushSetAccount", r -> {
            String account = r.need("Account", "Account");
            aliases.put(account, r.str("Alias"));
            return obj("Account", account, "Alias", r.str("Alias"));
        });
        b.register("PushSubscribe", r -> {
            String account = r.need("Account", "Account"), topic = r.need("Topic", "Topic");
            topics.computeIfAbsent(account, k -> new LinkedHashSet<>()).add(topic);
            return obj("Account", account, "Topic", topic);
        });
        b.register("PushPoll", r -> {
            String account = r.need("Account", "Account");
            long after = r.num("After", 0L);
            Set<String> targets = new LinkedHashSet<>(topics.getOrDefault(account, new LinkedHashSet<>()));
            targets.add(account);
            if (aliases.get(account) != null) targets.add(aliases.get(account));
            List<Object> list = new ArrayList<>();
            for (Message m : pushes) {
                if (m.seq > after && targets.contains(m.target)) list.add(m.body);
            }
            return obj("Seq", pushes.size(), "Messages", list);
        });
    }

    private State.Account imAccount(String name) {
        for (State.Account a : s.accounts.values()) {
            if (name.equals(a.hxAccount)) return a;
        }
        return null;
    }

    /** The UserName of a logged-in IM user; otherwise the IM session is over. */
    private String online(Req r) {
        String name = r.need("UserName", "UserName");
        if (!online.contains(name)) throw new Backend.Fail(Backend.IM_LOGGED_OUT, "IM未登录");
        if (r.str("Session") != null && !r.str("Session").equals(sessions.get(name))) {
            throw new Backend.Fail(Backend.IM_LOGGED_OUT, "帐号在其他设备登录");
        }
        return name;
    }

    /** Stores the message under the next sequence number; chat rooms need the sender inside. */
    private Object send(Req r) {
        String name = online(r);
        JsonObject m = r.json("Message");
        m.addProperty("From", name);
        String type = m.has("ChatType") ? m.get("ChatType").getAsString() : "Chat";
        String to = m.has("To") ? m.get("To").getAsString() : "";
        if ("Chat".equals(type)) {
            // the app addresses a user by IM account, account number (MeterNo) or UserID
            State.Account a = imAccount(to) != null ? imAccount(to) : s.find(to);
            if (a == null) throw new Backend.Fail("用户不存在");
            to = a.hxAccount;
            m.addProperty("To", to);
        } else if (!"GroupChat".equals(type) && !"ChatRoom".equals(type)) {
            throw new Backend.Fail("ChatType错误");
        } else if (!rooms.containsKey(to) || !rooms.get(to).members.contains(name)) {
            throw new Backend.Fail("未加入聊天室");
        }
        m.addProperty("ChatType", type);
        if (!m.has("MsgId")) m.addProperty("MsgId", s.hex(8));
        if (!m.has("Time") || m.get("Time").getAsLong() <= 0) m.addProperty("Time", System.currentTimeMillis());
        messages.add(new Message(messages.size() + 1, to, m));
        return obj("MsgId", m.get("MsgId").getAsString(), "Time", m.get("Time").getAsLong());
    }

    boolean isOnline(String name) {
        return online.contains(name);
    }

    /** A message the server itself sends (a cmd notice), queued as sent by the given IM account. */
    void deliver(String from, JsonObject m) {
        m.addProperty("From", from);
        m.addProperty("MsgId", s.hex(8));
        m.addProperty("Time", System.currentTimeMillis());
        messages.add(new Message(messages.size() + 1, m.get("To").getAsString(), m));
    }

    /** Queues a push for an account, alias or topic; missing fields are filled empty. */
    void push(String target, Map<String, Object> message) {
        Map<String, Object> body = obj("Title", "", "Content", "", "Description", "", "Topic", "", "Alias", "", "Extra", new HashMap<>());
        body.putAll(message);
        pushes.add(new Message(pushes.size() + 1, target, body));
    }
}
