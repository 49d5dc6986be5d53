/*
 * Wraps a list of id–name pairs, with the id as an int and the name as a String. Both fields are
 * read-only.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class ReportBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int AutoID;
        private String Name;

        public int getAutoID() {
            return AutoID;
        }

        public String getName() {
            return Name;
        }
    }
}
