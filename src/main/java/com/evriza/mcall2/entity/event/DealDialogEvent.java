package com.evriza.mcall2.entity.event;

/** One start-up dialog of the main screen is done; num is added to the dialog sequence. */
public class DealDialogEvent {
    public int num;

    public DealDialogEvent(int num) {
        this.num = num;
    }
}
