/*
 * Carries one bank account record between Android components by packing its seven fields into a
 * Parcel and rebuilding it through CREATOR. The bank name, account name and branch info are stored
 * as given and URL-decoded on each getter call. The card number and the three ints come back
 * unchanged.
 */
package com.evriza.mcall2.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evriza.mcall2.util.AppUtils;

//封装的Bank数据对象类
public class BankInfo implements Parcelable {
    private String bankname = "";//银行名称
    private String branchInfo = "";//支行信息
    private String accountname = "";//用户名
    private String accountcard = "";//银行卡
    /**
     * Starts at -1, as do bankicon and failcode. A record rebuilt by createFromParcel gets the
     * sender's values for all seven fields instead of these defaults.
     */
    private int bankstatus = -1;
    private int bankicon = -1;//银行图标
    private int failcode = -1;//状态码

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override
        public BankInfo createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel wrote: bankname, accountcard, accountname,
            // branchInfo, then the three ints. This differs from declaration order, and reading
            // out of sequence would put one string into another's field.
            BankInfo mBankInfo = new BankInfo();
            mBankInfo.bankname = in.readString();
            mBankInfo.accountcard = in.readString();
            mBankInfo.accountname = in.readString();
            mBankInfo.branchInfo = in.readString();
            mBankInfo.bankstatus = in.readInt();
            mBankInfo.bankicon = in.readInt();
            mBankInfo.failcode = in.readInt();
            return mBankInfo;

        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }

    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parceled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must be mirrored in createFromParcel, because a Parcel holds
        // only values in order, not field names.
        dest.writeString(this.bankname);
        dest.writeString(this.accountcard);
        dest.writeString(this.accountname);
        dest.writeString(this.branchInfo);
        dest.writeInt(this.bankstatus);
        dest.writeInt(this.bankicon);
        dest.writeInt(this.failcode);
    }


    public String getAccountcard() {
        return accountcard;
    }

    public String getAccountname() {
        return AppUtils.URLDecode(accountname);
    }

    public int getBankicon() {
        return bankicon;
    }

    public String getBankname() {
        return AppUtils.URLDecode(bankname);
    }

    public int getBankstatus() {
        return bankstatus;
    }

    public String getBranchInfo() {
        return AppUtils.URLDecode(branchInfo);
    }

    public int getFailcode() {
        return failcode;
    }

    public void setAccountcard(String accountcard) {
        this.accountcard = accountcard;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setBankicon(int bankicon) {
        this.bankicon = bankicon;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setBankstatus(int bankstatus) {
        this.bankstatus = bankstatus;
    }

    public void setBranchInfo(String branchInfo) {
        this.branchInfo = branchInfo;
    }

    public void setFailcode(int failcode) {
        this.failcode = failcode;
    }

}
