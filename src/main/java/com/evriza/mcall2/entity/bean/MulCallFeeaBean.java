/*
 * Nests one OnlyOneData object with fee figures: a total and a per-minute amount as doubles,
 * callable and minimum minutes as ints, and total usable cash.
 */
package com.evriza.mcall2.entity.bean;

public class MulCallFeeaBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private double TotalIvrMoney;
        private double MinuteMoney;
        /**
         * CanCallMinutes arrives as its own value; it is not derived here from TotalCanUseCash and
         * MinuteMoney.
         */
        private int CanCallMinutes;
        private int MinCallMinutes;
        private double TotalCanUseCash;

        public double getTotalIvrMoney() {
            return TotalIvrMoney;
        }

        public double getMinuteMoney() {
            return MinuteMoney;
        }

        public int getCanCallMinutes() {
            return CanCallMinutes;
        }

        public int getMinCallMinutes() {
            return MinCallMinutes;
        }

        public double getTotalCanUseCash() {
            return TotalCanUseCash;
        }
    }
}
