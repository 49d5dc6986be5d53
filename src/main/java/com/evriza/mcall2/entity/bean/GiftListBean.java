/*
 * Carries one gift: catalog data such as id, name, price, image and animation URLs, and per-send
 * state such as sender, receiver, count and display timing. It implements GiftIdentify, whose
 * accessors with the "The" prefix map onto the same fields as several plain accessors, so both
 * views of a gift read and write shared state. Gifts order by their latest refresh time through
 * compareTo. clone gives a shallow field copy.
 */
package com.evriza.mcall2.entity.bean;

import com.evriza.mcall2.entity.bean.Base.GiftIdentify;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Cloneable so that super.clone() in clone() copies the object instead of throwing
 * CloneNotSupportedException.
 */
public class GiftListBean implements GiftIdentify, Serializable, Cloneable {

    private int AutoID;
    private String BigUrl;
    private int CostScore;
    private String FileUrl;
    private int GiftAttributes;
    private String GiftDesc;
    private String GoodsName;
    private int GoodsType;
    private boolean IsBless;
    /*是否点击了赠送*/
    private boolean IsClick;
    private boolean IsVIPCanBuy;
    private int Multiple;
    private String SmallUrl;
    private String SvgaUrl;
    private double UnitPrice;
    private boolean multiUser;
    private String atUserNick;
    private String atUserNum;
    /*单类型礼物送礼数量*/
    private int count;
    private int currentIndex;
    private boolean doubleClick;
    /*是否是双倍房*/
    private boolean isDoubleRoom;
    /*时间越靠后越大，用于排序*/
    private long latestRefreshTime;
    /*礼物展示时长*/
    private long giftStayTime = 3 * 1000;
    private boolean isSelect;
    private String number;
    private int publicState;
    /**
     * Backs getTheGiftCount and setTheGiftCount; it is separate from count, which backs both
     * getGiftNum and getTheSendGiftSize.
     */
    private int sendGiftCount;
    /**
     * sendGiftType, sendNum, sendUserNick and toNum are public, so they can be written directly as
     * well as through their setters.
     */
    public int sendGiftType;
    private String sendIcon;
    public String sendNum;
    public String sendUserNick;
    public String toNum;
    /**
     * A double that is independent of both count and sendGiftCount; nothing here keeps them in
     * step.
     */
    private double giftCount;
    private List<String> userList;

    /**
     * super.clone() copies each field; the userList reference is shared between the copy and the
     * original, so changing that list through one changes it for both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Orders by latestRefreshTime ascending. A gift refreshed at 5000 against one at 2000 returns
     * a positive value, placing the newer one later.
     */
    @Override
    public int compareTo(GiftIdentify that) {
        return Long.compare(this.getTheLatestRefreshTime(), that.getTheLatestRefreshTime());
    }

    public String getAtUserNick() {
        return atUserNick;
    }

    public String getAtUserNum() {
        return atUserNum;
    }

    public int getAutoID() {
        return AutoID;
    }

    /**
     * getBigUrl and setBigUrl both use the SmallUrl field, and getSmallUrl and setSmallUrl both
     * use BigUrl, so a value set through one accessor is returned by its matching getter.
     */
    public String getBigUrl() {
        return SmallUrl;
    }

    public int getCostScore() {
        return CostScore;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    /**
     * getFromIcon and setFromIcon are the only accessors of sendIcon.
     */
    @Override
    public String getFromIcon() {
        return sendIcon;
    }

    public int getGiftAttributes() {
        return GiftAttributes;
    }

    public double getGiftCount() {
        return giftCount;
    }

    public String getGiftDesc() {
        return GiftDesc;
    }

    public int getGiftNum() {
        return count;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public int getMultiple() {
        return Multiple;
    }

    public String getNumber() {
        return number;
    }

    public int getPublicState() {
        return publicState;
    }

    public int getSendGiftType() {
        return sendGiftType;
    }

    public String getSendNum() {
        return sendNum;
    }

    public String getSendUserNick() {
        return sendUserNick;
    }

    public String getSmallUrl() {
        return BigUrl;
    }

    public String getSvgaUrl() {
        return SvgaUrl;
    }

    @Override
    public int getTheCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getTheGiftCount() {
        return sendGiftCount;
    }

    /**
     * Same field as getAutoID, so setTheGiftId and setAutoID overwrite each other.
     */
    @Override
    public int getTheGiftId() {
        return AutoID;
    }

    /**
     * Returns giftStayTime, which starts at 3 * 1000 = 3000 until setTheGiftStay changes it.
     */
    @Override
    public long getTheGiftStay() {
        return giftStayTime;
    }

    @Override
    public long getTheLatestRefreshTime() {
        return latestRefreshTime;
    }

    /**
     * Same field as getGiftNum: after setGiftNum(3), getTheSendGiftSize() returns 3.
     */
    @Override
    public int getTheSendGiftSize() {
        return count;
    }

    /**
     * Reads sendNum, the same field as getSendNum, but returns "" where getSendNum would return
     * null.
     */
    @Override
    public String getTheUserId() {
        return sendNum == null ? "" : sendNum;
    }

    public String getToNum() {
        return toNum;
    }

    /**
     * getType and setType work on the GoodsType field.
     */
    public int getType() {
        return GoodsType;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public List<String> getUserList() {
        return userList;
    }

    public boolean isBless() {
        return IsBless;
    }

    public boolean isClick() {
        return IsClick;
    }

    public boolean isDoubleClick() {
        return doubleClick;
    }

    public boolean isDoubleRoom() {
        return isDoubleRoom;
    }

    /**
     * Both setIsVIPCanBuy and setVIPCanBuy write this same field.
     */
    public boolean isIsVIPCanBuy() {
        return IsVIPCanBuy;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAtUserNick(String atUserNick) {
        this.atUserNick = atUserNick;
    }

    public void setAtUserNum(String atUserNum) {
        this.atUserNum = atUserNum;
    }

    public void setAutoID(int autoID) {
        AutoID = autoID;
    }

    public void setBigUrl(String bigUrl) {
        SmallUrl = bigUrl;
    }

    public void setBless(boolean bless) {
        IsBless = bless;
    }

    public void setClick(boolean click) {
        IsClick = click;
    }

    public void setCostScore(int costScore) {
        CostScore = costScore;
    }

    public void setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }

    public void setDoubleRoom(boolean isDoubleRoom) {
        this.isDoubleRoom = isDoubleRoom;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    @Override
    public void setFromIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }

    public void setGiftAttributes(int giftAttributes) {
        GiftAttributes = giftAttributes;
    }

    public void setGiftCount(double giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftDesc(String giftDesc) {
        GiftDesc = giftDesc;
    }

    public void setGiftNum(int count) {
        this.count = count;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public void setIsVIPCanBuy(boolean isVIPCanBuy) {
        IsVIPCanBuy = isVIPCanBuy;
    }

    public void setMultiUser(boolean multiUser) {
        this.multiUser = multiUser;
    }

    public void setMultiple(int multiple) {
        Multiple = multiple;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPublicState(int publicState) {
        this.publicState = publicState;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSendGiftType(int sendGiftType) {
        this.sendGiftType = sendGiftType;
    }

    public void setSendNum(String sendNum) {
        this.sendNum = sendNum;
    }

    public void setSendUserNick(String sendUserNick) {
        this.sendUserNick = sendUserNick;
    }

    public void setSmallUrl(String smallUrl) {
        BigUrl = smallUrl;
    }

    public void setSvgaUrl(String svgaUrl) {
        SvgaUrl = svgaUrl;
    }

    @Override
    public void setTheCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void setTheGiftCount(int sendGiftCount) {
        this.sendGiftCount = sendGiftCount;
    }

    @Override
    public void setTheGiftId(int giftId) {
        this.AutoID = giftId;
    }

    @Override
    public void setTheGiftStay(long giftStayTime) {
        this.giftStayTime = giftStayTime;
    }

    /**
     * This is the value compareTo uses, so a larger time sorts later.
     */
    @Override
    public void setTheLatestRefreshTime(long time) {
        this.latestRefreshTime = time;
    }

    @Override
    public void setTheSendGiftSize(int count) {
        this.count = count;
    }

    /**
     * Writes sendNum, so it replaces whatever setSendNum stored.
     */
    @Override
    public void setTheUserId(String userId) {
        this.sendNum = userId;
    }

    public void setToNum(String toNum) {
        this.toNum = toNum;
    }

    public void setType(int type) {
        GoodsType = type;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public void setVIPCanBuy(boolean VIPCanBuy) {
        IsVIPCanBuy = VIPCanBuy;
    }
}
