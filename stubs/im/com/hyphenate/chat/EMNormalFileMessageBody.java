// Stand-in for the Hyphenate IM SDK: plain file body.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(File file) {
        super(file);
    }

    EMNormalFileMessageBody(JSONObject b) {
        super(b);
    }
}
