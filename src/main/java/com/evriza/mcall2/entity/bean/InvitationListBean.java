/*
 * Holds a RankData list of RankDataBean rows, each with a user id, name, image url, an int
 * R_Number, and string InviteCount and RebateMoney values.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class InvitationListBean {
    private List<RankDataBean> RankData;

    public List<RankDataBean> getRankData() {
        return RankData;
    }

    public static class RankDataBean {
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        /**
         * R_Number is the only int in a row; InviteCount and RebateMoney stay strings and must be
         * parsed before comparing numerically.
         */
        private int R_Number;
        private String InviteCount;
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

        public int getR_Number() {
            return R_Number;
        }

        public String getInviteCount() {
            return InviteCount;
        }

        public String getRebateMoney() {
            return RebateMoney;
        }
    }
}
