// Stand-in for the Hyphenate IM SDK: base of the message bodies, with their JSON form for the backend stand-in.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {
    abstract JSONObject toJson() throws JSONException;

    static EMMessageBody fromJson(EMMessage.Type type, JSONObject b) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(b.optString("Text"));
            case CMD:
                return new EMCmdMessageBody(b.optString("Action"));
            case LOCATION:
                return new EMLocationMessageBody(b.optString("Address"), b.optDouble("Latitude", 0), b.optDouble("Longitude", 0));
            case IMAGE:
                return new EMImageMessageBody(b);
            case VOICE:
                return new EMVoiceMessageBody(b);
            case VIDEO:
                return new EMVideoMessageBody(b);
            default:
                return new EMNormalFileMessageBody(b);
        }
    }
}
