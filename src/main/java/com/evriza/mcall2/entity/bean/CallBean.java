/*
 * Wraps one OnlyOneDataBean whose only field is the OrderID string; both getters return null until
 * their field is assigned.
 */
package com.evriza.mcall2.entity.bean;

public class CallBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String OrderID;

        public String getOrderID() {
            return OrderID;
        }
    }
}
