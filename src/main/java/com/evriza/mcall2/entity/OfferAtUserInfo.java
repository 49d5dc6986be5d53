/*
 * Serializable user record. Age and sex have both int setters and String setters, and the String
 * setters parse leniently so bad text never throws. level and selected have no getters, and
 * selected has no setter either.
 */
package com.evriza.mcall2.entity;

import java.io.Serializable;

/** A user that can be @-mentioned in an offer (from fans, follows or a search). */
public class OfferAtUserInfo implements Serializable {
    private String userId;
    private String num;
    private String nick;
    private String avatar;
    private int age;
    private int sex;
    private int roleId;
    private int level;
    private String signature;
    /**
     * No setter exists, so selected stays false unless set reflectively.
     */
    private boolean selected;

    /**
     * Parses through the helper below, so "23" becomes 23 and "abc" becomes 0.
     */
    public void setAge(String age) {
        this.age = parseInt(age);
    }

    public void setSex(String sex) {
        this.sex = parseInt(sex);
    }

    /**
     * Trims before parsing, so " 18 " becomes 18. Catching RuntimeException covers both
     * NumberFormatException for non-digits and NullPointerException for a null value, and both
     * yield 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**
     * level can be written but has no getter in this class.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isSelected() {
        return selected;
    }
}
