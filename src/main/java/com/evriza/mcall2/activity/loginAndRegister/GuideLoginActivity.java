/*
 * Shows the guide login screen. A scrolling avatar banner slides right to left in an endless loop,
 * with two ImageViews taking turns. Both images are sized to the real screen height. Each
 * animation posts a delayed message to animHandler, which starts the other image just as the
 * current one's right edge clears the screen's right edge. Clicks on WeChat, QQ or phone login are
 * held back until the user-protocol dialog has been accepted. Third-party OAuth results arrive
 * through the Otto bus in onOauthResult and are passed to loginWithThirdParty.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.dialog.userProtocol.UserProtocolDialog;
import com.evriza.mcall2.entity.ThirdPartyLoginUser;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LinkSpan;
import com.evriza.mh.R;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

/**
 * 引导登录页面
 */

public class GuideLoginActivity extends BaseLoginActivity {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_avatarBg1)
    ImageView ivAvatarBg1;
    @BindView(R.id.iv_avatarBg2)
    ImageView ivAvatarBg2;
    @BindView(R.id.iv_slogan)
    ImageView ivSlogan;
    @BindView(R.id.txt_protocol)
    TextView txtProtocol;

    /**
     * Filled in onCreate from the real display size, including system bars, from KitKat on. Both
     * loadAvatarBg and startAvatarAnimation use these values.
     */
    private int realSizeHeight;
    private int realSizeWidth;
    private int avatarWidth;

    /**
     * msPerPixel is recomputed on every animation. avatarWidth is set by whichever image load
     * finishes last, and both loads use the same drawable.
     */
    private double msPerPixel;
    private ObjectAnimator translateAnimator;

    /**
     * msg.obj holds the view whose animation just began. The handler starts the other view from
     * the right screen edge, so the two views keep alternating.
     */
    private Handler animHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ImageView iv = (ImageView) msg.obj;
            Logger.d("what =" + ( iv== ivAvatarBg1));
            if (iv== ivAvatarBg1) {
                startAvatarAnimation(ivAvatarBg2, false);
            }else {
                startAvatarAnimation(ivAvatarBg1, false);
            }
        }
    };

    /**
     * 加载头像
     */
    private void loadAvatarBg(ImageView iv, boolean isAnim) {
        //背景图
        ImageLoader.getInstance().loadGuideLoginBg(context, R.drawable.guide_login_avatar_bg, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int imgWidth = resource.getWidth();
                int imgHeight = resource.getHeight();

                // The width is scaled to match the screen height, with the multiply done before
                // the divide in int math. A 1000×800 image on a 1600-pixel-high screen gets a
                // width of 2000.
                int width = realSizeHeight * imgWidth / imgHeight;
                //生成等比图片
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();


                layoutParams.height = realSizeHeight;
                layoutParams.width = width;

                iv.setImageBitmap(resource);

                // This must be set before startAvatarAnimation, which divides by it.
                avatarWidth = width;

                // Only the first view starts here, at translation 0. The second waits for
                // animHandler to start it.
                if (isAnim) {
                    startAvatarAnimation(iv, isAnim);
                }
            }
        });
    }

    /**
     * 用户协议弹窗判断处理
     */
    private boolean showUserProtocol(final View v) {
        // While this flag is false, each login click opens the protocol dialog instead of acting.
        boolean isFirstOpen = SpUtils.getBoolean(this, "is_show_user_protocol", false);
        if (!isFirstOpen) {
            final UserProtocolDialog userProtocolDialog = new UserProtocolDialog();
            userProtocolDialog.setSize(326, 0)
                    .setOutCancel(false)
                    .showGravity(Gravity.CENTER)
                    .show(((FragmentActivity)context).getSupportFragmentManager());
            // The click's view is captured so it can be replayed once the dialog is dismissed.
            userProtocolDialog.setOnDismissListener(() -> onProtocolDialogResult(userProtocolDialog, v));
            return true;
        }
        return false;
    }

    /**
     * 用户协议弹窗处理结果
     */
    private void onProtocolDialogResult(UserProtocolDialog dialog, View v) {
        //用户是否同意
        if (dialog.isAgree()) {
            // The replayed onClick checks the flag again. If it is still false, the dialog shows
            // once more.
            onClick(v);
        }
    }

    /**
     * 开始头像动画
     */
    private void startAvatarAnimation(ImageView iv, boolean isTransMs) {
        // 每像素需要的毫秒数
        msPerPixel = 25 * 1000.0 / avatarWidth;

        // The first run starts with the image already on screen at 0. Later runs start just off
        // the right edge. All runs end one image width off the left edge.
        float startX = isTransMs ? 0 : realSizeWidth;
        float endX = -avatarWidth;
        translateAnimator = ObjectAnimator.ofFloat(iv, "translationX", startX, endX);
        // 勻速
        translateAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(translateAnimator);
        // The speed stays at msPerPixel, so the first run covers only the image width, while later
        // runs also cross the screen width.
        long nowTime =(long) (isTransMs ? msPerPixel * avatarWidth : msPerPixel * (avatarWidth + realSizeWidth));
        Logger.d("nowTime =" + nowTime);
        animatorSet.setDuration(nowTime);
        // This is when the image's right edge reaches the screen's right edge, so the next image
        // follows without a gap. With a width of 2000, a screen of 1080 and 12.5 ms per pixel: the
        // first run lasts 25000 ms with the next image due at 11500 ms. Later runs last 38500 ms
        // with the next due at 25000 ms.
        double delayTime = nowTime - msPerPixel * realSizeWidth;

        Logger.d("delayTime =" + delayTime);

        Message msg = animHandler.obtainMessage();

        msg.obj = iv;

        animHandler.sendMessageDelayed(msg, (long) delayTime);

        iv.setVisibility(View.VISIBLE);
        animatorSet.start();
    }


    private void openServiceRule(View v){
        H5Rules.getWebViewUrl(this, "ServiceRule", "用户服务协议");
    }

    private void openPrivacyPolicy(View v){
        H5Rules.getWebViewUrl(this, "SecretRule", "用户隐私政策");
    }

    /**
     * QQ登录处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode =" + requestCode);

        Logger.d("requestCode =" + requestCode);
        // Only these two request codes are forwarded to SocialSDK's QQ callback.
        if (requestCode == 11101 || requestCode == 10102) {
            SocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.ll_weChatLogin, R.id.ll_qqLogin, R.id.ll_phoneLogin})
    public void onClick(View v) {


        // The click stops here while the protocol dialog is shown. onProtocolDialogResult replays
        // it if the user agrees.
        if (showUserProtocol(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_weChatLogin://第三方微信登陆
                loginWithWeChat();
                break;
            case R.id.ll_qqLogin://第三方QQ登陆
                loginWithQQ();
                break;
            case R.id.ll_phoneLogin://手机登陆
                // Phone login moves to LoginActivity and closes this screen.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_login);
        ButterKnife.bind(this);



        // The real size includes system bars, so the banner height set in loadAvatarBg covers the
        // whole display.
        Display display = ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }


        //屏幕真实宽高
        realSizeHeight = size.y;
        realSizeWidth = size.x;

        Logger.d("mRealSizeHeight =" + realSizeHeight);


        txtProtocol.setVisibility(View.VISIBLE);
        // Each span opens its H5 page through the click handlers, which only work because of the
        // LinkMovementMethod set below.
        txtProtocol.append(new LinkSpan("《用户服务协议》", com.evriza.mh.R.color.white, (v -> openServiceRule(v))));
        txtProtocol.append("及");
        txtProtocol.append(new LinkSpan("《用户隐私政策》", com.evriza.mh.R.color.white, (v -> openPrivacyPolicy(v))));
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        txtProtocol.setLongClickable(false);

        //设置头像
        loadAvatarBg(ivAvatarBg1, true);
        // Loaded without animating, so it stays hidden until animHandler first sends it in from
        // the right.
        loadAvatarBg(ivAvatarBg2, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending swap messages are removed, so no new animation starts after destroy.
        animHandler.removeCallbacksAndMessages(null);
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }
    }

    @Subscribe
    public void onOauthResult(SSOBusEvent e) {
        // Type 1 carries a user and starts the server login. Type 2 shows the error message, and
        // type 3 only hides the loading dialog.
        switch (e.getType()) {
            case 1:
                SocialUser u = e.getUser();
                Logger.d("thirdLoginUser =" + new Gson().toJson(u));
                thirdPartyUser = new ThirdPartyLoginUser();
                thirdPartyUser.setHeadimgurl(u.getAvatar());
                thirdPartyUser.setNickname(u.getName());
                // The token from the OAuth result is sent to the server as the UnionID.
                thirdPartyUser.setUnionid(u.getToken().getToken());
                thirdPartyUser.setSex(u.getGender());
                thirdPartyUser.setCity(u.getCity());
                thirdPartyUser.setProvince(u.getProvince());
                // An SDK user type of 3 maps to login type 4, which loginWithThirdParty marks as
                // QQ. Any other type maps to 3, which it marks as WeChat.
                loginWithThirdParty(thirdPartyUser, u.getType() == 3 ? 4 : 3);
                break;
            case 2:
                hideLoadingDialog();
                ToastUtils.showToast("登录失败：" + e.getErrorMsg());
                break;
            case 3:
                hideLoadingDialog();
                break;
            default:
                break;
        }
    }
}
