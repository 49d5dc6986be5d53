/*
 * Nests one OnlyOneData object with a per-use price string, a free-use count, a usable-cash string
 * and a list of selectable content items.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MagicCallBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        /**
         * OnceMoney and CanUseCash are strings, so checking whether cash covers one use needs both
         * parsed: "1.00" against "0.50" means it does not.
         */
        private String OnceMoney;
        private int FreeCount;
        private String CanUseCash;
        private List<DataBean> Data;

        public String getOnceMoney() {
            return OnceMoney;
        }

        public int getFreeCount() {
            return FreeCount;
        }

        public String getCanUseCash() {
            return CanUseCash;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public static class DataBean {
            private String ID;
            private String Content;
            /**
             * The only mutable value: select starts false and is changed through setSelect, so a
             * list can track chosen items; nothing here clears the other items when one is
             * selected.
             */
            private boolean select;

            public String getID() {
                return ID;
            }

            public String getContent() {
                return Content;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
