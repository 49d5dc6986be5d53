/*
 * Bottom popup for editing the live theme, limited to 1–15 characters. showPop fills the field
 * with the old theme cut to 15 characters and shows the window. A text watcher keeps the counter
 * up to date and enables the confirm button. Confirm sends the text to the server. Only on success
 * are theme and isConfirm set and the popup dismissed, so callers read them after it closes.
 */
package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置直播主题
 */
public class SettingLiveThemePopupWindow extends BasePopupWindow {
    @BindView(R.id.edit_theme)
    EditText editTheme;
    @BindView(R.id.tv_inputNum)
    TextView tvInputNum;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private String theme;
    private boolean isConfirm;

    public SettingLiveThemePopupWindow(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.set_live_theme_pop, null);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Resize mode lets the popup's layout shrink to fit above the soft keyboard.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(R.style.PopupWindow);
        this.setBackgroundDrawable(null);
        ButterKnife.bind(this, view);
        setupInput();
    }

    private void setupInput() {
        //设置edt进行限制
        editTheme.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到输入框当前字数 */
                int number = editTheme.getText().length();
                tvInputNum.setText(number + "/15");
                tvSure.setEnabled(number >= 1 && number <= 15);//大于15字或者小于最小字数，不能响应发送点击
            }

        });


    }

    /**
     * 提交新的主题
     */
    private void submitTheme() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SetLiveTheme");
        // The theme is sent exactly as typed, with no trimming.
        params.put("theme", editTheme.getText().toString());
        LoadingDialogUtils.showLoadingDialog(getContext(), true);
        ApiClient.getInstance().setLiveTheme(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(getContext());
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                // A false status hides the loading dialog but leaves the popup open with the text
                // intact, so the user can retry.
                if (apiResponse.isReturnStatus()) {
                    ToastUtils.showToast("修改已提交审核！");
                    isConfirm = true;
                    // Read from the field when the reply arrives, so it is whatever the field
                    // holds at that moment.
                    theme = editTheme.getText().toString();
                    dismiss();
                }
                LoadingDialogUtils.hideLoadingDialog(getContext());
            }
        });
    }

    public String getTheme() {
        return theme;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                submitTheme();
                break;
        }
    }

    /**
     * 显示弹窗
     */
    public void showPop(View parent, String oldTheme) {
        // Cutting to 15 characters keeps the prefilled text within the limit; a 20-character theme
        // becomes its first 15. Null or empty values are passed to setText unchanged.
        if (!TextUtils.isEmpty(oldTheme) && oldTheme.length() > 15) {
            oldTheme = oldTheme.substring(0, 15);
        }
        editTheme.setText(oldTheme);
        AppUtils.editInput(editTheme);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);//获取在当前屏幕内
        // The y offset is the negative of the parent's top on screen; a parent whose top is at y =
        // 300 gives an offset of −300.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }
}
