/*
 * Nests one OnlyOneData object holding three lists: daily tasks, novice tasks and IntegralBean
 * rows.
 */
package com.evriza.mcall2.entity.bean;

import com.evriza.mcall2.entity.IntegralBean;

import java.util.List;

/**
 * The task centre: the novice and the daily tasks (AutoID, name, result 0 to do / 1 to claim / 2
 * claimed / 3 hidden, reward text, and the link of the screen where the task is done), and the
 * rows of ways to earn points (sign-in first, then share).
 */
public class MyTaskBean {
    private OnlyOneDataBean OnlyOneData;

    /**
     * Returns null until OnlyOneData is set, so every list read needs that check first.
     */
    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private List<DailyTaskListBean> DailyTaskList;
        private List<NoviceTaskListBean> NoviceTaskList;
        /**
         * These rows use IntegralBean from the entity package one level up, not a type nested
         * here.
         */
        private List<IntegralBean> IntegralList;

        public List<DailyTaskListBean> getDailyTaskList() {
            return DailyTaskList;
        }

        public List<NoviceTaskListBean> getNoviceTaskList() {
            return NoviceTaskList;
        }

        public List<IntegralBean> getIntegralList() {
            return IntegralList;
        }

        /**
         * Daily and novice entries declare the same five fields but are separate classes, so a
         * change to one shape must be made in both, and one cannot be passed where the other is
         * expected.
         */
        public static class DailyTaskListBean {
            private int AutoID;
            private String TaskName;
            /**
             * With the codes above, 1 means the reward is waiting to be claimed, and an unset
             * field reads 0, the to-do state.
             */
            private int TaskResult;
            private String RewardMsg;
            /**
             * Returned as given; nothing here checks the link before a screen is opened from it.
             */
            private String AndroidUrl;

            public int getAutoID() {
                return AutoID;
            }

            public String getTaskName() {
                return TaskName;
            }

            public int getTaskResult() {
                return TaskResult;
            }

            public String getRewardMsg() {
                return RewardMsg;
            }

            public String getAndroidUrl() {
                return AndroidUrl;
            }
        }

        public static class NoviceTaskListBean {
            private int AutoID;
            private String TaskName;
            /**
             * Follows the same result codes as the daily entries.
             */
            private int TaskResult;
            private String RewardMsg;
            private String AndroidUrl;

            public int getAutoID() {
                return AutoID;
            }

            public String getTaskName() {
                return TaskName;
            }

            public int getTaskResult() {
                return TaskResult;
            }

            public String getRewardMsg() {
                return RewardMsg;
            }

            public String getAndroidUrl() {
                return AndroidUrl;
            }
        }
    }
}
