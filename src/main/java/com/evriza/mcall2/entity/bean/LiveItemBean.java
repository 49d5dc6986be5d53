/*
 * Holds a list of live entries, each with a string LiveID, integer CurrentLiveID and CurrentUser,
 * a data URL, title, nickname, sex code, trailer start time and an IsPass flag.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class LiveItemBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        /**
         * LiveID is a string while CurrentLiveID is an int, so comparing the two needs a
         * conversion first.
         */
        private String LiveID;
        private int CurrentLiveID;
        private int CurrentUser;
        private String DataUrl;
        private String LiveTitle;
        private String NickName;
        private int Sex;
        /**
         * The trailer start time is plain text; nothing here parses it.
         */
        private String TrailerBeginTime;
        private boolean IsPass;

        public String getLiveID() {
            return LiveID;
        }

        public int getCurrentLiveID() {
            return CurrentLiveID;
        }

        public int getCurrentUser() {
            return CurrentUser;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public String getLiveTitle() {
            return LiveTitle;
        }

        public String getNickName() {
            return NickName;
        }

        public int getSex() {
            return Sex;
        }

        public String getTrailerBeginTime() {
            return TrailerBeginTime;
        }

        /**
         * Named isIsPass because the boolean field itself is called IsPass; it reads false until
         * set.
         */
        public boolean isIsPass() {
            return IsPass;
        }
    }
}
