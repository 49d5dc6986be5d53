/*
 * Describes one pairing between a "from" user and a "to" user. Each side has its own number, age,
 * image, nickname, sex and meter number, and the object also carries session data such as page
 * ids, source, time, room code, order id and relation flags. Nicknames are URL-decoded on read and
 * getIsFromPopup maps null to an empty string; other getters return the field as stored.
 * changeInfo swaps the six paired fields so the same object can be read from the other side.
 */
package com.evriza.mcall2.entity;

import com.evriza.mcall2.util.AppUtils;

import java.io.Serializable;

public class NetWorkUserInfo implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape,
     * so streams stay readable after compatible member changes.
     */
    private static final long serialVersionUID = 1L;

    private int classify;
    private String fromNum;
    private String toNum;
    private String fromAge;
    private String toAge;
    private String fromImg;
    private String toImg;
    private String fromNick;
    private String toNick;
    private int fromSex;
    private int toSex;

    /**
     * The "from" meter number has no from-prefixed accessors; it is reached through getMeterNo and
     * setMeterNo.
     */
    private String fromMeterNo;
    private String toMeterNo;
    private String chatRoomId;
    private boolean toOnline;
    private int toRoleId;

    private long freetime;

    private int pageId;
    private int source;
    private long time;
    private String NetShowWindowMsg;

    /**
     * These capitalized fields are exposed under other names: IsUserFree through isUserFree,
     * IRelationHe through isFromAttentionTo, HeRelationI through isToAttentionFrom, and OrderID
     * through getOrderid.
     */
    private boolean IsUserFree;
    private boolean HeRelationI;
    private boolean IRelationHe;
    private String IsFromPopup;
    private String OrderID;
    private boolean IsNew;
    private String RoomCode;
    private int relationValue;
    private int fromPageId;

    public int getClassify() {
        return classify;
    }

    public long getFreetime() {
        return freetime;
    }

    public void setFreetime(long freetime) {
        this.freetime = freetime;
    }

    public String getFromAge() {
        return fromAge;
    }

    public String getFromImg() {
        return fromImg;
    }

    public String getFromNick() {
        return AppUtils.URLDecode(fromNick);
    }

    public String getFromNum() {
        return fromNum;
    }

    public int getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(int fromPageId) {
        this.fromPageId = fromPageId;
    }

    public int getFromSex() {
        return fromSex;
    }

    public String getIsFromPopup() {
        // Returns "" rather than null, so callers can compare or concatenate without a null check.
        return IsFromPopup == null ? "" : IsFromPopup;
    }

    public String getMeterNo() {
        return fromMeterNo;
    }

    public String getNetShowWindowMsg() {
        return NetShowWindowMsg;
    }

    public String getOrderid() {
        return OrderID;
    }

    public int getPageId() {
        return pageId;
    }

    public int getRelationValue() {
        return relationValue;
    }

    public String getRoomCode() {
        return RoomCode;
    }

    public void setRoomCode(String roomCode) {
        RoomCode = roomCode;
    }

    public int getSource() {
        return source;
    }

    public long getTime() {
        return time;
    }

    public String getToAge() {
        return toAge;
    }

    public String getToImg() {
        return toImg;
    }

    public String getToMeterNo() {
        return toMeterNo;
    }

    public String getToNick() {
        return AppUtils.URLDecode(toNick);
    }

    public String getToNum() {
        return toNum;
    }

    public int getToRoleId() {
        return toRoleId;
    }

    public int getToSex() {
        return toSex;
    }

    public boolean isFromAttentionTo() {
        return IRelationHe;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setNew(boolean aNew) {
        IsNew = aNew;
    }

    public boolean isToAttentionFrom() {
        return HeRelationI;
    }

    public boolean isUserFree() {
        return IsUserFree;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setFromAge(String fromAge) {
        this.fromAge = fromAge;
    }

    public void setFromAttentionTo(boolean fromAttentionTo) {
        IRelationHe = fromAttentionTo;
    }

    public void setFromImg(String fromImg) {
        this.fromImg = fromImg;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public void setFromNum(String fromNum) {
        this.fromNum = fromNum;
    }

    public void setFromSex(int fromSex) {
        this.fromSex = fromSex;
    }

    public void setIsFromPopup(String isFromPopup) {
        IsFromPopup = isFromPopup;
    }

    public void setMeterNo(String meterNo) {
        fromMeterNo = meterNo;
    }

    public void setNetShowWindowMsg(String netShowWindowMsg) {
        NetShowWindowMsg = netShowWindowMsg;
    }

    public void setOrderid(String orderid) {
        this.OrderID = orderid;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setRelationValue(int relationValue) {
        this.relationValue = relationValue;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToAge(String toAge) {
        this.toAge = toAge;
    }

    public void setToAttentionFrom(boolean toAttentionFrom) {
        HeRelationI = toAttentionFrom;
    }

    public void setToImg(String toImg) {
        this.toImg = toImg;
    }

    public void setToMeterNo(String meterNo) {
        toMeterNo = meterNo;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    public void setToNum(String toNum) {
        this.toNum = toNum;
    }

    public void setToRoleId(int toRoleId) {
        this.toRoleId = toRoleId;
    }

    public void setToSex(int toSex) {
        this.toSex = toSex;
    }

    public void setUserFree(boolean userFree) {
        IsUserFree = userFree;
    }

    /**
     * Getter for toOnline, named without a get or is prefix; it returns false until setToOnline is
     * called.
     */
    public boolean toOnline() {
        return toOnline;
    }

    /**
     * Despite the is prefix, this returns the chat room id string, which is null until
     * setChatRoomId is called.
     */
    public String isChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setToOnline(boolean toOnline) {
        this.toOnline = toOnline;
    }

    public void changeInfo() {
        // Both sides are read into locals before any setter runs, because writing one side first
        // would overwrite the value the other side needs.
        String fromNum = getFromNum();
        String toNum = getToNum();

        String fromAge = getFromAge();
        String toAge = getToAge();

        String fromImg = getFromImg();
        String toImg = getToImg();

        // Read from the fields, not the getters, because getFromNick and getToNick URL-decode.
        // Going through them would store decoded text that gets decoded again on the next read.
        String fromNick = this.fromNick;
        String toNick = this.toNick;

        int fromSex = getFromSex();
        int toSex = getToSex();

        String fromMeterNo = getMeterNo();
        String toMeterNo = getToMeterNo();

        // Each pair is crossed over: fromNum "A" and toNum "B" become fromNum "B" and toNum "A",
        // and calling changeInfo again restores the original. Only these six pairs move; toOnline,
        // toRoleId, the relation flags and the session fields keep their values.
        setToNum(fromNum);
        setFromNum(toNum);

        setToAge(fromAge);
        setFromAge(toAge);

        setToImg(fromImg);
        setFromImg(toImg);

        setToNick(fromNick);
        setFromNick(toNick);

        setToSex(fromSex);
        setFromSex(toSex);

        setToMeterNo(fromMeterNo);
        setMeterNo(toMeterNo);
    }
}
