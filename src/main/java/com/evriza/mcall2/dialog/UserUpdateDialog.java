/*
 * Shows a level-up notice built from a UserLevelUpdateEvent. The constructor inflates the layout
 * and makes its button dismiss the dialog. showDialog fills the level and message texts and then
 * shows the dialog, so it can be called again with a new event.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evriza.mcall2.entity.event.UserLevelUpdateEvent;
import com.evriza.mh.R;

/**
 * Congratulates the user on a new wealth (type 1) or charm (type 2) level.
 */
public class UserUpdateDialog extends BaseDialog {

    public UserUpdateDialog(Context context, int requestId) {
        super(context, R.style.MyDialog, requestId);
        setContentView(R.layout.dialog_user_update);
        findViewById(R.id.tv_sure).setOnClickListener(v -> dismiss());
    }

    public void showDialog(UserLevelUpdateEvent event) {
        // Null or empty levelid falls back to "1", so an event with "" shows "LV.1" and "升级到 1 级".
        String level = TextUtils.isEmpty(event.getLevelid()) ? "1" : event.getLevelid();
        // Only type 2 selects the charm wording; any other value, including 0, gets the wealth
        // wording.
        String kind = event.getUpgradelevelType() == 2 ? "魅力等级" : "财富等级";
        ((TextView) findViewById(R.id.tv_level)).setText("LV." + level);
        ((TextView) findViewById(R.id.tv_content)).setText("恭喜您的" + kind + "升级到 " + level + " 级");
        show();
    }
}
