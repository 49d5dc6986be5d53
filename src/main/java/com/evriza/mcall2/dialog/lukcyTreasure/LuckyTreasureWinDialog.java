/*
 * Wraps a plain Dialog, not a fragment, for lucky-treasure results. One constructor shows a simple
 * notice, and the other shows a result with an optional don't-show-today toggle. Each constructor
 * must call createDialog first, because it inflates the layout and binds the fields the
 * constructor then fills. When the toggle is on and the user confirms a pay result, today's date
 * is stored through SpUtils under a key built from the gold amount and the user id. show(int) and
 * showLuckyGiftDialog read that key and skip showing on the same date.
 */
package com.evriza.mcall2.dialog.lukcyTreasure;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.DateHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

public class LuckyTreasureWinDialog {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_win_info)
    TextView mTvWinInfo;
    @BindView(R.id.tv_sure_pay)
    TextView mTvSurePay;
    @BindView(R.id.iv_gift_bg)
    ImageView mIvGiftBg;
    @BindView(R.id.ll_noShowToday)
    LinearLayout llNoShowToday;
    @BindView(R.id.iv_noShowBtn)
    ImageView ivNoShowBtn;
    private Dialog dialog;
    private View contentView;
    private Context context;
     /*第一种情况什么都不做只做提示*/

    public LuckyTreasureWinDialog(Context context, String title, String tips) {
        this.context = context;
        createDialog();
        mTvTitle.setText(title);
        mTvWinInfo.setText(tips);
        mTvTips.setVisibility(View.GONE);
        mIvGiftBg.setVisibility(View.GONE);
        mTvSurePay.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Result form: the title goes to the tips view, which turns INVISIBLE when empty so its space
     * is kept. Empty content hides the win-info view entirely with GONE.
     */
    public LuckyTreasureWinDialog(Context context, String title, String content, int gold, boolean isPayResult) {
        this.context = context;
        createDialog();
        if (TextUtils.isEmpty(title)) {
            mTvTips.setVisibility(View.INVISIBLE);
        } else {
            mTvTips.setVisibility(View.VISIBLE);
        }
        mTvTips.setText(title);
        mTvWinInfo.setText(content);
        if (TextUtils.isEmpty(content)){
            mTvWinInfo.setVisibility(View.GONE);
        }
        mTvSurePay.setOnClickListener((view) -> onPayConfirm(isPayResult, gold, view));
        // The toggle row appears only for pay results, the only case in which onPayConfirm stores
        // a date.
        if (isPayResult) {
            llNoShowToday.setVisibility(View.VISIBLE);
            llNoShowToday.setOnClickListener(this::toggleNoShowToday);
        } else {
            llNoShowToday.setVisibility(View.GONE);
        }
    }

    private void createDialog() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_lucky_win, null);
        ButterKnife.bind(this, contentView);
        dialog = new Dialog(context, R.style.DialogStyle);
        // Clearing FLAG_ALT_FOCUSABLE_IM gives the window the default interaction with the input
        // method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(contentView);
        // Touching outside closes the dialog without going through the confirm handler, so no date
        // is stored.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void onConfirmClick(View view) {
        dialog.dismiss();
    }

    private void onPayConfirm(boolean isPayResult, int gold, View view) {
        // Key example: gold 50 and user id u1 give 50-show_lucky_gift_dialog_dateu1. The stored
        // value is year, month and day joined by hyphens, without padding.
        if (isPayResult && ivNoShowBtn.isSelected()) {
            int year = DateHelper.getInstance().getYear();
            int month = DateHelper.getInstance().getMonth();
            int day = DateHelper.getInstance().getDay();
            SpUtils.putString(context, gold + "-show_lucky_gift_dialog_date" + User.getInstance().getUserId(), year + "-" + month + "-" + day);
        }
        dialog.dismiss();
    }

    private void toggleNoShowToday(View view) {
        // The button's selected state is the only place the toggle is kept.
        boolean selected = ivNoShowBtn.isSelected();
        ivNoShowBtn.setSelected(!selected);
    }

    /**
     * Shows the dialog with no date check.
     */
    public void show() {
        dialog.show();
    }

    public void show(int gold) {
        String lastShowTime = SpUtils.getString(context, gold + "-show_lucky_gift_dialog_date" + User.getInstance().getUserId(), "");
        Logger.d("lastShowTime =" + lastShowTime);
        boolean shouldShow = true;
        if (!TextUtils.isEmpty(lastShowTime)) {
            // The parts are compared as ints, so the unpadded values written by onPayConfirm still
            // match. Showing is skipped only when year, month and day all equal today's values
            // from the same DateHelper.
            String[] lastShowTimeArray = lastShowTime.split("-");
            int lastYear = Integer.valueOf(lastShowTimeArray[0]);
            int lastMonth = Integer.valueOf(lastShowTimeArray[1]);
            int lastDay = Integer.valueOf(lastShowTimeArray[2]);
            int year = DateHelper.getInstance().getYear();
            int month = DateHelper.getInstance().getMonth();
            int day = DateHelper.getInstance().getDay();
            Logger.d("lastYear =" + lastYear + ",lastMonth =" + lastMonth + ",lastDay =" + lastDay);
            Logger.d("year =" + year + ",month =" + month + ",day =" + day);
            shouldShow = !(lastYear == year && lastMonth == month && lastDay == day);
        }
        if (shouldShow) {
            dialog.show();
        }
    }

    /**
     * Uses the same key and the same date check as show(int).
     */
    public void showLuckyGiftDialog(int gold) {
        String lastShowTime = SpUtils.getString(context, gold + "-show_lucky_gift_dialog_date" + User.getInstance().getUserId(), "");
        Logger.d("lastShowTime =" + lastShowTime);
        boolean shouldShow = true;
        if (!TextUtils.isEmpty(lastShowTime)) {
            String[] lastShowTimeArray = lastShowTime.split("-");
            int lastYear = Integer.valueOf(lastShowTimeArray[0]);
            int lastMonth = Integer.valueOf(lastShowTimeArray[1]);
            int lastDay = Integer.valueOf(lastShowTimeArray[2]);
            int year = DateHelper.getInstance().getYear();
            int month = DateHelper.getInstance().getMonth();
            int day = DateHelper.getInstance().getDay();
            Logger.d("lastYear =" + lastYear + ",lastMonth =" + lastMonth + ",lastDay =" + lastDay);
            Logger.d("year =" + year + ",month =" + month + ",day =" + day);
            shouldShow = !(lastYear == year && lastMonth == month && lastDay == day);
        }
        if (shouldShow) {
            dialog.show();
        }
    }
}
