/*
 * Shows a confirm/cancel note dialog. Both buttons close it, and isConfirm reports afterwards
 * whether the confirm button was pressed.
 */
package com.evriza.mcall2.dialog;

import android.view.View;

import butterknife.OnClick;

import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mh.R;

public class LiveNoteDialog extends BaseDialogFragment {

    /**
     * False until tv_sure is tapped, and never reset, so a reused instance keeps reporting true.
     */
    private boolean confirmed;

    public static LiveNoteDialog newInstance() {
        return new LiveNoteDialog();
    }


    @Override
    public void initView() {
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_live_note;
    }

    @OnClick({R.id.tv_sure, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                confirmed = true;
                // 确认后同样关闭对话框
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public boolean isConfirm() {
        return confirmed;
    }
}
