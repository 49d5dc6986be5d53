package com.hyphenate.easeui.utils;

import java.io.Serializable;

/**
 * A user mentioned with "@nick" in a message; a message carries its list as "atUserArray".
 */
public class AtUserBean implements Serializable {
    private String UserID;
    private String NickName;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
