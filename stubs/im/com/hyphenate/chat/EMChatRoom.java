// Stand-in for the Hyphenate IM SDK: a chat room as the backend stand-in describes it.
package com.hyphenate.chat;

import org.json.JSONObject;

public class EMChatRoom {
    private final String id;
    private final String name;
    private final String owner;
    private final String description;
    private final int memberCount;

    EMChatRoom(JSONObject json) {
        id = json.optString("Id");
        name = json.optString("Name");
        owner = json.optString("Owner");
        description = json.optString("Description");
        memberCount = json.optInt("MemberCount");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public String getDescription() {
        return description;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
