// Stand-in for the EaseUI chat kit's image helpers as the app uses them: thumbnail paths, scaled decoding, and
// Glide loads of avatars (from the sender info the app puts in the "user" attribute) and of other images.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

public class EaseImageUtils {

    public static String getThumbnailImagePath(String imagePath) {
        return new File(PathUtil.getInstance().getImagePath(), "th" + new File(String.valueOf(imagePath)).getName()).getAbsolutePath();
    }

    public static Bitmap decodeScaleImage(String path, int width, int height) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    /** The sender's avatar: the "fromImg" of the sender info in the message's "user" attribute. */
    public static void loadUserAvatar(EMMessage message, Context context, ImageView imageView) {
        String url = "";
        try {
            JSONObject user = new JSONObject(message.getStringAttribute("user", "{}"));
            for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if ("fromimg".equalsIgnoreCase(key)) url = user.optString(key);
            }
        } catch (Exception e) {
            url = "";
        }
        loadRecImage(context, imageView, url);
    }

    /** Loads the image at the URL or path; an empty one clears the view. */
    public static void loadRecImage(Context context, ImageView imageView, String url) {
        if (imageView == null || context == null) return;
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
