/*
 * Lets the user pick the camera or the album, asking for the matching permission first. selectType
 * records the result: 1 for camera granted, 2 for album granted, and 0 when the user closed the
 * dialog or permission was denied. Callers read it through getSelectType after the dialog is
 * dismissed. The context must be a FragmentActivity, because the permission helpers receive it
 * cast to one.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

public class PickPictureDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout rl_close;
    private TextView txt_takePhoto, txt_album;
    /**
     * 0 until a choice is made. It keeps its last value across repeated shows, since nothing
     * resets it before a new click.
     */
    private int selectType;
    private Context context;

    public PickPictureDialog(Context context, int windowFlag) {
        super(context, R.style.DialogStyle, windowFlag);
        this.context = context;
        setContentView(R.layout.pick_picture_dailog);
        txt_takePhoto = (TextView) findViewById(R.id.txt_takePhoto);
        txt_album = (TextView) findViewById(R.id.txt_album);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);

        txt_takePhoto.setOnClickListener(this);
        txt_album.setOnClickListener(this);
        rl_close.setOnClickListener(this);
    }

    public int getSelectType() {
        return selectType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_takePhoto:
                // The dialog stays open while permission is requested, and each callback sets
                // selectType before dismissing.
                PermissionUtils.getCameraPermission((FragmentActivity) context, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        selectType = 1;
                        PickPictureDialog.this.dismiss();
                    }
                    @Override
                    public void onFailed() {
                        // Only a camera denial shows a toast; an album denial just closes the
                        // dialog with 0.
                        ToastUtils.showToast("请打开摄像头权限");
                        selectType = 0;
                        PickPictureDialog.this.dismiss();
                    }
                });
                break;
            case R.id.txt_album:
                PermissionUtils.getFilePermission((FragmentActivity) context, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() { selectType = 2; PickPictureDialog.this.dismiss(); }
                    @Override
                    public void onFailed() { selectType = 0; PickPictureDialog.this.dismiss(); }
                });
                break;
            // Sets 0 and relies on the shared dismiss below.
            case R.id.rl_close:
                selectType = 0;
                break;
            default:
                break;
        }
        // The camera and album choices dismiss the dialog from the permission callbacks, after
        // selectType is set there; every other click dismisses it here.
        if (v.getId() != R.id.txt_takePhoto && v.getId() != R.id.txt_album) {
            dismiss();
        }
    }
}
