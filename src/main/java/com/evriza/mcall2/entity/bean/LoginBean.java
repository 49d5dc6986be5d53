/*
 * Holds the result of a login as plain mutable state: an outer object with a first-login flag, a
 * list of URL strings, a register code and one nested record of the current user's profile and
 * counters. Nothing here validates, copies or computes anything. Each setter stores what it is
 * given, and each getter hands back that same value. Until a setter runs, object and list fields
 * are null, ints 0, the double 0.0 and booleans false, so readers must treat null and zero as "not
 * set". The nested user record is reached only through getCurrentUserInf, which returns null until
 * setCurrentUserInf is called.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class LoginBean {
    /**
     * Field names start with a capital letter and match their accessor suffixes, e.g.
     * CurrentUserInf pairs with getCurrentUserInf and setCurrentUserInf; renaming only one side
     * breaks that pairing.
     */
    private CurrentUserInfBean CurrentUserInf;
    private boolean IsFirstLogin;
    private List<String> MainSiteUrlArray;
    private String RegisterCode;

    public CurrentUserInfBean getCurrentUserInf() {
        return CurrentUserInf;
    }

    /**
     * The boolean getter uses the get prefix rather than is, so under JavaBeans naming it exposes
     * a property named isFirstLogin.
     */
    public boolean getIsFirstLogin() {
        return IsFirstLogin;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean; the result is null if the setter was never called.
     */
    public List<String> getMainSiteUrlArray() {
        return MainSiteUrlArray;
    }

    public String getRegisterCode() {
        return RegisterCode;
    }

    public void setCurrentUserInf(CurrentUserInfBean CurrentUserInf) {
        this.CurrentUserInf = CurrentUserInf;
    }

    public void setIsFirstLogin(boolean IsFirstLogin) {
        this.IsFirstLogin = IsFirstLogin;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes the caller makes to that list
     * show through getMainSiteUrlArray; passing null clears the field.
     */
    public void setMainSiteUrlArray(List<String> MainSiteUrlArray) {
        this.MainSiteUrlArray = MainSiteUrlArray;
    }

    public void setRegisterCode(String RegisterCode) {
        this.RegisterCode = RegisterCode;
    }

    /**
     * Static nested, so it can be created and filled without an outer LoginBean; it becomes part
     * of one only when passed to setCurrentUserInf.
     */
    public static class CurrentUserInfBean {
        private String HxAccount;
        private String HxPassWord;
        private String EnableHXChatID;
        /**
         * IsVIP, like several flag-like fields below, is an int rather than a boolean, so callers
         * compare it to numbers and an unset value reads as 0.
         */
        private int IsVIP;
        private int CallStatus;
        private String DataUrl;
        private String SmallDataUrl;
        private int FansCount;
        private int AttentionCount;
        private boolean CanUseFullFunctionForApp;
        /**
         * UserID is a String here, whereas the records in NoticeWallBean carry int user IDs, so
         * matching the two needs a conversion.
         */
        private String UserID;
        private int Age;
        private int Sex;
        private int UserLevel;
        private String Phone;
        private int CanUseScore;
        private int RewardCount;
        private int MusicRewardCount;
        /**
         * Held as a double, so the unset value is 0.0 and any arithmetic on it follows double
         * rounding.
         */
        private double TotalCanUseCash;
        private int NoReadOrder;
        private int VisitorCount;
        private int LiveType;
        private String LiveID;
        private boolean ShowSpecialWindow;
        private boolean IsCheckSwitch;
        private String NickName;
        private int UserCharmLevel;
        private int UserWealthLevel;
        private int RoleID;
        private String MeterNo;
        private int ArticleCount;
        private int CommunityTotalCount;
        private int FreeTicketCount;
        private int DynamicsCount;
        private int PushPrivateLetterType;
        private boolean IsMobileOk;
        /**
         * IsSetPassWord is a String, not a boolean, so its meaning depends on the text stored;
         * null means it was never set.
         */
        private String IsSetPassWord;

        public String getHxAccount() {
            return HxAccount;
        }

        public String getHxPassWord() {
            return HxPassWord;
        }

        public String getEnableHXChatID() {
            return EnableHXChatID;
        }

        public int getIsVIP() {
            return IsVIP;
        }

        public int getCallStatus() {
            return CallStatus;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public int getFansCount() {
            return FansCount;
        }

        public int getAttentionCount() {
            return AttentionCount;
        }

        public boolean isCanUseFullFunctionForApp() {
            return CanUseFullFunctionForApp;
        }

        public String getUserID() {
            return UserID;
        }

        public int getAge() {
            return Age;
        }

        public int getSex() {
            return Sex;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public String getPhone() {
            return Phone;
        }

        public int getCanUseScore() {
            return CanUseScore;
        }

        public int getRewardCount() {
            return RewardCount;
        }

        public int getMusicRewardCount() {
            return MusicRewardCount;
        }

        public double getTotalCanUseCash() {
            return TotalCanUseCash;
        }

        public int getNoReadOrder() {
            return NoReadOrder;
        }

        public int getVisitorCount() {
            return VisitorCount;
        }

        public int getLiveType() {
            return LiveType;
        }

        public String getLiveID() {
            return LiveID;
        }

        public boolean isShowSpecialWindow() {
            return ShowSpecialWindow;
        }

        /**
         * The getter and its setter drop the field's Is prefix, so the accessor pair is
         * isCheckSwitch/setCheckSwitch and the JavaBeans property name is checkSwitch, unlike the
         * field name IsCheckSwitch.
         */
        public boolean isCheckSwitch() {
            return IsCheckSwitch;
        }

        public String getNickName() {
            return NickName;
        }

        public int getUserCharmLevel() {
            return UserCharmLevel;
        }

        public int getUserWealthLevel() {
            return UserWealthLevel;
        }

        public int getRoleID() {
            return RoleID;
        }

        public String getMeterNo() {
            return MeterNo;
        }

        public int getArticleCount() {
            return ArticleCount;
        }

        public int getCommunityTotalCount() {
            return CommunityTotalCount;
        }

        public int getFreeTicketCount() {
            return FreeTicketCount;
        }

        public int getDynamicsCount() {
            return DynamicsCount;
        }

        public int getPushPrivateLetterType() {
            return PushPrivateLetterType;
        }

        /**
         * Keeps the field's Is prefix after the getter's is, giving isIsMobileOk and
         * setIsMobileOk, so the JavaBeans property is isMobileOk.
         */
        public boolean isIsMobileOk() {
            return IsMobileOk;
        }

        public String getIsSetPassWord() {
            return IsSetPassWord;
        }

        public void setHxAccount(String HxAccount) {
            this.HxAccount = HxAccount;
        }

        public void setHxPassWord(String HxPassWord) {
            this.HxPassWord = HxPassWord;
        }

        public void setEnableHXChatID(String EnableHXChatID) {
            this.EnableHXChatID = EnableHXChatID;
        }

        public void setIsVIP(int IsVIP) {
            this.IsVIP = IsVIP;
        }

        public void setCallStatus(int CallStatus) {
            this.CallStatus = CallStatus;
        }

        public void setDataUrl(String DataUrl) {
            this.DataUrl = DataUrl;
        }

        public void setSmallDataUrl(String SmallDataUrl) {
            this.SmallDataUrl = SmallDataUrl;
        }

        public void setFansCount(int FansCount) {
            this.FansCount = FansCount;
        }

        public void setAttentionCount(int AttentionCount) {
            this.AttentionCount = AttentionCount;
        }


        public void setCanUseFullFunctionForApp(boolean CanUseFullFunctionForApp) {
            this.CanUseFullFunctionForApp = CanUseFullFunctionForApp;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public void setUserLevel(int UserLevel) {
            this.UserLevel = UserLevel;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public void setCanUseScore(int CanUseScore) {
            this.CanUseScore = CanUseScore;
        }

        public void setRewardCount(int RewardCount) {
            this.RewardCount = RewardCount;
        }

        public void setMusicRewardCount(int MusicRewardCount) {
            this.MusicRewardCount = MusicRewardCount;
        }

        public void setTotalCanUseCash(double TotalCanUseCash) {
            this.TotalCanUseCash = TotalCanUseCash;
        }

        public void setNoReadOrder(int NoReadOrder) {
            this.NoReadOrder = NoReadOrder;
        }

        public void setVisitorCount(int VisitorCount) {
            this.VisitorCount = VisitorCount;
        }

        public void setLiveType(int LiveType) {
            this.LiveType = LiveType;
        }

        public void setLiveID(String LiveID) {
            this.LiveID = LiveID;
        }

        public void setShowSpecialWindow(boolean ShowSpecialWindow) {
            this.ShowSpecialWindow = ShowSpecialWindow;
        }

        /**
         * The parameter name differs from the field, so this assignment is the only thing tying
         * setCheckSwitch to IsCheckSwitch.
         */
        public void setCheckSwitch(boolean CheckSwitch) {
            this.IsCheckSwitch = CheckSwitch;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public void setUserCharmLevel(int UserCharmLevel) {
            this.UserCharmLevel = UserCharmLevel;
        }

        public void setUserWealthLevel(int UserWealthLevel) {
            this.UserWealthLevel = UserWealthLevel;
        }

        public void setRoleID(int RoleID) {
            this.RoleID = RoleID;
        }

        public void setMeterNo(String MeterNo) {
            this.MeterNo = MeterNo;
        }

        public void setArticleCount(int ArticleCount) {
            this.ArticleCount = ArticleCount;
        }

        public void setCommunityTotalCount(int CommunityTotalCount) {
            this.CommunityTotalCount = CommunityTotalCount;
        }

        public void setFreeTicketCount(int FreeTicketCount) {
            this.FreeTicketCount = FreeTicketCount;
        }

        public void setDynamicsCount(int DynamicsCount) {
            this.DynamicsCount = DynamicsCount;
        }

        public void setPushPrivateLetterType(int PushPrivateLetterType) {
            this.PushPrivateLetterType = PushPrivateLetterType;
        }

        public void setIsMobileOk(boolean IsMobileOk) {
            this.IsMobileOk = IsMobileOk;
        }

        /**
         * Stores the text as given, with no check on its content.
         */
        public void setIsSetPassWord(String IsSetPassWord) {
            this.IsSetPassWord = IsSetPassWord;
        }

    }
}
