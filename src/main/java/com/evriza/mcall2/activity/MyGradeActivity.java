/*
 * Shows the role-management page: it requests LevelManage data, fills a header with fee, avatar
 * and level, and lists the requirements in a pinned-section list. For angel or specialist roles it
 * fetches a protocol page's URL and shows it until the current account has agreed under that role.
 * Agreeing stores a preference flag, and any other dismissal closes the page. Tapping the fee
 * opens a discount dialog, and the shared dismiss listener copies the new fee into the header only
 * when the change was confirmed and saved.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.GradeRequireAdapter;
import com.evriza.mcall2.dialog.ProtocloDialog;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.SelectDiscountDialog;
import com.evriza.mcall2.entity.bean.AngleManageBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.view.PinnedSectionListView;
import com.evriza.mcall2.view.roundimage.CircleImageView;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGradeActivity extends MCallFragmentActivity implements View.OnClickListener {

	public String tag = "MyGradeActivity";
	private Context context;
	private CircleImageView headImage;
	private TextView roleText, feeText;
	private GradeRequireAdapter adapter;
	private PinnedSectionListView listView;
	private View headerView;
	private AngleManageBean manageInfo;
	/**
	 * Request id handed to the discount dialog. The dismiss listener compares it with getRequestId
	 * before it casts the dialog.
	 */
	private final int feeRequestCode = 1001;
	/**
	 * Created once in onCreate and attached to every discount dialog this page opens.
	 */
	private FeeDialogDismissListener dismissListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygrade_activity);
		context = this;
		dismissListener = new FeeDialogDismissListener();
		initViews();
		loadLevelManage();
	}

	private void initViews() {
		immersionBar.statusBarDarkFont(true).init();
		initTitleBar();
		listView = (PinnedSectionListView) findViewById(R.id.list_grade);
		headerView = getLayoutInflater().inflate(R.layout.mygrade_head, listView, false);
		headImage = (CircleImageView) headerView.findViewById(R.id.img_angel_head);
		roleText = (TextView) headerView.findViewById(R.id.tv_user_role);
		feeText = (TextView) headerView.findViewById(R.id.tv_user_fee);
		feeText.setOnClickListener(this);
		// Only angel or specialist roles have a protocol to accept.
		if (MCallHelper.isAngel(MCallHelper.getCurrentRoleId()) || MCallHelper.isSpecialist(MCallHelper.getCurrentRoleId())) {
			showProtocolIfNeeded();
		}
	}

	private void showProtocolIfNeeded() {
		// The preference key joins the role's key with the account, so each account agrees once
		// per role.
		String key = MCallHelper.isAngel(MCallHelper.getCurrentRoleId()) ? "is_first_show_angel_protocol" : "is_first_show_expert_protocol";
		boolean isShowed = SpUtils.getBoolean(this, key + "_" + MCallHelper.getCurrentAccount(), false);
		if (!isShowed) {
			Map<String, String> map = new HashMap<>();
			map.put(RequestKeys.KEY_METHOD, "GetGoPageRule");
			map.put("RuleKey", MCallHelper.isAngel(MCallHelper.getCurrentRoleId()) ? "AngelServiceRule" : "ExpertServiceRule");
			ApiClient.getInstance().getH5Rule(map, new ResultObserver() {
				@Override
				public void onNext(ApiResponse apiResponse) {
					super.onNext(apiResponse);
					com.orhanobut.logger.Logger.d("获取H5规则 ---- " + apiResponse.toString());
					if (isFinishing() || isDestroyed()) {
						return;
					}
					if (apiResponse.isReturnStatus()) {
						try {
							// The whole response is serialized back to JSON so that Data.Url can
							// be read from it as a plain string.
							String gson = new Gson().toJson(apiResponse);
							String url = new JSONObject(gson).optJSONObject("Data").optString("Url");
							ProtocloDialog dialog = new ProtocloDialog(context, -1);
							// The dismiss handler decides from the dialog's agree state whether to
							// keep the page open.
							dialog.setOnDismissListener(dialogInterface -> handleProtocolDismiss(dialog, key, dialogInterface));
							dialog.showDialog(url);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Agreeing stores the flag, so the protocol is not fetched again. A dismissal without agreeing
	 * finishes the activity.
	 */
	private void handleProtocolDismiss(ProtocloDialog dialog, String key, DialogInterface dialogInterface) {
		if (dialog.isAgree()) {
			SpUtils.putBoolean(MyGradeActivity.this, key + "_" + MCallHelper.getCurrentAccount(), true);
		} else {
			finish();
		}
	}

	private void initTitleBar() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// The title checks specialist first, then special anchor by live type, and falls back to
		// angel management.
		txtTitle.setText(MCallHelper.isSpecialist(MCallHelper.getCurrentRoleId()) ? R.string.specialist_manage :
				MCallHelper.isSpecialAnchor(User.getInstance().getLiveType()) ? R.string.liveauthor_manage : R.string.angel_manage);

		imgLeft = (ImageView) findViewById(R.id.img_left);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(this);

		txtRight = (TextView) findViewById(R.id.txt_right);
		txtRight.setVisibility(View.VISIBLE);
		txtRight.setText("规则");
		txtRight.setTextColor(getResources().getColor(R.color.rose_red));
		txtRight.setOnClickListener(this);
	}

	private void loadLevelManage() {
		showLoadingDialog(false);
		Map<String, String> map = new HashMap<>();
		showLoadingDialog("", false);
		map.put(RequestKeys.KEY_METHOD, "LevelManage");
		// On success, stores the data, fills the header and builds the adapter. The header is
		// added before setAdapter, which ListView required on older Android versions.
		ApiClient.getInstance().levelManage(map, new ResultObserver() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				hideLoadingDialog();
			}

			@Override
			public void onNext(ApiResponse apiResponse) {
				super.onNext(apiResponse);
				com.orhanobut.logger.Logger.d("咨询师管理页面 ---- " + apiResponse.toString());
				if (isFinishing())
					return;
				if (apiResponse.isReturnStatus()) {
					manageInfo = (AngleManageBean) apiResponse.getData();
					updateHeader();
					adapter = new GradeRequireAdapter(context, manageInfo);
					listView.addHeaderView(headerView);
					listView.setDivider(null);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// Runs for a failed status as well as a successful one, so the loading dialog
				// always closes once a reply arrives.
				hideLoadingDialog();

			}
		});
	}

	private void updateHeader() {
		// Needs manageInfo, so it is only called after a successful LevelManage reply.
		feeText.setText(manageInfo.getCallMinuteAmount());
		ImageLoader.getInstance().loadImage(context, headImage, User.getInstance().getHeadImg());
		roleText.setText(manageInfo.getCurrentUserLevel());
	}

	// 显示折扣设置弹窗
	private void showFeeDialog() {
		// 显示
		SelectDiscountDialog discountDialog = new SelectDiscountDialog(context, feeRequestCode);
		discountDialog.setOnDismissListener(dismissListener);
		discountDialog.showDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_left:
				finish();
				break;
			case R.id.tv_user_fee:
				showFeeDialog();
				break;

			case R.id.txt_right:
				H5Rules.getWebViewUrl(context, "AngelManagementRule", "详细规则");
				break;
		}
	}

	private class FeeDialogDismissListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			// Returns early when dismiss is called with no dialog, so the BaseDialog cast never
			// receives null.
			if (dialogInterface == null) {
				return;
			}
			BaseDialog dialog = (BaseDialog) dialogInterface;
			Log.i(tag, "getRequestId" + dialog.getRequestId());
			// Only the fee dialog's id is cast to SelectDiscountDialog. The header text changes
			// only when the user confirmed, the setting succeeded and the text actually differs.
			if (dialog.getRequestId() == feeRequestCode) {
				SelectDiscountDialog discountDialog = (SelectDiscountDialog) dialogInterface;
				if (discountDialog.getIsConfirm() && discountDialog.isSetSuccess()) {
					String originalText = feeText.getText().toString();
					String newText = discountDialog.getFeeAmountText();
					if (!originalText.equals(newText)) {
						feeText.setText(newText);
					}
				}
			}
		}

	}
}
