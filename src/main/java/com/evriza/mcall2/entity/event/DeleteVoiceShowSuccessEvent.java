package com.evriza.mcall2.entity.event;

/** A voice show was deleted: the list type it came from and its row (negative when unknown). */
public class DeleteVoiceShowSuccessEvent {
    public int type;
    public int position;

    public DeleteVoiceShowSuccessEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
