/*
 * Gift entry holding name, image paths, price, score and int flags, plus a boolean selected flag
 * with its own getter and setter. The gift name is URL-decoded on read and the price is rounded to
 * two decimals on read; every other field passes through unchanged.
 */
package com.evriza.mcall2.entity;

import com.evriza.mcall2.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NetWorkGiftInfo {

    private String giftNum;
    private String giftname;
    private int id;
    private String img;
    private int isscore;
    private int isvip;
    private String maximg;
    private double price;
    private int score;
    private String smallimg;
    private boolean selected;

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftname() {
        return AppUtils.URLDecode(giftname);
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsscore() {
        return isscore;
    }

    public void setIsscore(int isscore) {
        this.isscore = isscore;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public String getMaximg() {
        return maximg;
    }

    public void setMaximg(String maximg) {
        this.maximg = maximg;
    }

    public double getPrice() {
        // Locale.US fixes the decimal separator to '.', because Double.valueOf rejects the comma
        // some locales would write. DecimalFormat's default HALF_EVEN rounding applies, so 3.14159
        // becomes "3.14" and then 3.14.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        // The pattern has no leading zero, so 0.5 formats as ".50", which Double.valueOf still
        // parses back to 0.5.
        return Double.valueOf(decimalFormat.format(price));
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
