package com.evriza.mcall2.entity.event;

/** A call record was evaluated; position is its row. */
public class EvaluateSuccessEvent {
    public int position;

    public EvaluateSuccessEvent(int position) {
        this.position = position;
    }
}
