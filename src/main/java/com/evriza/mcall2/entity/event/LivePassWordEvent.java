package com.evriza.mcall2.entity.event;

/** The live room password was entered. */
public class LivePassWordEvent {
}
