package com.evriza.mcall2.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.dialog.FinishTaskDialog;
import com.evriza.mcall2.entity.event.ShowTaskFinishPopEvent;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. It keeps the screen in {@link ActivityStack}, holds the status-bar
 * helper and the title-bar views that the screens bind themselves (R.id.txt_title, img_left,
 * txt_right, img_right), and shows the shared loading dialog. While in front it shows the
 * task-finished notice (ShowTaskFinishPopEvent) as a FinishTaskDialog.
 */
public class MCallFragmentActivity extends FragmentActivity {

    /** Log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();

    protected Context context;

    /** Status-bar helper of this window; screens configure it and call init(). */
    protected ImmersionBar immersionBar;

    protected TextView txtTitle;
    protected ImageView imgLeft;
    protected TextView txtRight;
    protected ImageView imgRight;

    /** Whether the window hides the status bar; a screen sets it in onCreate. */
    protected boolean fullScreen;

    /** An advertisement dialog a screen may show over itself. */
    protected Dialog adDialog;

    /** Receives the task-finished notice for the screen in front (screens register themselves too). */
    public static class TaskFinishReceiver {
        private final FragmentActivity activity;

        TaskFinishReceiver(FragmentActivity activity) {
            this.activity = activity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ShowTaskFinishPopEvent event) {
            new FinishTaskDialog(activity, event.getContent()).showDialog();
        }
    }

    private final TaskFinishReceiver taskFinishReceiver = new TaskFinishReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        immersionBar = ImmersionBar.with(this);
        ActivityStack.getInstance().add(getClass().getSimpleName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        EventBus.getDefault().register(taskFinishReceiver);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(taskFinishReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog("", cancelable);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        if (!isFinishing()) {
            LoadingDialogUtils.showLoadingDialog(this, message, cancelable);
        }
    }

    public void hideLoadingDialog() {
        LoadingDialogUtils.hideLoadingDialog(this);
    }
}
