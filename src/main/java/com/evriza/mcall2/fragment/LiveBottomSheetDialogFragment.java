/*
 * Shows a bottom sheet with four selectable option rows and two buttons, close and retract, that
 * both dismiss it. The sheet is built as a CustomBottomSheetDialog. Reflection reads its mBehavior
 * field so any drag snaps the sheet back to expanded. The fragment is registered on EventBus from
 * onCreateDialog until onDestroy. Event type 27 clears the selected state of all four option
 * images, and dismissal detaches the progress view's listener and notifies an optional host
 * callback.
 */
package com.evriza.mcall2.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evriza.mcall2.dialog.CustomBottomSheetDialog;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.view.RoundProgressView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveBottomSheetDialogFragment extends BottomSheetDialogFragment{
    @BindView(R.id.tv_live_bottom_sheet_fragment_close)
    ImageView mTvLiveBottomSheetFragmentClose;
    @BindView(R.id.tv_live_bottom_sheet_fragment_retract)
    ImageView mTvLiveBottomSheetFragmentRetract;
    @BindView(R.id.iv_eatCucumber)
         ImageView ivEatCucumber;
    @BindView(R.id.iv_lickEar)
         ImageView ivLickEar;
    @BindView(R.id.iv_breath)
         ImageView ivBreath;
    @BindView(R.id.iv_cutHair)
         ImageView ivCutHair;
    @BindView(R.id.ll_eatCucumber)
        LinearLayout llEatCucumber;
    @BindView(R.id.ll_lickEar)
        LinearLayout llLickEar;
    @BindView(R.id.rpv_live_bottom_sheet_fragment_progress)
    RoundProgressView mRpvLiveBottomSheetFragmentProgress;
    @BindView(R.id.ll_breath)
        LinearLayout llBreath;
    @BindView(R.id.ll_cutHair)
        LinearLayout llCutHair;


    private Unbinder unbinder;

    public LiveBottomSheetDialogFragment() {
    }

    @OnClick({R.id.ll_eatCucumber, R.id.ll_lickEar, R.id.ll_breath, R.id.ll_cutHair, R.id.tv_live_bottom_sheet_fragment_close, R.id.tv_live_bottom_sheet_fragment_retract})
    public void onClick(View view) {
        // Selecting one option does not clear the others, so several images can stay selected
        // until event type 27 clears them all.
        switch (view.getId()) {
            case R.id.ll_eatCucumber:
                ivEatCucumber.setSelected(true);
                break;
            case R.id.ll_lickEar:
                ivLickEar.setSelected(true);
                break;
            case R.id.ll_breath:
                ivBreath.setSelected(true);

                break;
            case R.id.ll_cutHair:
                ivCutHair.setSelected(true);

                break;
            case R.id.tv_live_bottom_sheet_fragment_close:
                dismiss();
                break;
            case R.id.tv_live_bottom_sheet_fragment_retract:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(getContext());
        View contentView = View.inflate(getContext(), R.layout.live_bottom_sheet_fragment, null);
        dialog.setContentView(contentView);
        // Registration happens here rather than in onCreate, so it pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, contentView);
        try {
            // getDeclaredField searches only the fields declared by the runtime class itself, here
            // CustomBottomSheetDialog, and not inherited ones. If the field is absent, the
            // exception is caught below, no callback is installed and the sheet keeps its default
            // drag behavior.
            Field mBehaviorField = dialog.getClass().getDeclaredField("mBehavior");
            mBehaviorField.setAccessible(true);
            final BottomSheetBehavior behavior = (BottomSheetBehavior) mBehaviorField.get(dialog);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet,  int newState) {
                    // Any drag is turned back into the expanded state, so the sheet cannot be
                    // swiped down. The buttons are the way to close it.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return dialog;
    }
    @Override
    public void onDestroy() {
        // unbind is called before unregistering. An event delivered between the two would reach
        // nulled view fields.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is cleared before the host callback runs, so the progress view stops
        // calling into this fragment once it is dismissed.
        if (mRpvLiveBottomSheetFragmentProgress != null) {
            mRpvLiveBottomSheetFragmentProgress.setProgressChangeListener(null);
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        // The fragment's own cleanup and the host callback both finish before the base dismissal
        // handling runs.
        super.onDismiss(dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZegoEvent e) {
        // Only type 27 is handled. All other event types are ignored.
        switch (e.event_type) {
            case 27://伴奏播放结束
                Logger.d("ZEGO_AUX_PLAY_FINISH");
                ivEatCucumber.setSelected(false);
                ivLickEar.setSelected(false);
                ivBreath.setSelected(false);
                ivCutHair.setSelected(false);
                break;
        }
    }

        /**
         * Set by the host. When null, dismissal notifies no one.
         */
        private OnDismissCallback  dismissCallback;

        public void setOnDismissCallBack(OnDismissCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
        }

        public interface OnDismissCallback {
            void onDismiss();
        }
}
