package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.dialog.BindPhoneDialog;
import com.evriza.mcall2.entity.bean.AccountStatus;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mh.R;

/**
 * Shows which sign-ins the account has bound (phone, WeChat, QQ), from the state the settings
 * loaded. An unbound phone row leads to the phone binding; a phone bound there shows at once.
 */
public class BindAccountActivity extends MCallFragmentActivity {

    private AccountStatus accountStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_account_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("账号绑定");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        accountStatus = (AccountStatus) getIntent().getSerializableExtra("account_info");
        findViewById(R.id.rl_phone).setOnClickListener(v -> {
            if (accountStatus != null && !accountStatus.isIsBindingPhone() && User.getInstance().getIsMobile() == 0) {
                BindPhoneDialog dialog = new BindPhoneDialog(this);
                // a phone bound in the dialog shows as bound when it closes
                dialog.setOnDismissListener(d -> showState(R.id.txt_phone_state, User.getInstance().getIsMobile() != 0));
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean phone = accountStatus != null && accountStatus.isIsBindingPhone() || User.getInstance().getIsMobile() != 0;
        showState(R.id.txt_phone_state, phone);
        showState(R.id.txt_wechat_state, accountStatus != null && accountStatus.isIsBindingWeChat());
        showState(R.id.txt_qq_state, accountStatus != null && accountStatus.isIsBindingQQ());
    }

    private void showState(int id, boolean bound) {
        TextView view = findViewById(id);
        view.setText(bound ? "已绑定" : "未绑定");
        view.setSelected(bound);
    }
}
