/*
 * A bottom-anchored menu class with three public constructors, all chaining to a private one that
 * sets the title, the layout and the cancel button. Each then adds its options through addOption,
 * which dismisses the dialog before running the option's action. The status constructor reports
 * the tapped index to a listener that can be set after construction. The two comment constructors
 * post reply events directly, or send a delete request whose observer, built by deleted, shows a
 * toast and posts its event only on a successful response.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicCommentBean;
import com.evriza.mcall2.entity.bean.RewardCommentList;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.CommentOfferCommentEvent;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.VoiceShowCommentEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * A bottom menu in two uses. As a status filter of the offer pages (page 1 offers, page 2 sound
 * offers) it lists 全部/进行中/已结束, marks the current one and reports the pick to the listener.
 * As the menu of a comment it offers reply, copy and, to the commenter or the post's owner,
 * delete: a voice show comment (reply: VoiceShowCommentEvent, delete: DeleteVoiceShowSuccessEvent
 * type 104 with the row) or a sound offer comment (reply: CommentOfferCommentEvent, delete:
 * "delete_sound_comment").
 */
public class SelectStatusDialog extends Dialog {

    /**
     * The index into this array is the status value that is both reported and compared with the
     * current status.
     */
    private static final String[] STATUS_NAMES = {"全部", "进行中", "已结束"};

    private final Context context;
    private final LinearLayout options;
    private OnSelectClick listener;

    /** The status filter of the given offer page, with the current status marked. */
    public SelectStatusDialog(Context context, int status, int pageIndex) {
        // Page 2 gets the "赏声筛选" title; any other page value gets "悬赏筛选".
        this(context, pageIndex == 2 ? "赏声筛选" : "悬赏筛选");
        for (int i = 0; i < STATUS_NAMES.length; i++) {
            final int value = i;
            TextView option = addOption(STATUS_NAMES[i], () -> {
                // The listener is read at tap time, so setListener may be called after
                // construction; with no listener the tap only closes the menu.
                if (listener != null) listener.onSelected(value);
            });
            // A status outside 0..2 marks no option.
            option.setSelected(i == status);
            option.setTextColor(i == status ? 0xFFFF4081 : 0xFF333333);
        }
    }

    /** The menu of a comment on the voice show dynamicId, posted by dynamicUserId. */
    public SelectStatusDialog(Context context, DynamicCommentBean.OnlyOneDataBean comment, int position,
                              int dynamicId, String dynamicUserId) {
        this(context, comment.getNickName() + "：" + comment.getUserContent());
        addOption("回复", () -> EventBus.getDefault().post(new VoiceShowCommentEvent(
                comment.getUserID(), String.valueOf(comment.getAutoID()), comment.getNickName())));
        addOption("复制", () -> copy(comment.getUserContent()));
        // isMine is false for a null id, so a null dynamicUserId leaves delete only to the
        // commenter.
        if (isMine(comment.getUserID()) || isMine(dynamicUserId)) {
            addOption("删除", () -> {
                Map<String, String> params = new HashMap<>();
                params.put(RequestKeys.METHOD, "DelDynamicComment");
                params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
                params.put("dynamicid", String.valueOf(dynamicId));
                params.put("commentid", String.valueOf(comment.getAutoID()));
                // The position given at construction travels in the event.
                ApiClient.getInstance().delDynamicComment(params, deleted(new DeleteVoiceShowSuccessEvent(104, position)));
            });
        }
    }

    /** The menu of a comment on a sound offer posted by voiceUserId. */
    public SelectStatusDialog(Context context, RewardCommentList.OnlyOneDataBean comment, int position,
                              String voiceUserId, int type) {
        this(context, comment.getNickName() + "：" + comment.getUserContent());
        addOption("回复", () -> EventBus.getDefault().post(new CommentOfferCommentEvent(comment.getNickName(),
                String.valueOf(comment.getAutoID()), comment.getUserID(), position)));
        addOption("复制", () -> copy(comment.getUserContent()));
        if (isMine(comment.getUserID()) || isMine(voiceUserId)) {
            addOption("删除", () -> {
                Map<String, String> params = new HashMap<>();
                params.put(RequestKeys.METHOD, "DelRewardVoiceComment");
                params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
                params.put(RequestKeys.COMMENT_ID, String.valueOf(comment.getAutoID()));
                // The event for a deleted sound comment carries no position.
                ApiClient.getInstance().delRewardVoiceComment(params, deleted(new MessageEvent("delete_sound_comment")));
            });
        }
    }

    private SelectStatusDialog(Context context, String title) {
        super(context, R.style.DialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_select_status);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        options = findViewById(R.id.ll_options);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private TextView addOption(String name, Runnable action) {
        TextView option = new TextView(context);
        option.setText(name);
        option.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the option's height depends on screen density.
        option.setPadding(0, 36, 0, 36);
        option.setTextColor(0xFF333333);
        option.setOnClickListener(v -> {
            // The menu closes before the action runs, whatever the action then does.
            dismiss();
            action.run();
        });
        options.addView(option, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return option;
    }

    private static boolean isMine(String userId) {
        // A null id never matches; otherwise the id must equal the signed-in user's id string
        // exactly.
        return userId != null && userId.equals(User.getInstance().getStringUserId());
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast shows.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            ToastUtils.showToast("复制成功！");
        }
    }

    /** Posts the event once the server deleted the comment. */
    private static ResultObserver deleted(Object event) {
        return new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A failed status shows no toast and posts no event; the menu has already closed
                // by then.
                if (response.isReturnStatus()) {
                    ToastUtils.showToast("删除成功");
                    EventBus.getDefault().post(event);
                }
            }
        };
    }

    public void setListener(OnSelectClick listener) {
        this.listener = listener;
    }

    public interface OnSelectClick {
        void onSelected(int status);
    }
}
