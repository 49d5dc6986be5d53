/*
 * Serializable user profile holding identity, nickname, image URLs including one awaiting audit,
 * age, sex, role, address, birth date, province and city IDs, height, salary, emotion and
 * education codes, tips, interests, online and overseas flags, follower counts, relation codes, a
 * voice URL and received gifts. Editable profile values have setters, while audit state, role,
 * online and overseas flags, attention count, relation codes, voice and gifts can only be read.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The whole profile can be written out, but only if every GiftListBean in ReceiveGift and the list
 * given to setInterest are serializable too.
 */
public class MUserBean implements Serializable {
    private String UserID;
    private String MeterNo;
    private String NickName;
    private String DataUrl;
    /**
     * The pending URL and IsWaitAudit sit beside DataUrl; setDataUrl changes only DataUrl and
     * leaves both of them as they were.
     */
    private String WaitAuditDataUrl;
    private int IsWaitAudit;
    private int Age;
    private int Sex;
    private int RoleID;
    private String Address;
    /**
     * BirthDate is a string and Age an int with separate setters, so updating one never recomputes
     * the other; nothing here keeps them in step.
     */
    private String BirthDate;
    /**
     * ProvinceID and CityID are set independently, and no check here ties a city to its province.
     */
    private int ProvinceID;
    private int CityID;
    private int Height;
    private int MonthSalary;
    private int EmotionState;
    private int EducateID;
    private String MyTips;
    private List<String> Interest;
    /**
     * Overseas is read with isOverseas and IsOnline with getIsOnline; both are false until set.
     */
    private boolean Overseas;
    private boolean IsOnline;
    /**
     * FansCount has a setter while AttentionCount does not, so only the fan count can be adjusted
     * in place.
     */
    private int FansCount;
    private int AttentionCount;
    /**
     * IsFllow, BlackRelation and IsLock are int codes with no setters.
     */
    private int IsFllow;
    private int BlackRelation;
    private int IsLock;
    private String VoiceUrl;
    /**
     * ReceiveGiftCount is stored apart from ReceiveGift, so it need not equal the list's size.
     */
    private int ReceiveGiftCount;
    private List<GiftListBean> ReceiveGift;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getMeterNo() {
        return MeterNo;
    }

    public void setMeterNo(String MeterNo) {
        this.MeterNo = MeterNo;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getDataUrl() {
        return DataUrl;
    }

    public void setDataUrl(String DataUrl) {
        this.DataUrl = DataUrl;
    }

    public String getWaitAuditDataUrl() {
        return WaitAuditDataUrl;
    }

    public int getIsWaitAudit() {
        return IsWaitAudit;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public int getRoleID() {
        return RoleID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int ProvinceID) {
        this.ProvinceID = ProvinceID;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int CityID) {
        this.CityID = CityID;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int Height) {
        this.Height = Height;
    }

    public int getMonthSalary() {
        return MonthSalary;
    }

    public void setMonthSalary(int MonthSalary) {
        this.MonthSalary = MonthSalary;
    }

    public int getEmotionState() {
        return EmotionState;
    }

    public void setEmotionState(int EmotionState) {
        this.EmotionState = EmotionState;
    }

    public int getEducateID() {
        return EducateID;
    }

    public void setEducateID(int EducateID) {
        this.EducateID = EducateID;
    }

    public String getMyTips() {
        return MyTips;
    }

    public void setMyTips(String MyTips) {
        this.MyTips = MyTips;
    }

    /**
     * Stores the passed list reference itself, so later changes to that list show through the
     * bean.
     */
    public void setInterest(List<String> Interest) {
        this.Interest = Interest;
    }

    public boolean isOverseas() {
        return Overseas;
    }

    public boolean getIsOnline() {
        return IsOnline;
    }

    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int FansCount) {
        this.FansCount = FansCount;
    }

    public int getAttentionCount() {
        return AttentionCount;
    }

    public int getIsFllow() {
        return IsFllow;
    }

    public int getBlackRelation() {
        return BlackRelation;
    }

    public int getIsLock() {
        return IsLock;
    }

    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public int getReceiveGiftCount() {
        return ReceiveGiftCount;
    }

    public List<GiftListBean> getReceiveGift() {
        return ReceiveGift;
    }
}
