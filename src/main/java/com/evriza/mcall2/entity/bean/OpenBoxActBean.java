/*
 * Holds three lists of prize records: PrizeInfo entries with a name, price and URL, MyWinRecord
 * entries that add a time, and UserWinRecord entries with a nickname, data URL and prize name. The
 * class has no setters or constructors, so every list stays null and every number 0 unless
 * something outside the class writes the private fields directly.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class OpenBoxActBean {
    private List<PrizeInfoBean> PrizeInfo;
    private List<MyWinRecordBean> MyWinRecord;
    private List<UserWinRecordBean> UserWinRecord;

    public List<PrizeInfoBean> getPrizeInfo() {
        return PrizeInfo;
    }

    public List<MyWinRecordBean> getMyWinRecord() {
        return MyWinRecord;
    }

    public List<UserWinRecordBean> getUserWinRecord() {
        return UserWinRecord;
    }

    public static class MyWinRecordBean {
        private String PrizeName;
        /**
         * This price is a double, while PrizeInfoBean keeps PrizePrice as a String, so moving a
         * price between the two types needs a conversion in one direction or the other.
         */
        private double PrizePrice;
        private String PrizeUrl;
        private String AddTime;

        public String getPrizeName() {
            return PrizeName;
        }

        public double getPrizePrice() {
            return PrizePrice;
        }

        public String getPrizeUrl() {
            return PrizeUrl;
        }

        public String getAddTime() {
            return AddTime;
        }
    }

    public static class PrizeInfoBean {
        private String PrizeName;
        private String PrizePrice;
        private String PrizeUrl;

        public String getPrizeName() {
            return PrizeName;
        }

        public String getPrizePrice() {
            return PrizePrice;
        }

        public String getPrizeUrl() {
            return PrizeUrl;
        }
    }

    public static class UserWinRecordBean {
        private String NickName;
        private String DataUrl;
        private String PrizeName;

        public String getNickName() {
            return NickName;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public String getPrizeName() {
            return PrizeName;
        }
    }
}
