/*
 * Wraps a list of guard ranking rows; each OnlyOneDataBean row holds avatar URL, nickname, user
 * id, score and an int IsGuarder flag.
 */
package com.evriza.mcall2.entity.bean;

import com.evriza.mcall2.util.DisplayUtil;

import java.util.List;

public class GuardRankBean {

    /**
     * Null until setOnlyOneData is called; the getter returns that same list.
     */
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public void setOnlyOneData(List<OnlyOneDataBean> OnlyOneData) {
        this.OnlyOneData = OnlyOneData;
    }

    public static class OnlyOneDataBean {

        private String DataUrl;
        private int IsGuarder;
        private String NickName;
        private String ScoreValue;
        private String UserID;

        public String getDataUrl() {
            return DataUrl;
        }

        public void setDataUrl(String DataUrl) {
            this.DataUrl = DataUrl;
        }

        /**
         * IsGuarder is an int, not a boolean, and this class does not limit its values.
         */
        public int getIsGuarder() {
            return IsGuarder;
        }

        public void setIsGuarder(int IsGuarder) {
            this.IsGuarder = IsGuarder;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        /**
         * Formats the stored string through DisplayUtil.formatNumber on each call, so
         * setScoreValue keeps the raw value and every read returns the formatted form.
         */
        public String getScoreValue() {
            return DisplayUtil.formatNumber(ScoreValue);
        }

        public void setScoreValue(String ScoreValue) {
            this.ScoreValue = ScoreValue;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }
    }
}
