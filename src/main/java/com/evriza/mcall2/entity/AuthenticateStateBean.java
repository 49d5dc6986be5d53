/*
 * Wraps one Status code; it has no setter, so Status stays 0 unless a parser fills it
 * reflectively.
 */
package com.evriza.mcall2.entity;

public class AuthenticateStateBean {
    private int Status;

    public int getStatus() {
        return Status;
    }
}
