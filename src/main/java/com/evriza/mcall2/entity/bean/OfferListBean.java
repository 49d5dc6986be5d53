/*
 * Nests one OnlyOneData object with two lists: reward entries carrying poster details, content,
 * media, fee, goods, status, time left, join limits, evaluation count, head images, mentioned
 * users and a target user; and top rewards carrying a smaller subset of those fields. Only Status,
 * JoinUserCount and EvaluateCount can be changed, so these are the values that can be updated in
 * place after an action.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class OfferListBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private List<RewardListBean> RewardList;
        private List<TopRewardBean> TopReward;

        public List<RewardListBean> getRewardList() {
            return RewardList;
        }

        public List<TopRewardBean> getTopReward() {
            return TopReward;
        }

        /**
         * A full reward entry; TopRewardBean repeats a subset of its fields as a separate class,
         * so a value read from one cannot be passed as the other.
         */
        public static class RewardListBean {
            private int AutoID;
            /**
             * UserID and ToUserID are ints here, unlike the string UserID of the user beans in
             * this package, so matching against those needs a conversion.
             */
            private int UserID;
            private String NickName;
            private String SmallDataUrl;
            private String DataUrl;
            private int Sex;
            private int IsVIP;
            private String AddTime;
            private String Content;
            /**
             * Pics is a single string rather than a list, and nothing here splits it.
             */
            private String Pics;
            private String MediaUrl;
            /**
             * MediaLength is an int kept apart from MediaUrl, and no check here ties the two.
             */
            private int MediaLength;
            /**
             * FeeAmount is text, so sums across entries need parsing: "5" and "10" give 15 only
             * after conversion.
             */
            private String FeeAmount;
            private int GoodsID;
            private String GoodsName;
            private String GoodsPath;
            private int Status;
            /**
             * SurplusTime is text and nothing here counts it down, so the value stays as
             * delivered.
             */
            private String SurplusTime;
            private int JoinType;
            /**
             * JoinUserCount and MaxJoinUser are separate ints, and setJoinUserCount does not check
             * the limit, so a caller raising the count from 4 with a maximum of 5 must stop at 5
             * itself.
             */
            private int JoinUserCount;
            private int MaxJoinUser;
            private int EvaluateCount;
            /**
             * SignHeadList holds strings while AtUsers is typed Object, so each mentioned user
             * must be cast or inspected before use.
             */
            private List<String> SignHeadList;
            private List<Object> AtUsers;
            private int ToUserID;
            private String ToNickName;
            private String ToDataUrl;
            /**
             * BlackRelation is a read-only int code that full entries carry and top rewards lack.
             */
            private int BlackRelation;

            public int getAutoID() {
                return AutoID;
            }

            public int getUserID() {
                return UserID;
            }

            public String getNickName() {
                return NickName;
            }

            public String getSmallDataUrl() {
                return SmallDataUrl;
            }

            public String getDataUrl() {
                return DataUrl;
            }

            public int getSex() {
                return Sex;
            }

            public int getIsVIP() {
                return IsVIP;
            }

            public String getAddTime() {
                return AddTime;
            }

            public String getContent() {
                return Content;
            }

            public String getPics() {
                return Pics;
            }

            public String getMediaUrl() {
                return MediaUrl;
            }

            public int getMediaLength() {
                return MediaLength;
            }

            public String getFeeAmount() {
                return FeeAmount;
            }

            public int getGoodsID() {
                return GoodsID;
            }

            public String getGoodsName() {
                return GoodsName;
            }

            public String getGoodsPath() {
                return GoodsPath;
            }

            public int getStatus() {
                return Status;
            }

            /**
             * Accepts any int; no range is checked.
             */
            public void setStatus(int Status) {
                this.Status = Status;
            }

            public String getSurplusTime() {
                return SurplusTime;
            }

            public int getJoinType() {
                return JoinType;
            }

            public int getJoinUserCount() {
                return JoinUserCount;
            }

            public void setJoinUserCount(int JoinUserCount) {
                this.JoinUserCount = JoinUserCount;
            }

            public int getMaxJoinUser() {
                return MaxJoinUser;
            }

            public int getEvaluateCount() {
                return EvaluateCount;
            }

            /**
             * Like the join count, the evaluation count is set absolutely, so incrementing means
             * reading, adding one and writing back: 7 becomes 8.
             */
            public void setEvaluateCount(int EvaluateCount) {
                this.EvaluateCount = EvaluateCount;
            }

            public List<String> getSignHeadList() {
                return SignHeadList;
            }

            public List<Object> getAtUsers() {
                return AtUsers;
            }

            public int getToUserID() {
                return ToUserID;
            }

            public String getToNickName() {
                return ToNickName;
            }

            public String getToDataUrl() {
                return ToDataUrl;
            }

            public int getBlackRelation() {
                return BlackRelation;
            }
        }

        /**
         * Top entries omit media, status, join and evaluation fields and have no setters, so
         * nothing here changes them after they are filled.
         */
        public static class TopRewardBean {
            private int AutoID;
            private int UserID;
            private String NickName;
            private String DataUrl;
            private String Content;
            private String FeeAmount;
            private int GoodsID;
            private String GoodsName;
            private String GoodsPath;
            /**
             * Kept as text like the full entry's SurplusTime and likewise not counted down here.
             */
            private String SurplusTime;
            private int ToUserID;
            private String ToNickName;
            private String ToDataUrl;

            public int getAutoID() {
                return AutoID;
            }

            public int getUserID() {
                return UserID;
            }

            public String getNickName() {
                return NickName;
            }

            public String getDataUrl() {
                return DataUrl;
            }

            public String getContent() {
                return Content;
            }

            public String getFeeAmount() {
                return FeeAmount;
            }

            public int getGoodsID() {
                return GoodsID;
            }

            public String getGoodsName() {
                return GoodsName;
            }

            public String getGoodsPath() {
                return GoodsPath;
            }

            public String getSurplusTime() {
                return SurplusTime;
            }

            public int getToUserID() {
                return ToUserID;
            }

            public String getToNickName() {
                return ToNickName;
            }

            public String getToDataUrl() {
                return ToDataUrl;
            }
        }
    }
}
