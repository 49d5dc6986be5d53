package com.evriza.mcall2.entity.event;

/** A report reason was chosen. */
public class ReportSelectEvent {
}
