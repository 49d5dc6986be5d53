/*
 * Pairs a list of FreeCallInfoBean entries with a list of FreeTimeRule texts; each entry reports a
 * type message, usable, used and total minute ints, and an expiry message.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class FreeTimeBean {
    private List<FreeCallInfoBean> FreeCallInfo;
    private List<FreeTimeRule> Rule;

    public List<FreeCallInfoBean> getFreeCallInfo() {
        return FreeCallInfo;
    }

    public List<FreeTimeRule> getRule() {
        return Rule;
    }

    public static class FreeCallInfoBean {
        private String FreeCallTypeMsg;
        private int CanUseMinute;
        private int UsedMinute;
        /**
         * The three minute counts are separate fields; nothing here checks that they add up.
         */
        private int TotalMinute;
        private String ExpireMsg;

        public String getFreeCallTypeMsg() {
            return FreeCallTypeMsg;
        }

        public int getCanUseMinute() {
            return CanUseMinute;
        }

        public int getUsedMinute() {
            return UsedMinute;
        }

        public int getTotalMinute() {
            return TotalMinute;
        }

        public String getExpireMsg() {
            return ExpireMsg;
        }
    }
}
