/*
 * Holds account cash figures as strings, a free-use count and free minutes, a bank-bind status
 * code and a nested bank record with a minimum single cash amount, bank name, branch, account name
 * and card.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;

/**
 * Not Serializable itself, though BankInfoBean is, so the bank record can be serialized alone but
 * the whole account cannot.
 */
public class MyAccount {
    /**
     * All cash amounts are strings, so comparing them needs parsing, e.g. "10.00" becomes 10.0
     * before it is checked against SingleCashMin.
     */
    private String TotalCanUseCash;
    private String GetCanUseCash;
    private String GetTotalCash;
    private String SetCanUseCash;
    private int FreeCount;
    private String FreeMinute;
    /**
     * BankBindStatus and BankInfo are separate fields, so BankInfo may be null whatever the status
     * holds; read it with a null check.
     */
    private int BankBindStatus;
    private BankInfoBean BankInfo;

    public String getTotalCanUseCash() {
        return TotalCanUseCash;
    }

    public String getGetCanUseCash() {
        return GetCanUseCash;
    }

    public String getGetTotalCash() {
        return GetTotalCash;
    }

    public String getSetCanUseCash() {
        return SetCanUseCash;
    }

    public int getFreeCount() {
        return FreeCount;
    }

    public String getFreeMinute() {
        return FreeMinute;
    }

    public int getBankBindStatus() {
        return BankBindStatus;
    }

    public BankInfoBean getBankInfo() {
        return BankInfo;
    }

    public static class BankInfoBean implements Serializable {
        private String SingleCashMin;
        private String BankName;
        private String BranchInfo;
        private String AccountName;
        private String AccountCard;

        public String getSingleCashMin() {
            return SingleCashMin;
        }

        public String getBankName() {
            return BankName;
        }

        public String getBranchInfo() {
            return BranchInfo;
        }

        public String getAccountName() {
            return AccountName;
        }

        public String getAccountCard() {
            return AccountCard;
        }
    }
}
