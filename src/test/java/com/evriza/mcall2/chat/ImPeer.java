package com.evriza.mcall2.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import com.evriza.mcall2.Host;

/** Another account's IM client on another device: plain HTTP calls to the backend stand-in's IM relay. */
public class ImPeer {
    private final Backend backend;
    public final String name;
    private long seen;

    public ImPeer(Backend backend, String name, String password) throws Exception {
        this.backend = backend;
        this.name = name;
        call("ImLogin", "UserName", name, "Password", password);
    }

    /** Sends a message (Type TXT, CMD, or IMAGE of the file at path text) with the given attributes to a user's IM account. */
    public void send(String to, String type, String text, JSONObject attrs) throws Exception {
        JSONObject body = "CMD".equals(type) ? new JSONObject().put("Action", "system")
                : "IMAGE".equals(type) ? new JSONObject().put("RemoteUrl", text).put("FileName", "photo.png") : new JSONObject().put("Text", text);
        JSONObject m = new JSONObject().put("To", to).put("ChatType", "Chat").put("Type", type).put("Body", body).put("Attrs", attrs);
        call("ImSend", "UserName", name, "Message", m.toString());
    }

    /** The messages that arrived since the last look. */
    public List<JSONObject> received() throws Exception {
        JSONObject data = call("ImPoll", "UserName", name, "After", String.valueOf(seen)).getJSONObject("Data");
        seen = data.getLong("Seq");
        JSONArray array = data.getJSONArray("Messages");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    public JSONObject call(String method, String... kv) throws Exception {
        JSONObject reply = Host.post(backend, method, kv);
        if (!reply.getBoolean("ReturnStatus")) {
            throw new IllegalStateException(method + ": " + reply.getString("MessageCN"));
        }
        return reply;
    }
}
