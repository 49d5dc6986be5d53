package com.evriza.mcall2.entity.event;

/** Opens the gift pack of the live room. */
public class ShowGiftPackEvent {
}
