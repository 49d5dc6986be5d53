package com.evriza.mcall2.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evriza.mh.R;

/**
 * Image loading over Glide with the app's placeholders. Loads for an activity that is already
 * finishing are skipped.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    /** Receives a loaded bitmap. */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private static RequestManager with(Context context) {
        if (context == null) return null;
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            if (activity.isFinishing() || activity.isDestroyed()) return null;
        }
        return Glide.with(context);
    }

    private static RequestOptions placeholder(int res) {
        return new RequestOptions().placeholder(res).error(res);
    }

    /** Loads a network or local image with the default placeholder. */
    public void loadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url, R.drawable.default_app_bg);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(placeholder(placeholderRes)).into(view);
    }

    /** An image from the app's resources. */
    public void loadLocalImage(Context context, ImageView view, int resId) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(resId).into(view);
    }

    /** A round crop, used for avatars. */
    public void loadCircleImage(Context context, ImageView view, String url) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.default_circle_avatar_bg).error(R.drawable.default_circle_avatar_bg)).into(view);
    }

    /** Rounded corners of radiusDp. */
    public void loadRoundImage(Context context, ImageView view, String url, int radiusDp) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(placeholder(R.drawable.default_app_bg)
                .transform(new RoundedCorners(Math.max(1, ScreenUtils.dip2px(context, radiusDp))))).into(view);
    }

    public void loadCenterCropImage(Context context, ImageView view, String url) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(placeholder(R.drawable.default_app_bg).centerCrop()).into(view);
    }

    /** The image at its full size, for large pictures such as guide pages. */
    public void loadBigImage(Context context, ImageView view, String url) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(placeholder(R.drawable.default_app_bg).override(Target.SIZE_ORIGINAL)).into(view);
    }

    /** Like loadImage, without downsampling (gift pictures in animations). */
    public void loadOriginalImg(Context context, ImageView view, String url, int placeholderRes) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(placeholder(placeholderRes).override(Target.SIZE_ORIGINAL).dontTransform()).into(view);
    }

    /** Keeps the image in the disk cache, so the next start shows it without the network. */
    public void loadCacheFile(Context context, ImageView view, String url, int placeholderRes) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.load(url).apply(placeholder(placeholderRes).diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
    }

    /** An image (URL or resource) darkened by a black overlay of alpha dim (0-255). */
    public void loadDimImage(Context context, ImageView view, Object model, int placeholderRes, int dim) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        view.setColorFilter(Color.argb(Math.max(0, Math.min(255, dim)), 0, 0, 0));
        rm.load(model).apply(placeholder(placeholderRes).centerCrop()).into(view);
    }

    /**
     * A banner picture shown at the given width with the height of its aspect ratio; the banner
     * view takes the same height.
     */
    public void loadBannerImage(Context context, final ImageView view, String url, final int width, final View banner) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        rm.asBitmap().load(url).apply(placeholder(R.drawable.default_app_bg)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int height = bitmap.getWidth() == 0 ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
                resize(view, width, height);
                if (banner != null) resize(banner, ViewGroup.LayoutParams.MATCH_PARENT, height);
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }
        });
    }

    /** The picture at full screen width, with the height of its aspect ratio. */
    public void loadImgByScreenWidth(Context context, ImageView view, String url, int placeholderRes, BitmapCallback callback) {
        fitWidth(context, view, url, placeholderRes, ScreenUtils.getScreenWidth(context), callback);
    }

    /** A resource picture scaled to targetWidth, with the height of its aspect ratio. */
    public void loadImgByTargetWidth(Context context, ImageView view, int resId, int targetWidth) {
        fitWidth(context, view, resId, 0, targetWidth, null);
    }

    /** The dialog background at screen width; the callback gets the bitmap once it is shown. */
    public void loadLuckyTreasureDialogBg(Context context, ImageView view, int resId, BitmapCallback callback) {
        fitWidth(context, view, resId, 0, ScreenUtils.getScreenWidth(context), callback);
    }

    /** Loads a resource picture into the caller's target. */
    public void loadGuideLoginBg(Context context, int resId, SimpleTarget<Bitmap> target) {
        RequestManager rm = with(context);
        if (rm == null) return;
        rm.asBitmap().load(resId).into(target);
    }

    private void fitWidth(Context context, final ImageView view, Object model, int placeholderRes, final int width,
                          final BitmapCallback callback) {
        RequestManager rm = with(context);
        if (rm == null || view == null) return;
        RequestOptions options = placeholderRes == 0 ? new RequestOptions() : placeholder(placeholderRes);
        rm.asBitmap().load(model).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int height = bitmap.getWidth() == 0 ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
                resize(view, width, height);
                view.setImageBitmap(bitmap);
                if (callback != null) callback.onBitmap(bitmap);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (placeholder != null) view.setImageDrawable(placeholder);
            }
        });
    }

    private static void resize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
