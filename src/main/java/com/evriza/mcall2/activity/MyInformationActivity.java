/*
 * Shows the signed-in user's own profile page and lets the user change their avatar, copy their
 * number and play or record a voice clip. Each onResume asks the server for the current user's
 * info and fills the header views from the returned MUserBean. It also posts that bean as a sticky
 * EventBus event, and the one-tab pager is built only after the first successful load. The app
 * bar's scroll offset fades the title bar in and switches the status bar font. Avatar changes run
 * picker, then camera or album, then a delayed handler message, then the crop screen, then upload.
 * Upload results come back through the same handler, which shows the toasts.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.dialog.PickPictureDialog2;
import com.evriza.mcall2.entity.bean.MUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.UserInfoFragment;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;
import com.evriza.photocut.ImageCropActivity;
import com.evriza.photocut.util.CropUtils;
import com.orhanobut.logger.Logger;
import com.gavin.view.flexible.FlexibleLayout;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInformationActivity extends MCallFragmentActivity implements View.OnClickListener {

    @BindView(R.id.head_tab_layout)
    ZoomTabLayout mHeadTabLayout;
    @BindView(R.id.root_layout)
    RelativeLayout mScrollView;
    @BindView(R.id.layout_root)
    FlexibleLayout mLayoutRoot;
    @BindView(R.id.iv_head_view)
    ImageView mIvHeadView;
    @BindView(R.id.tv_title)
    TextView mTxtTitle;
    @BindView(R.id.iv_left)
    ImageView mImgLeft;
    @BindView(R.id.img_edit)
    ImageView mImgEdit;
    @BindView(R.id.top_rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    /**
     * Held only so copyMeterNo can reach the clipboard service.
     */
    private Context activityContext = this;
    /**
     * Assigned in onCreate before setupViews, and stays null until then; the loading, cropping and
     * click paths all pass it as their Context.
     */
    private Context hostContext;
    @BindView(R.id.tv_fan_num)
    TextView tvFanNum;
    @BindView(R.id.tv_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.tv_city)
    TextView tv_city;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.layout_user_info)
    RelativeLayout rlUserInfo;
    /**
     * One title to match the single UserInfoFragment that setupViewPager adds.
     */
    private String[] tabTitles = new String[]{"资料"};
    private MainFragmentAdapter fragmentAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Looked up by hand in bindListeners rather than bound; canRefreshNow reads its scroll
     * position.
     */
    private AppBarLayout appBarLayout;
    @BindView(R.id.btn_attention)
    TextView btn_attention;
    @BindView(R.id.rl_attention)
    RelativeLayout rl_attention;

    @BindView(R.id.tv_my_num)
    TextView tv_my_num;
    @BindView(R.id.tv_copy_num)
    TextView tv_copy_num;

    /**
     * Must run after ButterKnife.bind, because bindListeners and findTextViews touch bound views;
     * startTimeSec stores the open time in whole seconds.
     */
    private void setupViews() {

        bindListeners();
        findTextViews();
        startTimeSec = System.currentTimeMillis() / 1000;


        bindListeners();
        findTextViews();
        //黑色沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColorTransform(R.color.black).init();

        // Pull-to-stretch on the header image; the ready listener lets a pull start only when
        // canRefreshNow allows it, and the refresh view just ends the refresh at once.
        mLayoutRoot.setEnable(true);
        mLayoutRoot
                .setHeader(mIvHeadView)
                .setReadyListener(() -> canRefreshNow())
                .setRefreshable(false)
                .setDefaultRefreshView(() -> completeRefresh());
    }

    /**
     * 相机拍照后裁剪图片
     */
    private void cropImage(Intent imageUri, int whichCamera) {
        // The crop output goes to a fixed name in the cache directory; avatarPath is set here so
        // startCropActivity can pass it to the crop screen.
        File appDir = FileUtils.getCacheDirectory(hostContext);
        File out = new File(appDir.getAbsolutePath() + "/" + cropFileName);
        avatarPath = out.getAbsolutePath();
        Logger.d("cropImage");
        // whichCamera receives the request code (10001 camera, 10002 album) so CropUtils can tell
        // where the image came from.
        Uri uri = CropUtils.judgeBitmapDimension(out, imageUri, whichCamera);
        Logger.d("uri =" + uri.getPath());
        Message msg = new Message();
        msg.what = msgCrop;
        msg.obj = uri;
        // Posted with a one-second delay; the handler's msgCrop case then calls startCropActivity
        // on the main thread. onDestroy removes the message if the activity goes away first.
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 开始裁剪的activity
     */
    private void startCropActivity(Uri uri) {
        // Starts the crop screen with request code 6; its result falls into the final branch of
        // onActivityResult, which uploads the cropped file.
        Logger.d("pic_uri =" + uri.getPath());
        if (uri != null) {
            Intent intent = new Intent(hostContext, ImageCropActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("uri", uri);
            extras.putString("path", avatarPath);
            // Set in onActivityResult just before cropImage: 1 for camera, 0 for album.
            extras.putInt("isCamera", cameraFlag);
            extras.putInt("imgType", 2);
            intent.putExtra("bundle", extras);
            intent.putExtra("crop", "crop");
            startActivityForResult(intent, 6);
        }
    }

    /**
     * rate is how far the app bar has collapsed: the absolute offset divided by appbar height
     * minus toolbar and user-info heights plus 15dp. For example, with heights 600, 100 and 200
     * and 15dp as 45px, the range is 345; an offset of -172.5 gives rate 0.5 and alpha
     * (int)(0.5*255) = 127.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float totalScrollRange = Float.valueOf(appBarLayout.getHeight() - toolbar.getHeight() - rlUserInfo.getHeight() + ScreenUtils.dip2px(this, 15));
        float rate = Float.valueOf(Math.abs(verticalOffset)) / totalScrollRange;
        Logger.d("状态变化 ---- " + rate);
        // Fully expanded: the title bar is transparent, and atTop becomes true so a stretch-pull
        // is allowed again.
        if (rate == 0) {  // 展开状态
            mRlTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
            mTxtTitle.setTextColor(Color.argb(0, 51, 51, 51));
            mImgLeft.setImageResource(R.drawable.back_left);
            mImgEdit.setImageResource(R.drawable.user_edit);
            atTop = true;
        } else if (rate >= 1) {//折叠状态
            mRlTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            mTxtTitle.setTextColor(Color.argb((255), 51, 51, 51));
            mImgLeft.setImageResource(R.drawable.btn_back_left);
            mImgEdit.setImageResource(R.drawable.user_edit);
            changeTitleBarColor(true);
            atTop = false;
        } else {//中间状态
            mRlTitle.setBackgroundColor(Color.argb((int) (rate * 255), 255, 255, 255));
            mTxtTitle.setTextColor(Color.argb((int) (rate * 255), 51, 51, 51));
            mImgLeft.setImageResource(R.drawable.back_left);
            mImgEdit.setImageResource(R.drawable.user_edit);
            changeTitleBarColor(false);
            atTop = false;
        }
    }

    /**
     * Builds a fresh adapter on every call. loadUserInfo calls it on a request error, and on the
     * first successful load.
     */
    private void setupViewPager(boolean dynamicLoaded) {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(UserInfoFragment.newInstance());

        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyData(fragments);
        // A limit of 2 keeps neighbouring pages alive if more fragments are added; with one
        // fragment it has no visible effect.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // The titles must be set before setupWithViewPager so the tab layout has labels for the
        // pager's pages.
        mHeadTabLayout.setDataList(Arrays.asList(tabTitles));
        mHeadTabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * These three views are found by ID in findTextViews instead of being bound.
     */
    private TextView ageText;
    private TextView onlineText;
    private TextView nickNameText;

    /**
     * The edit icon, back arrow, voice row and avatar all share onClick; the follow controls are
     * hidden on this page.
     */
    private void bindListeners() {
        ImageView imageView = (ImageView) findViewById(R.id.img_edit);
        imageView.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        // Every collapse or expand step of the app bar is sent to onAppBarOffsetChanged, which
        // keeps atTop and the title bar in step.
        appBarLayout.addOnOffsetChangedListener(
                (appBarLayout, verticalOffset) ->
                        onAppBarOffsetChanged(appBarLayout, verticalOffset));
        findViewById(R.id.rl_sound).setOnClickListener(this);
        mIvHeadView.setOnClickListener(this);
        btn_attention.setVisibility(View.GONE);
        rl_attention.setVisibility(View.GONE);

    }

    @SuppressLint("WrongViewCast")
    private void findTextViews() {
        ageText = (TextView) this.findViewById(R.id.txt_age);
        onlineText = (TextView) this.findViewById(R.id.txt_online);
        nickNameText = (TextView) this.findViewById(R.id.txt_nickName);
        tv_copy_num.setOnClickListener(this);
    }

    /**
     * USER_ID and TARGET_USER_ID both carry the current user's ID, so the server returns the
     * viewer's own profile.
     */
    private void loadUserInfo() {
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TARGET_USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "LoadUserInfo");

        ApiClient.getInstance().getUserCenterInfo(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                // On a failed request the pager is still built, so the page is not left empty;
                // userInfoLoaded stays false unless an earlier load succeeded.
                super.onError(e);
                hideLoadingDialog();
                Logger.d("个人主页获取用户资料 ---- " + e.getMessage());
                setupViewPager(userInfoLoaded);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("个人主页获取用户资料 ---- " + response.toString());
                // Once the activity is finishing, no view is touched and the loading dialog is not
                // hidden.
                if (isFinishing()) return;
                if (response.isReturnStatus()) {
                    userBean = (MUserBean) response.getData();
                    // A success status with no data keeps whatever userBean was loaded before; if
                    // none was, the clicks stay blocked.
                    if (userBean == null) {
                        hideLoadingDialog();
                        return;
                    }
                    // Posted sticky so that subscribers registering after this call still receive
                    // the latest bean.
                    EventBus.getDefault().postSticky(userBean);
                    showUserInfo();
                    // Because of this flag the pager is built only on the first success; later
                    // resumes refresh only the header views.
                    if (!userInfoLoaded) {
                        userInfoLoaded = true;
                        setupViewPager(userInfoLoaded);
                    }
                }
                // Also runs when the status is false, in which case the views keep their old
                // contents.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 사용자 정보 표시
     */
    private void showUserInfo() {
        // Needs userBean to be non-null; it is called only right after a non-null bean arrives.
        ImageLoader.getInstance().loadImage(hostContext, mIvHeadView, userBean.getDataUrl());
        int gender = userBean.getSex();
        MCallHelper.showAgeSexTag(userBean.getAge(), gender, ageText);
        onlineText.setVisibility(userBean.getIsOnline() ? View.VISIBLE : View.GONE);
        mTxtTitle.setText(userBean.getNickName());
        // Appending "" turns the numeric count into text; passing an int straight in would select
        // setText's resource-ID overload.
        tvFanNum.setText(userBean.getFansCount() + "");
        tvAttentionNum.setText(userBean.getAttentionCount() + "");
        tv_city.setText(userBean.getAddress());
        nickNameText.setText(userBean.getNickName());
        tv_my_num.setText(userBean.getMeterNo());
    }

    /**
     * 사용자 번호 복사
     */
    private void copyMeterNo() {
        // Copies whatever tv_my_num currently shows, with a null label; the success toast appears
        // only if the clipboard then reports a primary clip.
        ClipboardManager cmb = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, tv_my_num.getText());
        assert cmb != null;
        cmb.setPrimaryClip(clip);
        if (cmb.hasPrimaryClip()) {
            cmb.getPrimaryClip().getItemAt(0).getText();
            ToastUtils.showToast("考米号复制成功！");
        }
    }

    /**
     * Checks run in order: being in a live room blocks the action first, then a phone call or an
     * in-app call. Otherwise an empty voice URL opens the recorder, and an existing one plays the
     * clip.
     */
    private void handleVoiceClick() {
        String errorMsg;
        if (MCallHelper.isUserInRoom()) {
            errorMsg = "在直播间中，请稍后再试";
            ToastUtils.showToast(errorMsg);
        } else if (AppUtils.isTelephonyCalling(hostContext) || CallManager.getInstance().isCalling()) {
            errorMsg = "正在通话中，请稍后再试";
            ToastUtils.showToast(errorMsg);
        } else {
            String url = userBean.getVoiceUrl();
            Logger.d("url=" + url);
            if (TextUtils.isEmpty(url)) {
                // A music float window, if one is showing, is dismissed before the recorder opens.
                if (FloatService.isMusicFloatViewExist()) {
                    // music float view is displayed
                    FloatWindowManager.dismissMusicFloatView();
                }
                MCallHelper.mobclickAgent(hostContext, "myinfo", "设置声音秀");
                Intent intent = new Intent();
                intent.setClass(hostContext, RecorderActivity.class);
                Logger.d("time=" + recordTime);
                // recordTime is in milliseconds, so 15000 passes 15. Values of 1 or less pass 0,
                // and the url extra is empty either way.
                if (recordTime > 1) {
                    intent.putExtra("time", recordTime / 1000);
                    intent.putExtra("url", "");
                } else {
                    intent.putExtra("time", 0);
                    intent.putExtra("url", "");
                }
                startActivity(intent);
            } else {
                MCallHelper.mobclickAgent(hostContext, "myinfo", "播放声音秀");
                // The player is keyed by the user's ID and given the application context; the
                // event carries the nickname, ID and avatar URL so listeners can show what is
                // playing.
                MusicPlayer.getInstance().init(String.valueOf(userBean.getUserID()), MCallApplication.getInstance().getContext(), userBean.getVoiceUrl(), null);
                EventBus.getDefault().post(new PlayerItemContentEvent(userBean.getNickName(), 0, userBean.getUserID(), userBean.getDataUrl(), -1, -1, -1));
            }

        }
    }

    /** Takes a photo (request 10001) or picks one from the album (10002); onActivityResult crops it. */
    private void showPickPictureDialog() {
        // Acts only when the dialog was dismissed with a confirmed choice; a camera photo is
        // written under cropFileName.
        PickPictureDialog2 pickDialog = new PickPictureDialog2(hostContext, 0, 2);
        pickDialog.setOnDismissListener(dialog -> {
            if (!pickDialog.isConfirm()) return;
            if (pickDialog.getSelectType() == PickPictureDialog2.CAMERA_PHOTO) {
                AppUtils.getPhotoFromCamera(this, 10001, cropFileName);
            } else {
                AppUtils.getPhotoFromPictureLibrary(this, 10002);
            }
        });
        pickDialog.show();
    }

    /**
     * Called by the stretch layout's default refresh view, which ends a pull immediately because
     * this page has nothing to reload.
     */
    private void completeRefresh() {
        mLayoutRoot.onRefreshComplete();
    }

    /**
     * A stretch-pull may start only when the app bar is fully expanded (atTop) and not scrolled.
     */
    private boolean canRefreshNow() {
        return atTop && appBarLayout.getScrollY() == 0;
    }

    /**
     * True only while onAppBarOffsetChanged last saw rate 0.
     */
    private boolean atTop;
    /**
     * Read from the launching intent in onCreate, with 0 when the extra is absent.
     */
    private int fromPageId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as a service start this screen.
     */
    public static void openMyInformationActivity(Context context, int fromPageId) {
        Intent intent = new Intent(context, MyInformationActivity.class);
        intent.putExtra("from_page_id", fromPageId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Last status-bar font mode applied; it starts false, matching the light-font setup in
     * setupViews.
     */
    private boolean statusBarDark;

    /**
     * Returns early when the mode is unchanged, so ImmersionBar is re-initialised only when the
     * mode flips, not on every scroll step.
     */
    public void changeTitleBarColor(boolean dark) {
        if (statusBarDark == dark) {
            return;
        }
        statusBarDark = dark;
        ImmersionBar.with(this).statusBarDarkFont(dark).statusBarColorTransform(R.color.black).init();

    }

    /**
     * The order matters: layout, then binding, then hostContext, then setupViews, since setupViews
     * needs bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_user_info);
        ButterKnife.bind(this);
        hostContext = this;
        setupViews();
        MCallHelper.mobclickAgent(this, "myinfo");
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
    }

    /**
     * Any result other than RESULT_OK is dropped. 10001 and 10002 start cropping, and any other
     * request code (the crop screen uses 6) rebuilds avatarPath from cropFileName and uploads that
     * file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("isCamera =" + cameraFlag);
        Logger.d("requestCode =" + requestCode);
        Logger.d("resultCode =" + resultCode);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 10001) {
            // cameraFlag must be set before cropImage, because the crop extras read it later.
            cameraFlag = 1;
            cropImage(data, 10001);// 调用照相机
        } else if (requestCode == 10002) {
            cameraFlag = 0;
            cropImage(data, 10002);// 调用图库
        } else {
            Logger.d("avatarPath1 = " + avatarPath);
            File appDir = FileUtils.getCacheDirectory(hostContext);
            File out = new File(appDir.getAbsolutePath() + "/" + cropFileName);
            avatarPath = out.getAbsolutePath();
            Logger.d("avatarPath = " + avatarPath);
            if (!TextUtils.isEmpty(avatarPath))
                uploadHead(); // 上传头像
        }
    }

    /**
     * Until a profile has loaded, only the back arrow responds; the other actions read userBean.
     */
    @Override
    public void onClick(View v) {
        // 用户资料未加载时只允许返回
        if (v.getId() != R.id.iv_left && userBean == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_left:// 返回
                MCallHelper.mobclickAgent(hostContext, "myinfo", "返回");
                finish();
                break;
            case R.id.tv_copy_num:// 复制考米号
                copyMeterNo();
                break;
            case R.id.img_edit: // 编辑
                MCallHelper.mobclickAgent(hostContext, "myinfo", "编辑");
                MCallHelper.toEditUserInfoActivity(hostContext);
                break;
            case R.id.rl_sound:// 声音秀
                handleVoiceClick();
                break;
            case R.id.iv_head_view:// 上传照片
                showPickPictureDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Removing all handler messages stops a pending delayed crop or an upload result from running
     * after destruction. The player's status callback is cleared and the adapter's data released
     * before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (MusicPlayer.getInstance() != null && MusicPlayer.getInstance().getOnPlayStatusCallBack() != null) {
            MusicPlayer.getInstance().setOnPlayStatusCallBack(null);
        }
        if (fragmentAdapter != null) {
            fragmentAdapter.releaseData();
        }
        super.onDestroy();
    }

    /**
     * Reloads on every return to the foreground, so the header shows the server's current data
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    // 上传头像
    public void uploadHead() {

        // Sends SetUserFile with FILE_TYPE "1"; the file map sends the path in avatarPath under
        // the key "image".
        showLoadingDialog("正在上传，请稍后...", false);
        Map<String, String> fileParams = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetUserFile");
        params.put(RequestKeys.FILE_TYPE, "1");
        fileParams.put("image", avatarPath);
        ApiClient.getInstance().upLoadFile(params, fileParams, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("个人主页上传头像 --- " + response.toString());
                // When finishing, no message is posted, so the upload dialog is never hidden by
                // this path.
                if (isFinishing())
                    return;
                // The result goes through the handler, which hides the dialog and shows the toast
                // on the main thread.
                Message msg = handler.obtainMessage();
                msg.what = response.isReturnStatus() ? msgUploadSuccess : msgUploadFailure;
                msg.obj = response.getMessageCN();
                msg.sendToTarget();
            }

        });

    }

    /**
     * Milliseconds; handleVoiceClick divides by 1000 before passing it to the recorder.
     */
    private int recordTime = 0;

    /**
     * Seconds since the epoch, taken in setupViews.
     */
    private long startTimeSec;

    /**
     * Message codes for the handler: delayed crop start, upload success and upload failure.
     */
    private final int msgCrop = 1003;
    private final int msgUploadSuccess = 1004;
    private final int msgUploadFailure = 1005;

    // 摄像头标志，相机1，相册0
    private int cameraFlag = 1;
    // 当前使用的头像路径
    private String avatarPath = "";
    /**
     * The camera output and the crop output share this name, so each new pick overwrites the
     * cached file.
     */
    private String cropFileName = "albumphoto.jpg"; // default name
    /**
     * Null until the first load that returns data; onClick and showUserInfo depend on it.
     */
    private MUserBean userBean;

    /**
     * Created with no-argument Handler() while the activity is constructed on the main thread, so
     * its messages run on the main looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgCrop:
                    startCropActivity((Uri) msg.obj);
                    break;
                case msgUploadSuccess:
                    hideLoadingDialog();
                    ToastUtils.showToast("上传照片成功，请等待管理员审核！");
                    break;
                case msgUploadFailure:
                    hideLoadingDialog();
                    // Shows the server's message when there is one; otherwise falls back to the
                    // generic network error text.
                    String failMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(failMsg)) {
                        ToastUtils.showToast(failMsg);
                    } else {
                        ToastUtils.showToast(R.string.network_error_msg);
                    }
                    break;
            }
        }
    };

    /**
     * Becomes true on the first successful load and is never reset, so the pager is built once per
     * activity.
     */
    private boolean userInfoLoaded;

}
