/*
 * Shows the user's live-room settings: cover image, room theme, preview-time status and a
 * five-column grid of head photos, reloaded from the server on every resume. Tapping the cover or
 * a head photo opens a pick dialog; after permission, the camera (request 10001) or gallery
 * (10002) result goes to handlePickResult, which posts a delayed message whose handler starts the
 * crop screen with request 6. The crop result uploads the cache file as the cover or a head photo.
 * The field pickTarget, set at the first tap, decides at every step which of the two is being
 * handled, so it must not change mid-chain.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evriza.mcall2.adapter.HeadPhotoAdapter;
import com.evriza.mcall2.dialog.PickPictureDialog2;
import com.evriza.mcall2.entity.bean.LiveSettingBean;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mh.R;
import com.evriza.photocut.ImageCropActivity;
import com.evriza.photocut.util.CropUtils;
import com.evriza.mcall2.view.recycleViewDecoration.GridSpaceDecoration;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播设置
 */
public class LiveSettingsActivity extends MCallFragmentActivity {
    /**
     * 直播封面
     */
    @BindView(R.id.img_cover)
    ImageView imgCover;
    /**
     * 照片墙
     */
    @BindView(R.id.photo_gv)
    RecyclerView livePhoto;

    /**
     * Runs cropImage on the main thread when handlePickResult posts a cropMsg message, 500 ms
     * after the pick result arrives.
     */
    Handler handler;
    private Context context;
    /**
     * Message code shared by handlePickResult and the handler; any other message code is ignored.
     */
    private final int cropMsg = 101;
    /**
     * Passed to the PickPictureDialog2 constructor as its type.
     */
    private final int pickDialogType = 102;
    /**
     * Request code for the theme screen; onActivityResult has no case for it, so a new theme only
     * shows after the reload in onResume.
     */
    private final int themeRequestCode = 1001;

    /**
     * 直播间话题
     */
    @BindView(R.id.tv_liveTheme)
    TextView tvLiveTheme;

    /**
     * Shown when the server returns no cover image, and hidden again after any successful upload.
     */
    @BindView(R.id.txt_reviewing)
    TextView txtReviewing;

    /**
     * 预告时间
     */
    @BindView(R.id.tv_livePredictTime)
    TextView tvLivePredictTime;

    @BindView(R.id.rl_ivCover)
    RelativeLayout rlIvCover;

    @BindView(R.id.rl_liveTheme)
    RelativeLayout rlLiveTheme;

    /**
     * Shown when the server's cover state is 0, and forced visible right after a cover upload
     * succeeds.
     */
    @BindView(R.id.tv_coverAuditing)
    TextView tvCoverAuditing;

    /**
     * 直播预告时间设置requestCode
     */
    private final int predictRequestCode = 1002;

    /**
     * 图片来源 1 拍照 0 从图库获取
     */
    private int imageSource = 1;
    /**
     * 图片类型 1 封面 2头像
     */
    private int pickTarget;
    /**
     * 封面和头像路径
     */
    private String coverPath = "";
    /**
     * Camera callback path first, then overwritten by handlePickResult and the crop result with
     * the cache-directory file named by liveHeadFileName.
     */
    private String liveHeadPath = "";
    /**
     * Fixed name, so every new cover overwrites the same file in the cache directory.
     */
    private String coverFileName = "cover.jpg";
    /**
     * Built in onPickTypeDismiss from the tapped slot, e.g. slot type 3 gives "live_head3.jpg";
     * empty until a head slot is tapped.
     */
    private String liveHeadFileName = "";

    private HeadPhotoAdapter headAdapter;
    /**
     * Activity-owned list handed to the adapter once; photoPath refills it in place so the adapter
     * keeps the same reference.
     */
    private List<LiveSettingBean.LiveHeadListBean> headList;
    /**
     * Last settings returned by the server; null until the first load succeeds, which is why click
     * handlers check it before reading.
     */
    private LiveSettingBean liveSetting;
    @BindView(R.id.rl_cover)
    RelativeLayout rlCover;
    @BindView(R.id.rl_livePredict)
    RelativeLayout rlLivePredict;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before ButterKnife.bind, otherwise the bound views are not found.
        setContentView(R.layout.live_settings_activity);
        context = this;
        ButterKnife.bind(this);
        immersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).init();
        initTitleBar();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == cropMsg) {
                    Uri uri = (Uri) msg.obj;
                    cropImage(uri);
                }
            }
        };
        // Starts empty; loadLiveSetting fills it once the server answers.
        headList = new ArrayList<>();
        // Head photos are laid out five per row, with a matching five-column spacing decoration.
        livePhoto.setLayoutManager(new GridLayoutManager(context, 5));
        GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(5, 160, false);
        livePhoto.addItemDecoration(spaceDecoration);
        headAdapter = new HeadPhotoAdapter(headList, this);
        livePhoto.setAdapter(headAdapter);

        // The slot type from the adapter is passed on so each head photo gets its own file name.
        headAdapter.setListener((listener, type) -> onLiveHeadClick(listener, type));
    }

    /**
     * Sets pickTarget to 2 so the camera, gallery, crop and upload steps treat the image as a head
     * photo.
     */
    private void onLiveHeadClick(HeadPhotoAdapter.OnHeadClickListener listener, int type) {
        pickTarget = 2;
        showPickTypeDialog(type);
    }

    /**
     * 初始化标题bar
     */
    private void initTitleBar() {
        // txtTitle and imgLeft are inherited fields, filled here by lookup rather than by
        // ButterKnife.
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.live_center);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
    }


    /**
     * Cases that break share the startActivity call at the end; cases that return either launch
     * for a result themselves or launch nothing.
     */
    @OnClick({R.id.img_left, R.id.rl_blackList, R.id.rl_liveRecord, R.id.rl_cover,
            R.id.rl_livePredict, R.id.rl_liveIncome, R.id.rl_liveTheme, R.id.img_cover})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                return;
            case R.id.rl_blackList:
                intent.setClass(context, BlacklistManageActivity.class);
                break;
            case R.id.rl_liveRecord:
                intent.setClass(context, LiveRecordActivity.class);
                break;
            case R.id.rl_cover:
                // Sets pickTarget to 1 so the pick chain treats the image as the cover; -1 means
                // there is no head slot.
                pickTarget = 1;
                showPickTypeDialog(-1);
                return;
            case R.id.rl_livePredict:
                intent.setClass(context, LivePredictSettingActivity.class);
                if (liveSetting != null) {
                    // The preview screen takes the trailer start time as "starTime" and the live
                    // length in minutes as "endTime"; both are read back from its result.
                    intent.putExtra("starTime", liveSetting.getTrailerBeginTime());
                    intent.putExtra("endTime", liveSetting.getLiveMinutes());
                }
                startActivityForResult(intent, predictRequestCode);
                return;
            case R.id.rl_liveIncome:
                intent.setClass(context, LiveIncomeActivity.class);
                break;
            case R.id.rl_liveTheme:
                intent.setClass(context, LiveThemeSettingActivity.class);
                if (liveSetting != null) {
                    intent.putExtra("theme", liveSetting.getLiveTheme());
                }
                startActivityForResult(intent, themeRequestCode);
                return;
            case R.id.img_cover:
                // With no cover URL yet, tapping the image behaves like the cover row and starts a
                // pick; otherwise it opens the full-size viewer with that URL.
                String url = liveSetting != null ? liveSetting.getCoverImage() : null;
                if (TextUtils.isEmpty(url)) {
                    pickTarget = 1;
                    showPickTypeDialog(-1);
                    return;
                }
                MCallHelper.mobclickAgent(this.context, "user_info", "更多");
                intent.setClass(this.context, UserBigAvatarActivity.class);
                intent.putExtra("url", url);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after onActivityResult, so changes made
        // in the theme or preview screens are refreshed from the server.
        loadLiveSetting();
    }

    /**
     * 展示选择拍照或者相册
     */
    private void showPickTypeDialog(int type) {
        // The choice is handled only when the dialog closes; type is the head slot, or -1 for the
        // cover.
        PickPictureDialog2 pickDialog = new PickPictureDialog2(context, pickDialogType, 3);
        pickDialog.setOnDismissListener(dialogInterface -> onPickTypeDismiss(pickDialog, type, dialogInterface));
        pickDialog.show();
    }

    private void onPickTypeDismiss(PickPictureDialog2 pickDialog, int type, DialogInterface dialogInterface) {
        // Cancelling the dialog does nothing; a confirmed choice branches on pickTarget set by the
        // caller.
        if (pickDialog.isConfirm()) {
            switch (pickTarget) {
                case 1:
                    // Select type CAMERA_PHOTO (10001) means camera and is also the camera
                    // request code. Any other type goes to the gallery with request code 10002.
                    if (pickDialog.getSelectType() == PickPictureDialog2.CAMERA_PHOTO) {
                        PermissionUtils.getCameraPermission(this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                // Only the camera path returns a file path here; the gallery path
                                // gets its path later in handlePickResult.
                                coverPath = AppUtils.getPhotoFromCamera(LiveSettingsActivity.this, 10001, coverFileName);
                            }

                            @Override
                            public void onFailed() {
                                ToastUtils.showToast(R.string.please_open_camera_permission);
                            }
                        });
                    } else {
                        PermissionUtils.getFilePermission(this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.getPhotoFromPictureLibrary(LiveSettingsActivity.this, 10002);
                            }

                            @Override
                            public void onFailed() {
                                ToastUtils.showToast(R.string.please_open_image_permission);
                            }
                        });
                    }
                    break;
                case 2:
                    // Named before the permission request, so the camera file and the later crop
                    // and upload steps all use the same name, e.g. slot 2 gives "live_head2.jpg".
                    liveHeadFileName = "live_head" + type + ".jpg";
                    if (pickDialog.getSelectType() == PickPictureDialog2.CAMERA_PHOTO) {
                        PermissionUtils.getCameraPermission(this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                liveHeadPath = AppUtils.getPhotoFromCamera(LiveSettingsActivity.this, 10001, liveHeadFileName);
                            }

                            @Override
                            public void onFailed() {
                                ToastUtils.showToast(R.string.please_open_camera_permission);
                            }
                        });
                    } else {
                        PermissionUtils.getFilePermission(this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                AppUtils.getPhotoFromPictureLibrary(LiveSettingsActivity.this, 10002);
                            }

                            @Override
                            public void onFailed() {
                                ToastUtils.showToast(R.string.please_open_image_permission);
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 处理拍照、相册、裁剪及预告设置的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_OK is dropped, including a cancelled preview screen, which
        // leaves the label unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 0 marks the gallery; the camera case sets 1 and falls through to the gallery case.
        int source = 0;
        switch (requestCode) {
            case 10001:
                source = 1;
                // 拍照与相册共用后续处理
            case 10002:
                // Stored for cropImage, which sends it to the crop screen as the "isCamera" flag.
                imageSource = source;
                // Receives the request code itself (10001 or 10002) as its second argument, not
                // the 0/1 source value.
                handlePickResult(data, requestCode);
                break;
            // Crop result: the path is rebuilt from the cache directory and the file name rather
            // than read from the returned intent, then uploaded for the current pickTarget.
            case 6:
                File temp = FileUtils.getCacheDirectory(this);
                switch (pickTarget) {
                    case 1:  //封面
                        File file = new File(temp.getAbsolutePath() + "/" + coverFileName);
                        coverPath = file.getAbsolutePath();
                        Logger.d("avatarPath = " + coverPath);
                        if (!TextUtils.isEmpty(coverPath)) {
                            uploadCoverImage();
                        }
                        break;
                    case 2:  //头像
                        File liveHead = new File(temp.getAbsolutePath() + "/" + liveHeadFileName);
                        liveHeadPath = liveHead.getAbsolutePath();
                        Logger.d("avatarPath = " + liveHeadPath);
                        if (!TextUtils.isEmpty(liveHeadPath)) {
                            uploadLiveHead();
                        }
                        break;
                }
                break;
            case predictRequestCode:
                // Both extras must be present; the cached settings are then updated and the "未设置"
                // label hidden, otherwise the label is shown.
                if (data != null && data.hasExtra("starTime") && data.hasExtra("endTime")) {
                    String startTime = data.getStringExtra("starTime");
                    int endTime = data.getIntExtra("endTime", 0);
                    if (liveSetting != null) {
                        liveSetting.setTrailerBeginTime(startTime);
                        liveSetting.setLiveMinutes(endTime);
                    }
                    tvLivePredictTime.setVisibility(View.GONE);
                } else {
                    tvLivePredictTime.setVisibility(View.VISIBLE);
                    tvLivePredictTime.setText("未设置");
                }
                break;
        }
    }

    /**
     * 处理回调结果
     */
    private void handlePickResult(Intent data, int imageSource) {
        // Picks the target file in the cache directory by pickTarget; if pickTarget is neither 1
        // nor 2, file stays the directory itself.
        File file = FileUtils.getCacheDirectory(this);
        if (pickTarget == 1) {
            file = new File(file.getAbsolutePath() + "/" + coverFileName);
            coverPath = file.getAbsolutePath();
            Log.i(TAG, "avatarPath =" + coverPath);
        } else if (pickTarget == 2) {
            file = new File(file.getAbsolutePath() + "/" + liveHeadFileName);
            liveHeadPath = file.getAbsolutePath();
            Log.i(TAG, "liveHead =" + liveHeadFileName);
        }
        // CropUtils builds the URI to crop from the destination file, the result intent and the
        // request code.
        Uri uri = CropUtils.judgeBitmapDimension(file, data, imageSource);
        Log.i(TAG, "uri =" + uri.getPath());
        Message msg = new Message();
        msg.what = cropMsg;
        msg.obj = uri;
        // The delayed message reaches the handler, which calls cropImage with this URI.
        handler.sendMessageDelayed(msg, 500);
    }

    private void cropImage(Uri uri) {
        Log.i(TAG, "pic_uri =" + uri.getPath());
        if (uri != null) {
            // The crop screen gets the source URI, the destination path for the current target,
            // the camera flag and an image type of 3 for the cover or 4 for a head photo; its
            // result comes back under request code 6.
            Intent intent = new Intent(context, ImageCropActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("uri", uri);
            bundle.putString("path", pickTarget == 1 ? coverPath : liveHeadPath);
            Logger.d("LiveSettingsActivity ---- " + liveHeadPath);
            //标记是拍照过来或是从图库获取
            bundle.putInt("isCamera", imageSource);
            bundle.putInt("imgType", pickTarget == 1 ? 3 : 4);
            intent.putExtra("bundle", bundle);
            intent.putExtra("crop", "crop");
            startActivityForResult(intent, 6);
        }
    }

    /**
     * 从服务器获取直播设置信息
     */
    private void loadLiveSetting() {
        // Sends the request key "LiveSetting"; an error hides the loading dialog and shows a
        // network toast.
        showLoadingDialog("", true);
        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.K, "LiveSetting");
        ApiClient.getInstance().getLiveSetting(param, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                ToastUtils.showToast(R.string.network_error_msg);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                // Stops before touching views if the activity is closing, leaving the loading
                // dialog as it is.
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                Logger.d("直播设置信息 ---- " + apiResponse.toString());
                // A response with a false status leaves liveSetting and the views as they were.
                if (apiResponse.isReturnStatus()) {
                    liveSetting = (LiveSettingBean) apiResponse.getData();
                    if (liveSetting != null) {
                        String coverImage = liveSetting.getCoverImage();
                        String trailerBeginTime = liveSetting.getTrailerBeginTime();
                        if (TextUtils.isEmpty(coverImage)) {
                            txtReviewing.setVisibility(View.VISIBLE);
                        } else {
                            txtReviewing.setVisibility(View.GONE);
                        }

                        // This block decides the final visibility of the reviewing label and cover
                        // area, so it overrides the one just above.
                        if (TextUtils.isEmpty(coverImage)) {
                            txtReviewing.setVisibility(View.VISIBLE);
                            rlIvCover.setVisibility(View.GONE);
                        } else {
                            txtReviewing.setVisibility(View.GONE);
                            rlIvCover.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().loadImage(context, imgCover, coverImage, R.drawable.default_app_bg);
                            // INVISIBLE rather than GONE, so the label's space is kept when the
                            // cover is approved.
                            tvCoverAuditing.setVisibility(liveSetting.getCoverImageState() == 0 ? View.VISIBLE : View.INVISIBLE);
                        }
                        ImageLoader.getInstance().loadImage(context, imgCover, coverImage);

                        // State 0 shows the theme with a pink "（审核中）" suffix; any other state
                        // shows the plain theme.
                        if (liveSetting.getLiveThemeState() == 0) {
                            //审核中
                            String liveTheme = liveSetting.getLiveTheme();
                            // When AppUtils.getByteLength reports more than 22, only the first 11
                            // characters are kept and "..." is added.
                            if (AppUtils.getByteLength(liveTheme) > 22) {
                                String showTheme = liveTheme.substring(0, 11) + "...";
                                tvLiveTheme.setText(AppUtils.setHtmlTextColor("#ff7591", showTheme, "（审核中）", ""));
                            } else {
                                tvLiveTheme.setText(AppUtils.setHtmlTextColor("#ff7591", liveTheme, "（审核中）", ""));
                            }
                        } else {
                            tvLiveTheme.setText(liveSetting.getLiveTheme());
                        }

                        // A preview time counts as set only when the server returns a non-empty
                        // trailer start time.
                        if (!TextUtils.isEmpty(trailerBeginTime)) {
                            tvLivePredictTime.setVisibility(View.GONE);
                        } else {
                            tvLivePredictTime.setText("未设置");
                            tvLivePredictTime.setVisibility(View.VISIBLE);
                        }

                        // This local list shadows the field; photoPath copies it into the
                        // adapter's list.
                        List<LiveSettingBean.LiveHeadListBean> headList = liveSetting.getLiveHeadList();
                        photoPath(headList);

                    }
                }
            }
        });
    }

    public void photoPath(List<LiveSettingBean.LiveHeadListBean> strList) {
        // Clears and refills the same list the adapter was created with, then both notifies the
        // adapter and passes the list through setData.
        headList.clear();
        headList.addAll(strList);
        headAdapter.notifyDataSetChanged();
        headAdapter.setData(headList);
    }

    /**
     * 上传直播头像
     */
    private void uploadLiveHead() {
        // Sends the request key "SetLiveHeadImage" with the cropped file under the "image" key.
        showLoadingDialog("", true);
        Map<String, String> param = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        param.put(RequestKeys.K, "SetLiveHeadImage");
        files.put("image", liveHeadPath);
        ApiClient.getInstance().upLoadLiveHead(param, files, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                ToastUtils.showToast(R.string.network_error_msg);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("上传直播头像 --- " + apiResponse.toString());
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                // On success the settings are reloaded, so the head grid shows the new photo from
                // the server.
                if (apiResponse.isReturnStatus()) {
                    txtReviewing.setVisibility(View.GONE);
                    loadLiveSetting();
                    ToastUtils.showToast(apiResponse.getMessageCN());
                }
            }
        });
    }

    /**
     * 上传直播封面
     */
    private void uploadCoverImage() {
        // Sends the request key "SetLiveCoverImage" with the cropped file under the "image" key.
        showLoadingDialog("", true);
        Map<String, String> param = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        param.put(RequestKeys.K, "SetLiveCoverImage");
        files.put("image", coverPath);
        ApiClient.getInstance().upLoadLiveCoverImage(param, files, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                ToastUtils.showToast(R.string.network_error_msg);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                Logger.d("上传直播封面 ---- " + apiResponse.toString());
                // On success the local file is shown at once instead of reloading, and the audit
                // label is forced visible.
                if (apiResponse.isReturnStatus()) {
                    txtReviewing.setVisibility(View.GONE);
                    rlIvCover.setVisibility(View.VISIBLE);
                    if (liveSetting != null) {
                        // Stores the local file path as the cover URL, so tapping the cover opens
                        // the viewer with that path until the next reload replaces it.
                        liveSetting.setCoverImage(coverPath);
                    }
                    tvCoverAuditing.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                    imgCover.setImageBitmap(bitmap);
                    ToastUtils.showToast(apiResponse.getMessageCN());
                }
            }
        });
    }


}
