/*
 * Wraps a list of tickets, each with a name, an int type plus its display name, a free value, an
 * end time and an int IsValid flag. Every field is read-only. FreeValue and EndTime are held as
 * text, so any numeric or date use needs parsing by the caller.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class TicketBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String TicketName;
        private int TicketType;
        private String TicketTypeName;
        private String FreeValue;
        private String EndTime;
        private int IsValid;

        public String getTicketName() {
            return TicketName;
        }

        public int getTicketType() {
            return TicketType;
        }

        public String getTicketTypeName() {
            return TicketTypeName;
        }

        public String getFreeValue() {
            return FreeValue;
        }

        public String getEndTime() {
            return EndTime;
        }

        public int getIsValid() {
            return IsValid;
        }
    }
}
