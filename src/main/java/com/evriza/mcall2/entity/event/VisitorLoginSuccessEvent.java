package com.evriza.mcall2.entity.event;

/** A visitor logged in. */
public class VisitorLoginSuccessEvent {
}
