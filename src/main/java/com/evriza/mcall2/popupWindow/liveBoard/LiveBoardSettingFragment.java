/*
 * A dialog for editing the live room's board text, where type picks the title, the hint and the
 * Type parameter. The room and broadcast ids come either from newInstance arguments or from
 * show(...), which sets them before showing. initView reads the arguments only when show has not
 * set them. save checks that the trimmed text is non-empty and at most 30 characters, sends
 * SetLiveBoard, and dismisses on a successful reply if the dialog is still attached.
 */
package com.evriza.mcall2.popupWindow.liveBoard;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's board text of the live room: type 1 the notice, 2 the welcome words shown to each
 * listener who enters. code and secondCode are the room (LiveID) and the broadcast
 * (CurrentLiveID) it is set for.
 */
public class LiveBoardSettingFragment extends BaseDialogFragment {

    /**
     * Counted in UTF-16 characters of the trimmed text, so 30 Chinese characters pass; also shown
     * in the hint.
     */
    private static final int MAX_LENGTH = 30;

    private int type;
    private String liveId;
    private String currentLiveId;
    private EditText editContent;

    public static LiveBoardSettingFragment newInstance(int type, String code, String secondCode) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("code", code);
        args.putString("secondCode", secondCode);
        LiveBoardSettingFragment fragment = new LiveBoardSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.live_board_setting_fragment;
    }

    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing type falls back to 2, the welcome words.
            type = args.getInt("type", 2);
            // Ids already set by show(...) win over the arguments.
            if (liveId == null) {
                liveId = args.getString("code");
                currentLiveId = args.getString("secondCode");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txt_title)).setText(type == 1 ? "直播间公告" : "欢迎语设置");
        editContent = view.findViewById(R.id.edit_content);
        editContent.setHint(type == 1 ? "请输入公告内容（" + MAX_LENGTH + "字以内）" : "请输入欢迎语（" + MAX_LENGTH + "字以内）");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> save());
    }

    /** Shows the board for the given room and broadcast. */
    public void show(FragmentManager manager, String tag, String code, String secondCode) {
        // Set before show(manager) builds the view, so initView's null check keeps these instead
        // of the arguments.
        liveId = code;
        currentLiveId = secondCode;
        show(manager);
    }

    private void save() {
        // Trimming makes whitespace-only text count as empty, and surrounding spaces don't count
        // toward the limit.
        String content = editContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("内容不能为空");
            return;
        }
        if (content.length() > MAX_LENGTH) {
            ToastUtils.showToast("最多输入" + MAX_LENGTH + "个字");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SetLiveBoard");
        // Missing ids are sent as empty strings, not left out.
        params.put(RequestKeys.LIVE_ID, liveId == null ? "" : liveId);
        params.put(RequestKeys.CURRENT_LIVE_ID, currentLiveId == null ? "" : currentLiveId);
        params.put("Type", String.valueOf(type));
        params.put("Content", content);
        ApiClient.getInstance().setLiveBoard(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A failed status leaves the dialog open with the text, so the user can try again.
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "设置成功" : response.getMessageCN());
                    // The reply can arrive after the dialog was closed; dismissing a detached
                    // fragment is skipped.
                    if (isAdded()) {
                        dismiss();
                    }
                }
            }
        });
    }
}
