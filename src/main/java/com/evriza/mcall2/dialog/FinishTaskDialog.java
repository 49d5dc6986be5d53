/*
 * Shows a full-width panel at the top of the screen with a task-finished message, built on a plain
 * Dialog held as a field. showDialog starts a three-second RxJava timer composed with
 * RxSchedulers.io4main. When the timer fires, it dismisses the dialog only if the context is not a
 * finishing Activity, the app is in the foreground and the dialog is still showing. Every
 * dismissal, whether by swipe-up, the score button or an outside tap, runs disposeDismissTimer
 * through the dismiss listener, so the pending timer is dropped with the dialog. The score button
 * closes the panel and then calls MCallHelper.toMyTaskActivity.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.RxSchedulers;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 任务完成提示框
 */

public class FinishTaskDialog {

    private Context context;
    private Dialog dialog;
    private String content;
    /**
     * Subscription for the pending delayed dismiss; it is null when none is pending.
     */
    private Disposable dismissTimer;

    public FinishTaskDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        // Inflated with no parent, so the window.setLayout call below decides the panel's width
        // and height.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_finish_task, null);
        dialog = new Dialog(context, R.style.DialogStyle);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Ties the timer's lifetime to the dialog, so a dismiss from any path cancels the pending
        // check.
        dialog.setOnDismissListener(d -> disposeDismissTimer());
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.finishTaskPopupWindow);
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout = (LinearLayout) rootView.findViewById(R.id.ll_main);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);

        rootView.findViewById(R.id.btn_getScore).setOnClickListener(this::onGetScoreClicked);

        initView();
    }

    /**
     * Can be called any number of times: it disposes only a live subscription and always resets
     * the field to null.
     */
    private void disposeDismissTimer() {
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
        dismissTimer = null;
    }

    private void onGetScoreClicked(View v) {
        dialog.dismiss();

        MCallHelper.toMyTaskActivity(context);
    }

    private TextView contentText;
    private LinearLayout layout;
    private View rootView;

    /**
     * Y positions of the last ACTION_DOWN and ACTION_UP on the panel; downY minus upY gives the
     * upward swipe distance.
     */
    float downY = 0;
    float upY;


    /**
     * The Long is the timer's tick value and is not used; if the Activity is finishing, nothing is
     * dismissed.
     */
    private void dismissAfterDelay(Long aLong) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (AppUtils.isAppOnForeground(context) && dialog != null && dialog.isShowing()) {//应用显示在最前面且当前弹窗显示,3s自动消失
            dialog.dismiss();
        }
    }

    private boolean onDialogTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d("ACTION_DOWN");
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = event.getY();
                // A positive distance means the finger moved up; a downward swipe gives a negative
                // value and never dismisses.
                float distance = downY - upY;
                Logger.d("distance =" + distance);
                //滑动距离大于50dp 即视同dismiss
                if (distance > ScreenUtils.dip2px(context, 50)) {
                    dialog.dismiss();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.d("ACTION_MOVE");
                break;
            // Returning true for ACTION_DOWN is what lets the view receive the later ACTION_UP;
            // any other action returns false and is not consumed.
            default:
                return false;
        }
        return true;
    }

    /**
     * Called from the constructor; it sets the message text and attaches the swipe handler to the
     * main layout.
     */
    public void initView() {
        contentText.setText(content);
        layout.setOnTouchListener(this::onDialogTouch);
    }

    public void showDialog() {
        // Scheduled before show(), so each call replaces the pending delayed dismiss check, even when the
        // dialog is already showing.
        disposeDismissTimer();
        dismissTimer = Observable.timer(3L, TimeUnit.SECONDS)
                .compose(RxSchedulers.io4main())
                .subscribe(this::dismissAfterDelay);

        // The show is skipped when the dialog is already visible, so a repeated call only restarts
        // the three-second timer.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
