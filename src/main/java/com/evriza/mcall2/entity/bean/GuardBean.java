/*
 * Holds a guard summary: rank number, a reminder message, a score, a list of guard users and a
 * list of rule entries. Each list item is one of the two nested static classes.
 */
package com.evriza.mcall2.entity.bean;

import com.evriza.mcall2.util.DisplayUtil;

import java.util.List;

public class GuardBean {

    private int RankNum;
    private String RemindMsg;
    private String ScoreValue;
    /**
     * Both lists stay null until set, and the getters return the stored list itself, so callers
     * should check for null before iterating.
     */
    private List<GuardUserListBean> GuardUserList;
    private List<RuleBean> Rule;

    public List<GuardUserListBean> getGuardUserList() {
        return GuardUserList;
    }

    public void setGuardUserList(List<GuardUserListBean> GuardUserList) {
        this.GuardUserList = GuardUserList;
    }

    public int getRankNum() {
        return RankNum;
    }

    public void setRankNum(int RankNum) {
        this.RankNum = RankNum;
    }

    public String getRemindMsg() {
        return RemindMsg;
    }

    public void setRemindMsg(String RemindMsg) {
        this.RemindMsg = RemindMsg;
    }

    public List<RuleBean> getRule() {
        return Rule;
    }

    public void setRule(List<RuleBean> Rule) {
        this.Rule = Rule;
    }

    /**
     * Returns ScoreValue passed through DisplayUtil.formatNumber, not the raw string given to
     * setScoreValue; the nested GuardUserListBean.getScoreValue returns its string unformatted.
     */
    public String getScoreValue() {
        return DisplayUtil.formatNumber(ScoreValue);
    }

    public void setScoreValue(String ScoreValue) {
        this.ScoreValue = ScoreValue;
    }

    /**
     * One guard user row with avatar URL, nickname, score and user id, all strings whose plain
     * accessors return null until set.
     */
    public static class GuardUserListBean {

        private String DataUrl;
        private String NickName;
        private String ScoreValue;
        private String UserID;

        public String getDataUrl() {
            return DataUrl;
        }

        public void setDataUrl(String DataUrl) {
            this.DataUrl = DataUrl;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getScoreValue() {
            return ScoreValue;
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

    /**
     * One rule block with title, content and special content text.
     */
    public static class RuleBean {

        private String Content;
        private String SpecialContent;
        private String Title;

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getSpecialContent() {
            return SpecialContent;
        }

        public void setSpecialContent(String SpecialContent) {
            this.SpecialContent = SpecialContent;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }
}
