/*
 * Shows the consent dialog for the user service agreement and privacy policy, whose second title
 * mixes plain text with two tappable links that each open a web page through H5Rules. Agree sets
 * the agreed flag, stores true under "is_show_user_protocol" and dismisses. Disagree dismisses and
 * opens UserProtocolWarningDialog, which can bring back a fresh instance of this dialog.
 */
package com.evriza.mcall2.dialog.userProtocol;

import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.view.LinkSpan;
import com.evriza.mh.R;

/**
 * @description :  用户协议弹窗
 */
public class UserProtocolDialog extends BaseDialogFragment {

    /**
     * Starts false in each new instance and turns true only on Agree, so a dialog closed by the
     * disagree button reports false from isAgree.
     */
    private boolean agreed = false;

    @BindView(R.id.tv_secondTitle)
    TextView tvSecondTitle;

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_user_protocol;
    }

    @Override
    public void initView() {
        tvSecondTitle.setText("感谢你信任并使用本产品及服务。依据最新的法律法规、监管要求，我们更新了");

        tvSecondTitle.append(new LinkSpan("《用户服务协议》", R.color.pink_protocol, this::openServiceAgreement));
        tvSecondTitle.append("及");
        tvSecondTitle.append(new LinkSpan("《用户隐私政策》", R.color.pink_protocol, this::openPrivacyPolicy));
        tvSecondTitle.append("，特向你说明如下：");
        // The appended LinkSpan pieces only receive taps once a link movement method is set on the
        // TextView.
        tvSecondTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvSecondTitle.setLongClickable(false);
    }

    public boolean isAgree() {
        return this.agreed;
    }

    @OnClick({R.id.btn_noAgree, R.id.btn_Agree})
    public void onClick(View view) {
        switch (view.getId()) {
            // The host context is cast to FragmentActivity, so this dialog must be shown from one,
            // or the cast throws.
            case R.id.btn_noAgree:
                this.dismiss();
                //弹窗
                new UserProtocolWarningDialog()
                        .setSize(326, 250)
                        .showGravity(Gravity.CENTER)
                        .setOutCancel(false)
                        .show(((FragmentActivity) this.context).getSupportFragmentManager());
                break;
            case R.id.btn_Agree:
                //将用户是否阅读隐私协议默认为已阅读
                this.agreed = true;
                // Only the agree path writes this key; declining leaves the stored value as it
                // was.
                SpUtils.putBoolean(context, "is_show_user_protocol", true);
                this.dismiss();
                break;
        }
    }

    /**
     * 打开隐私协议
     */
    private void openPrivacyPolicy(View view) {
        // The view argument goes unused; the parameter lets the method serve as the LinkSpan click
        // callback passed in initView.
        H5Rules.getWebViewUrl(context, "SecretRule", "用户隐私政策");
    }

    /**
     * 打开服务协议
     */
    private void openServiceAgreement(View view) {
        H5Rules.getWebViewUrl(context, "ServiceRule", "用户服务协议");
    }
}
