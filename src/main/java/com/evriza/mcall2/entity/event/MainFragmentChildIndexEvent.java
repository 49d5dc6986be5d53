package com.evriza.mcall2.entity.event;

/** Selects a child page of a main tab; the index has the form "tab-page". */
public class MainFragmentChildIndexEvent {
    public String childViewIndex;

    public MainFragmentChildIndexEvent(String childViewIndex) {
        this.childViewIndex = childViewIndex;
    }
}
