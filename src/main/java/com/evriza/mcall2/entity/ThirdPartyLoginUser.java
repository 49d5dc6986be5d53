/*
 * A mutable holder with getter and setter for every field. It is filled from the sign-in result
 * and then passed on.
 */
package com.evriza.mcall2.entity;

/** The profile a WeChat/QQ sign-in returned, sent with the third-party login. */
public class ThirdPartyLoginUser {
    /**
     * unionid is the only field that identifies the user; the others describe the profile.
     */
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * sex is an int, so an unset value is 0.
     */
    private int sex;
    private String province;
    private String city;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
