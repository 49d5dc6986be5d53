package com.evriza.mcall2.dialog;

import android.content.Context;
import android.widget.RadioButton;

import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

/**
 * Offers to buy a "放电" once the free ones are used up, paid with coins or with points. After
 * dismissal isConfirm tells whether "确定" was tapped and checkBalance whether coins were chosen;
 * the caller then asks the server, which checks the balance.
 */
public class FreeCallPurchaseDialog extends BaseDialog {

    /** True when paying with coins, false when paying with points. */
    public boolean checkBalance = true;
    private boolean isConfirm;

    public FreeCallPurchaseDialog(Context context, int requestId, String activeMB, String activeScore) {
        super(context, R.style.DialogStyle, requestId);
        setContentView(R.layout.dialog_free_call_purchase);
        RadioButton balance = findViewById(R.id.rb_balance);
        RadioButton score = findViewById(R.id.rb_score);
        User user = User.getInstance();
        balance.setText("使用" + activeMB + "声币（余额" + AppUtils.formatDouble(String.valueOf(user.getMoney())) + "）");
        score.setText("使用" + activeScore + "积分（剩余" + AppUtils.formatDouble(String.valueOf(user.getIntegral())) + "）");
        balance.setChecked(true);
        balance.setOnClickListener(v -> select(balance, score, true));
        score.setOnClickListener(v -> select(balance, score, false));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            isConfirm = true;
            dismiss();
        });
    }

    private void select(RadioButton balance, RadioButton score, boolean useBalance) {
        checkBalance = useBalance;
        balance.setChecked(useBalance);
        score.setChecked(!useBalance);
    }

    @Override
    public void show() {
        isConfirm = false;
        super.show();
    }

    public boolean isConfirm() {
        return isConfirm;
    }
}
