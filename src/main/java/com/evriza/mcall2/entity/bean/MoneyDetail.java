/*
 * Holds a list of money records, each a remark, a display time and a current value, all as
 * strings.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MoneyDetail {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String Remark;
        private String ShowTime;
        /**
         * CurrentValue is text, so it is shown as given and must be parsed before any arithmetic.
         */
        private String CurrentValue;

        public String getRemark() {
            return Remark;
        }

        public String getShowTime() {
            return ShowTime;
        }

        public String getCurrentValue() {
            return CurrentValue;
        }
    }
}
