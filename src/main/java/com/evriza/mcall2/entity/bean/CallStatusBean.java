/*
 * Wraps one OnlyOneDataBean of call-status fields: online and relation flags, free-minute counts,
 * limits and prices, display messages, and recharge, overseas and VIP flags. Most settings come in
 * two forms, one plain and one prefixed Net, such as MaxMinutes and NetMaxMinutes or ShowCallMoney
 * and ShowNetCallMoney. No method combines or checks these values against each other; each getter
 * returns its field unchanged, and there are no setters.
 */
package com.evriza.mcall2.entity.bean;

public class CallStatusBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        /**
         * IRelationHe and HeRelationI are two separate flags, one per direction, so both must be
         * read to know whether the relation holds both ways.
         */
        private boolean IsOnline;
        private boolean IRelationHe;
        private boolean HeRelationI;
        /**
         * CanUseFreeMinute and FreeCount are ints that default to 0 when unset, which reads the
         * same as an explicit zero.
         */
        private int CanUseFreeMinute;
        private String ToUserMeterNo;
        private String ToUserSmallDataUrl;
        private String CallDesc;
        private int FreeCount;
        private int MaxMinutes;
        private int NetMaxMinutes;
        /**
         * Money values are strings, so any arithmetic on them needs parsing first.
         */
        private String ShowCallMoney;
        private String ShowNetCallMoney;
        private String ShowWindowMsg;
        private String NetShowWindowMsg;
        /**
         * Each plain flag and its Net counterpart are independent booleans; nothing here keeps
         * them in step, so code must pick the one matching the call mode.
         */
        private boolean CallEnale;
        private boolean NetCallEnale;
        private boolean IsRecharge;
        private boolean IsNetRecharge;
        private boolean IsOverseas;
        private boolean OnlyFree;
        private boolean OnlyFreeCanCall;
        private boolean NetOnlyFreeCanCall;
        private boolean ToUserIsMobileOk;
        private boolean ToUserIsOverseas;
        private boolean UserIsVIP;

        public boolean isIsOnline() {
            return IsOnline;
        }

        public boolean isIRelationHe() {
            return IRelationHe;
        }

        public boolean isHeRelationI() {
            return HeRelationI;
        }

        public int getCanUseFreeMinute() {
            return CanUseFreeMinute;
        }

        public String getToUserMeterNo() {
            return ToUserMeterNo;
        }

        public String getToUserSmallDataUrl() {
            return ToUserSmallDataUrl;
        }

        public String getCallDesc() {
            return CallDesc;
        }

        public int getFreeCount() {
            return FreeCount;
        }

        public int getMaxMinutes() {
            return MaxMinutes;
        }

        public int getNetMaxMinutes() {
            return NetMaxMinutes;
        }

        public String getShowCallMoney() {
            return ShowCallMoney;
        }

        public String getShowNetCallMoney() {
            return ShowNetCallMoney;
        }

        public String getShowWindowMsg() {
            return ShowWindowMsg;
        }

        public String getNetShowWindowMsg() {
            return NetShowWindowMsg;
        }

        public boolean isCallEnale() {
            return CallEnale;
        }

        public boolean isNetCallEnale() {
            return NetCallEnale;
        }

        public boolean isIsRecharge() {
            return IsRecharge;
        }

        public boolean isIsNetRecharge() {
            return IsNetRecharge;
        }

        public boolean isIsOverseas() {
            return IsOverseas;
        }

        public boolean isOnlyFree() {
            return OnlyFree;
        }

        public boolean isOnlyFreeCanCall() {
            return OnlyFreeCanCall;
        }

        public boolean isNetOnlyFreeCanCall() {
            return NetOnlyFreeCanCall;
        }

        public boolean isToUserIsMobileOk() {
            return ToUserIsMobileOk;
        }

        public boolean isToUserIsOverseas() {
            return ToUserIsOverseas;
        }

        public boolean isUserIsVIP() {
            return UserIsVIP;
        }
    }
}
