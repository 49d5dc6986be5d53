/*
 * Builds one radio button per lock price, preselects one and keeps the buy button's text in line
 * with whether the chosen price exceeds the balance given at construction. That balance is never
 * refreshed while the dialog is open. A tap on buy either opens recharging or sends a
 * BuyLiveEncrypt request with the chosen price's AutoID. The button is disabled while that request
 * runs and enabled again on any response or error. Only a successful response dismisses the dialog
 * and posts the event.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.LiveRoomLockBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host buys a term of the room lock: pick a price, and the server takes the coins after its
 * balance check. A bought term posts "live_room_lock", which opens the room password popup.
 * Without enough coins the dialog leads to recharging instead.
 */
public class LiveLockBuyDialog extends Dialog {

    private final Context context;
    private final double money;
    private final int liveId;
    /**
     * The raw list is assigned unchecked, so every element must be a BuyPricesBean; any other
     * element type throws ClassCastException when it is read.
     */
    private final List<LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean> prices;
    private final RadioGroup priceGroup;
    private final TextView txtBuy;

    @SuppressWarnings("unchecked")
    public LiveLockBuyDialog(Context context, double money, List prices, LiveRoomLockBean lockBean,
                             int liveId, int currentPrice) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.money = money;
        this.liveId = liveId;
        this.prices = prices;
        setContentView(R.layout.dialog_live_lock_buy);
        ((TextView) findViewById(R.id.tv_balance)).setText("当前余额：" + AppUtils.formatDouble(String.valueOf(money)) + "声币");
        priceGroup = findViewById(R.id.rg_prices);
        txtBuy = findViewById(R.id.tv_buy);
        // A null or empty list adds no options; selected() then returns null and taps on buy do
        // nothing.
        for (int i = 0; prices != null && i < prices.size(); i++) {
            LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean price = this.prices.get(i);
            RadioButton option = new RadioButton(context);
            // RadioGroup tracks its checked child by id, so each button needs a unique id; the tag
            // holds the index back into prices.
            option.setId(View.generateViewId());
            option.setTag(i);
            option.setText(price.getTitle() + "  " + AppUtils.formatDouble(String.valueOf(price.getPrice())) + "声币");
            priceGroup.addView(option, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An out-of-range currentPrice falls back to the first option: with 3 prices, both 5
            // and -1 check index 0.
            if (i == (currentPrice >= 0 && currentPrice < prices.size() ? currentPrice : 0)) option.setChecked(true);
        }
        // The listener is attached after the loop, so the preselection above does not fire it; the
        // direct call below sets the first text.
        priceGroup.setOnCheckedChangeListener((group, checkedId) -> updateBuyButton());
        updateBuyButton();
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        txtBuy.setOnClickListener(v -> {
            LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean price = selected();
            if (price == null) return;
            // With price 60 and a balance of 50, the tap goes to recharging instead of buying.
            if (price.getPrice() > this.money) {
                MyBalanceActivity.openRechargeActivity(context);
                dismiss();
            } else {
                buy(price);
            }
        });
    }

    private LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean selected() {
        View checked = priceGroup.findViewById(priceGroup.getCheckedRadioButtonId());
        // The tag is the Integer index set when the button was built.
        return checked == null ? null : prices.get((Integer) checked.getTag());
    }

    private void updateBuyButton() {
        LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean price = selected();
        txtBuy.setText(price != null && price.getPrice() > money ? "余额不足，去充值" : "立即购买");
    }

    private void buy(LiveRoomLockBean.OnlyOneDataBean.BuyPricesBean price) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "BuyLiveEncrypt");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.LIVE_ID, String.valueOf(liveId));
        params.put("AutoID", String.valueOf(price.getAutoID()));
        // Blocks repeat purchases while a request is pending.
        txtBuy.setEnabled(false);
        ApiClient.getInstance().buyLiveEncrypt(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                txtBuy.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                txtBuy.setEnabled(true);
                // On a failed status the dialog stays open and the button can be tapped again.
                if (response.isReturnStatus()) {
                    dismiss();
                    // Posted only after the dismissal, and only for a successful purchase.
                    EventBus.getDefault().post(new MessageEvent("live_room_lock"));
                }
            }
        });
    }
}
