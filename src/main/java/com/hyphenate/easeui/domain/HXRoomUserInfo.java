/*
 * A plain holder for a chat-room sender, with a getter and setter for each field and no other
 * logic. If the object is mapped from JSON by field name, as Gson does by default, the capitalised
 * field names are the keys it reads. Renaming a field then changes which key fills it.
 */
package com.hyphenate.easeui.domain;

import com.hyphenate.easeui.utils.AtUserBean;

import java.util.List;

/**
 * The sender of a live chat-room message, sent as JSON in the "user" attribute: profile, room
 * role (2 author, 3 helper, 4 admin), levels, guard and VIP state, and the @-users of the text.
 */
public class HXRoomUserInfo {
    private String UserID;
    private String NickName;
    private String DataUrl;
    private int Age;
    /**
     * Sex is a number here, while EaseRoomInfo keeps it as a string.
     */
    private int Sex;
    private int RoleID;
    private int RoomRole;
    /**
     * Flags and numbers absent from the JSON keep their defaults: false for the booleans and 0 for
     * the ints.
     */
    private boolean VIP;
    private int UserCharmLevel;
    private int UserWealthLevel;
    /**
     * The field and its accessors share the spelling UserGurad. Renaming only the field would
     * change the key it is filled from.
     */
    private boolean UserGurad;
    /**
     * Null when the JSON has no AtUserArray, so readers must check for null.
     * SpannedUtils.initChatAtUserName does this.
     */
    private List<AtUserBean> AtUserArray;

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

    public String getDataUrl() {
        return DataUrl;
    }

    public void setDataUrl(String dataUrl) {
        DataUrl = dataUrl;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    /** 1 man. */
    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getRoleID() {
        return RoleID;
    }

    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public int getRoomRole() {
        return RoomRole;
    }

    public void setRoomRole(int roomRole) {
        RoomRole = roomRole;
    }

    public boolean isVIP() {
        return VIP;
    }

    public void setVIP(boolean VIP) {
        this.VIP = VIP;
    }

    public int getUserCharmLevel() {
        return UserCharmLevel;
    }

    public void setUserCharmLevel(int userCharmLevel) {
        UserCharmLevel = userCharmLevel;
    }

    public int getUserWealthLevel() {
        return UserWealthLevel;
    }

    public void setUserWealthLevel(int userWealthLevel) {
        UserWealthLevel = userWealthLevel;
    }

    public boolean isUserGurad() {
        return UserGurad;
    }

    public void setUserGurad(boolean userGurad) {
        UserGurad = userGurad;
    }

    public List<AtUserBean> getAtUserArray() {
        return AtUserArray;
    }

    public void setAtUserArray(List<AtUserBean> atUserArray) {
        AtUserArray = atUserArray;
    }
}
