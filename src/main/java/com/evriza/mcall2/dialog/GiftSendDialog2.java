/*
 * Lets the user confirm sending a gift with a count from 1 to 99 and an optional note, showing the
 * running total next to the coin balance. show(gift, targetNum) fills the views from the gift and
 * resets the note, the count and the confirm flag. The minus and plus buttons go through setCount,
 * which clamps the count and redraws the total. send compares the total with the balance held in
 * User before marking the dialog confirmed. show(gift, targetNum) must run before any count button
 * is used, because setCount reads the gift's unit price.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

/**
 * Confirms sending one gift: how many and an optional note, with the total and the balance. After
 * dismissal getIsConfirm tells whether "立即赠送" was tapped, getGiftInfo gives the gift with the
 * chosen count and getGiftSendMessage the note; the caller sends it and the server takes the coins.
 */
public class GiftSendDialog2 extends BaseDialog {

    private final Activity activity;
    /**
     * classify and source are only handed on to the recharge screen.
     */
    private final int classify;
    private final int source;
    private GiftListBean gift;
    /**
     * setCount keeps this value between 1 and 99.
     */
    private int count = 1;
    private boolean isConfirm;
    private final TextView txtCount;
    private final TextView txtTotal;
    private final EditText editMessage;

    public GiftSendDialog2(Activity activity, int requestId, int classify, int secondClassify, int source) {
        super(activity, R.style.DialogStyle, requestId);
        this.activity = activity;
        this.classify = classify;
        this.source = source;
        setContentView(R.layout.dialog_gift_send2);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        txtCount = findViewById(R.id.tv_count);
        txtTotal = findViewById(R.id.tv_total);
        editMessage = findViewById(R.id.et_message);
        // Minus at 1 or plus at 99 leaves the count unchanged, because setCount clamps the value.
        findViewById(R.id.tv_minus).setOnClickListener(v -> setCount(count - 1));
        findViewById(R.id.tv_plus).setOnClickListener(v -> setCount(count + 1));
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_recharge).setOnClickListener(v -> {
            MyBalanceActivity.openRechargeActivity(activity, classify, source);
            dismiss();
        });
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    /** Shows the gift to send to the user with this number. */
    public void show(GiftListBean gift, String targetNum) {
        this.gift = gift;
        // Cleared on each showing so a confirm from an earlier showing cannot carry over to this
        // gift.
        isConfirm = false;
        ImageLoader.getInstance().loadImage(activity, (ImageView) findViewById(R.id.img_gift), AppUtils.formatPath(gift.getSmallUrl()));
        ((TextView) findViewById(R.id.tv_giftName)).setText(gift.getGoodsName());
        ((TextView) findViewById(R.id.tv_price)).setText(AppUtils.formatDouble(String.valueOf(gift.getUnitPrice())) + "声币");
        ((TextView) findViewById(R.id.tv_balance)).setText("余额：" + AppUtils.formatDouble(String.valueOf(User.getInstance().getMoney())) + "声币");
        editMessage.setText("");
        // Resets the count to 1 and redraws the total for the new gift's price, so this must come
        // after gift is assigned.
        setCount(1);
        show();
    }

    private void setCount(int newCount) {
        // Clamps into 1..99, so 0 becomes 1, 100 becomes 99 and 5 stays 5.
        count = Math.max(1, Math.min(99, newCount));
        txtCount.setText(String.valueOf(count));
        // The total is count times unit price: a unit price of 2.5 with count 4 gives 10.0 before
        // formatting.
        txtTotal.setText("合计：" + AppUtils.formatDouble(String.valueOf(count * gift.getUnitPrice())) + "声币");
    }

    private void send() {
        // Only the balance held in User is checked here. With price 30, count 4 and a balance of
        // 100, 120 > 100, so a toast shows and the dialog stays open.
        if (count * gift.getUnitPrice() > User.getInstance().getMoney()) {
            ToastUtils.showToast("声币余额不足，请先充值");
            return;
        }
        // The count is written into the passed-in bean itself, so the bean that getGiftInfo
        // returns carries it.
        gift.setGiftNum(count);
        isConfirm = true;
        dismiss();
    }

    public boolean getIsConfirm() {
        return isConfirm;
    }

    public GiftListBean getGiftInfo() {
        return gift;
    }

    public String getGiftSendMessage() {
        String message = editMessage.getText().toString().trim();
        // A note that is empty or only whitespace is returned as "".
        return TextUtils.isEmpty(message) ? "" : message;
    }
}
