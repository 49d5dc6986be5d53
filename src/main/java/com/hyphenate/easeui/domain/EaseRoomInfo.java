package com.hyphenate.easeui.domain;

import com.hyphenate.easeui.utils.AtUserBean;

import java.util.List;

/** The sender of a live chat-room message ("roomInfo" attribute): profile tags and the @-users. */
public class EaseRoomInfo {
    private String img;
    private String sex;
    private String age;
    private String roleid;
    private String roomRoleid;
    private String isvip;
    private List<AtUserBean> atUserArray;

    public String getImg() {
        return img;
    }

    /** "1" man. */
    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getRoleid() {
        return roleid;
    }

    /** "2" author, "4" room admin. */
    public String getRoomRoleid() {
        return roomRoleid;
    }

    /** "1" VIP. */
    public String getIsvip() {
        return isvip;
    }

    public List<AtUserBean> getAtUserArray() {
        return atUserArray;
    }
}
