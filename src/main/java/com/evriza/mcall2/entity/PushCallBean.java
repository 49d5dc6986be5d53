/*
 * Read-only except Type. setType lets a caller override the parsed Type, for example to force a
 * free invitation with 0.
 */
package com.evriza.mcall2.entity;

/** A user pushed (over IM) as a call invitation; type 0 is free, 1 paid. */
public class PushCallBean {
    private String Num;
    private String NickName;
    private String Img;
    /**
     * Age, Sex and RoleID are ints, so fields missing from the data read as 0.
     */
    private int Age;
    private int Sex;
    private int RoleID;
    private String Title;
    private int Type;

    public String getNum() {
        return Num;
    }

    public String getNickName() {
        return NickName;
    }

    public String getImg() {
        return Img;
    }

    public int getAge() {
        return Age;
    }

    public int getSex() {
        return Sex;
    }

    public int getRoleID() {
        return RoleID;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
