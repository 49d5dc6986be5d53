/*
 * Shows a full-width popup for setting a live room password. A watcher on the text field keeps a
 * length counter and enables confirm only for 1 to 6 characters. Confirm sends
 * LiveEncryptOperation with the current user, the anchor and live ids stored by showPop, and the
 * entered text. On a success status the popup marks itself confirmed and dismisses, so callers
 * check isConfirm after dismissal to tell a locked room from a cancel.
 */
package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

public class LockLiveRoomPopupWindow extends BasePopupWindow {

    @BindView(R.id.edit_theme)
    EditText editTheme;
    @BindView(R.id.tv_inputNum)
    TextView tvInputNum;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    /**
     * Set true only by a successful encrypt response, and never reset inside this class.
     */
    private boolean confirmed;
    private String liveId;
    private String anchorId;

    public LockLiveRoomPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.lock_live_room_pop, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.PopupWindow);
        setBackgroundDrawable(null);
        ButterKnife.bind(this, view);
        addInputWatcher();
    }

    /**
     * After each edit the counter shows the length over 6; for example, 3 characters show 3/6 with
     * confirm enabled, while 0 or 7 characters leave it disabled.
     */
    private void addInputWatcher() {
        editTheme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = editTheme.getText().length();
                tvInputNum.setText(length + "/6");
                if (length >= 1 && length <= 6) {
                    tvSure.setEnabled(true);
                } else {
                    tvSure.setEnabled(false);
                }
            }
        });

    }

    /**
     * 私密直播
     */
    private void encryptRoom() {
        // anchorId and liveId come from showPop, so this must run after it; the password sent is
        // the field text exactly as typed.
        LoadingDialogUtils.showLoadingDialog(getContext(), true);

        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "LiveEncryptOperation");
        map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        map.put(RequestKeys.ANCHOR_ID, anchorId);
        map.put(RequestKeys.ROOM_PWD, getRoomPwd());
        map.put(RequestKeys.LIVE_ID, liveId);

        ApiClient.getInstance().liveEncryptOperation(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                LoadingDialogUtils.hideLoadingDialog(LockLiveRoomPopupWindow.this.getContext());
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("设置直播间加密 ---- " + response.toString());
                // A failed status keeps the popup open so the user can retry; the loading dialog
                // closes in either case.
                if (response.isReturnStatus()) {
                    confirmed = true;
                    ToastUtils.showToast(response.getMessageCN());
                    dismiss();
                }
                LoadingDialogUtils.hideLoadingDialog(LockLiveRoomPopupWindow.this.getContext());
            }
        });
    }

    public String getRoomPwd() {
        return editTheme.getText().toString();
    }

    public boolean isConfirm() {
        return confirmed;
    }

    @OnClick({R.id.tv_sure, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                encryptRoom();
                break;
            case R.id.tv_cancel:
                //关闭弹窗
                dismiss();
                break;
        }
    }

    /**
     * Stores the ids used by encryptRoom, then shows the popup at bottom-left with a vertical
     * offset of minus the anchor view's screen top; for example, an anchor at y 1200 gives an
     * offset of -1200.
     */
    public void showPop(View view, String mMyAnchorId, String liveID) {
        anchorId = mMyAnchorId;
        liveId = liveID;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }
}
