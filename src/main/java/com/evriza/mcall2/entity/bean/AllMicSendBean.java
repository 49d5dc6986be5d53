package com.evriza.mcall2.entity.bean;

/** A mic seat offered as a gift target in the live room; sorted by seat index (the host's seat is 0). */
public class AllMicSendBean implements Comparable<AllMicSendBean> {
    private String UserID;
    private String DataUrl;
    private String NickName;
    private int Index;
    private boolean Select;

    @Override
    public int compareTo(AllMicSendBean o) {
        return Integer.compare(Index, o.Index);
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setDataUrl(String DataUrl) {
        this.DataUrl = DataUrl;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public void setSelect(boolean Select) {
        this.Select = Select;
    }
}
