package com.evriza.mcall2.entity.event;

/** The liked-tag selection changed. */
public class MyLikeSelectEvent {
}
