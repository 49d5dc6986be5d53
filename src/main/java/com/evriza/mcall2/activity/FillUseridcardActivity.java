/*
 * Static getters and clearUserData read and reset three shared-preference entries through the
 * application context, so the application form can use them without an instance. The activity
 * loads the stored values into its fields. When the gallery returns an image, it copies it into
 * the cache directory under a fixed name and shows it. On confirm it validates, stores the three
 * values and posts three IDCardImgEvent with indices 0, 1 and 2. New picks live only in fields
 * until save, so leaving without saving keeps the values stored before.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.event.IDCardImgEvent;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The identity part of a counselor application: the ID number, a photo of the ID card's front
 * and a photo holding the card. The values are kept (under positiveImg, makeupPhotos,
 * userIDCard) until the application is sent or abandoned, and the form reads them back.
 */
public class FillUseridcardActivity extends MCallFragmentActivity {

    private static final String KEY_POSITIVE = "positiveImg";
    private static final String KEY_MAKEUP = "makeupPhotos";
    private static final String KEY_IDCARD = "userIDCard";
    /**
     * The request codes tell onActivityResult which of the two images a gallery result replaces.
     */
    private static final int REQUEST_POSITIVE = 1;
    private static final int REQUEST_MAKEUP = 2;

    private EditText editIdcard;
    /**
     * Local file paths; they start as the stored values and change only on a successful pick.
     */
    private String positiveImg;
    private String makeupPhoto;

    /**
     * The application context lets the static accessors work with no activity alive.
     */
    private static Context app() {
        return MCallApplication.getInstance().getContext();
    }

    public static String getPositiveImg() {
        return SpUtils.getString(app(), KEY_POSITIVE, "");
    }

    public static String getMakeupPhotos() {
        return SpUtils.getString(app(), KEY_MAKEUP, "");
    }

    public static String getUserIdcard() {
        return SpUtils.getString(app(), KEY_IDCARD, "");
    }

    /**
     * Stores empty strings, so afterwards the getters return empty values and the screen shows no
     * images.
     */
    public static void clearUserData() {
        SpUtils.putString(app(), KEY_POSITIVE, "");
        SpUtils.putString(app(), KEY_MAKEUP, "");
        SpUtils.putString(app(), KEY_IDCARD, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_useridcard_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("身份认证");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        editIdcard = findViewById(R.id.edit_idcard);
        editIdcard.setText(getUserIdcard());
        positiveImg = getPositiveImg();
        makeupPhoto = getMakeupPhotos();
        showImage(R.id.img_positive, positiveImg);
        showImage(R.id.img_makeup, makeupPhoto);
        findViewById(R.id.img_positive).setOnClickListener(v -> AppUtils.getPhotoFromPictureLibrary(this, REQUEST_POSITIVE));
        findViewById(R.id.img_makeup).setOnClickListener(v -> AppUtils.getPhotoFromPictureLibrary(this, REQUEST_MAKEUP));
        findViewById(R.id.btn_sure).setOnClickListener(v -> save());
    }

    private void showImage(int viewId, String path) {
        // An empty path leaves the view's layout image in place.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(viewId), path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick changes nothing, and the previous selection stays.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Each kind has one fixed file name, so picking again overwrites the earlier copy; any
        // request code other than REQUEST_POSITIVE gets the hold-photo name.
        String path = copyToCache(data.getData(), requestCode == REQUEST_POSITIVE ? "idcard_front.jpg" : "idcard_hold.jpg");
        if (path == null) {
            ToastUtils.showToast("图片读取失败，请重新选择");
            return;
        }
        if (requestCode == REQUEST_POSITIVE) {
            positiveImg = path;
            showImage(R.id.img_positive, path);
        } else if (requestCode == REQUEST_MAKEUP) {
            makeupPhoto = path;
            showImage(R.id.img_makeup, path);
        }
    }

    /** The picked image as a file of its own, since the application uploads files. */
    private String copyToCache(Uri uri, String name) {
        File file = new File(FileUtils.getCacheDirectory(this), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes both streams; a null input stream returns null, and the
            // caller then shows the read-failure toast.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end, which stops the loop; for example, 20000 bytes are
            // copied as 8192, 8192 and 3616.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception, such as an unreadable URI or a failed write, becomes null.
            return null;
        }
    }

    private void save() {
        // Trimmed and upper-cased so that a trailing lowercase x matches the pattern.
        String idcard = editIdcard.getText().toString().trim().toUpperCase();
        // 18 characters: 17 digits, then a digit or X. Only the shape is checked.
        if (!idcard.matches("\\d{17}[\\dX]")) {
            ToastUtils.showToast("请输入正确的身份证号码");
            return;
        }
        if (TextUtils.isEmpty(positiveImg)) {
            ToastUtils.showToast("请上传身份证正面照");
            return;
        }
        if (TextUtils.isEmpty(makeupPhoto)) {
            ToastUtils.showToast("请上传手持身份证照片");
            return;
        }
        // Stored before the events are posted, so a listener that reads the getters sees the new
        // values.
        SpUtils.putString(this, KEY_POSITIVE, positiveImg);
        SpUtils.putString(this, KEY_MAKEUP, makeupPhoto);
        SpUtils.putString(this, KEY_IDCARD, idcard);
        // The index tells the receiver what the value is: 0 front photo path, 1 holding-photo
        // path, 2 ID number.
        EventBus.getDefault().post(new IDCardImgEvent(0, positiveImg));
        EventBus.getDefault().post(new IDCardImgEvent(1, makeupPhoto));
        EventBus.getDefault().post(new IDCardImgEvent(2, idcard));
        finish();
    }
}
