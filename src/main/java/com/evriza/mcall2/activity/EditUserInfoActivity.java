/*
 * Lets the signed-in user view and edit their own profile. loadUserInfo fetches the profile into
 * userInfo, and bindUserInfo fills the labels from it. Each editor then writes into that same
 * userInfo object: text editors report back through onActivityResult, selection dialogs through
 * DialogDismissListener, and the birthday picker through onDateSet. A changed value triggers
 * saveUserInfo, which sends the whole profile back to the server. A RefreshEditUserInfoEvent
 * reloads the profile and, after binding, pushes the new avatar into User and posts
 * success_update_info.
 */
package com.evriza.mcall2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.AreaSelectedDialog;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.SingleSelectedDialog;
import com.evriza.mcall2.dialog.WarningIconDialog;
import com.evriza.mcall2.entity.EditTextInfo;
import com.evriza.mcall2.entity.bean.InterestTopicBean;
import com.evriza.mcall2.entity.bean.MUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.RefreshEditUserInfoEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.TimeFormatUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditUserInfoActivity extends MCallFragmentActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	@BindView(R.id.edit_name) TextView txtUserNick;
	@BindView(R.id.txt_num) TextView txtUserId;
	@BindView(R.id.txt_sex) TextView txtUserSex;
	@BindView(R.id.txt_birthday) TextView txtUserBirthday;
	@BindView(R.id.txt_location) TextView txtUserAddr;
	@BindView(R.id.txt_signature) TextView txtUserSignature;
	@BindView(R.id.txt_userName) TextView txt_userName;
	@BindView(R.id.rl_location) RelativeLayout rlLocation;
	@BindView(R.id.rl_birthday) RelativeLayout rlBirthday;
	/**
	 * One shared listener for every selection dialog; it picks the action from the dialog's
	 * request id.
	 */
	private DialogDismissListener dismissListener;
	/**
	 * Nickname, signature and interest codes are matched only against activity request codes in
	 * onActivityResult. The others are matched only against dialog request ids in
	 * DialogDismissListener, so a number reused across the two groups does not clash.
	 */
	private final int requestNickname = 103,
			requestSignature = 104,
			requestInterest = 105,
			requestHeight = 103,
			requestArea = 104,
			requestEmotion = 106,
			requestSalary = 107,
			requestExit = 111,
			requestEducation =112;
	/**
	 * Set by RefreshEditUserInfoEvent and cleared only after a successful bind. A failed reload
	 * leaves it set until the next successful bind.
	 */
	private boolean pendingInfoUpdate;
	/**
	 * Reused by every load; put overwrites the same three keys, so repeated loads send identical
	 * parameters.
	 */
	private Map<String,String> params =new HashMap<>();
	/**
	 * Null until the first successful load; the edit paths return early while it is null.
	 */
	private MUserBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_userinfo);
		// Registered here and unregistered in onDestroy, so events are delivered only while the
		// activity exists.
		EventBus.getDefault().register(this);
		dismissListener = new DialogDismissListener();
		// Binding must happen before loadUserInfo, because its callback writes into the bound
		// views.
		ButterKnife.bind(this);
		setupStatusBar();
		loadUserInfo();
		MCallHelper.mobclickAgent(context, "edit_myinfo");
	}

	private void setupStatusBar() {
		immersionBar.statusBarDarkFont(true).init();
		initTitleBar();
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(R.string.edit_info);
		imgLeft = (ImageView) findViewById(R.id.img_left);
		imgLeft.setVisibility(View.VISIBLE);
		imgLeft.setOnClickListener(this);
	}
	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// Both the requester id and the target id are the current user, so the server returns the
		// user's own profile.
		params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
		params.put(RequestKeys.TARGET_USER_ID, User.getInstance().getStringUserId());
		params.put(RequestKeys.METHOD, "LoadUserInfo");
		ApiClient.getInstance().getUserCenterInfo(params, new ResultObserver() {
			@Override
			public void onNext(ApiResponse result) {
				super.onNext(result);
				Logger.d("编辑页面获取用户资料 ---- " + result.toString());
				// Drops responses that arrive after the activity began finishing, so that views
				// being torn down are not touched.
				if (EditUserInfoActivity.this.isFinishing()){
					return;
				}
				// On a failed status userInfo keeps its previous value, and the screen is left as
				// it was.
				if (result.isReturnStatus()){
					userInfo = (MUserBean) result.getData();
					bindUserInfo();
				}
			}
		});
	}
	/**
	 * 展示用户资料
	 */
	private void bindUserInfo() {
		if (userInfo ==null) {
			return;
		}
		if (!TextUtils.isEmpty(userInfo.getMeterNo())){
			txtUserId.setText(userInfo.getMeterNo());
		}
		showNickname();
		// A sex of 0 leaves the label untouched, 1 shows 男, and any other non-zero value shows 女.
		if (userInfo.getSex() !=0) {
			txtUserSex.setText(userInfo.getSex() ==1 ?"男":"女");
		}

		loadAvatar();

		if (!TextUtils.isEmpty(userInfo.getBirthDate())) {
			txtUserBirthday.setText(userInfo.getBirthDate());
			txtUserBirthday.setTextColor(ContextCompat.getColor(context, R.color.deep_black));
		}
		// Overseas users see a fixed label and no arrow; the location click handler also refuses
		// edits for them.
		if (userInfo.isOverseas()){
			txtUserAddr.setText("海外");
			findViewById(R.id.iv_areaMore).setVisibility(View.GONE);
		} else {
			findViewById(R.id.iv_areaMore).setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(userInfo.getAddress())){
				txtUserAddr.setText(userInfo.getAddress());
				txtUserAddr.setTextColor(ContextCompat.getColor(context,R.color.deep_black));
			} else {
				txtUserAddr.setText("未填写");
				txtUserAddr.setTextColor(ContextCompat.getColor(context,R.color.pink_protocol));
			}
		}
		// Only whether a signature exists is shown, never its text.
		if (!TextUtils.isEmpty(userInfo.getMyTips())){
			txtUserSignature.setText("已填写");
		} else {
			txtUserSignature.setText("未填写");
			txtUserSignature.setTextColor(ContextCompat.getColor(context,R.color.pink_protocol));
		}

		// Runs only after an event-driven reload, so an ordinary first load posts no
		// success_update_info.
		if (pendingInfoUpdate){
			Logger.d("当前头像 --- " + userInfo.getDataUrl());
			User.getInstance().setHeadImg(userInfo.getDataUrl());
			EventBus.getDefault().post(new MessageEvent("success_update_info"));
			pendingInfoUpdate = false;
		}
	}


	/**
	 * 加载用户头像
	 */
	private void loadAvatar() {
		ImageView imageView = (ImageView) findViewById(R.id.img_avatar);
		TextView txtReviewing = (TextView) findViewById(R.id.txt_reviewing);
		// An isWaitAudit value of 0 shows the approved avatar URL. Any other value shows the URL
		// still under review and reveals the reviewing label.
		if (userInfo.getIsWaitAudit() == 0) {
			txtReviewing.setVisibility(View.GONE);
			ImageLoader.getInstance().loadCircleImage(this.context, imageView, userInfo.getDataUrl());
		} else {
			txtReviewing.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadCircleImage(this.context, imageView, userInfo.getWaitAuditDataUrl());
		}
		imageView.setOnClickListener(this);
	}

	/**
	 * 展示用户昵称
	 */
	private void showNickname() {
		if (!TextUtils.isEmpty(userInfo.getNickName())) {
			// Specialist roles get the nickname in txt_userName and never in txtUserNick; the
			// click handler also blocks nickname edits for them.
			if (MCallHelper.isSpecialist(userInfo.getRoleID())) {
				txt_userName.setText(userInfo.getNickName());
			}else {
				txtUserNick.setText(userInfo.getNickName());
			}
		}
	}

	/**
	 * 更改信息，提交给服务器
	 */
	private void saveUserInfo() {
		if (userInfo == null) {
			return;
		}
		// This local map hides the params field, so save parameters never leak into later loads.
		Map<String,String> params =new HashMap<>();
		params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
		params.put(RequestKeys.METHOD, "SetUserInfo");

		params.put("nick", userInfo.getNickName());
		// Birth and area are sent only for roles for which isAngel returns false; birth is omitted
		// when it is empty.
		if (!MCallHelper.isAngel(userInfo.getRoleID())) {
			if (!TextUtils.isEmpty(userInfo.getBirthDate())) {
				params.put("birth", userInfo.getBirthDate());
			}
			// The area is sent as provinceID and cityID joined by a comma; for example, province
			// 11 and city 1101 give "11,1101".
			params.put("area", userInfo.getProvinceID() + "," + userInfo.getCityID());
		}
		// Numeric fields are turned into strings by concatenation, so a value of 0 is sent as "0".
		params.put("income",""+userInfo.getMonthSalary());
		params.put("height",""+userInfo.getHeight());
		params.put("introduce", userInfo.getMyTips());
		params.put("emotionstate",""+userInfo.getEmotionState());
		params.put("education",""+userInfo.getEducateID());

		ApiClient.getInstance().setUserInfo(params, new ResultObserver() {
			@Override
			public void onNext(ApiResponse result) {
				super.onNext(result);
				Logger.d("编辑个人资料 ---- " + result.toString());
				if (EditUserInfoActivity.this.isFinishing()){
					return;
				}
				if (result.isReturnStatus()){
					ToastUtils.showToast(result.getMessageCN());
					User.getInstance().setNickName(userInfo.getNickName());
					EventBus.getDefault().post(new MessageEvent(
							"success_update_info"));
				}
			}
		});

	}
	/**
	 * 出生日期
	 */
	private void showBirthdayPicker() {
		Calendar calFind = Calendar.getInstance();
		// In year Y, the selectable range runs from Y-70 to Y-18, and the default year is Y-24.
		int minYear = calFind.get(Calendar.YEAR) - 70;
		int maxYear = calFind.get(Calendar.YEAR) - 18;
		int maxYearMonth = calFind.get(Calendar.MONTH) + 1;
		int maxYearDay = calFind.get(Calendar.DAY_OF_MONTH);
		int defaultYear = calFind.get(Calendar.YEAR) - 24;
		DatePickerDialog pickerDialog;
		// With no stored birthday, the picker opens on the default year at month index 5 with day
		// 15. The month index is zero-based, as the subtraction in the other branch shows.
		if (TextUtils.isEmpty(userInfo.getBirthDate())) {
			pickerDialog = DatePickerDialog.newInstance(this, defaultYear, 5, 15);
		} else {
			// Expects year-month-day with a one-based month, the format onDateSet writes. For
			// "1990-5-7" the picker opens on 1990, month index 4, day 7.
			String[] birth = userInfo.getBirthDate().split("-");
			pickerDialog = DatePickerDialog.newInstance(this, Integer.valueOf(birth[0]), Integer.valueOf(birth[1]) - 1, Integer.valueOf(birth[2]));
		}
		pickerDialog.setYearRange(minYear, maxYear);

		Calendar minDate = Calendar.getInstance();
		minDate.setTime(TimeFormatUtils.getTimeUtils().formatStrToDate(minYear, 1, 1));
		pickerDialog.setMinDate(minDate);

		Calendar maxDate = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added to give the same one-based form as the
		// (minYear, 1, 1) minimum.
		maxDate.setTime(TimeFormatUtils.getTimeUtils().formatStrToDate(maxYear, maxYearMonth, maxYearDay));
		pickerDialog.setMaxDate(maxDate);

		pickerDialog.setOkColor(ContextCompat.getColor(context, R.color.pink_protocol));
		pickerDialog.setCancelColor(ContextCompat.getColor(context, R.color.gray_middle));
		pickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
		pickerDialog.show(getFragmentManager(), "");
	}
	/**
	 * 打开图片选择页面
	 */
	private void openAvatarPicker() {
		Intent intent = new Intent();
		// Started without a request code, so the picker's outcome never reaches onActivityResult.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, SelectPictureActivity.class);
		intent.putExtra("img_type", "avatar.jpg");
		startActivity(intent);
	}


	/**
	 * 对昵称和个性签名进行修改
	 * @param resultCode  信息种类
	 * @param eventTextInfo  编辑内容
	 */
	private void startEditActivity(int resultCode,EditTextInfo eventTextInfo){
		Intent intent = new Intent();
		intent.setClass(context,SetEditTextActivity.class);
		intent.putExtra("editTextInfo",eventTextInfo);
		// The code passed in is used as the request code, and onActivityResult switches on it; the
		// editor returns its text in the editValue extra.
		startActivityForResult(intent,resultCode);
	}


	private void tryEditBirthday() {
		if (userInfo == null) {
			return;
		}
		// Only a current role id of 1 may change the birthday; any other role only gets a toast.
		if (MCallHelper.getCurrentRoleId() == 1) {
			showBirthdayPicker();
		} else {
			txtUserBirthday.setTextColor(ContextCompat.getColor(context, R.color.deep_black));
			ToastUtils.showToast("已身份认证，不可修改。");
		}
	}


	/**
	 * 选择所在地
	 */
	private void showAreaDialog() {
		Log.i(TAG, "showAreaDialog");
		// Uses the same role id 1 rule as the birthday; other roles get a toast instead of the
		// dialog.
		if (MCallHelper.getCurrentRoleId() == 1) {
			AreaSelectedDialog areaDialog = new AreaSelectedDialog(context, requestArea);
			areaDialog.setOnDismissListener(dismissListener);
			// The dialog is preset with the stored ids converted to strings.
			areaDialog.showDialog("地区", userInfo.getProvinceID() + "", userInfo.getCityID() + "");
		} else {
			txtUserAddr.setTextColor(ContextCompat.getColor(context, R.color.deep_black));
			ToastUtils.showToast("所在地已经认证，不可修改。");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits, and results that arrive before the profile has loaded, are ignored.
		if (resultCode != RESULT_OK || userInfo == null) {
			return;
		}
		switch (requestCode) {
			case requestNickname:
				String nickname = data.getStringExtra("editValue");
				// An empty result only resets the label; userInfo keeps its old nickname and
				// nothing is saved.
				if (TextUtils.isEmpty(nickname)) {
					txtUserNick.setText("未填写");
					txtUserNick.setTextColor(ContextCompat.getColor(context, R.color.pink_protocol));
					return;
				} else {
					txtUserNick.setText(nickname);
					// Only a changed nickname is saved, so resubmitting the same text makes no
					// request.
					if (!nickname.equals(userInfo.getNickName())) {
						userInfo.setNickName(nickname);
						saveUserInfo();
					}
				}
				break;
			case requestSignature:
				String sign = data.getStringExtra("editValue");
				if (TextUtils.isEmpty(sign)) {
					txtUserSignature.setText("未填写");
					txtUserSignature.setTextColor(ContextCompat.getColor(context, R.color.pink_protocol));
					return;
				} else {
					txtUserSignature.setText("已填写");
					txtUserSignature.setTextColor(ContextCompat.getColor(context, R.color.deep_black));
					if (!sign.equals(userInfo.getMyTips())) {
						userInfo.setMyTips(sign);
						saveUserInfo();
					}
				}
				break;
			case requestInterest:
				// Only the topic names are kept, and they are stored on userInfo without calling
				// saveUserInfo.
				List<InterestTopicBean.InterestDataBean> tempData = (ArrayList<InterestTopicBean.InterestDataBean>) data.getSerializableExtra("selectData");
				Logger.d("tempData=" + tempData.size());
				List<String> listInterest = new ArrayList<>();
				for (int index = 0; index < tempData.size(); index++) {
					listInterest.add(tempData.get(index).getTypeName());
				}
				userInfo.setInterest(listInterest);
				break;
		}
	}

	/**
	 * ButterKnife routes these six ids here; img_left reaches this method through the listener set
	 * in initTitleBar.
	 */
	@OnClick({R.id.edit_name, R.id.rl_location, R.id.rl_birthday, R.id.rl_name, R.id.rl_signature, R.id.rl_avatar})
	@Override
	public void onClick(View v) {
		EditTextInfo editTextInfo;
		switch (v.getId()) {
			case R.id.edit_name:         //最顶部昵称
			case R.id.rl_name:
				// The role check comes before the null check, so specialists are blocked even
				// before the profile has loaded.
				if (MCallHelper.isSpecialist(MCallHelper.getCurrentRoleId())){
					return;
				}
				if (userInfo == null){
					return;
				}
				MCallHelper.mobclickAgent(context,"edit_myinfo","昵称");
				editTextInfo = new EditTextInfo();
				editTextInfo.setTitle("昵称");
				// The nickname editor requires 2 to 10 characters; the signature editor below
				// requires 5 to 70.
				editTextInfo.setTxtType(2);
				editTextInfo.setTxtValue(userInfo.getNickName());
				editTextInfo.setHintValue("请输入你的昵称");
				editTextInfo.setMinLength(2);
				editTextInfo.setMaxLength(10);
				startEditActivity(requestNickname,editTextInfo);
				break;
			case R.id.img_left:
				MCallHelper.mobclickAgent(context,"edit_myinfo","返回");
				finish();
				break;
			case R.id.rl_signature:           //个性签名
				if (userInfo== null){
					return;
				}
				MCallHelper.mobclickAgent(context,"edit_myinfo","个性签名");
				editTextInfo = new EditTextInfo();
				editTextInfo.setTitle("个性签名");
				editTextInfo.setTxtType(2);
				editTextInfo.setTxtValue(userInfo.getMyTips());
				editTextInfo.setHintValue("请输入你的个性签名");
				editTextInfo.setMinLength(5);
				editTextInfo.setMaxLength(70);
				startEditActivity(requestSignature,editTextInfo);
				break;
			case R.id.rl_location:             //所在地
				MCallHelper.mobclickAgent(context,"edit_myinfo","所在地");
				if (userInfo == null){
					return;
				}
				if (userInfo.isOverseas()){
					ToastUtils.showToast("海外用户不可修改所在地");
				} else {
					showAreaDialog();
				}
				break;
			case R.id.rl_birthday:           //生日
				MCallHelper.mobclickAgent(context,"edit_myinfo","生日");
				tryEditBirthday();
				break;
			case R.id.rl_avatar:            //头像
				MCallHelper.mobclickAgent(context,"edit_myinfo","头像");
				openAvatarPicker();
				break;
		}
	}


	/**
	 * 监听生日变化
	 */
	@Override
	public void onDateSet(DatePickerDialog view, int year, int month, int day) {
		// The month is made one-based and nothing is zero-padded, so year 1990, month index 4 and
		// day 7 give "1990-5-7". showBirthdayPicker parses this form back.
		String birthday = year + "-" + (month + 1) + "-" + day;
		Logger.d("birthday =" + birthday);
		// Saves only when there was no birthday before or the new string differs from the old one.
		if (TextUtils.isEmpty(userInfo.getBirthDate()) || !userInfo.getBirthDate().equals(birthday)) {
			txtUserBirthday.setText(birthday);
			txtUserBirthday.setTextColor(ContextCompat.getColor(context, R.color.deep_black));
			userInfo.setBirthDate(birthday);
			saveUserInfo();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from holding on to, and posting to, a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event) {
		// SET_SPECIAL is recognised but does nothing; every other message is ignored.
		switch (event.getMessage()) {
			case "SET_SPECIAL":
				break;
		}
	}

	/**
	 * No thread mode is given, so this runs on the posting thread; the reload itself is
	 * asynchronous.
	 */
	@Subscribe
	public void onEventMainThread(RefreshEditUserInfoEvent event) {
		this.pendingInfoUpdate = true;
		loadUserInfo();
	}
	private class DialogDismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Receives every dismissal, whether confirmed or cancelled. Each case returns early
			// unless a confirmed, real change should fall through to saveUserInfo.
			if (dialog == null){
				return;
			}
			// Every dialog that uses this listener must extend BaseDialog, or this cast fails.
			BaseDialog baseDialog = (BaseDialog) dialog;
			Log.i(TAG, "getRequestId"+baseDialog.getRequestId());
			switch (baseDialog.getRequestId()) {
				case requestSalary:
					SingleSelectedDialog salaryDialog = (SingleSelectedDialog) dialog;
					if (!salaryDialog.getIsConfirm()) {
						return;
					}
					int salary = Integer.valueOf(salaryDialog.getSelectedId(0));
					userInfo.setMonthSalary(salary);
					break;
				// Exit confirmation only finishes the activity and never saves.
				case requestExit:
					boolean isConfirm = ((WarningIconDialog) dialog).isConfirm();
					if (isConfirm){
						finish();
					}
					return;
				case requestHeight:
					SingleSelectedDialog heightDialog =(SingleSelectedDialog) dialog;
					if (!heightDialog.getIsConfirm()) {
						return;
					}
					String height =heightDialog.getSelectedText();
					// Height is compared as text: a stored 170 and a selected "170" match, so
					// nothing is saved.
					if (!String.valueOf(userInfo.getHeight()).equals(height)) {
						userInfo.setHeight(Integer.valueOf(height));
					} else {
						return;
					}
					break;
				case requestEmotion:
					SingleSelectedDialog emotionDialog = (SingleSelectedDialog) dialog;
					if (!emotionDialog.getIsConfirm()) {
						return;
					}
					int emotion = Integer.valueOf(emotionDialog.getSelectedId(0));
					userInfo.setEmotionState(emotion);
					break;
				case requestArea:
					AreaSelectedDialog areaSelectedDialog = (AreaSelectedDialog) dialog;
					if (!areaSelectedDialog.getIsConfirm()) {
						return;
					}
					String address = areaSelectedDialog.getAreaTxt();
					// The label is refreshed even when the area is unchanged, but ids and a save
					// follow only if the area text differs.
					txtUserAddr.setText(address);
					txtUserAddr.setTextColor(ContextCompat.getColor(context, R.color.deep_black));
					if (!address.equals(userInfo.getAddress())) {
						userInfo.setAddress(address);
						userInfo.setProvinceID(areaSelectedDialog.getProvinceId());
						userInfo.setCityID(areaSelectedDialog.getCityId());
					} else {
						return;
					}
					break;
				case requestEducation:
					SingleSelectedDialog educationDialog = (SingleSelectedDialog) dialog;
					if (!educationDialog.getIsConfirm()){
						return;
					}
					int education = Integer.valueOf(educationDialog.getSelectedId(0));
					userInfo.setEducateID(education);
					break;
				// Unknown request ids return without saving.
				default:
					return;
			}
			// Reached only by confirmed changes, and it sends the whole profile, not just the
			// field that changed.
			saveUserInfo();
		}
	}
}
