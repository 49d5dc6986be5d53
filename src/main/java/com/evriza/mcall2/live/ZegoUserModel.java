package com.evriza.mcall2.live;

/**
 * The user behind a live-room stream. It travels as JSON in the stream's extra info, so every
 * member can place the stream on the right seat.
 */
public class ZegoUserModel {
    private String UserID;
    private String NickName;
    private String DataUrl;
    private int Index;

    public ZegoUserModel(String userID, String nickName, String dataUrl, int index) {
        UserID = userID;
        NickName = nickName;
        DataUrl = dataUrl;
        Index = index;
    }

    public String getUserID() {
        return UserID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getDataUrl() {
        return DataUrl;
    }

    public int getIndex() {
        return Index;
    }
}
