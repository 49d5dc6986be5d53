/*
 * Holds a single Num value kept as a String; with no setter it is filled only by parsing.
 */
package com.evriza.mcall2.entity;

public class GiftRankingInfo {
    private String Num;

    public String getNum() {
        return Num;
    }
}
