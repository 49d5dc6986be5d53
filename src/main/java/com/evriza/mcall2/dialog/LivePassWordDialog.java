/*
 * Asks for a room password in a field that uses the phone keypad and handles three outcomes.
 * Confirm sends the typed password and the room id to MCallHelper and closes the dialog. Cancel or
 * close posts a LivePassWordEvent and closes it. The ask-for-password row, for a signed-in user,
 * fetches user info for the room id and opens a single chat with the returned user. Open the
 * dialog with showDialog so that liveId is set before any button uses it.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.LivePassWordEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LivePassWordDialog extends BaseDialog {
    @BindView(R.id.edit_passWord)
    EditText editPassWord;
    @BindView(R.id.txt_sure)
    TextView txtSure;

    /**
     * Set by showDialog, and null if the dialog is opened through plain show().
     */
    String liveId;

    public LivePassWordDialog(Context context, int uid) {
        super(context, R.style.DialogStyle, uid);
        this.context = context;
        setContentView(R.layout.live_password_dialog);
        ButterKnife.bind(this);
        setupEditText();
    }

    private void setupEditText() {
        //设置输入框为电话键盘
        editPassWord.setInputType(InputType.TYPE_CLASS_PHONE);
        editPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit, confirm is enabled only when the field holds at least one
                // character.
                txtSure.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    private void submitPassword() {
        //获取密码
        String psw = editPassWord.getText().toString();
        // The request goes out before dismiss, and MCallHelper handles its result, not this
        // dialog.
        MCallHelper.getLiveDetailByPsw(context, liveId, psw);
        dismiss();
    }

    @OnClick({R.id.txt_cancel, R.id.txt_sure, R.id.img_close, R.id.ll_askForPwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
            case R.id.img_close:
                // Only the cancel and close paths post this event, so listeners can tell the
                // prompt was abandoned. Confirm does not post it.
                EventBus.getDefault().post(new LivePassWordEvent());
                dismiss();
                break;
            case R.id.txt_sure:
                submitPassword();
                break;
            case R.id.ll_askForPwd:
                MCallHelper.mobclickAgent(context, "ask_for_live_room_pwd", MCallHelper.getCurrentAccount());
                final User user = User.getInstance();
                // Signed-out users get no request, and the dialog stays open.
                if (!user.isSignOut()) {
                    Map<String, String> map = new HashMap<>();
                    // Q carries the room id, and the user returned for it becomes the chat
                    // partner.
                    map.put(RequestKeys.Q, liveId);
                    map.put(RequestKeys.K, "GetUserInfo");
                    ApiClient.getInstance().getHxUserInfo(map, new ResultObserver() {
                        @Override
                        public void onNext(ApiResponse apiResponse) {
                            super.onNext(apiResponse);
                            Logger.d("getHXUserInfo =" + apiResponse.toString());
                            // On a failed status or a missing OnlyOneData, the dialog stays open
                            // and nothing else happens.
                            if (apiResponse.isReturnStatus()) {
                                HXUserBean mHXUserBean = (HXUserBean) apiResponse.getData();
                                HXUserBean.OnlyOneDataBean onlyOneData = mHXUserBean.getOnlyOneData();
                                if (onlyOneData != null) {
                                    SingleChatActivity.openSingleChatActivity(context,
                                            onlyOneData.getUserID(),
                                            onlyOneData.getMeterNo(), onlyOneData.getDataUrl(),
                                            onlyOneData.getNickName(), onlyOneData.getAge(),
                                            onlyOneData.getSex(), "",
                                            1);
                                    // The dialog closes only after the chat screen has been
                                    // opened.
                                    dismiss();
                                }

                            }
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /**
     * Stores the room id first so every button handler sees it.
     */
    public void showDialog(String liveId) {
        this.liveId = liveId;
        show();
    }
}
