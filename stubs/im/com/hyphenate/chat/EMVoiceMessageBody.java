// Stand-in for the Hyphenate IM SDK: voice body (recorded file and length in seconds).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    EMVoiceMessageBody(JSONObject b) {
        super(b);
        length = b.optInt("Length");
    }

    public int getLength() {
        return length;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return super.toJson().put("Length", length);
    }
}
