package com.evriza.mcall2.entity.event;

/** The voice show detail reloads. */
public class RefreshVoiceDetailEvent {
}
