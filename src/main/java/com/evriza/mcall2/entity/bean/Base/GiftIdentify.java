package com.evriza.mcall2.entity.bean.Base;

/**
 * A gift shown in the gift banner/queue: its id, sender, count and timing. Ordered by the latest refresh time.
 */
public interface GiftIdentify extends Comparable<GiftIdentify> {

    int getTheGiftId();

    void setTheGiftId(int giftId);

    String getTheUserId();

    void setTheUserId(String userId);

    int getTheGiftCount();

    void setTheGiftCount(int count);

    int getTheSendGiftSize();

    void setTheSendGiftSize(int size);

    long getTheGiftStay();

    void setTheGiftStay(long stay);

    long getTheLatestRefreshTime();

    void setTheLatestRefreshTime(long time);

    int getTheCurrentIndex();

    void setTheCurrentIndex(int index);

    String getFromIcon();

    void setFromIcon(String icon);
}
