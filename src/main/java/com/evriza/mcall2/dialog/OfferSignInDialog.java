/*
 * Collects an optional note and sends a SignReward request for the offer given to showDialog.
 * showDialog must come first, because it sets the reward id and join type that the request uses
 * and clears the note and the confirm flag. The button is disabled while the request runs. Only a
 * successful response sets isConfirm, shows a toast and dismisses the dialog; a failed status or
 * an error leaves it open for another try.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the user up for an offer, with an optional word to its author. isConfirm is true after
 * dismissal only when the server accepted the sign-up.
 */
public class OfferSignInDialog extends BaseDialog {

    private final EditText editContent;
    private final TextView txtSure;
    /**
     * rewardId and joinType stay 0 until showDialog sets them.
     */
    private int rewardId;
    private int joinType;
    private boolean isConfirm;

    public OfferSignInDialog(Context context, int requestId) {
        super(context, R.style.MyDialog, requestId);
        setContentView(R.layout.dialog_offer_sign_in);
        editContent = findViewById(R.id.et_content);
        txtSure = findViewById(R.id.tv_sure);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        txtSure.setOnClickListener(v -> signIn());
    }

    /** Shows the sign-up for this offer (its AutoID and join type). */
    public void showDialog(int rewardId, int joinType) {
        this.rewardId = rewardId;
        this.joinType = joinType;
        isConfirm = false;
        editContent.setText("");
        show();
    }

    private void signIn() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SignReward");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.KEY_REWARD_ID, String.valueOf(rewardId));
        params.put("JoinType", String.valueOf(joinType));
        // The note is trimmed, so a blank note is sent as an empty string.
        params.put("Content", editContent.getText().toString().trim());
        // Stops double taps from sending two sign-ups; both callbacks enable the button again.
        txtSure.setEnabled(false);
        ApiClient.getInstance().signReward(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                txtSure.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                txtSure.setEnabled(true);
                if (response.isReturnStatus()) {
                    ToastUtils.showToast("报名成功");
                    isConfirm = true;
                    dismiss();
                }
            }
        });
    }

    public boolean isConfirm() {
        return isConfirm;
    }
}
