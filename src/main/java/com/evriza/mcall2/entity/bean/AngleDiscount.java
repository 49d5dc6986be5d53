/*
 * Wraps a list of OnlyOneDataBean items, each with an Amount string, an IsDefault int and a Msg.
 * All of these are read-only and filled by parsing.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class AngleDiscount {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    /**
     * Static nested, so a parser can create items without an outer instance. IsDefault is an int
     * flag compared as a number.
     */
    public static class OnlyOneDataBean {
        private String Amount;
        private int IsDefault;
        private String Msg;

        public String getAmount() {
            return Amount;
        }

        public int getIsDefault() {
            return IsDefault;
        }

        public String getMsg() {
            return Msg;
        }
    }
}
