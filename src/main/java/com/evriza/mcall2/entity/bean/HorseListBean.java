/*
 * Holds a list of item records, each with a name, three image urls (default, GIF and SVGA), a
 * string price, a score cost, a minimum level, an IsUse flag, an end time string, a valid-day
 * count and an int Type. Only AutoID, GifUrl and SvgaUrl have setters, so they are the fields code
 * can change after the list is filled.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class HorseListBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public static class OnlyOneDataBean {
        private int AutoID;
        private String GoodsName;
        private String DefaultUrl;
        private String GifUrl;
        private String SvgaUrl;
        /**
         * UnitPrice is a string while CostScore is an int, so the two costs need different
         * handling.
         */
        private String UnitPrice;
        private int CostScore;
        private int CanBuyLevel;
        private int IsUse;
        private String EndTime;
        private int ValidDay;
        private int Type;

        public int getAutoID() {
            return AutoID;
        }

        public void setAutoID(int AutoID) {
            this.AutoID = AutoID;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public String getDefaultUrl() {
            return DefaultUrl;
        }

        public String getGifUrl() {
            return GifUrl;
        }

        public void setGifUrl(String GifUrl) {
            this.GifUrl = GifUrl;
        }

        public String getSvgaUrl() {
            return SvgaUrl;
        }

        /**
         * Replaces the url as given, null included; GifUrl is set separately.
         */
        public void setSvgaUrl(String SvgaUrl) {
            this.SvgaUrl = SvgaUrl;
        }

        public String getUnitPrice() {
            return UnitPrice;
        }

        public int getCostScore() {
            return CostScore;
        }

        public int getCanBuyLevel() {
            return CanBuyLevel;
        }

        public int getIsUse() {
            return IsUse;
        }

        public String getEndTime() {
            return EndTime;
        }

        public int getValidDay() {
            return ValidDay;
        }

        public int getType() {
            return Type;
        }
    }
}
