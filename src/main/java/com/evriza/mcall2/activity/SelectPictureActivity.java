package com.evriza.mcall2.activity;

import android.content.Intent;
import android.net.Uri;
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

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a new avatar from the album, shows it and uploads it (saved under img_type in the cache);
 * the profile editor reloads once it is accepted.
 */
public class SelectPictureActivity extends MCallFragmentActivity {

    private static final int REQUEST_PICK = 1;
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
        ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(R.id.img_picture), User.getInstance().getHeadImg());
        findViewById(R.id.btn_pick).setOnClickListener(v -> AppUtils.getPhotoFromPictureLibrary(this, REQUEST_PICK));
        findViewById(R.id.btn_upload).setOnClickListener(v -> upload());
        AppUtils.getPhotoFromPictureLibrary(this, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String name = getIntent().getStringExtra("img_type");
        picturePath = copyToCache(data.getData(), TextUtils.isEmpty(name) ? "avatar.jpg" : name);
        if (picturePath == null) {
            ToastUtils.showToast("图片读取失败，请重新选择");
            return;
        }
        ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(R.id.img_picture), picturePath);
    }

    private String copyToCache(Uri uri, String name) {
        File file = new File(FileUtils.getCacheDirectory(this), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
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
