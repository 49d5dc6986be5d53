package com.evriza.mcall2.entity.event;

/** A search was started: the search type and the text. */
public class SearchEvent {
    public int searchType;
    public String infoText;

    public SearchEvent(int searchType, String infoText) {
        this.searchType = searchType;
        this.infoText = infoText;
    }
}
