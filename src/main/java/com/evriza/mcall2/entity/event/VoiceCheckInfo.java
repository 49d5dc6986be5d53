package com.evriza.mcall2.entity.event;

/** Voice show review notice; cleanNoPassInfo hides the not-passed banner. */
public class VoiceCheckInfo {
    public boolean cleanNoPassInfo;

    public VoiceCheckInfo(boolean cleanNoPassInfo) {
        this.cleanNoPassInfo = cleanNoPassInfo;
    }
}
