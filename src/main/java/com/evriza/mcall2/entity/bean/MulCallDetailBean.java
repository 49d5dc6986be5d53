/*
 * Holds a list of entries pairing an OrderID with a ToMeterNo, both strings and read-only.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MulCallDetailBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String OrderID;
        private String ToMeterNo;

        public String getOrderID() {
            return OrderID;
        }

        public String getToMeterNo() {
            return ToMeterNo;
        }
    }
}
