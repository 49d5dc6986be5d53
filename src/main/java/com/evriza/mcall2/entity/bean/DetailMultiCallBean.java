/*
 * Wraps one OnlyOneDataBean with call totals (ended, errored and in-progress counts plus total
 * minutes) and an OrderList of entries, each holding a target user id, an int State and a
 * Calltime.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class DetailMultiCallBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int EndCallNum;
        private int ErrorCallToNum;
        private int CallingNum;
        private int TatalCallMin;
        /**
         * The counters and OrderList are separate fields, so nothing here guarantees the counts
         * match the list entries.
         */
        private List<OrderListBean> OrderList;

        public int getEndCallNum() {
            return EndCallNum;
        }

        public int getErrorCallToNum() {
            return ErrorCallToNum;
        }

        public int getCallingNum() {
            return CallingNum;
        }

        public int getTatalCallMin() {
            return TatalCallMin;
        }

        public List<OrderListBean> getOrderList() {
            return OrderList;
        }

        public static class OrderListBean {
            private String ToUserID;
            private int State;
            /**
             * Calltime is an int with no unit fixed here; it is 0 when unset.
             */
            private int Calltime;

            public String getToUserID() {
                return ToUserID;
            }

            public int getState() {
                return State;
            }

            public int getCalltime() {
                return Calltime;
            }
        }
    }
}
