/*
 * Collects a phone number either to register (codeType 1) or to recover a password (codeType 2),
 * then opens a verification-code popup once the server accepts the number. onCreate binds the
 * views and calls reportLoginFailed, which reads codeType and wires the text and focus listeners;
 * onCreate then sets the title, the analytics page and the third-party login buttons for that
 * mode. In registration mode, next runs JumpCompleteInfoActivity, which compares the typed number
 * with values stored in SpUtils and then either moves straight on, reopens the popup, or calls
 * checkPhoneRegistered followed by sendRegisterCode. Recovery mode calls sendPhoneCheckCode
 * instead. Area-code changes arrive as EventBus MessageEvents, Otto SSOBusEvents carry third-party
 * login results, and onResume and onPause time the visit for StatisticsUtils.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.SelectAreaCodeActivity;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.RegistCityInfo;
import com.evriza.mcall2.entity.ThirdPartyLoginUser;
import com.evriza.mcall2.entity.event.HandlerEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.SmsEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.FillInCodePopupwindow;
import com.evriza.mcall2.view.LinkSpan;
import com.evriza.mh.R;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：RegisterActivity 类描述：填写账号引导页
 */
public class RegisterActivity extends BaseLoginActivity {

  @BindView(R.id.edit_phone)
  EditText editPhoneNum;
  @BindView(R.id.iv_clear_num)
  ImageView mIvClearNum;
  @BindView(R.id.rl_protocol)
  RelativeLayout mRlProtocol;
  @BindView(R.id.btn_next)
  TextView btnNext;
  @BindView(R.id.tv_phone_num)
  TextView mTvPhoneNum;
  @BindView(R.id.img_weixin)
  ImageView mImgWeixin;
  @BindView(R.id.img_qq)
  ImageView mImgQq;
  @BindView(R.id.img_phone)
  ImageView imgPhone;
  /**
   * Set to this in onCreate and used as the context for every SpUtils read and write.
   */
  private Context activityContext;
  /**
   * Copies of the SpUtils "phonenumber" and "phonenumberReturn" values, refreshed on each
   * JumpCompleteInfoActivity call.
   */
  private String savedPhone = "";
  private String savedPhoneReturn = "";
  /**
   * Rebuilt after each successful send and handed to the code popup.
   */
  private RegistCityInfo cityInfo = null;
  /**
   * The popup most recently shown. Each show replaces it, onBackPressed closes it before leaving,
   * and onDestroy drops it.
   */
  private FillInCodePopupwindow fillCodePopup;
  /**
   * Comes from the "codeType" intent extra and defaults to 1. With 1 the page registers, with 2 it
   * recovers a password, and any other value runs neither branch in onCreate.
   */
  private int codeType;
  private String loginHistory;
  /**
   * Seconds since the epoch at the start of the interval being timed. onResume resets it, and so
   * do onPause and RegistCompleteInfoActivity after each report.
   */
  private long pageStartTime;
  /**
   * Set per mode in onCreate and sent with every onPause report.
   */
  private int pageId;
  private String pageName;
  @BindView(R.id.register_view)
  View registerView;
  @BindView(R.id.txt_protocol)
  TextView txtProtocol;

  /**
   * Read from the "isfromvisitor" extra in onCreate and passed to every code popup.
   */
  boolean fromVisitor = false;

  /**
   * Opens the "SecretRule" web page under the privacy-policy title. It is wired to the second link
   * in the protocol text.
   */
  private void onPrivacyClick(View view) {

    H5Rules.getWebViewUrl(this, "SecretRule", "用户隐私政策");
  }

  /**
   * The clear icon shows only while the field has focus and holds text; losing focus hides it even
   * when text remains.
   */
  private void onPhoneFocusChange(View view, boolean focus) {

    if (focus && !TextUtils.isEmpty(editPhoneNum.getText().toString())) {
      mIvClearNum.setVisibility(View.VISIBLE);
    } else {
      mIvClearNum.setVisibility(View.GONE);
    }
  }

  private void onServiceClick(View view) {

    H5Rules.getWebViewUrl(this, "ServiceRule", "用户服务协议");
  }

  /**
   * Performs the view setup onCreate needs after binding. It must run before onCreate's mode
   * branches because it is what assigns codeType.
   */
  private void reportLoginFailed() {


    immersionBar.statusBarDarkFont(true).init();

    Intent intent = getIntent();
    // An intent without this extra is treated as registration.
    codeType = intent.getIntExtra("codeType", 1);

    findViews();
    editPhoneNum.setHint(R.string.fillInRegistedPhone);


    PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher();
    editPhoneNum.addTextChangedListener(phoneTextWatcher);

    // Only registration shows the service and privacy links, joined by "及".
    if (codeType == 1) {
      txtProtocol.setVisibility(View.VISIBLE);
      txtProtocol.append(new LinkSpan("《用户服务协议》", R.color.white,
          view -> RegisterActivity.this.onServiceClick(view)));
      txtProtocol.append("及");
      txtProtocol.append(new LinkSpan("《用户隐私政策》", R.color.white,
          view -> RegisterActivity.this.onPrivacyClick(view)));
      // Without LinkMovementMethod the appended LinkSpans would show but not react to taps.
      txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
      txtProtocol.setLongClickable(false);
    } else {
      txtProtocol.setVisibility(View.GONE);
    }

    // Complements PhoneTextWatcher, which only reacts to text edits, by also updating the clear
    // icon when focus changes.
    editPhoneNum.setOnFocusChangeListener((view, focus) -> {//编辑框获得焦点时才显示
      RegisterActivity.this.onPhoneFocusChange(view, focus);
    });

    txtTitle.setVisibility(View.GONE);
  }


  /**
   * Runs on every edit and ties three views to whether the field is empty: the phone icon is
   * selected, the clear icon is shown and next is enabled only while at least one character is
   * present.
   */
  class PhoneTextWatcher implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

      if (!TextUtils.isEmpty(s.toString())) {
        imgPhone.setSelected(true);
        mIvClearNum.setVisibility(View.VISIBLE);
        btnNext.setEnabled(true);
      } else {
        imgPhone.setSelected(false);
        mIvClearNum.setVisibility(View.GONE);
        btnNext.setEnabled(false);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }


  /**
   * Looks up the title and back views by id rather than through BindView, then makes the back
   * arrow visible.
   */
  private void findViews() {

    txtTitle = (TextView) findViewById(R.id.txt_title);
    imgLeft = (ImageView) findViewById(R.id.img_left);
    imgLeft.setVisibility(View.VISIBLE);
  }


  /**
   * 发送短信验证码。
   */
  private void sendPhoneCheckCode() {

    // The loading dialog stays up until onError or the end of onNext hides it.
    showLoadingDialog("", false);

    Map<String, String> params = new HashMap<>();
    params.put("PhoneNumber", editPhoneNum.getText().toString());
    params.put(RequestKeys.METHOD, "SendPhoneCheckMessage");

    ApiClient.getInstance().sendPhoneCheckMessage(params, new ResultObserver() {
      @Override
      public void onError(Throwable e) {
        super.onError(e);
        hideLoadingDialog();
      }

      @Override
      public void onNext(ApiResponse apiResponse) {
        super.onNext(apiResponse);
        // This returns before hideLoadingDialog, so no popup is attached to an activity that is
        // already closing.
        if (isFinishing()) {
          return;
        }

        KLog.d("发送验证码  ---- " + apiResponse.toString());

        if (apiResponse.isReturnStatus()) {
          try {
            Gson gson = new Gson();
            // The response is turned back into JSON with Gson so that Data.MessageContent can be
            // read through JSONObject.
            String jsonResult = gson.toJson(apiResponse);

            JSONObject object = new JSONObject(jsonResult);
            String code = object.optJSONObject("Data").optString("MessageContent");
            KLog.d("发送验证码  ---- " + code);

            // The province and city fields are fixed values. The server's MessageContent is stored
            // as MD5Code and travels with them into the popup.
            cityInfo = new RegistCityInfo();
            cityInfo.setProvincename("广东");
            cityInfo.setCityname("深圳");
            cityInfo.setProvinceid("19");
            cityInfo.setCityid("200");
            cityInfo.setMD5Code(code);

            fillCodePopup = new FillInCodePopupwindow(RegisterActivity.this);
            fillCodePopup.showPopWindow(registerView, false, codeType,
                editPhoneNum.getText().toString(), cityInfo, fromVisitor,
                mTvPhoneNum.getText().toString());
          } catch (JSONException e) {
            // On a parse failure the popup is skipped, but the dialog is still hidden below.
            e.printStackTrace();
          }
        }
        // Also runs when the status is false, so a rejected number only closes the dialog.
        hideLoadingDialog();
      }
    });
  }


  /**
   * 发送注册验证码
   */
  private void sendRegisterCode() {

    showLoadingDialog(false);

    Map<String, String> requestParams = new HashMap<>();
    requestParams.put(RequestKeys.METHOD, "UserRegisterBegin");
    requestParams.put(RequestKeys.PHONE, editPhoneNum.getText().toString());
    requestParams.put("Remark", "发送验证码");
    // Takes the text after "+" in the area-code label, so "+86" splits to ["", "86"] and sends
    // "86". The label therefore has to contain a plus sign.
    requestParams.put("areanum", mTvPhoneNum.getText().toString().split("\\+")[1]);

    ApiClient.getInstance().userRegisterBegin(requestParams, new ResultObserver() {
      @Override
      public void onError(Throwable e) {
        super.onError(e);
        hideLoadingDialog();
      }

      @Override
      public void onNext(ApiResponse apiResponse) {
        super.onNext(apiResponse);

        KLog.d("注册页面发送验证码 ---- " + apiResponse.toString());

        if (isFinishing()) {
          return;
        }

        if (apiResponse.isReturnStatus()) {

          // Unlike the recovery path, only the names are filled in here; no ids or MD5Code are
          // set.
          cityInfo = new RegistCityInfo();
          cityInfo.setProvincename("广东");
          cityInfo.setCityname("深圳");

          fillCodePopup = new FillInCodePopupwindow(RegisterActivity.this);
          fillCodePopup.showPopWindow(registerView, false, codeType,
              editPhoneNum.getText().toString(), cityInfo, fromVisitor,
              mTvPhoneNum.getText().toString());
        }
        hideLoadingDialog();
      }
    });

  }


  /**
   * 检查手机号是否可注册，通过后发送注册验证码
   */
  private void checkPhoneRegistered() {

    Map<String, String> requestParams = new HashMap<>();
    requestParams.put(RequestKeys.METHOD, "IsExistPhoneS");
    requestParams.put(RequestKeys.PHONE, editPhoneNum.getText().toString());

    ApiClient.getInstance().isPhone(requestParams, new ResultObserver() {
      @Override
      public void onNext(ApiResponse apiResponse) {
        super.onNext(apiResponse);

        KLog.d("验证码是否正确 --- " + apiResponse.toString());

        if (apiResponse.isReturnStatus()) {
          sendRegisterCode();
        }
      }
    });
  }


  /**
   * 根据点击事件处理
   *
   * @param view
   */
  @OnClick({R.id.img_left, R.id.btn_next, R.id.img_qq,
      R.id.img_weixin, R.id.txt_protocol, R.id.iv_clear_num, R.id.tv_phone_num})
  public void onClick(View view) {

    switch (view.getId()) {
      // Also starts the activity; it does not wait for a result.
      case R.id.tv_phone_num: // 选择区号，结果以 select_code 事件返回
        startActivity(new Intent(this, SelectAreaCodeActivity.class));
        break;
      case R.id.img_left:
        // Registration clears both stored numbers and resets StatisticsUtils.lastPvTime, so the
        // next entry starts without a remembered number. The read that follows only feeds the log
        // line.
        if (codeType == 1) {
          MCallHelper.mobclickAgent(this, "regist_entrance", "填写手机号返回");
          SpUtils.putString(activityContext, "phonenumber", "");
          SpUtils.putString(activityContext, "phonenumberReturn", "");
          String string = SpUtils.getString(activityContext, "phonenumberReturn");
          StatisticsUtils.lastPvTime = 0;
          Log.d(TAG, "string==" + string);
        } else {
          MCallHelper.mobclickAgent(this, "find_pwd", "填写手机号返回");
        }
        // Posted on back and on next alike, before finish in the back case.
        EventBus.getDefault().post(new HandlerEvent(true));
        finish();
        break;

      // Unlike back, next leaves the stored numbers untouched.
      case R.id.btn_next:
        KLog.d("当前类型 ---- " + codeType);
        if (codeType == 1) {
          MCallHelper.mobclickAgent(this, "regist_entrance", "填写手机号下一步");
          JumpCompleteInfoActivity();
        } else {
          MCallHelper.mobclickAgent(this, "find_pwd", "填写手机号下一步");
          sendPhoneCheckCode();
        }
        EventBus.getDefault().post(new HandlerEvent(true));
        break;
      case R.id.img_weixin:
        MCallHelper.mobclickAgent(this, "login", "微信登陆按钮");
        loginWithWeChat();
        break;
      case R.id.img_qq:
        MCallHelper.mobclickAgent(this, "login", "QQ登陆按钮");
        loginWithQQ();
        break;
      case R.id.iv_clear_num:
        editPhoneNum.setText("");
        break;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Registered before the views exist and unregistered in onDestroy. While registered, the
    // activity receives the select_code message that sets the area code.
    EventBus.getDefault().register(this);

    setContentView(R.layout.register);
    ButterKnife.bind(this);
    activityContext = this;

    // Needs the ButterKnife bindings above, and must come before the codeType checks below.
    reportLoginFailed();
    fromVisitor = this.getIntent().getBooleanExtra("isfromvisitor", false);

    if (codeType == 1) {
      MCallHelper.mobclickAgent(this, "regist_entrance");
      pageId = 44;
      pageName = "退出注册页面";
      txtTitle.setText(R.string.fillInPhone);
      // An empty history leaves loginHistories as an empty list rather than parsing it.
      loginHistory = SpUtils.getString(this, "login_history", "");
      loginHistories = new ArrayList<>();
      if (!TextUtils.isEmpty(loginHistory)) {
        loginHistories = parseLoginHistory(loginHistory);
      }
    } else if (codeType == 2) {
      MCallHelper.mobclickAgent(this, "find_pwd");
      pageId = 45;
      pageName = "退出忘记密码页面";
      // Recovery hides the protocol row and both third-party login buttons.
      mRlProtocol.setVisibility(View.GONE);
      mImgWeixin.setVisibility(View.GONE);
      mImgQq.setVisibility(View.GONE);
      txtTitle.setText("找回密码");
    }
  }

  /**
   * 跳转补全信息界面
   */
  public void JumpCompleteInfoActivity() {


    savedPhone = SpUtils.getString(activityContext, "phonenumber");
    savedPhoneReturn = SpUtils.getString(activityContext, "phonenumberReturn");
    Log.d(TAG, "phonenumber==" + savedPhone);
    Log.d(TAG, "phonenumberReturn==" + savedPhoneReturn);

    String editstring = editPhoneNum.getText().toString();
    if (TextUtils.isEmpty(savedPhone)) {
      if (!TextUtils.isEmpty(savedPhoneReturn)) {
        if (savedPhoneReturn.equals(editstring)) {
          keepTimeShowPopWindow();
        } else {
          checkPhoneRegistered();
        }
      } else {
        checkPhoneRegistered();
      }
    } else {
      if (savedPhone.equals(editstring)) {
        RegistCompleteInfoActivity();
      } else {
        checkPhoneRegistered();
      }
    }
  }

  /**
   * 跳转补全向协议引导页面
   */
  public void RegistCompleteInfoActivity() {

    String phoneNum = editPhoneNum.getText().toString();
    Intent intent = new Intent();
    intent.setClass(activityContext, AfterRegisterActivity.class);
    intent.putExtra(RequestKeys.INTENT_TYPE, 2);
    intent.putExtra("mobile", phoneNum);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("code", mTvPhoneNum.getText().toString());
    startActivity(intent);
    //分析手机注册
    long pageStartTime = System.currentTimeMillis() / 1000;
    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "",
        44, 0, 20, pageStartTime - this.pageStartTime, 0, 0,
        "手机注册页面跳转资料完善页面", "");
    this.pageStartTime = pageStartTime;
  }

  /**
   * 显示填写验证码弹窗
   */
  public void startTimeShowPopWindow() {

    fillCodePopup = new FillInCodePopupwindow(RegisterActivity.this);
    fillCodePopup.showPopWindow(registerView, false, codeType,
        editPhoneNum.getText().toString(), fromVisitor,
        mTvPhoneNum.getText().toString());
  }


  /**
   * 显示填写验证码弹窗
   */
  public void keepTimeShowPopWindow() {
    fillCodePopup = new FillInCodePopupwindow(RegisterActivity.this);
    fillCodePopup.showPopWindow(registerView, false, codeType,
        editPhoneNum.getText().toString(), fromVisitor,
        mTvPhoneNum.getText().toString());
  }

  @Override
  protected void onDestroy() {

    // Clearing both stored numbers means a later instance of the page never reuses this one's
    // shortcut paths.
    super.onDestroy();
    Log.d(TAG, "onDestroy =");
    EventBus.getDefault().unregister(this);
    SpUtils.putString(activityContext, "phonenumber", "");
    SpUtils.putString(activityContext, "phonenumberReturn", "");
    fillCodePopup = null;
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(MessageEvent messageEvent) {

    // Only "select_code" maps to a real tag; every other message falls to "-1" and is ignored.
    String message = messageEvent.getMessage();
    String tag;
    switch (message) {
      case "select_code":
        tag = "select_code";
        break;
      default:
        tag = "-1";
    }
    switch (tag) {
      case "select_code":
        // Puts the chosen code into the label that sendRegisterCode later splits on "+".
        mTvPhoneNum.setText(messageEvent.getCode());
        break;
      default:
        break;
    }

  }

  /**
   * 接收短信
   */
  @Subscribe
  public void onEventMainThread(SmsEvent event) {

    TextUtils.isEmpty(event.content);

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Reports the seconds since onResume, or since the last jump to the completion page, under
    // this mode's page id and name.
    long pageStartTime = System.currentTimeMillis() / 1000;
    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "",
        this.pageId, 0, 20, pageStartTime - this.pageStartTime, 0, 0,
        this.pageName, "");
    this.pageStartTime = pageStartTime;
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.pageStartTime = System.currentTimeMillis() / 1000;
  }

  /**
   * 第三方登录服务器获取数据
   */
  @com.squareup.otto.Subscribe
  public void onOauthResult(SSOBusEvent event) {

    switch (event.getType()) {
      case 1:
        SocialUser thirdLoginUser = event.getUser();
        KLog.d("thirdLoginUser =" + new Gson().toJson(thirdLoginUser));
        thirdPartyUser = new ThirdPartyLoginUser();
        thirdPartyUser.setHeadimgurl(thirdLoginUser.getAvatar());
        thirdPartyUser.setNickname(thirdLoginUser.getName());
        thirdPartyUser.setUnionid(thirdLoginUser.getToken().getToken());
        thirdPartyUser.setSex(thirdLoginUser.getGender());
        thirdPartyUser.setCity(thirdLoginUser.getCity());
        thirdPartyUser.setProvince(thirdLoginUser.getProvince());

        loginWithThirdParty(thirdPartyUser,
            thirdLoginUser.getType() == 3 ? 4 : 3);
        break;
      case 3:
        hideLoadingDialog();
        break;
      case 2:
        hideLoadingDialog();
        ToastUtils.showToast("登录失败：" + event.getErrorMsg());
        break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    KLog.d("requestCode =" + requestCode);
    KLog.d("requestCode =" + requestCode);
    // 回调
    if (requestCode == 11101
        || requestCode == 10102) {

      SocialSDK.oauthQQCallback(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // A visible code popup takes the first back press, and only the next one leaves the page.
    if (fillCodePopup != null && fillCodePopup.isShowing()) {
      fillCodePopup.dismiss();
      return;
    }
    super.onBackPressed();

  }

}
