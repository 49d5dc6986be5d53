/*
 * Wraps a single object, not a list, that holds the charm and wealth level lists. Both lists are
 * untyped, so whoever reads them must cast each element.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class UserLevelList {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private List<Object> CharmList;
        private List<Object> WealthList;

        public List<Object> getCharmList() {
            return CharmList;
        }

        public List<Object> getWealthList() {
            return WealthList;
        }
    }
}
