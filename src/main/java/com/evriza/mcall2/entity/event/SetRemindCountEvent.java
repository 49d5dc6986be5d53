package com.evriza.mcall2.entity.event;

/** Unread counts changed; the foot menu refreshes. */
public class SetRemindCountEvent {
}
