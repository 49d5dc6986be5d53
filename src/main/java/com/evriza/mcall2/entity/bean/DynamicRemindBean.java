/*
 * Holds a list of OnlyOneDataBean notices, each naming a user, the DynamicID it refers to, a time
 * string, a Content string, an IsVoice int flag with a VoiceLength, and a Description.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class DynamicRemindBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public static class OnlyOneDataBean {
        private int AutoID;
        private String UserID;
        /**
         * DynamicID is an int that reads 0 when unset and is separate from the record's own
         * AutoID.
         */
        private int DynamicID;
        private String NickName;
        private String SmallDataUrl;
        private String AddTime;
        private int IsVoice;
        private String Content;
        /**
         * VoiceLength has no unit fixed here.
         */
        private int VoiceLength;
        private String Description;

        public int getAutoID() {
            return AutoID;
        }

        public String getUserID() {
            return UserID;
        }

        public int getDynamicID() {
            return DynamicID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public String getAddTime() {
            return AddTime;
        }

        public int getIsVoice() {
            return IsVoice;
        }

        public String getContent() {
            return Content;
        }

        public int getVoiceLength() {
            return VoiceLength;
        }

        public String getDescription() {
            return Description;
        }
    }
}
