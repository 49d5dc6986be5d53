package com.evriza.mcall2.entity.event;

/** The main tab was selected again; list pages refresh. */
public class MainFragmentEvent {
}
