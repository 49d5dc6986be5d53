package com.evriza.mcall2.entity.event;

/** Lucky gift win notice (IM command 300/3012, JSON): dialog title and reward text. */
public class LuckyGiftWinBean {
    private String Title;
    private String Reward;

    public String getTitle() {
        return Title;
    }

    public String getReward() {
        return Reward;
    }
}
