/*
 * Shows the ad image given to showDialog and keeps its target url and title for the tap on the
 * picture. Any tap on the picture or the close mark dismisses the dialog.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * The start-up ad: its picture opens the ad's target page; the close mark just closes it.
 */
public class PopupAdDialog extends BaseDialog {

    private String url;
    private String title;

    public PopupAdDialog(Context context, int requestId) {
        super(context, R.style.DialogStyle, requestId);
        setContentView(R.layout.dialog_popup_ad);
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.img_ad).setOnClickListener(v -> {
            // A null or empty url only closes the dialog, with no jump.
            if (!TextUtils.isEmpty(url)) AppUtils.jumpToTargetView(url, title);
            dismiss();
        });
    }

    public void showDialog(String img, String url, String title) {
        this.url = url;
        this.title = title;
        ImageLoader.getInstance().loadImage(context, (ImageView) findViewById(R.id.img_ad), AppUtils.formatPath(img));
        show();
    }
}
