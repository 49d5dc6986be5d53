package com.evriza.mcall2.entity.event;

/** The profile changed; the edit screen reloads it. */
public class RefreshEditUserInfoEvent {
}
