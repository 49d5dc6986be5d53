/*
 * Holds a usable score as an int and a list of score changes, each with a time, score, running
 * total after the change and type name, all as strings.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MyIntegralBean {
    private int CanUseScore;
    private List<ScoreChangeListBean> ScoreChangeList;

    public int getCanUseScore() {
        return CanUseScore;
    }

    public List<ScoreChangeListBean> getScoreChangeList() {
        return ScoreChangeList;
    }

    public static class ScoreChangeListBean {
        private String AddTime;
        private String Score;
        /**
         * The running total comes with each entry rather than being computed from CanUseScore and
         * Score.
         */
        private String AfterTotalScore;
        private String TypeName;

        public String getAddTime() {
            return AddTime;
        }

        public String getScore() {
            return Score;
        }

        public String getAfterTotalScore() {
            return AfterTotalScore;
        }

        public String getTypeName() {
            return TypeName;
        }
    }
}
