/*
 * Wraps one OnlyOneDataBean holding two ints, Minute and IsEnd.
 */
package com.evriza.mcall2.entity.bean.Base;

public class EndCallBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int Minute;
        /**
         * An int flag rather than a boolean; it reads 0 when the field was never set.
         */
        private int IsEnd;

        public int getMinute() {
            return Minute;
        }

        public int getIsEnd() {
            return IsEnd;
        }
    }
}
