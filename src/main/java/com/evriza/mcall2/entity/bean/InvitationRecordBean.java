/*
 * Wraps a list of records, each carrying a user ID, nickname, small image URL, add time and rebate
 * amount, all kept as strings.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class InvitationRecordBean {
    private List<OnlyOneDataBean> OnlyOneData;

    /**
     * Returns the list itself, or null while OnlyOneData is unset, so callers check before
     * iterating.
     */
    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        private String AddTime;
        /**
         * The rebate is text, so any sum needs parsing first.
         */
        private String RebateMoney;

        public String getUserID() {
            return UserID;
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

        public String getRebateMoney() {
            return RebateMoney;
        }
    }
}
