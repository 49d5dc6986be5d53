/*
 * Immutable: the icon id, label and channel number are set once in the constructor and exposed
 * only through getters.
 */
package com.evriza.mcall2.entity;

/** A share target of the share dialog (icon, label, channel number). */
public class ShareChannel {
    private int channelIconId;
    private String channelNick;
    /**
     * channelNum is the value that identifies the target when a channel is chosen; the label is
     * only for display.
     */
    private int channelNum;

    public ShareChannel(int channelIconId, String channelNick, int channelNum) {
        this.channelIconId = channelIconId;
        this.channelNick = channelNick;
        this.channelNum = channelNum;
    }

    public int getChannelIconId() {
        return channelIconId;
    }

    public String getChannelNick() {
        return channelNick;
    }

    public int getChannelNum() {
        return channelNum;
    }
}
