/*
 * Shows an update prompt with content text, a version label, a confirm control and a close
 * control. When isMust is true, the constructor picks the NoClickDialog style and turns off both
 * back-key cancel and outside-tap cancel, so user cancel gestures do nothing. onClick dismisses
 * only after the matching listener has run; a click on a control with no listener returns early
 * and leaves the dialog open.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mh.R;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView mTxtContent;
    private TextView mTvSure;
    private SureClickListener mListener;
    private NoClickListener mNoListener;
    private boolean mIsMust;
    private TextView mTvVersion;
    private ImageView mIvClose;

    public UpdateDialog(Context context, boolean isMust, int wheel) {
        super(context, isMust ? R.style.NoClickDialog : R.style.MyDialog, wheel);
        mIsMust = isMust;
        this.context = context;
        setContentView(R.layout.update_dialog);
        initViews();
    }

    private void initViews() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mIvClose.setOnClickListener(this);
        mTxtContent = (TextView) findViewById(R.id.txt_content);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mTvSure.setOnClickListener(this);
        // Cancel and outside-tap cancel are allowed only for optional updates.
        setCanceledOnTouchOutside(!mIsMust);
        setCancelable(!mIsMust);

    }

    public void setData(String content,String version) {
        mTxtContent.setText(content);
        // Adds a "V" in front, so a version of "2.1" is shown as "V2.1".
        mTvVersion.setText("V" + version);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Without a listener, this return also skips the dismiss below, so the tap has no
                // effect.
                if (mListener == null) return;
                mListener.onClick(v);
                break;
            case R.id.iv_close:
                if (mNoListener == null) return;
                mNoListener.onClick(v);
                break;
            default:
                return;
        }
        dismiss();
    }

    public void setListener(SureClickListener listener) {
        mListener = listener;
    }

    public void setNoListener(NoClickListener noListener) {
        mNoListener = noListener;
    }


    public interface NoClickListener {
        void onClick(View v);
    }

    public interface SureClickListener {
        void onClick(View v);
    }
}
