/*
 * Asks the user to take a photo or choose one from the album. Once it is dismissed, the caller
 * reads isConfirm and getSelectType. Either choice sets both and dismisses; close dismisses
 * without changing them. show() resets isConfirm but not selectType.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mh.R;

public class PickPictureDialog2 extends BaseDialog implements View.OnClickListener {

    public static final int CAMERA_PHOTO = 10001;//拍照
    public static final int PICTURE_PHOTO = 10002;//相册
    private Context context;
    private TextView txt_takePhoto;
    private TextView txt_selectPhoto;
    private RelativeLayout rl_cancel;
    /**
     * Keeps the last choice across shows, so callers should check isConfirm before using it.
     */
    private int selectType = 0;//0表示取消，CAMERA_PHOTO表示拍照，PICTURE_PHOTO表示相册

    private int imgType =1;

    private boolean isConfirm = false;

    public PickPictureDialog2(Context context, int themeResId,int imgType) {
        super(context, R.style.DialogStyle, themeResId);
        this.context = context;
        this.imgType = imgType;
        setContentView(R.layout.pick_picture_dailog);
        initViews();
    }


    private void initViews() {
        txt_takePhoto = (TextView) findViewById(R.id.txt_takePhoto);
        txt_selectPhoto = (TextView) findViewById(R.id.txt_album);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_close);

        txt_takePhoto.setOnClickListener(this);
        txt_selectPhoto.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
    }

    public int getSelectType() {
        return selectType;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    @Override
    public void onClick(View v) {
        // Only the three wired views reach the dismiss below; any other id returns first.
        switch (v.getId()){
            case R.id.txt_takePhoto:
                selectType = CAMERA_PHOTO;
                isConfirm = true;
                break;
            case R.id.txt_album:
                selectType = PICTURE_PHOTO;
                isConfirm = true;
                break;
            // Cancel leaves selectType and isConfirm as they are and just dismisses.
            case R.id.rl_close:
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Reset after super.show(), so each showing starts unconfirmed even if an earlier choice
        // was made.
        isConfirm = false;
    }
}
