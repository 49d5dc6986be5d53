package com.evriza.mcall2.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mh.R;

/**
 * Explains that incoming calls can only pop up over other apps with the "background pop-up"
 * permission, and opens the app's system settings page to grant it.
 */
public class BackgroundShowPermissionDialog extends BaseDialogFragment {

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_background_show_permission;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_setting).setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            dismiss();
        });
    }
}
