package com.evriza.mcall2.entity.event;

import com.hyphenate.chat.EMMessage;
import java.util.List;

/** Chat messages chosen as report evidence. */
public class ReportMessagesEvent {
    public List<EMMessage> messages;

    public ReportMessagesEvent(List<EMMessage> messages) {
        this.messages = messages;
    }
}
