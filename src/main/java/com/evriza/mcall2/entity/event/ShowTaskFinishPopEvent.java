package com.evriza.mcall2.entity.event;

/** Task-finished notice (IM command 500/5002, parsed from JSON); nothing in the app reads its fields. */
public class ShowTaskFinishPopEvent {
}
