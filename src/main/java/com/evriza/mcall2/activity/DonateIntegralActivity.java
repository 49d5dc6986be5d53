/*
 * Lets the signed-in user give points to another account and pay for them from a coin balance, at
 * 1000 points per coin. On every resume it fetches the gift rule text and the spendable balance.
 * Two text watchers check the target account and the point amount as they are typed, and each sets
 * its own flag; the donate button is enabled only while both flags are true. When the account
 * field loses focus, a search runs and shows the target's nickname. Pressing donate runs all the
 * checks again and sends the gift; a success response replaces the cached balance and posts a
 * send_integral event.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.SearchResult;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonateIntegralActivity extends MCallFragmentActivity {

    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.editText_num)
    EditText mEditTextNum;
    @BindView(R.id.tv_nick)
    TextView mTvNick;
    @BindView(R.id.editText_integral)
    EditText mEditTextIntegral;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.explain_des)
    TextView mExplainDes;
    @BindView(R.id.btn_donate)
    Button mDonate;
    @BindView(R.id.consume_total)
    TextView mConsumeTotal;
    @BindView(R.id.img_right)
    ImageView mImgRight;
    private Context context;
    /**
     * Set by the point-amount watcher. Together with accountValid it controls the donate button,
     * so each watcher enables the button only if the other flag is already true.
     */
    private boolean consumeValid = false;
    /**
     * Set by the account watcher and by the search result. The watcher needs at least five
     * characters with no leading zero before it sets this to true.
     */
    private boolean accountValid = false;
    /**
     * Spendable coin balance from the server, refreshed by the rule load and by each successful
     * gift. Point amounts are divided by 1000 before they are compared with it.
     */
    private double totalCanUseCash;
    /**
     * Recorded when donate is pressed and read again in the success callback of sendScore2.
     */
    private String targetAccount;
    /**
     * Start of the gift in whole seconds; the success callback records the seconds elapsed since
     * then for statistics.
     */
    private long startTimeSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donateintegral_activity);
        ButterKnife.bind(this);
        context = DonateIntegralActivity.this;
        initViews();
        MCallHelper.mobclickAgent(context, "donateintegralactivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.hideKeyboard(this);
    }

    /**
     * With isToast true the account must be non-empty, must not start with 0 and must have at
     * least five characters. With isToast false only the leading zero is checked, so partial input
     * such as 12 passes, and an empty string passes too. The method shows no toast itself; callers
     * show their own messages.
     */
    private Boolean isValidAccount(String account, boolean isToast) {
        if (isToast && TextUtils.isEmpty(account)) {
            return false;
        }
        if (account.startsWith("0")) {
            return false;
        }
        if (isToast && account.length() < 5) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the balance is fetched again after the
        // user returns from the top-up screen opened by integral_present.
        loadSendScoreRule();
    }

    private void loadSendScoreRule() {
        // Not cancelable; onError and the success path of onNext hide it.
        showLoadingDialog("", false);
        Map<String, String> mParams = new HashMap<>();
        mParams.put(RequestKeys.METHOD, "GetSendScoreRule");
        ApiClient.getInstance().getSendScoreRule(mParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Skips the UI updates when the activity is already closing.
                if (isFinishing()) {
                    return;
                }
                Logger.d("赠送积分信息 ---- " + response.toString());
                try {
                    // Gson turns the response object back into JSON so that its Data member can be
                    // read with org.json. The rule text fills the explanation view, and
                    // TotalCanUseCash becomes the balance that is shown and used in the checks.
                    JSONObject json = new JSONObject(new Gson().toJson(response));
                    JSONObject jsonData = json.optJSONObject("Data");
                    String rule = jsonData.optString("Rule");
                    mExplainDes.setText(rule);
                    totalCanUseCash = jsonData.optDouble("TotalCanUseCash");
                    showBalance(String.valueOf(totalCanUseCash));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        mTxtTitle.setText("积分赠送");
        mImgLeft.setVisibility(View.VISIBLE);
        //EditText获取焦点，弹出键盘
        AppUtils.showKeyboard(this, mEditTextNum);
        mEditTextNum.addTextChangedListener(new AccountTextWatcher());
        mEditTextIntegral.addTextChangedListener(new IntegralTextWatcher());
        // The account lookup runs on focus change rather than on each keystroke, so the search
        // happens once the user leaves the field.
        mEditTextNum.setOnFocusChangeListener((v, hasFocus) -> onAccountFocusChanged(v, hasFocus));

    }

    /**
     * 监听考米号焦点改变事件
     *
     * @param v          焦点变化的View
     * @param isHasFocus 当前发生变化的View是否获取了焦点
     */
    private void onAccountFocusChanged(View v, boolean isHasFocus) {
        Logger.d("hasFocus =" + isHasFocus);
        //判断焦点改变事件，每次失去焦点请求一次网络，用户信息。
        String account = mEditTextNum.getText().toString();
        // When the field loses focus with text in it, the full check runs. The user's own account
        // is refused with a toast and no search. An invalid account shows the not-found label
        // without any network call. An empty field hides the nickname label whatever the focus
        // state.
        if (!TextUtils.isEmpty(account)) {
            if (!isHasFocus) {
                if (isValidAccount(account, true)) {
                    if (!MCallHelper.getCurrentAccount().equals(account)) {
                        searchAccount(account);
                    } else {
                        ToastUtils.showToast("积分不能赠送给自己！");
                    }
                } else {
                    mTvNick.setText("考米号不存在");
                    mTvNick.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mTvNick.setVisibility(View.GONE);
        }
    }

    class AccountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input hides the nickname but does not return. isValidAccount with an empty
            // string and false returns true, so the length branch below marks the account invalid.
            if (s.length() == 0) {
                mTvNick.setVisibility(View.GONE);
            }
            String account = s.toString();
            // A leading zero is rejected with a toast on every keystroke. One to four characters
            // disable the button without a message, so typing 1234 shows nothing and the fifth
            // digit makes the account valid.
            if (!isValidAccount(account, false)) {
                accountValid = false;
                mDonate.setEnabled(false);
                ToastUtils.showToast("请输入正确的考米号");
            } else if (s.length() < 5) {
                accountValid = false;
                mDonate.setEnabled(false);
            } else {
                accountValid = true;
                // The button turns on only if the amount is valid as well; the amount watcher does
                // the matching check.
                if (consumeValid) {
                    mDonate.setEnabled(true);
                }
            }
        }
    }

    class IntegralTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (TextUtils.isEmpty(str)) {
                mConsumeTotal.setVisibility(View.GONE);
                consumeValid = false;
                mDonate.setEnabled(false);
            } else {
                // A lone 0 is removed from the field. setText runs this watcher again with an
                // empty string, which takes the branch above.
                if ("0".equals(str)) {
                    mEditTextIntegral.setText("");
                    mConsumeTotal.setVisibility(View.GONE);
                    consumeValid = false;
                    mDonate.setEnabled(false);
                    return;
                } else {
                    updateConsumeTotal(str);
                }
            }
        }
    }

    /**
     * Parses the amount as a long; text that fails to parse, such as a number too large for a
     * long, falls into the catch, which disables donate with an error toast. A leading zero, as in
     * 007, is rewritten to 7, and that setText runs the watcher again with the clean value.
     * Otherwise the cost is points / 1000: 2500 points cost 2.5 coins, shown in rose red with a
     * shortfall note when the balance is 2.0 and in gray otherwise.
     */
    private void updateConsumeTotal(String integral) {
        try {
            long intVal = Long.parseLong(integral);
            if (integral.startsWith("0")) {
                mConsumeTotal.setVisibility(View.GONE);
                consumeValid = false;
                mDonate.setEnabled(false);
                mEditTextIntegral.setText(intVal + "");
                return;
            }
            // Reached for input that parses to zero without a leading 0 digit, such as -0.
            if (intVal == 0) {
                mConsumeTotal.setVisibility(View.GONE);
                consumeValid = false;
                mDonate.setEnabled(false);
                ToastUtils.showToast("请输入正确的积分");
                return;
            }
            Logger.d("用户token ---- " + User.getInstance().isSignOut());
            // A signed-out user gets no cost line and cannot enable donate.
            if (User.getInstance().isSignOut()) {
                mConsumeTotal.setVisibility(View.GONE);
                consumeValid = false;
                mDonate.setEnabled(false);
                ToastUtils.showToast("请重新登录！");
                return;
            }
            double consumeTotal = intVal / 1000.0;
            mConsumeTotal.setVisibility(View.VISIBLE);
            if (consumeTotal > totalCanUseCash) {
                mConsumeTotal.setTextColor(getResources().getColor(R.color.rose_red));
                // BigDecimal.valueOf takes the double's canonical string, so 1 point displays as
                // 0.001.
                mConsumeTotal.setText("需要花费" + BigDecimal.valueOf(consumeTotal) + "声币(余额不足)");
            } else {
                mConsumeTotal.setTextColor(getResources().getColor(R.color.gray_middle));
                mConsumeTotal.setText("需要花费" + BigDecimal.valueOf(consumeTotal) + "声币");
            }
            // The amount counts as valid here even when it is above the balance or below 10
            // points; isIntegralValid rejects those when donate is pressed.
            consumeValid = true;
            if (accountValid) {
                mDonate.setEnabled(true);
            }
        } catch (Exception e) {
            consumeValid = false;
            mDonate.setEnabled(false);
            mConsumeTotal.setVisibility(View.GONE);
            ToastUtils.showToast("请输入正确的积分");
        }
    }

    /**
     * Runs when donate is pressed and checks in this order: not empty, parses as a long, at least
     * 10 points, signed in, and cost within the balance. Ten points cost 0.01 coins. The first
     * check that fails shows its own toast and returns false.
     */
    private boolean isIntegralValid() {
        String input = mEditTextIntegral.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast("请输入积分");
            return false;
        }
        try {
            long integral = Long.parseLong(input);
            if (integral < 10) {
                ToastUtils.showToast("至少赠送10积分！");
                return false;
            }
            if (User.getInstance().isSignOut()) {
                ToastUtils.showToast("请重新登录！");
                return false;
            }
            double total = integral / 1000.0;
            if (total > totalCanUseCash) {
                ToastUtils.showToast("您的余额不足，请充值声币！");
                return false;
            }

        } catch (Exception e) {
            ToastUtils.showToast("请输入正确的积分");
            return false;
        }
        return true;
    }

    /**
     * Searches by the typed text with page index 1 and page size 1, so only the first entry of
     * OnlyOneData is used.
     */
    private void searchAccount(String account) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put(RequestKeys.METHOD, "SearchByTxt");
        mParams.put(RequestKeys.PAGE_INDEX, String.valueOf(1));
        mParams.put(RequestKeys.PAGE_SIZE, String.valueOf(1));
        mParams.put("txt", account);
        ApiClient.getInstance().searchByTxt(mParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("at页面搜索用户 --- " + response.toString());
                // Any success status marks the account valid, even when the list is empty; in that
                // case the nickname label keeps its previous text. A failed status shows the
                // not-found text and disables donate.
                if (response.isReturnStatus()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray result = jsonObject.optJSONObject("Data").optJSONArray("OnlyOneData");
                        Logger.d("搜索数据 ---- " + result);
                        Gson gson = new Gson();
                        List<SearchResult.OnlyOneDataBean> searchResults = gson.fromJson(result.toString(), new
                                TypeToken<List<SearchResult.OnlyOneDataBean>>() {
                                }.getType());
                        accountValid = true;
                        /**
                         * 如果搜索数据不为空，就去显示昵称信息。
                         */
                        if (null != searchResults && !searchResults.isEmpty()) {
                            SearchResult.OnlyOneDataBean searchResult = searchResults.get(0);
                            mTvNick.setText(searchResult.getNickName());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    accountValid = false;
                    mTvNick.setText("考米号不存在");
                    mDonate.setEnabled(false);
                }
                // The nickname label is shown after every response, whether it succeeded or not.
                mTvNick.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.img_left, R.id.btn_donate, R.id.integral_present})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_donate:
                MCallHelper.mobclickAgent(context, "donateintegralactivity", "确认购买");
                targetAccount = mEditTextNum.getText().toString();
                startTimeSeconds = System.currentTimeMillis() / 1000;
                // The self check comes before validation, so the user's own account is refused
                // even when the amount is also wrong.
                if (MCallHelper.getCurrentAccount().equals(targetAccount)) {
                    ToastUtils.showToast("积分不能赠送给自己！");
                    return;
                }
                // The account is checked first, then the amount; the gift is sent only when both
                // pass.
                if (isValidAccount(targetAccount, true)) {
                    if (isIntegralValid()) {
                        sendScore2(targetAccount);
                    } else {
                        return;
                    }
                } else {
                    ToastUtils.showToast("请输入正确的考米号");
                    return;
                }
                break;
            case R.id.img_left:
                finish();
                MCallHelper.mobclickAgent(context, "donateintegralactivity", "返回");
                break;
            case R.id.integral_present:
                Intent intent = new Intent(context, MyBalanceActivity.class);
                intent.putExtra("classify", 16);
                intent.putExtra("source", 1);
                // Started with FLAG_ACTIVITY_NEW_TASK from the stored Context. When the user comes
                // back, onResume loads the balance again.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                MCallHelper.mobclickAgent(context, "donateintegralactivity", "充值");
                break;
            default:
                break;
        }
    }

    /**
     * Sends the amount straight from the field, the target account and the User's cached money as
     * TotalCanUseCash. On success the returned balance replaces totalCanUseCash, the balance label
     * and the User's money. The time since the click goes to statistics, the server message is
     * shown as a toast, and a send_integral event is posted on the default EventBus. A failed
     * status changes nothing and only hides the dialog.
     */
    private void sendScore2(String account) {
        showLoadingDialog("", false);
        Map<String, String> mParams = new HashMap<>();
        mParams.put(RequestKeys.METHOD, "SendScore");
        mParams.put("score", mEditTextIntegral.getText().toString());
        mParams.put("tometerno", account);
        mParams.put("TotalCanUseCash", User.getInstance().getMoney() + "");
        ApiClient.getInstance().sendScore(mParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                Logger.d("赠送积分 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response));
                        JSONObject jsonData = json.optJSONObject("Data");
                        totalCanUseCash = jsonData.optDouble("TotalCanUseCash");
                        showBalance(String.valueOf(totalCanUseCash));
                        User.getInstance().setMoney(totalCanUseCash);
                        long endTimeSeconds = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), targetAccount, 0,
                                0, 19, endTimeSeconds - startTimeSeconds, 20, 2,
                                "购买积分", "");
                        ToastUtils.showToast(response.getMessageCN());
                        EventBus.getDefault().post(new MessageEvent("send_integral"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Passes the label prefix, the amount with its unit and rose_red to AppUtils.setEndTextColor.
     */
    private void showBalance(String toMoney) {
        int moneyColor = R.color.rose_red;
        AppUtils.setEndTextColor(mTvBalance, moneyColor, "声币余额：", toMoney + "声币");
    }
}
