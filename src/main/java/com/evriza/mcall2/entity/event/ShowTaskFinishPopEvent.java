package com.evriza.mcall2.entity.event;

/** Task-finished notice (IM command 500/5002, parsed from its JSON data): the text to show. */
public class ShowTaskFinishPopEvent {
    private String Content;

    public String getContent() {
        return Content;
    }
}
