/*
 * Carries an int Status together with a list of IntroduceBean sections, each a Title and Content
 * string pair.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class ApplyVolunteer {
    private int Status;
    private List<IntroduceBean> Introduce;

    public int getStatus() {
        return Status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean;
     * null if never set.
     */
    public List<IntroduceBean> getIntroduce() {
        return Introduce;
    }

    public static class IntroduceBean {
        private String Title;
        private String Content;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }
    }
}
