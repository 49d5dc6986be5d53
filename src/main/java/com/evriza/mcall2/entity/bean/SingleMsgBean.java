/*
 * Reports two read-only balances: CanUseScore as an int and TotalCanUseCash as a double.
 */
package com.evriza.mcall2.entity.bean;

public class SingleMsgBean {
    private int CanUseScore;
    private double TotalCanUseCash;

    public int getCanUseScore() {
        return CanUseScore;
    }

    public double getTotalCanUseCash() {
        return TotalCanUseCash;
    }
}
