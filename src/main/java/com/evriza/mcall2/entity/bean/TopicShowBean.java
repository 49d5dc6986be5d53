/*
 * Lists topics, each carrying an id, title, description, content, image, two counts and boolean
 * flags for image, voice, hot, new, prize and sound tab. Server fields are read-only except the
 * title. The extra select flag is state the client sets itself to mark a chosen topic.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

public class TopicShowBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    /**
     * Serializable so a single topic can go wherever Java serialization is required; the outer
     * wrapper does not implement it, so only entries can travel that way.
     */
    public static class OnlyOneDataBean implements Serializable {
        private int AutoID;
        private String TopicTitle;
        private String Description;
        private String TopicContent;
        private String TopicImage;
        private int RealDynamicCount;
        private int TotalHotsNum;
        private boolean HaveImg;
        private boolean HaveVoice;
        private boolean Hot;
        private boolean New;
        private boolean Prize;
        private boolean ShowSoundTab;
        /**
         * Lower-case unlike the other fields; starts false and changes only through setSelect.
         */
        private boolean select;

        public int getAutoID() {
            return AutoID;
        }

        public String getTopicTitle() {
            return TopicTitle;
        }

        public void setTopicTitle(String TopicTitle) {
            this.TopicTitle = TopicTitle;
        }

        public String getDescription() {
            return Description;
        }

        public String getTopicContent() {
            return TopicContent;
        }

        public String getTopicImage() {
            return TopicImage;
        }

        public int getRealDynamicCount() {
            return RealDynamicCount;
        }

        public int getTotalHotsNum() {
            return TotalHotsNum;
        }

        public boolean isHaveImg() {
            return HaveImg;
        }

        public boolean isHaveVoice() {
            return HaveVoice;
        }

        public boolean isHot() {
            return Hot;
        }

        public boolean isNew() {
            return New;
        }

        public boolean isPrize() {
            return Prize;
        }

        public boolean isShowSoundTab() {
            return ShowSoundTab;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
