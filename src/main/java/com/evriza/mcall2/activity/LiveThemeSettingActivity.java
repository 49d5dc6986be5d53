/*
 * Edits the live-room name, which it receives through the "theme" extra and cuts to its first 15
 * characters. A text watcher enables the save button only while the text is 15 characters or
 * fewer. Saving sends the "SetLiveTheme" request, and on success the screen returns RESULT_OK with
 * the new name in the "roomTheme" extra and closes. On failure it stays open.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间名称设置
 */
public class LiveThemeSettingActivity extends MCallFragmentActivity {
    @BindView(R.id.edit_theme)
    EditText editTheme;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_theme_setting_activity);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * The back arrow closes without setting a result, the clear button empties the field, and the
     * right-hand button saves.
     */
    @OnClick({R.id.img_left, R.id.delete_all, R.id.txt_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;

            case R.id.delete_all:
                editTheme.setText("");
                break;
            case R.id.txt_right:
                saveTheme();
                break;
        }
    }


    private void initViews() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("直播间名称设置");
        immersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).init();
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText(R.string.save);
        txtRight.setVisibility(View.VISIBLE);
        // Save starts disabled; the prefilled text is set before the watcher is added, so the
        // button stays disabled until the user's first edit.
        txtRight.setEnabled(false);
        txtRight.setTextColor(ContextCompat.getColor(this, R.color.new_update_color));

        if (getIntent().hasExtra("theme")) {
            String theme = getIntent().getStringExtra("theme");
            // A longer incoming theme is cut, e.g. a 20-character name keeps only its first 15
            // characters.
            if (!TextUtils.isEmpty(theme) && theme.length() > 15) {
                theme = theme.substring(0, 15);
            }
            editTheme.setText(theme);
            AppUtils.editInput(editTheme);
        }

        editTheme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than 15 characters disables save in gray; 15 or fewer, including empty
                // text, enables it in pink, and saveTheme then rejects empty text.
                if (editable.length() > 15) {
                    txtRight.setEnabled(false);
                    txtRight.setTextColor(ContextCompat.getColor(LiveThemeSettingActivity.this, R.color.gray_hint));
                } else {
                    txtRight.setEnabled(true);
                    txtRight.setTextColor(ContextCompat.getColor(LiveThemeSettingActivity.this, R.color.pink_protocol));
                }
            }
        });
    }


    private void saveTheme() {
        // Empty input is rejected with a toast before the loading dialog is shown.
        if (TextUtils.isEmpty(editTheme.getText().toString())) {
            ToastUtils.showToast("请输入直播间名称");
            return;
        }
        showLoadingDialog(true);
        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.K, "SetLiveTheme");
        String theme = editTheme.getText().toString();
        if(TextUtils.isEmpty(theme)){
            if(User.getInstance().isSignOut()){
                ToastUtils.showToast("请重新登录!");
                return;
            }
            theme = User.getInstance().getNickName()+"的直播间";
        }
        param.put("theme", theme);
        // Final copy so the callback can return the exact name that was sent.
        final String themeName = theme;
        ApiClient.getInstance().setLiveTheme(param, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                // On error the dialog is hidden and the screen stays open, with no message to the
                // user.
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                if (isFinishing()) {
                    return;
                }
                // On success a toast shows the server message, then the new name is returned as
                // "roomTheme" and the screen closes; on failure the screen stays open.
                if (result.isReturnStatus()) {
                    ToastUtils.showToast(result.getMessageCN());
                    Intent intent = new Intent();
                    intent.putExtra("roomTheme", themeName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                hideLoadingDialog();
            }
        });
    }
}
