/*
 * Wraps one OnlyOneDataBean with an int Status and two long spans, BeginTimeSpan and TimeSpan.
 */
package com.evriza.mcall2.entity.bean;

public class BoxStatusBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int Status;
        /**
         * Both spans are long, so they can hold values past the int range; no unit is fixed in
         * this class.
         */
        private long BeginTimeSpan;
        private long TimeSpan;

        public int getStatus() {
            return Status;
        }

        public long getBeginTimeSpan() {
            return BeginTimeSpan;
        }

        public long getTimeSpan() {
            return TimeSpan;
        }
    }
}
