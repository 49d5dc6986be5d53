/*
 * Account screen that loads the user's account from the server on each onStart and fills in
 * balances, coupon count and free minutes. Taps route to recharge, bill details, coupons, the
 * free-time page, H5 rule pages, or the bank-card flow. The bank flow goes through
 * handleBankStatus, which picks a screen or a dialog from the bind status in myAccount. myAccount
 * is filled only by the network callback, so bank taps do nothing before the first successful
 * load. Both warning dialogs share one dismiss listener, which uses the dialog's request id to
 * decide whether to open the bind screen.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.WarningIconDialog;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.entity.bean.MyAccount;
import com.evriza.mcall2.fragment.BindCardDialogFragment;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class AngelBillActivity extends MCallFragmentActivity implements View.OnClickListener {

	/**
	 * Holds this activity. It is set first in onCreate because initView, the intents, preferences
	 * and dialogs all use it.
	 */
	private Context context;

	@BindView(R.id.txt_totalMoney) TextView txtTotalincome; //累计收入
	@BindView(R.id.txt_baseAccount) TextView txtBasicAccount; //基本账户
	@BindView(R.id.txt_incomeAccount) TextView txtIncomeAccount; //收入账户
	@BindView(R.id.txt_tickerNum) TextView txtTicket; //优惠券
	@BindView(R.id.txt_bankNum) TextView txtBankNum; //银行卡
	@BindView(R.id.txt_balance) TextView txtMoney; //声币
	@BindView(R.id.btn_recharge)TextView btnRecharge; //充值按钮
	@BindView(R.id.rl_free_time)
	RelativeLayout rl_free_time;
	@BindView(R.id.img_dot_free_time)
	ImageView mIvDot;
	@BindView(R.id.txt_free_time)
	TextView txtFreeTime;
	@BindView(R.id.rl_makeMoneyRaiders)
	RelativeLayout rl_makeMoney;

	private long resumeTime;
	/**
	 * These ids tag the warning dialogs so the shared dismiss listener can tell them apart. Only
	 * bindCardRequestId leads to a further action.
	 */
	private final int bindCardRequestId = 101;
	private final int reviewRequestId = 102;
	/**
	 * Stays null until loadAccountInfo gets a successful response with data. handleBankStatus
	 * returns early while it is null.
	 */
	private MyAccount myAccount;
	private String tag="AngelBillActivity";
	
	/**
	 * Reused for every request. loadAccountInfo clears it before filling it, so keys from an
	 * earlier call are not sent again.
	 */
	private Map<String,String> requestParams = new HashMap<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.angel_bill_activity);
		ButterKnife.bind(this);
		initView();
		MCallHelper.mobclickAgent(context, "myacount_angel");
	}



	/**
	 * 初始化view
	 */
	private void initView() {
		immersionBar.statusBarDarkFont(true).init();
		// initTitleBar re-inits immersionBar with dark font off, so the light status-bar text set
		// there replaces the dark setting on the line above.
		initTitleBar(); //初始化title
		Logger.d("--getCurrentRoleId--"+MCallHelper.getCurrentRoleId()+MCallHelper.currentUserIsAnchor());
		// The red dot shows while the stored "free_time_dot" flag is not true. Tapping the
		// free-time row stores true, so the dot stays hidden on later visits.
		if (!SpUtils.getBoolean(context, "free_time_dot")){
			mIvDot.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 根据不同状态跳转
	 * @param mode 1:绑定银行卡 2：提现
	 */
	private void handleBankStatus(int mode){
		if (myAccount == null)
			return;
		Intent intent;
		// The case comments give the statuses: -1 unbound, 0 under review, 2 rejected, 1 bound.
		// Any other value does nothing. For example, -1 with mode 1 opens BankBoundActivity, while
		// -1 with mode 2 shows the bind-card dialog.
		switch (myAccount.getBankBindStatus()) {
			case -1://未绑定
				if (mode == 1){
					intent = new Intent();
					intent.setClass(context, BankBoundActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				}else{
					showBindCardDialog();
				}
				break;
			case 0:
				//弹出对话框，提示正在审核中
				showReviewDialog();
				break;
			case 2:
				//提示重新提交
				showRejectDialog();
				break;
			case 1:
				// A bound card with mode 1 opens the change screen with the current BankInfo. It
				// returns here so the withdrawal code below does not run.
				if (mode == 1){
					Bundle bundle = new Bundle();
					bundle.putSerializable("BankInfo",myAccount.getBankInfo());
					intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, BankBoundChangeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return;
				}
				// A bound card with mode 2 opens withdrawal. The balance passed is the income
				// account's usable cash. The minimum comes from SingleCashMin through
				// Integer.valueOf, so that field must hold a decimal integer string, or a
				// NumberFormatException is thrown.
				intent = new Intent();
				intent.setClass(context, WithDrawCashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (myAccount != null && myAccount.getBankInfo() != null){
					intent.putExtra("myBalance",myAccount.getGetCanUseCash());
					intent.putExtra("minMoney",Integer.valueOf(myAccount.getBankInfo().getSingleCashMin()));
				}
				intent.putExtra("bankInfo", myAccount.getBankInfo());
				startActivity(intent);
				break;
		}
	}


	private void showAccount(MyAccount account){
		// The headline balance uses TotalCanUseCash, while the base and income lines below show
		// SetCanUseCash and GetCanUseCash separately.
		txtMoney.setText(account.getTotalCanUseCash()+"声币");
		// A free count of zero or less hides the coupon text instead of showing "0张".
		if (account.getFreeCount() <=0){
			txtTicket.setVisibility(View.GONE);
		}else{
			txtTicket.setVisibility(View.VISIBLE);
			txtTicket.setText(account.getFreeCount()+"张");
		}
		txtTotalincome.setText("累计收入："+account.getGetTotalCash()+"声币");
		txtBasicAccount.setText("基本账户："+account.getSetCanUseCash()+"声币");
		txtIncomeAccount.setText("收入账户："+account.getGetCanUseCash()+"声币");
		txtFreeTime.setText("剩余" + account.getFreeMinute() + "分钟");
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		immersionBar.statusBarDarkFont(false).init();
		// txtTitle and imgLeft are not declared in this class; they are assigned here by id
		// lookup.
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("我的账户");
		txtTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
		
		imgLeft = (ImageView) findViewById(R.id.img_left);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setImageResource(R.drawable.back_left);
		// Sends back-arrow taps to this activity's onClick, whose img_left case finishes the
		// screen.
		imgLeft.setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.rl_title)).setBackgroundColor(ContextCompat.getColor(context, R.color.translucent));
	}

	/**
	 * 	获取账户信息
	 */
	private void loadAccountInfo(){
		requestParams.clear();
		requestParams.put(RequestKeys.K, "GetUserAccontInfo");

		ApiClient.getInstance().getUserAccontInfo(requestParams, new ResultObserver() {
			@Override
			public void onNext(ApiResponse response) {
				super.onNext(response);
				// Responses that arrive after the activity has started finishing are dropped, so
				// no views are updated on a closing screen.
				if (isFinishing()){
					return;
				}
				Logger.d("我的账户 ----- " + response.toString());

				// On a failed status myAccount keeps its previous value, and only the loading
				// dialog is hidden.
				if (response.isReturnStatus()){
					myAccount = (MyAccount) response.getData();
					if (myAccount == null)
						return;
					showAccount(myAccount);
				}
				hideLoadingDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				hideLoadingDialog();
			}

		});
	}

	/**
	 * 显示没有绑定银行卡的情况
	 */
	private void showBindCardDialog(){
		BindCardDialogFragment.newInstance(2,2.0f,true,false)
		.show(getFragmentManager(), "BindCardDialogFragment");
	}

	/**
	 * 银行卡审核中
	 */
	private void showReviewDialog(){
		// Tagged with reviewRequestId, so dismissing it triggers nothing further in the listener.
		WarningIconDialog warningDialog = new WarningIconDialog(this,reviewRequestId);
		BankBindDismissListener listener = new BankBindDismissListener();
		warningDialog.setOnDismissListener(listener);
		warningDialog.show(R.drawable.withdraw_cash_finish_icon,"您的银行卡正在审核中","考米管理员将会在两个工作日内\n为您处理审核", "完成", "");
	}

	/**
	 * 银行卡审核不通过
	 */
	private void showRejectDialog(){
		// Tagged with bindCardRequestId. If the user confirms, dismissal opens BankBoundActivity
		// through the listener.
		WarningIconDialog warningDialog = new WarningIconDialog(this,bindCardRequestId);
		BankBindDismissListener listener = new BankBindDismissListener();
		warningDialog.setOnDismissListener(listener);
		warningDialog.show(R.drawable.withdraw_cash_finish_icon,"您的银行卡未审核通过，请重新提交", "绑定后可提现至该银行账户", "确定", "");
	}

	private int pageMode = 1;
	private int bankMode = 1;
	@Override
	@OnClick({R.id.img_left, R.id.btn_recharge,
			  R.id.rl_billDetail, R.id.rl_ticket,R.id.rl_bankCard,
			  R.id.rl_aboutGocash,R.id.rl_free_time,R.id.rl_makeMoneyRaiders})
	public void onClick(View v) {
		// A single Intent is created up front and filled only by the branches that start a screen
		// with it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_free_time:
				SpUtils.putBoolean(context, "free_time_dot", true);
				mIvDot.setVisibility(View.GONE);
				Intent i = new Intent(context, FreeTimeActivity.class);
				startActivity(i);
				break;
			case R.id.img_left:
				MCallHelper.mobclickAgent(context,"myacount_angel", "返回");
				finish();
				break;
			case R.id.btn_recharge:
				MCallHelper.mobclickAgent(context,"myacount_angel", "充值");
				MyBalanceActivity.openRechargeActivity(context, 11,4);
				break;

			case R.id.rl_billDetail:
				MCallHelper.mobclickAgent(context,"myacount_angel", "账单明细");
				intent.setClass(context, BillingDetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.rl_ticket:
				MCallHelper.mobclickAgent(context,"myacount_angel", "优惠券");
				intent.setClass(context, RewardTicketActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.rl_bankCard:
				MCallHelper.mobclickAgent(context,"myacount_angel", "银行卡");
				// The bank row passes mode 1, so a bound card opens the change screen and an
				// unbound card opens the bind screen instead of the dialog.
				bankMode = 1;
				handleBankStatus(1);
				break;
			case R.id.rl_aboutGocash: //关于提现
				MCallHelper.mobclickAgent(context,"myacount_angel", "关于提现");
				// Opens the H5 page for the given rule key, with the second string as its title.
				// The money-making row below works the same way with its own key.
				H5Rules.getWebViewUrl(context, "WalletTakeMoneyRule", "关于提现");
				break;
			case R.id.rl_makeMoneyRaiders://赚钱攻略
				MCallHelper.mobclickAgent(context,"myacount_angel", "赚钱攻略");
				H5Rules.getWebViewUrl(context, "WalletWinMoneyRule", "赚钱攻略");
				break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 绑定时的点击事件
	 */
	private class BankBindDismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (dialog == null){
				return;
			}
			// The cast relies on every dialog using this listener being a BaseDialog. The
			// WarningIconDialog cast below happens only for the bind-card id.
			BaseDialog dg = (BaseDialog) dialog;
			Log.i(tag,"getRequestId="+dg.getRequestId());
			if (dg.getRequestId() == bindCardRequestId){
				if (((WarningIconDialog) dialog).isConfirm()){
					Intent intent = new Intent();
					intent.setClass(context, BankBoundActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stored in whole seconds, not milliseconds.
		resumeTime = System.currentTimeMillis()/1000;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.d("onStart");
		// Loading here instead of in onCreate refreshes the figures each time the screen returns
		// to the foreground, for example after a recharge or withdrawal.
		loadAccountInfo();
	}
	
}
