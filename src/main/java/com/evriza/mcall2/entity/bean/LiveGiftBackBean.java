/*
 * Nests one OnlyOneData object carrying a gift count, a title and two image URLs, a full one and a
 * small one.
 */
package com.evriza.mcall2.entity.bean;

public class LiveGiftBackBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    /**
     * All four values are read-only; the outer getter returns null until OnlyOneData is assigned.
     */
    public static class OnlyOneDataBean {
        private int AtmGiftCount;
        private String AtmTitle;
        private String AtmGiftUrl;
        private String AtmGiftSmallUrl;

        public int getAtmGiftCount() {
            return AtmGiftCount;
        }

        public String getAtmTitle() {
            return AtmTitle;
        }

        public String getAtmGiftUrl() {
            return AtmGiftUrl;
        }

        public String getAtmGiftSmallUrl() {
            return AtmGiftSmallUrl;
        }
    }
}
