/*
 * Nests one OnlyOneData object holding purchase options, a BuyTerm flag and a reminder message;
 * each option has an AutoID, a title and a double price.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class LiveRoomLockBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private List<BuyPricesBean> BuyPrices;
        private boolean BuyTerm;
        private String LiveEncryRemindMsg;

        public List<BuyPricesBean> getBuyPrices() {
            return BuyPrices;
        }

        public boolean isBuyTerm() {
            return BuyTerm;
        }

        /**
         * Returned unchanged, and null when the message is not set.
         */
        public String getLiveEncryRemindMsg() {
            return LiveEncryRemindMsg;
        }

        public static class BuyPricesBean {
            private int AutoID;
            private String Title;
            /**
             * Stored as a double, so sums of prices can pick up binary rounding: 0.1 + 0.2 gives
             * 0.30000000000000004.
             */
            private double Price;

            public int getAutoID() {
                return AutoID;
            }

            public String getTitle() {
                return Title;
            }

            public double getPrice() {
                return Price;
            }
        }
    }
}
