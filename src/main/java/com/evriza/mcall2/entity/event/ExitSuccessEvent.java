package com.evriza.mcall2.entity.event;

/** The user left a conversation; the unread count is refreshed. */
public class ExitSuccessEvent {
}
