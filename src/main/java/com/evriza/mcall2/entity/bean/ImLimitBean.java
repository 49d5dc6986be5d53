/*
 * Holds data for one target user: a consume score and amount, a pay flag, lock, black and follow
 * flags, the target role, a button state, and a nested InfoBean with the target's profile, call,
 * order and media details. All members are plain fields with accessors and no logic, so the class
 * itself checks nothing. Several accessor names differ from their field names, which matters for
 * anything that reads the fields directly rather than through the getters.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class ImLimitBean {

    /**
     * ConsumeMb is a string while ConsumeScore is an int; the two are set and read separately and
     * nothing here converts one into the other.
     */
    private String ConsumeMb;
    private int ConsumeScore;
    /**
     * Read through isPay and written through setPay.
     */
    private boolean IsPay;
    /**
     * Null until setInfo is called, so callers must check getInfo() before reading profile fields.
     */
    private InfoBean Info;
    /**
     * IsLock, IsBlack and IsFollow are ints rather than booleans and default to 0 when unset.
     */
    private int IsLock;
    private int IsBlack;
    private int ToRoleID;
    /**
     * The field is named BtnState but its accessors are getBtnStatus and setBtnStatus.
     */
    private int BtnState;
    /**
     * This int IsFollow is separate from InfoBean's boolean IsFollow; setting one does not change
     * the other.
     */
    private int IsFollow;

    public int getBtnStatus() {
        return BtnState;
    }

    public void setBtnStatus(int btnStatus) {
        this.BtnState = btnStatus;
    }

    public String getConsumeMb() {
        return ConsumeMb;
    }

    public void setConsumeMb(String consumeMb) {
        this.ConsumeMb = consumeMb;
    }

    public int getConsumeScore() {
        return ConsumeScore;
    }

    public void setConsumeScore(int consumeScore) {
        this.ConsumeScore = consumeScore;
    }

    public InfoBean getInfo() {
        return Info;
    }

    public void setInfo(InfoBean info) {
        this.Info = info;
    }

    public int getIsBlack() {
        return IsBlack;
    }

    public void setIsBlack(int isBlack) {
        this.IsBlack = isBlack;
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(int isFollow) {
        this.IsFollow = isFollow;
    }

    public int getIsLock() {
        return IsLock;
    }

    public void setIsLock(int isLock) {
        this.IsLock = isLock;
    }

    public int getToRoleID() {
        return ToRoleID;
    }

    public void setToRoleID(int toRoleID) {
        this.ToRoleID = toRoleID;
    }

    public boolean isPay() {
        return IsPay;
    }

    public void setPay(boolean pay) {
        this.IsPay = pay;
    }

    /**
     * Profile, call, order and media details for the target user. Flags with a lowercase is prefix
     * (isEvaluate, isSelected, isPlay) sit beside the capitalized ones; all are plain fields that
     * hold false, 0 or null until set.
     */
    public static class InfoBean {
        private boolean IsOnline;
        private boolean IsVip;
        private String MyTips;
        /**
         * Exposed as isAttention and setAttention rather than by its field name.
         */
        private boolean IsFollow;
        /**
         * FeeAmount is a double; FeeAmountShow is a separate string that is not derived from it
         * here, so both must be set for them to agree.
         */
        private double FeeAmount;
        private String MeterNo;
        private String OrderID;
        private String SmallDataUrl;
        /**
         * Exposed through getFieldTitle and setFieldTitle; no accessor carries the Interest name.
         */
        private String Interest;
        private String FeeAmountShow;
        /**
         * job is the only lowercase profile field; its accessors are getJob and setJob.
         */
        private String job;
        private String MediaUrl;
        private String LiveID;
        private String UserID;
        private String NickName;
        private String City;
        private String Province;
        private String ShowTime;
        private String DataUrl;
        /**
         * MediaLength is an int kept apart from MediaUrl, and nothing here checks that they agree.
         */
        private int MediaLength;
        private String ShowTip;
        private int RoleID;
        private int ExpertType;
        private int Sex;
        private int Age;
        /**
         * CallStatus, CallType, LiveType and OrderStatus are int codes whose values this class
         * does not restrict.
         */
        private int CallStatus;
        private int CallType;
        private int UserLevel;
        private int AnswerMinute;
        private int UserCharmLevel;
        private int UserWealthLevel;
        private int LiveType;
        private int OrderStatus;
        /**
         * GoodRate is a double with no range check in this class.
         */
        private double GoodRate;
        private boolean isEvaluate;
        private boolean isSelected;
        private boolean isPlay;
        /**
         * getToneList returns the stored list itself and returns null until setToneList is called.
         */
        private List<String> ToneList;

        public int getAge() {
            return Age;
        }

        public void setAge(int age) {
            this.Age = age;
        }

        public int getAnswerMinute() {
            return AnswerMinute;
        }

        public void setAnswerMinute(int answerMinute) {
            this.AnswerMinute = answerMinute;
        }

        public int getCallStatus() {
            return CallStatus;
        }

        public void setCallStatus(int callStatus) {
            this.CallStatus = callStatus;
        }

        public int getCallType() {
            return CallType;
        }

        public void setCallType(int callType) {
            this.CallType = callType;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            this.City = city;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public void setDataUrl(String dataUrl) {
            this.DataUrl = dataUrl;
        }

        public int getExpertType() {
            return ExpertType;
        }

        public void setExpertType(int expertType) {
            this.ExpertType = expertType;
        }

        public double getFeeAmount() {
            return FeeAmount;
        }

        public void setFeeAmount(double feeAmount) {
            this.FeeAmount = feeAmount;
        }

        public String getFeeAmountShow() {
            return FeeAmountShow;
        }

        public void setFeeAmountShow(String feeAmountShow) {
            this.FeeAmountShow = feeAmountShow;
        }

        public String getFieldTitle() {
            return Interest;
        }

        public void setFieldTitle(String fieldTitle) {
            this.Interest = fieldTitle;
        }

        public double getGoodRate() {
            return GoodRate;
        }

        public void setGoodRate(double goodRate) {
            this.GoodRate = goodRate;
        }

        public String getLiveID() {
            return LiveID;
        }

        public void setLiveID(String liveID) {
            this.LiveID = liveID;
        }

        public int getLiveType() {
            return LiveType;
        }

        public void setLiveType(int liveType) {
            this.LiveType = liveType;
        }

        public int getMediaLength() {
            return MediaLength;
        }

        public void setMediaLength(int mediaLength) {
            this.MediaLength = mediaLength;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.MediaUrl = mediaUrl;
        }

        public String getMeterNo() {
            return MeterNo;
        }

        public void setMeterNo(String meterNo) {
            this.MeterNo = meterNo;
        }

        public String getMyTips() {
            return MyTips;
        }

        public void setMyTips(String myTips) {
            this.MyTips = myTips;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            this.NickName = nickName;
        }

        public String getOrderID() {
            return OrderID;
        }

        public void setOrderID(String orderID) {
            this.OrderID = orderID;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.OrderStatus = orderStatus;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String province) {
            this.Province = province;
        }

        public int getRoleID() {
            return RoleID;
        }

        public void setRoleID(int roleID) {
            this.RoleID = roleID;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int sex) {
            this.Sex = sex;
        }

        public String getShowTime() {
            return ShowTime;
        }

        public void setShowTime(String showTime) {
            this.ShowTime = showTime;
        }

        public String getShowTip() {
            return ShowTip;
        }

        public void setShowTip(String showTip) {
            this.ShowTip = showTip;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public void setSmallDataUrl(String smallDataUrl) {
            this.SmallDataUrl = smallDataUrl;
        }

        public List<String> getToneList() {
            return ToneList;
        }

        /**
         * Stores the passed list reference as is, so later changes to that list show through
         * getToneList.
         */
        public void setToneList(List<String> toneList) {
            this.ToneList = toneList;
        }

        public int getUserCharmLevel() {
            return UserCharmLevel;
        }

        public void setUserCharmLevel(int userCharmLevel) {
            this.UserCharmLevel = userCharmLevel;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            this.UserID = userID;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public void setUserLevel(int userLevel) {
            this.UserLevel = userLevel;
        }

        public int getUserWealthLevel() {
            return UserWealthLevel;
        }

        public void setUserWealthLevel(int userWealthLevel) {
            this.UserWealthLevel = userWealthLevel;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public boolean isAttention() {
            return IsFollow;
        }

        public void setAttention(boolean isFollow) {
            this.IsFollow = isFollow;
        }

        public boolean isEvaluate() {
            return isEvaluate;
        }

        public void setEvaluate(boolean isEvaluate) {
            this.isEvaluate = isEvaluate;
        }

        /**
         * Named isIsOnline because the field is IsOnline; the same pattern gives isIsVip.
         */
        public boolean isIsOnline() {
            return IsOnline;
        }

        public void setIsOnline(boolean isOnline) {
            this.IsOnline = isOnline;
        }

        public boolean isIsVip() {
            return IsVip;
        }

        public void setIsVip(boolean isVip) {
            this.IsVip = isVip;
        }

        public boolean isPlay() {
            return isPlay;
        }

        public void setPlay(boolean play) {
            isPlay = play;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

}
