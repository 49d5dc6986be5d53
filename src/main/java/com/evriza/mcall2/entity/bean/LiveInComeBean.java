/*
 * Nests income data three levels deep: a root list of detail groups, each group's list of entries,
 * and per entry an ItemType plus title, daily amount, nickname, goods name, image, unit price, buy
 * count and time.
 */
package com.evriza.mcall2.entity.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class LiveInComeBean {
    private List<InComeDetailListBean> InComeDetailList;

    public List<InComeDetailListBean> getInComeDetailList() {
        return InComeDetailList;
    }

    /**
     * A group only wraps its InComeList, and getInComeList returns null when none is set.
     */
    public static class InComeDetailListBean {
        private List<InComeListBean> InComeList;

        public List<InComeListBean> getInComeList() {
            return InComeList;
        }

        /**
         * Implements MultiItemEntity through getItemType, so a multi-item adapter from that
         * library can pick a row layout for each entry from its ItemType.
         */
        public static class InComeListBean implements MultiItemEntity {
            private int ItemType;
            private String Title;
            private String TodayMoney;
            private String NickName;
            private String GoodsName;
            private String SmallUrl;
            /**
             * UnitPrice is text while BuyNumber is an int, so a total needs the price parsed
             * first: "2.5" and 4 give 10.0.
             */
            private String UnitPrice;
            private int BuyNumber;
            private String AddTime;

            public int getItemType() {
                return ItemType;
            }

            public String getTitle() {
                return Title;
            }

            public String getTodayMoney() {
                return TodayMoney;
            }

            public String getNickName() {
                return NickName;
            }

            public String getGoodsName() {
                return GoodsName;
            }

            public String getSmallUrl() {
                return SmallUrl;
            }

            public String getUnitPrice() {
                return UnitPrice;
            }

            public int getBuyNumber() {
                return BuyNumber;
            }

            public String getAddTime() {
                return AddTime;
            }
        }
    }
}
