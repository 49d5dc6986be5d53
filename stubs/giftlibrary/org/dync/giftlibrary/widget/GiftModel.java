// Stand-in for the gift library's GiftModel (not served by the registry): one gift to show.
package org.dync.giftlibrary.widget;

public class GiftModel {
    final String giftId, giftName, giftPic, sendUserId, sendUserName, sendUserPic;
    final int giftCount;
    final long sendGiftTime;

    public GiftModel(String giftId, String giftName, int giftCount, String giftPic, String sendUserId,
                     String sendUserName, String sendUserPic, long sendGiftTime) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftCount = giftCount;
        this.giftPic = giftPic;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.sendUserPic = sendUserPic;
        this.sendGiftTime = sendGiftTime;
    }
}
