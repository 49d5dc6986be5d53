/*
 * Nests its rows one level deeper than the list beans: OnlyOneData is a single object, and its
 * Data list holds the rows. Each row carries user identity, display fields, an attention flag and
 * live ids. Reading the rows needs two null checks, because either the object or the list can be
 * unset.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class RankBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private List<DataBean> Data;

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean {
            private String UserID;
            private String MeterNo;
            private String NickName;
            private String SmallDataUrl;
            private int Sex;
            private String ShowContent;
            private boolean IsAttention;
            private int LiveType;
            private String LiveID;
            /**
             * Kept as an int, while LiveID is a String, so the two ids can't be compared without
             * converting one of them.
             */
            private int CurrentLiveID;

            public String getUserID() {
                return UserID;
            }

            public String getMeterNo() {
                return MeterNo;
            }

            public String getNickName() {
                return NickName;
            }

            public String getSmallDataUrl() {
                return SmallDataUrl;
            }

            public int getSex() {
                return Sex;
            }

            public String getShowContent() {
                return ShowContent;
            }

            public boolean getIsAttention() {
                return IsAttention;
            }

            /**
             * This is the only setter in the row, so the attention flag is the one value a caller
             * can change in place; every other field stays as filled.
             */
            public void setIsAttention(boolean IsAttention) {
                this.IsAttention = IsAttention;
            }

            public int getLiveType() {
                return LiveType;
            }

            public String getLiveID() {
                return LiveID;
            }

            public int getCurrentLiveID() {
                return CurrentLiveID;
            }
        }
    }
}
