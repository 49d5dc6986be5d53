/*
 * Holds one message's sender id and nickname, evidence type, content, file name and time. It has
 * only setters, so it is written and then handed on rather than read back here.
 */
package com.evriza.mcall2.entity.bean;

/** One chat message attached as evidence to a chat report (sent as JSON in "evidenceinfo"). */
public class ReportChatBean {
    private String UserID;
    private String NickName;
    private int EvidenceType;
    private String Content;
    private String FileName;
    /**
     * Stored as a long; an unset time reads 0.
     */
    private long Time;

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setEvidenceType(int EvidenceType) {
        this.EvidenceType = EvidenceType;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }
}
