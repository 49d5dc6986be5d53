/*
 * Holds a list of user entries from a response: the outer class wraps a list of OnlyOneDataBean
 * items, each a flat set of user fields read and written through getters and setters with no
 * logic. Nothing is filtered, sorted or validated here, and unset flags read as 0.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class LiveOnlineListBean {

    /**
     * Unlike the other response beans, OnlyOneData here is a list; it stays null until set, and
     * the getter returns the stored reference.
     */
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public void setOnlyOneData(List<OnlyOneDataBean> OnlyOneData) {
        this.OnlyOneData = OnlyOneData;
    }

    public static class OnlyOneDataBean {

        private int IsConnecter;//是否被连线
        private int IsOwn;
        private int IsVIP;//0无标签，2银钻，3金钻，4钻石
        private String DataUrl;
        private String BeginTime;
        private String NickName;
        private int Sex;//用户性别
        /**
         * Kept as a String, matching the UserID type of RankListBean but not the int in
         * UserDataBean.
         */
        private String UserID;
        private String Introduce;//直播缩略语
        private int IsLiving;
        private int IsLiveAdmin;
        /**
         * An unset value reads 0, which the mapping in its comment treats as anonymous, so an
         * entry whose flag was never filled counts as anonymous.
         */
        private int IsAnonymous;//（1是非匿名，0是匿名）
        /**
         * Likewise defaults to 0, the value its comment gives for a user who cannot go live.
         */
        private int IsLiveUser; //（1是可直播，0是不可直播）

        public int getIsConnecter() {
            return IsConnecter;
        }
        public void setIsConnecter(int isConnecter) {
            IsConnecter = isConnecter;
        }
        public String getBeginTime() {
            return BeginTime;
        }
        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }
        public int getIsLiving() {
            return IsLiving;
        }
        public void setIsLiving(int isLiving) {
            IsLiving = isLiving;
        }

        public int getIsAnonymous() {
            return IsAnonymous;
        }

        public void setIsAnonymous(int isAnonymous) {
            IsAnonymous = isAnonymous;
        }

        public int getIsOwn() {
            return IsOwn;
        }
        public void setIsOwn(int isOwn) {
            IsOwn = isOwn;
        }
        public int getIsVIP() {
            return IsVIP;
        }
        public void setIsVIP(int isVIP) {
            IsVIP = isVIP;
        }
        public String getIntroduce() {
            return Introduce;
        }
        public void setIntroduce(String introduce) {
            Introduce = introduce;
        }
        public String getDataUrl() {
            return DataUrl;
        }
        public void setDataUrl(String DataUrl) {
            this.DataUrl = DataUrl;
        }
        public String getNickName() {
            return NickName;
        }
        public void setNickName(String NickName) {
            this.NickName = NickName;
        }
        public int getSex() {
            return Sex;
        }
        public void setSex(int Sex) {
            this.Sex = Sex;
        }
        public String getUserID() {
            return UserID;
        }
        public void setUserID(String UserID) {
            this.UserID = UserID;
        }
        public int getIsLiveAdmin() {
            return IsLiveAdmin;
        }
        public void setIsLiveAdmin(int isLiveAdmin) {
            IsLiveAdmin = isLiveAdmin;
        }

        public int getIsLiveUser() {
            return IsLiveUser;
        }

        public void setIsLiveUser(int isLiveUser) {
            IsLiveUser = isLiveUser;
        }
    }
}
