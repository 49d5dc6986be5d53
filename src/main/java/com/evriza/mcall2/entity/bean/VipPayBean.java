/*
 * Describes VIP purchase data: the current membership end time, the available plans and the
 * payment methods. Each plan and each payment method adds a client-side flag, check or selected,
 * which the caller toggles to mark a choice; everything else is read-only. The whole tree is
 * Serializable, so it can be passed as one object.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

public class VipPayBean implements Serializable {
    private String MemberEndTime;
    private List<OnlyOneDataBean> OnlyOneData;
    private List<PayTypeListBean> PayTypeList;

    public String getMemberEndTime() {
        return MemberEndTime;
    }

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public List<PayTypeListBean> getPayTypeList() {
        return PayTypeList;
    }

    /**
     * AutoID is held as a String here; CashPayValue is a double and ValidMonth an int count.
     */
    public static class OnlyOneDataBean implements Serializable {
        private String AutoID;
        private double CashPayValue;
        private int ValidMonth;
        /**
         * Starts false and changes only through setCheck; nothing in this class limits how many
         * plans are checked at once.
         */
        private boolean check;

        public String getAutoID() {
            return AutoID;
        }

        public double getCashPayValue() {
            return CashPayValue;
        }

        public int getValidMonth() {
            return ValidMonth;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    public static class PayTypeListBean implements Serializable {
        private int PayType;
        private String PayTypeTitle;
        /**
         * Like check on plans, this starts false and changes only through setSelected.
         */
        private boolean selected;

        public int getPayType() {
            return PayType;
        }

        public String getPayTypeTitle() {
            return PayTypeTitle;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
