/*
 * Serializable record for one live-streaming entry, holding the streamer's profile fields
 * alongside counts and state flags for the session. Only the nickname is URL-decoded on read.
 * Every other getter returns its field as stored, and every setter stores its argument unchanged.
 * Unset int fields read as 0 and unset strings as null.
 */
package com.evriza.mcall2.entity;

import com.evriza.mcall2.util.AppUtils;

import java.io.Serializable;

public class LiveItemInfo implements Serializable {

    private int Age;
    private String FacePath;
    /**
     * FansCount and WatchCount are plain ints with no bounds check, so any value, including a
     * negative one, is stored as given.
     */
    private int FansCount;
    private String HeaderPath;
    private int id;
    /**
     * IsFan, IsLiving and IsPass are ints rather than booleans. Nothing here gives particular
     * values a meaning, so callers decide how to read them.
     */
    private int IsFan;
    private int IsLiving;
    private int IsPass;
    private int LaunchID;
    private int LiveID;
    private int LiveStatus;
    private String NickName;
    private int OutTrailer;
    private int RoleID;
    private int Sex;
    private String Theme;
    private int TimeLast;
    /**
     * Kept as a string, unlike the int TimeLast, so this class does no date parsing.
     */
    private String TrailerBeginTime;
    private int UserID;
    private int WatchCount;

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getFacePath() {
        return FacePath;
    }

    public void setFacePath(String facePath) {
        FacePath = facePath;
    }

    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int fansCount) {
        FansCount = fansCount;
    }

    public String getHeaderPath() {
        return HeaderPath;
    }

    public void setHeaderPath(String headerPath) {
        HeaderPath = headerPath;
    }

    /**
     * This lowercase id is a separate field from LiveID, LaunchID and UserID, each with its own
     * getter and setter.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsFan() {
        return IsFan;
    }

    public void setIsFan(int isFan) {
        IsFan = isFan;
    }

    public int getIsLiving() {
        return IsLiving;
    }

    public void setIsLiving(int isLiving) {
        IsLiving = isLiving;
    }

    public int getIsPass() {
        return IsPass;
    }

    public void setIsPass(int isPass) {
        IsPass = isPass;
    }

    public int getLaunchID() {
        return LaunchID;
    }

    public void setLaunchID(int launchID) {
        LaunchID = launchID;
    }

    public int getLiveID() {
        return LiveID;
    }

    public void setLiveID(int liveID) {
        LiveID = liveID;
    }

    public int getLiveStatus() {
        return LiveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        LiveStatus = liveStatus;
    }

    public String getNickName() {
        // Decodes on every call, so the stored value is the encoded form. Text that setNickName
        // receives already decoded is decoded a second time here.
        return AppUtils.URLDecode(NickName);
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getOutTrailer() {
        return OutTrailer;
    }

    public void setOutTrailer(int outTrailer) {
        OutTrailer = outTrailer;
    }

    public int getRoleID() {
        return RoleID;
    }

    public void setRoleID(int roleID) {
        RoleID = roleID;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public int getTimeLast() {
        return TimeLast;
    }

    public void setTimeLast(int timeLast) {
        TimeLast = timeLast;
    }

    public String getTrailerBeginTime() {
        return TrailerBeginTime;
    }

    public void setTrailerBeginTime(String trailerBeginTime) {
        TrailerBeginTime = trailerBeginTime;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getWatchCount() {
        return WatchCount;
    }

    public void setWatchCount(int watchCount) {
        WatchCount = watchCount;
    }
}
