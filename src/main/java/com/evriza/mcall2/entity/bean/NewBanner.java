/*
 * Wraps a list of BannerBean entries under OnlyOneData, read-only.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class NewBanner {
    private List<BannerBean> OnlyOneData;

    public List<BannerBean> getOnlyOneData() {
        return OnlyOneData;
    }
}
