/*
 * Holds a list of columns, each with an integer AutoID, a title and its own list of BannerBean
 * entries.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

public class LiveColumnList {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    /**
     * Serializable, so a column can be written out whole, but that only succeeds if every
     * BannerBean in its list is serializable too.
     */
    public static class OnlyOneDataBean implements Serializable {
        private int AutoID;
        private String Title;
        private List<BannerBean> Banners;

        public int getAutoID() {
            return AutoID;
        }

        public String getTitle() {
            return Title;
        }

        public List<BannerBean> getBanners() {
            return Banners;
        }
    }
}
