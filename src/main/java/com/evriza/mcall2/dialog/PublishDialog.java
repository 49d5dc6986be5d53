/*
 * A full-width menu anchored at the bottom of the screen. The publish entry checks the sign-in
 * state at tap time. A signed-out user goes to visitor login with the label "发布"; anyone else gets
 * the voice show publish screen.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.evriza.mcall2.activity.NewVoiceShowPublicActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

/**
 * The publish menu of the social pages: a new voice show (signed-out users are sent to log in
 * first), or cancel.
 */
public class PublishDialog extends Dialog {

    public PublishDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_publish);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_publishVoice).setOnClickListener(v -> {
            // Dismisses first, so the menu is gone on both the login path and the publish path.
            dismiss();
            if (User.getInstance().isSignOut()) {
                MCallHelper.toVisitorLoginActivity("发布");
                return;
            }
            Intent intent = new Intent(context, NewVoiceShowPublicActivity.class);
            // NEW_TASK lets the start work when the context is not an Activity, which Android
            // requires in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
