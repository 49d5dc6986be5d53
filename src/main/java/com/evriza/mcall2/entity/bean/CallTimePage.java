/*
 * Wraps one OnlyOneDataBean of settings: a TallType int, do-not-disturb and hiding flags, and an
 * active state with an end time, a free count and two string amounts.
 */
package com.evriza.mcall2.entity.bean;

public class CallTimePage {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int TallType;
        private boolean IsNotDisturb;
        /**
         * The end time and the IsNotDisturb flag are independent fields, so a non-null end time
         * does not by itself mean the mode is on.
         */
        private String NotDisturbEndTime;
        private boolean IsCallingHide;
        private boolean HiddenVisitStatus;
        private boolean IsActive;
        private String ActiveEndTime;
        private int ActiveFreeCount;
        /**
         * ActiveMB and ActiveScore are strings, not numbers, and need parsing before any
         * comparison.
         */
        private String ActiveMB;
        private String ActiveScore;

        public int getTallType() {
            return TallType;
        }

        public boolean isIsNotDisturb() {
            return IsNotDisturb;
        }

        public String getNotDisturbEndTime() {
            return NotDisturbEndTime;
        }

        public boolean isIsCallingHide() {
            return IsCallingHide;
        }

        public boolean isHiddenVisitStatus() {
            return HiddenVisitStatus;
        }

        public boolean isIsActive() {
            return IsActive;
        }

        public String getActiveEndTime() {
            return ActiveEndTime;
        }

        public int getActiveFreeCount() {
            return ActiveFreeCount;
        }

        public String getActiveMB() {
            return ActiveMB;
        }

        public String getActiveScore() {
            return ActiveScore;
        }
    }
}
