/*
 * Shows a visitor login popup that offers WeChat, QQ and phone login, and records page-view
 * statistics as it is used. `pageStartTime` holds the start of the current timing span in epoch
 * seconds: it is reset in `onResume` and after each recorded event, so every record carries the
 * seconds since the previous one. WeChat and QQ logins finish asynchronously: QQ results arrive
 * via `onActivityResult` and are handed to `SocialSDK`, and OAuth outcomes come back as bus events
 * to `onOauthResult`, which builds a `ThirdPartyLoginUser` for the inherited third-party login.
 * Closing paths finish with a fade transition.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.entity.ThirdPartyLoginUser;
import com.evriza.mcall2.media.MusicPlayer2;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

/**
 * 游客登录页
 */
public class VisitorLoginActivity extends BaseLoginActivity {
  /**
   * Epoch seconds marking the start of the span measured by the next statistics record.
   */
  private long pageStartTime = 0;



	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		Logger.d("requestCode =" + requestCode);
        Logger.d("requestCode =" + requestCode);
        // QQ authorization callbacks
        if(requestCode == 11101 || requestCode == 10102){
            SocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
    }


	@Override
    public void onBackPressed() {
        // Finishes with a fade instead of the default back animation, matching the close button.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	@OnClick({R.id.iv_login_wx, R.id.iv_login_qq, R.id.iv_login_phone, R.id.iv_login_close,
              R.id.visitor_login__main_container, R.id.visitor_login_contain})
	public void onClick(View view) {
		long currentTime =0;
		String userAccount = "";
		String meminfo = "";
		switch (view.getId()) {
            case R.id.iv_login_close:
                MCallHelper.mobclickAgent(context, "visitorlogin_activity", "关闭");
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
			case R.id.iv_login_wx:
				MCallHelper.mobclickAgent(context, "visitorlogin_activity", "微信登录（注册）");
				loginWithWeChat();
				currentTime = System.currentTimeMillis() / 1000;
				userAccount = MCallHelper.getCurrentAccount();
				meminfo = "游客模式弹窗跳转微信登录页面";
				// The duration is seconds since `pageStartTime`; e.g. resumed at 1000 and tapped
				// at 1012 gives 12, after which the span restarts at 1012.
				StatisticsUtils.savePV(userAccount,"",42,0,20,(currentTime - pageStartTime),0,0,meminfo,"");
				pageStartTime = currentTime;
				StatisticsUtils.lastPageTime = currentTime;
				StatisticsUtils.lastJumpTime = currentTime;
				break;
			case R.id.iv_login_qq:
				MCallHelper.mobclickAgent(context, "visitorlogin_activity", "QQ登录（注册）");
				loginWithQQ();
                currentTime = System.currentTimeMillis() / 1000;
                userAccount = MCallHelper.getCurrentAccount();
                meminfo = "游客模式弹窗跳转QQ登录页面";
                StatisticsUtils.savePV(userAccount,"",42,0,20,(currentTime - pageStartTime),0,0,meminfo,"");
                pageStartTime = currentTime;
                StatisticsUtils.lastPageTime = currentTime;
                StatisticsUtils.lastJumpTime = currentTime;
				break;
			case R.id.iv_login_phone:
				MCallHelper.mobclickAgent(context, "visitorlogin_activity", "手机号/考米号登录（注册）");
				// The phone path opens the full login screen and closes this popup before the
				// event is recorded.
				LoginActivity.openLoginActivity(context, 42, true);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                currentTime = System.currentTimeMillis() / 1000;
                userAccount = MCallHelper.getCurrentAccount();
                meminfo = "游客模式弹窗跳转手机登录页面";
                StatisticsUtils.savePV(userAccount,"",42,0,20,(currentTime - pageStartTime),0,0,meminfo,"");
                pageStartTime = currentTime;
				break;
			// Tapping the outer container closes the popup, while taps on `visitor_login_contain`
			// reach `default` and leave it open.
			case R.id.visitor_login__main_container:
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			default:
				break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_login);
		ButterKnife.bind(this);
		context = this;
		// Pauses playback of the shared music player while the popup is shown.
		MusicPlayer2.getInstance().pausePlay();
		MCallHelper.mobclickAgent(context, "visitorlogin_activity");
        Intent intent=getIntent();
        // Records the source page only when the launcher supplied one.
        if(intent.hasExtra("visitorloginactivity_frompage")) {
            MCallHelper.mobclickAgent(context, "visitorloginactivity_frompage",
                    intent.getStringExtra("visitorloginactivity_frompage"));
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        long currentTime = System.currentTimeMillis() / 1000;
        String userAccount = MCallHelper.getCurrentAccount();
        String meminfo = "退出游客模式弹窗";
        // Records the exit with the time since the last recorded event or resume.
        StatisticsUtils.savePV(userAccount,"",42,0,20,(currentTime - pageStartTime),0,0,meminfo,"");
        pageStartTime = currentTime;
    }

    @Subscribe
	public void onOauthResult(SSOBusEvent oauthEvent) {
		// Type 1 carries an authorised user, type 2 a failure shown as a toast, and type 3 only
		// hides the loading dialog.
		if (oauthEvent.getType() == 1) {
			SocialUser thirdLoginUser = oauthEvent.getUser();
			Logger.d("thirdLoginUser =" + thirdLoginUser.getName());
			thirdPartyUser = new ThirdPartyLoginUser();
			thirdPartyUser.setHeadimgurl(thirdLoginUser.getAvatar());
			thirdPartyUser.setNickname(thirdLoginUser.getName());
			// The OAuth token string is stored as the union id.
			thirdPartyUser.setUnionid(thirdLoginUser.getToken().getToken());
			thirdPartyUser.setSex(thirdLoginUser.getGender());
			thirdPartyUser.setCity(thirdLoginUser.getCity());
			thirdPartyUser.setProvince(thirdLoginUser.getProvince());
			// A social user of type 3 is passed on as 4, and any other type as 3.
			loginWithThirdParty(thirdPartyUser, thirdLoginUser.getType() == 3 ? 4 : 3);
		} else if (oauthEvent.getType() == 2) {
			hideLoadingDialog();
			ToastUtils.showToast("登录失败：" + oauthEvent.getErrorMsg());
		} else if (oauthEvent.getType() == 3) {
			hideLoadingDialog();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        long time = System.currentTimeMillis() / 1000;
        // Restarts the timing span whenever the popup returns to the foreground.
        pageStartTime = time;
    }
}
