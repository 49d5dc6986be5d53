// Stand-in for ESSocialSDK (not served): the user a third-party login returns.
package com.elbbbird.android.socialsdk.model;

public class SocialUser {
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_QQ = 3;
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private int type;
    private String name;
    private String avatar;
    private int gender = GENDER_UNKNOWN;
    private String province;
    private String city;
    private SocialToken token;

    public SocialUser(int type, String name, String avatar, int gender, String province, String city, SocialToken token) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public SocialToken getToken() {
        return token;
    }
}
