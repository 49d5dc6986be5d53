/*
 * Builds a centred dialog that closes on an outside tap, in one of three layouts chosen by the
 * constructor: a top-up delay notice with a highlighted contact number, a single line of caller
 * text, or a list of rules shown as bold titles over plain content. Each constructor inflates its
 * layout and wraps it in a styled Dialog. It then points the confirm button at this class's click
 * handler and fills the tips view. The caller only needs to call show() afterwards.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import java.util.List;

public class ChargeTipsDialog implements View.OnClickListener {

    /**
     * Fixed notice text for the one-argument constructor; showTips puts the number and a full stop
     * after it.
     */
    String contactText = "声币充值可能会有一定的延迟，如果声币充值未到账，请联系星语工作人员询问，QQ：";
    String qqNumber = "123456789";
    private Context context;
    private View view;
    private Dialog dialog;
    private TextView confirmButton;
    private TextView tipsView;

    public ChargeTipsDialog(Context context) {
        this.context = context;
        // Every layout used here must contain tv_sure_pay and tv_tips, because the lookups below
        // cast them to TextView and attach listeners without null checks.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_my_balance, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        // Clearing FLAG_ALT_FOCUSABLE_IM leaves the window's relation to the input method at its
        // default instead of inverted.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        confirmButton = (TextView) view.findViewById(R.id.tv_sure_pay);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        confirmButton.setOnClickListener(this);
        showTips(tipsView, contactText, qqNumber);
    }

    public ChargeTipsDialog(Context context, String title) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_open_box, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        confirmButton = (TextView) view.findViewById(R.id.tv_sure_pay);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        confirmButton.setOnClickListener(this);
        // The caller's text replaces the layout's tips text as it is, with no styling and no
        // contact number.
        tipsView.setText(title);
    }

    public ChargeTipsDialog(Context context, String title, Object o) {
        this.context = context;
        // Unchecked cast: o must be a non-null List of RuleBean, or rule.size() or getTitle()
        // below throws.
        List<LuckyTreasureBean.RuleBean> rule = (List<LuckyTreasureBean.RuleBean>) o;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_lucky_treasure, null);
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        confirmButton = (TextView) view.findViewById(R.id.tv_sure_pay);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        confirmButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        SimplifySpanBuild spanBuild = new SimplifySpanBuild(context, tipsView);

        for (int i = 0; i < rule.size(); i++) {
            // Each rule adds a bold, size-14 dark title line, then its content and a blank line,
            // so two rules give "T1\nC1\n\nT2\nC2\n\n". An empty list leaves the tips view empty.
            spanBuild.appendSpecialUnit(new SpecialTextUnit(rule.get(i).getTitle() + "\n")
                    .setTextSize(14)
                    .useTextBold()
                    .setSpecialTextColor(0xff333333))
                    .appendNormalText(rule.get(i).getContent() + "\n\n");
        }

        tipsView.setText(spanBuild.build());

        // Only this layout has the close icon, which dismisses directly; the confirm button still
        // goes through onClick.
        view.findViewById(R.id.ivDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 显示联系提示，号码部分高亮
     *
     * @param tips       控件
     * @param contactStr 需要的字符串文本
     * @param qqNumber   qq号码
     */
    private void showTips(TextView tips, String contactStr, String qqNumber) {
        // 号码使用高亮颜色
        SpannableStringBuilder colorStr = AppUtils.
                setdiffTextColor(MCallApplication.getInstance().getContext(), qqNumber, R.color.pink_protocol);
        // Order matters: setText replaces any earlier text, then the coloured number and "。" are
        // appended, so the view reads notice, then number, then full stop.
        SpannableString spannableString = new SpannableString(colorStr);
        tips.setText(contactStr);
        tips.append(spannableString);
        tips.append("。");
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered here; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_sure_pay:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void show() {
        dialog.show();
    }
}
