/*
 * Nests a list of EvaluateListBean entries inside OnlyOneData; each holds a MeterNo, name, image
 * url and Sex, a comment with its time string, two text attributes Timbre and Accent, and an int
 * Score.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class EvaluateBean {
    private OnlyOneDataBean OnlyOneData;

    public static class OnlyOneDataBean {
        private List<EvaluateListBean> EvaluateList;

        public static class EvaluateListBean {
            private String MeterNo;
            private String NickName;
            private String DataUrl;
            private int Sex;
            /**
             * CommentTime is a raw string with no parsing or format check.
             */
            private String CommentTime;
            private String Comment;
            private String Timbre;
            private String Accent;
            /**
             * Score is a plain int; no range is enforced here, and an unset score reads as 0.
             */
            private int Score;

            public String getMeterNo() {
                return MeterNo;
            }

            public String getNickName() {
                return NickName;
            }

            public String getDataUrl() {
                return DataUrl;
            }

            public int getSex() {
                return Sex;
            }

            public String getCommentTime() {
                return CommentTime;
            }

            public String getComment() {
                return Comment;
            }

            public String getTimbre() {
                return Timbre;
            }

            public String getAccent() {
                return Accent;
            }

            public int getScore() {
                return Score;
            }
        }
    }
}
