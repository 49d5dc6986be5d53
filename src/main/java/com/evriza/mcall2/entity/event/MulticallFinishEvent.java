package com.evriza.mcall2.entity.event;

/** A multi-call ended. */
public class MulticallFinishEvent {
}
