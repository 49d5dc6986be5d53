/*
 * Lets the user replace their avatar. The album picker opens at once, and again from btn_pick. The
 * chosen image goes to ImageCropActivity, and the cropped file's path comes back into picturePath
 * and is shown in img_picture. Upload sends that file with the user ID and file type 1. On a
 * success status it toasts the server's message or a default, posts RefreshEditUserInfoEvent and
 * closes. picturePath is the only state linking the crop result to the upload.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.RefreshEditUserInfoEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.evriza.photocut.ImageCropActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a new avatar from the album, crops it square (saved under img_type in the cache), shows it
 * and uploads it; the profile editor reloads once it is accepted.
 */
public class SelectPictureActivity extends MCallFragmentActivity {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;
    /**
     * Path of the cropped file from the last crop result. It is null until a crop returns, and
     * upload refuses to run while it is null.
     */
    private String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_picture_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("更换头像");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        // Until a new picture is cropped, the current avatar from User is shown.
        ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(R.id.img_picture), User.getInstance().getHeadImg());
        findViewById(R.id.btn_pick).setOnClickListener(v -> AppUtils.getPhotoFromPictureLibrary(this, REQUEST_PICK));
        findViewById(R.id.btn_upload).setOnClickListener(v -> upload());
        // The picker opens straight away so the screen starts with a choice; btn_pick reopens it
        // if the user cancels.
        AppUtils.getPhotoFromPictureLibrary(this, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop changes nothing, including any earlier picturePath.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            // The picked picture is cropped to a square avatar in the cache, under img_type.
            String name = getIntent().getStringExtra("img_type");
            Bundle extras = new Bundle();
            extras.putParcelable("uri", data.getData());
            extras.putString("path", new File(FileUtils.getCacheDirectory(this), TextUtils.isEmpty(name) ? "avatar.jpg" : name).getAbsolutePath());
            extras.putInt("imgType", 1);
            startActivityForResult(new Intent(this, ImageCropActivity.class).putExtra("bundle", extras), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP && data != null) {
            // The crop screen hands back the saved file path under "path". It replaces any earlier
            // choice, so the latest crop is what gets uploaded.
            picturePath = data.getStringExtra("path");
            ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(R.id.img_picture), picturePath);
        }
    }

    private void upload() {
        if (picturePath == null) {
            ToastUtils.showToast("请先选择图片");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetUserFile");
        params.put(RequestKeys.FILE_TYPE, "1");
        Map<String, String> files = new HashMap<>();
        files.put("image", picturePath);
        // The dialog is dismissed in both onError and onNext, so it does not stay up after the
        // request ends.
        showLoadingDialog("正在上传，请稍后...", false);
        ApiClient.getInstance().upLoadFile(params, files, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // On a failed status the screen and picture stay as they are, so the user can
                // upload again.
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "头像已提交审核" : response.getMessageCN());
                EventBus.getDefault().post(new RefreshEditUserInfoEvent());
                finish();
            }
        });
    }
}
