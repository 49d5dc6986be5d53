/*
 * Carries a list of option records, each with an id, a title, three cash amounts, a pay type,
 * send-money and tips text, and a VIP month count. Some fields have setters and there is a
 * selected flag, so callers can adjust an option or mark it as chosen after it is filled. Unset
 * numbers read 0, the flag reads false, and unset strings and the list read null.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class PayBalanceBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String AutoID;
        private String Title;
        /**
         * Of the three amounts, only CashPayValue has a setter; CashValue and SubCashValue stay as
         * filled.
         */
        private double CashValue;
        private double CashPayValue;
        private double SubCashValue;
        private String PayType;
        private String SendMoney;
        private String RechargeTips;
        private int VipMonth;
        /**
         * Lower-case unlike the other fields, and false until set. Nothing here keeps a single
         * option selected, so a caller that marks one option must clear the others itself.
         */
        private boolean selected;

        public String getAutoID() {
            return AutoID;
        }

        public void setAutoID(String AutoID) {
            this.AutoID = AutoID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public double getCashValue() {
            return CashValue;
        }

        public double getCashPayValue() {
            return CashPayValue;
        }

        public void setCashPayValue(double CashPayValue) {
            this.CashPayValue = CashPayValue;
        }

        public double getSubCashValue() {
            return SubCashValue;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String PayType) {
            this.PayType = PayType;
        }

        public String getSendMoney() {
            return SendMoney;
        }

        public String getRechargeTips() {
            return RechargeTips;
        }

        public int getVipMonth() {
            return VipMonth;
        }

        public void setVipMonth(int VipMonth) {
            this.VipMonth = VipMonth;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
