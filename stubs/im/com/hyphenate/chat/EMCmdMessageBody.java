// Stand-in for the Hyphenate IM SDK: command body (an action name; the data travels in the attributes).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("Action", action);
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
