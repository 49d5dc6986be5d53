/*
 * Nests a list of ExpertBean entries inside OnlyOneData, each pairing a TypeName string with an
 * int TypeValue.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class AppConfigBean {
    private OnlyOneDataBean OnlyOneData;

    public static class OnlyOneDataBean {
        private List<ExpertBean> ExpertList;

        /**
         * One name and value pair; TypeValue reads 0 and TypeName null when the fields were never
         * assigned.
         */
        public static class ExpertBean {
            private String TypeName;
            private int TypeValue;

            public String getTypeName() {
                return TypeName;
            }

            public int getTypeValue() {
                return TypeValue;
            }
        }
    }
}
