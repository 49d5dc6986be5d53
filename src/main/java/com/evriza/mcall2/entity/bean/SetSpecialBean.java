/*
 * Wraps a list of named entries, each carrying an int IsSelect flag. Names are read-only, while
 * IsSelect can be changed through setIsSelect on the entry object the list getter hands back.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class SetSpecialBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String Name;
        private int IsSelect;

        public String getName() {
            return Name;
        }

        public int getIsSelect() {
            return IsSelect;
        }

        public void setIsSelect(int IsSelect) {
            this.IsSelect = IsSelect;
        }
    }
}
