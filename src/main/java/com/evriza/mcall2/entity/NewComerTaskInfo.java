/*
 * Wraps two lists of task rows, comm and info, each made of InfoBean items. InfoBean implements
 * the adapter library's MultiItemEntity, so a multi-type list adapter can call getItemType to tell
 * data rows from pinned header rows. A header row carries its label in pinnedHeaderName. Describe,
 * TypeName and PrizeType are URL-decoded on read, and the other string fields are returned as
 * stored.
 */
package com.evriza.mcall2.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evriza.mcall2.util.AppUtils;

import java.util.List;

public class NewComerTaskInfo {


    /**
     * Both lists are null until set, and the getters hand back the stored list reference itself.
     */
    private List<InfoBean> comm;
    private List<InfoBean> info;

    public List<InfoBean> getComm() {
        return comm;
    }

    public void setComm(List<InfoBean> comm) {
        this.comm = comm;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }


    public static class InfoBean implements MultiItemEntity {
        public static final int TYPE_DATA = 0;    // 数据Type
        public static final int TYPE_HEADER = 1;  //悬浮头部Type
        /**
         * Defaults to TYPE_DATA, but both constructors assign itemType, so the value the caller
         * passes is the one kept.
         */
        private int itemType = TYPE_DATA;
        public String pinnedHeaderName;

        private String Describe;
        private String TypeName;
        private String Keys;
        /**
         * Finish, TaskTotal, PrizeNum and Result are kept as strings, so any arithmetic on them
         * needs parsing by the caller.
         */
        private String Finish;
        private String TaskTotal;
        private String PrizeNum;
        private String PrizeType;
        private String Result;
        private String ID;

        /**
         * Code that builds an InfoBean directly must choose an item type, since no no-argument
         * constructor exists.
         */
        public InfoBean(int itemType) {
            this.itemType = itemType;
        }

        /**
         * For example, new InfoBean(TYPE_HEADER, "Daily") gives getItemType() 1 and
         * pinnedHeaderName "Daily".
         */
        public InfoBean(int itemType, String pinnedHeaderName) {
            this(itemType);
            this.pinnedHeaderName = pinnedHeaderName;
        }

        public String getDescribe() {
            return AppUtils.URLDecode(Describe);
        }

        public void setDescribe(String Describe) {
            this.Describe = Describe;
        }

        public String getTypeName() {
            return AppUtils.URLDecode(TypeName);
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public String getKeys() {
            return Keys;
        }

        public void setKeys(String Keys) {
            this.Keys = Keys;
        }

        public String getFinish() {
            return Finish;
        }

        public void setFinish(String Finish) {
            this.Finish = Finish;
        }

        public String getTaskTotal() {
            return TaskTotal;
        }

        public void setTaskTotal(String TaskTotal) {
            this.TaskTotal = TaskTotal;
        }

        public String getPrizeNum() {
            return PrizeNum;
        }

        public void setPrizeNum(String PrizeNum) {
            this.PrizeNum = PrizeNum;
        }

        public String getPrizeType() {
            return AppUtils.URLDecode(PrizeType);
        }

        public void setPrizeType(String PrizeType) {
            this.PrizeType = PrizeType;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

    }
}
