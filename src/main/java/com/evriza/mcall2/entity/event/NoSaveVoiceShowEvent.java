package com.evriza.mcall2.entity.event;

/** The recorded voice show is discarded. */
public class NoSaveVoiceShowEvent {
}
