package com.evriza.mcall2.activity;

import com.evriza.mcall2.api.RequestKeys;

import java.util.Map;

/**
 * A bill of the invitation reward: extra Index 0 lists the coins the invited friends spent, 1 the
 * rebates earned from them.
 */
public class InvitationBillActivity extends BillingDetailsActivity {

    private int index() {
        return getIntent().getIntExtra("Index", 0);
    }

    @Override
    protected String title() {
        return index() == 1 ? "邀请收益账单" : "好友玩币账单";
    }

    @Override
    protected Map<String, String> pageParams(int pageIndex) {
        Map<String, String> params = super.pageParams(pageIndex);
        params.put(RequestKeys.METHOD, "GetInviteBillList");
        params.put("Type", String.valueOf(index()));
        return params;
    }
}
