/*
 * Shows a bottom-anchored menu with one action and a cancel button. The public constructors pick
 * delete or report mode and delegate to the private one, which builds the view. Tapping the action
 * closes the menu and then either asks for confirmation and deletes through ApiClient, or opens
 * ReportActivity with the show's details. After a successful delete, EventBus tells the lists
 * which row went away.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The "more" menu of a voice show. Its author gets "删除" (confirm, delete on the server, then
 * DeleteVoiceShowSuccessEvent with the list type and row); anyone else gets "举报", which opens the
 * report screen for the show.
 */
public class ActionMenuDialog extends Dialog {

    private final Activity activity;
    private final int type;
    private final int dynamicId;
    /**
     * Stays -1 in report mode; only the delete constructor sets it.
     */
    private int position = -1;
    /**
     * Set only by the report constructor and read only by report, so these are null in delete
     * mode.
     */
    private String content, nickName, userId;
    private final boolean deleteMode;

    /** The author's menu: delete the show at this row of a list of this type. */
    public ActionMenuDialog(Activity activity, int type, int position, int dynamicId) {
        // The chained constructor builds the view first; position is assigned afterwards, which
        // works because the click listener reads it only on a tap.
        this(activity, type, dynamicId, true);
        this.position = position;
    }

    /** Someone else's menu: report the show (fromType of the report screen). */
    public ActionMenuDialog(Activity activity, int fromType, String content, int dynamicId, String nickName, String userId) {
        // Report fields are assigned after the view is built; report reads them only on a tap.
        this(activity, fromType, dynamicId, false);
        this.content = content;
        this.nickName = nickName;
        this.userId = userId;
    }

    private ActionMenuDialog(Activity activity, int type, int dynamicId, boolean deleteMode) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
        this.type = type;
        this.dynamicId = dynamicId;
        this.deleteMode = deleteMode;
        setContentView(R.layout.dialog_action_menu);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView action = findViewById(R.id.tv_action);
        action.setText(deleteMode ? "删除" : "举报");
        action.setOnClickListener(v -> {
            // The menu is dismissed first, so it does not stay open under the confirmation dialog
            // or the report screen.
            dismiss();
            if (this.deleteMode) confirmDelete();
            else report();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void report() {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("fromType", type);
        intent.putExtra("name", nickName);
        intent.putExtra("content", content);
        // The id is sent twice: as an int under "index" and as a string under the SOURCE_ID key.
        intent.putExtra("index", dynamicId);
        intent.putExtra(RequestKeys.SOURCE_ID, String.valueOf(dynamicId));
        intent.putExtra(RequestKeys.REPORTED_USER_ID_KEY, userId);
        activity.startActivity(intent);
    }

    private void confirmDelete() {
        MessageDialog confirm = new MessageDialog(activity);
        confirm.show();
        confirm.setMessage("确定删除该条动态吗？");
        confirm.setNoOnclickListener("取消", confirm::dismiss);
        // The delete request is sent only after confirmation; "取消" just closes the dialog.
        confirm.setYesOnclickListener("确定", () -> {
            confirm.dismiss();
            deleteDynamic();
        });
    }

    private void deleteDynamic() {
        // The loading dialog is hidden on both error and reply; a reply without success posts
        // nothing.
        LoadingDialogUtils.showLoadingDialog(activity, false);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION_KEY, "DelDynamic");
        map.put(RequestKeys.USER_ID_KEY, User.getInstance().getStringUserId());
        map.put("dynamicid", String.valueOf(dynamicId));
        ApiClient.getInstance().delDynamic(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(activity);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                LoadingDialogUtils.hideLoadingDialog(activity);
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    // Only type 101 also posts the "delete_voice" message event; every successful
                    // delete posts the event below.
                    if (type == 101) EventBus.getDefault().post(new MessageEvent("delete_voice", 0));
                    // Carries the list type and the row given to the delete constructor, so the
                    // list that opened the menu can drop that row.
                    EventBus.getDefault().post(new DeleteVoiceShowSuccessEvent(type, position));
                }
            }
        });
    }
}
