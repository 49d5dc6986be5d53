/*
 * Reads the balance from the User singleton and opens the recharge screen through the balance
 * page.
 */
package com.evriza.mcall2.util;

import android.app.Activity;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.entity.bean.User;

/**
 * The signed-in user's coin balance.
 */
public class AccountUtils {

    public static double getCurrentBalance() {
        return User.getInstance().getMoney();
    }

    public static void toRechargeActivity(Activity activity) {
        MyBalanceActivity.openRechargeActivity(activity);
    }
}
