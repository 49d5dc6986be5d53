/*
 * Holds a single money balance, read through its getter; no setter or constructor writes it, so it
 * stays 0 unless filled reflectively.
 */
package com.evriza.mcall2.entity.bean;

public class SendGiftBean {
    private double MyMoney;

    public double getMyMoney() {
        return MyMoney;
    }
}
