/*
 * Parcelable so it can travel in an Intent extra. writeToParcel and the Parcel constructor move
 * the same six strings in the same order, and CREATOR rebuilds the object on the receiving side
 * through that constructor.
 */
package com.evriza.mcall2.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** The called user handed to the phone-call screen. */
public class MatchInfo implements Parcelable {
    private String num;
    private String nick;
    private String img;
    /**
     * age and sex are kept as strings, so callers must parse them before any arithmetic.
     */
    private String age;
    private String sex;
    private String metroNo;

    public MatchInfo() {
    }

    /**
     * Reads must follow writeToParcel exactly: num, nick, img, age, sex, metroNo. Adding or
     * reordering a field needs the same change in both places, or values land in the wrong fields.
     */
    protected MatchInfo(Parcel in) {
        num = in.readString();
        nick = in.readString();
        img = in.readString();
        age = in.readString();
        sex = in.readString();
        metroNo = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR field, and Android looks it up by name when
     * unparcelling.
     */
    public static final Creator<MatchInfo> CREATOR = new Creator<MatchInfo>() {
        @Override
        public MatchInfo createFromParcel(Parcel in) {
            return new MatchInfo(in);
        }

        @Override
        public MatchInfo[] newArray(int size) {
            return new MatchInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeString(nick);
        dest.writeString(img);
        dest.writeString(age);
        dest.writeString(sex);
        dest.writeString(metroNo);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMetroNo() {
        return metroNo;
    }

    public void setMetroNo(String metroNo) {
        this.metroNo = metroNo;
    }
}
