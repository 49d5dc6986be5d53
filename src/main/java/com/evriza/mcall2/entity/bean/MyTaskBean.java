package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MyTaskBean {
    private OnlyOneDataBean OnlyOneData;

    public static class OnlyOneDataBean {
        private List<DailyTaskListBean> DailyTaskList;
        private List<NoviceTaskListBean> NoviceTaskList;

        public static class DailyTaskListBean {
            private String TaskName;
            private int TaskResult;
            private String RewardMsg;

            public String getTaskName() {
                return TaskName;
            }

            public int getTaskResult() {
                return TaskResult;
            }

            public String getRewardMsg() {
                return RewardMsg;
            }
        }

        public static class NoviceTaskListBean {
            private String TaskName;
            private int TaskResult;
            private String RewardMsg;

            public String getTaskName() {
                return TaskName;
            }

            public int getTaskResult() {
                return TaskResult;
            }

            public String getRewardMsg() {
                return RewardMsg;
            }
        }
    }
}
