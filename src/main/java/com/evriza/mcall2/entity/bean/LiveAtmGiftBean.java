/*
 * Nests one OnlyOneData object holding the integer AtmCount; that object is null until set.
 */
package com.evriza.mcall2.entity.bean;

public class LiveAtmGiftBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int AtmCount;

        public int getAtmCount() {
            return AtmCount;
        }
    }
}
