package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.entity.bean.FirstCostBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;
import com.google.gson.Gson;

/**
 * Invites a user who never recharged to the first-recharge offer: its rule page or the recharge
 * screen. Showing it records today for this user, so it shows at most once a day.
 */
public class FirstRechargeDialog extends Dialog {

    private final Context context;

    public FirstRechargeDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.dialog_first_recharge);
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_detail).setOnClickListener(v -> {
            H5Rules.getFirstCostUrl(context);
            dismiss();
        });
        findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            MyBalanceActivity.openRechargeActivity(context);
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        FirstCostBean shown = new FirstCostBean(User.getInstance().getUserId(), DisplayUtil.formatTime());
        SpUtils.putString(context, "show_first_cost_dialog", new Gson().toJson(shown));
    }
}
