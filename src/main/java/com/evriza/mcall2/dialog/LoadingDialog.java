/*
 * Shows a fragment dialog with a spinner image that turns continuously and an optional message
 * line. showDialog stores the message and the cancel flag, then shows the dialog. initView runs
 * once the view exists, applies both values and starts the rotation, and onDestroyView cancels it.
 */
package com.evriza.mcall2.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

public class LoadingDialog extends BaseDialogFragment {

    /**
     * Created once and kept, so a recreated view reuses the same animation object.
     */
    private RotateAnimation rotateAnimation;
    @BindView(R.id.progress_wheel)
    ImageView progressWheel;
    @BindView(R.id.progress_msg)
    TextView tvMsg;

    private Boolean outCancel;
    private String message;


    public static LoadingDialog newInstance() {
        Logger.d("newInstance");
        return new LoadingDialog();
    }

    @Override
    public void initView() {
        if (rotateAnimation == null) {
            // Turns from 0 to 720 degrees about the image centre. With the 800 ms duration below,
            // that is two full turns every 800 ms at constant speed, repeated without end (-1).
            rotateAnimation = new RotateAnimation(0, 720,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(800);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(-1);
        // Applies the cancel flag that showDialog stored.
        setOutCancel(outCancel);
        // An empty message hides the text line so only the spinner shows.
        if (DisplayUtil.isEmpty(message)) {
            tvMsg.setText("");
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
            tvMsg.setVisibility(View.VISIBLE);
        }
        progressWheel.startAnimation(rotateAnimation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rotateAnimation != null) {
            // Stops the endless repeat once the view is gone.
            rotateAnimation.cancel();
        }
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.waiting_icon_progress;
    }

    public void showDialog(FragmentManager fragmentManager, String msg,
                           boolean cancel) {
        message = msg;
        outCancel = cancel;
        show(fragmentManager);
    }

}
