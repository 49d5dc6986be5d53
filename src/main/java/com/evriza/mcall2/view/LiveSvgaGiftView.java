/*
 * Turns an .svga file into a single-picture animation. play starts a worker thread that reads the
 * cached file if it exists, or otherwise downloads the URL. The thread then picks the largest PNG
 * inside with largestPicture and posts the result to the main thread. show then either reports
 * failure, or replaces any running animation and plays zoom-in, hold and fade-out on one
 * ImageView. The running and runningNotifies fields carry the current animation between calls, so
 * a gift animation that is cut short still gets its "finish" event.
 */
package com.evriza.mcall2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays a gift or mount animation file (.svga) in the live room. The file is read from the local
 * gift cache (the svga folder plus "id.svga") or downloaded from its URL; the largest picture
 * packed in it is shown centred, zooming in, holding and fading out. A gift animation posts
 * MessageEvent("finish") when it ends and MessageEvent("error") when the file cannot be read, so
 * the room plays the next gift or falls back to its plain gift animation.
 */
public class LiveSvgaGiftView extends FrameLayout {

    /**
     * Split into quarters: a 750 ms zoom-in, a 1500 ms hold (the fade's start delay) and a 750 ms
     * fade-out, 3000 ms in all.
     */
    private static final long SHOW_DURATION = 3000;
    /**
     * Created on the first download and shared by all instances.
     */
    private static OkHttpClient httpClient;
    private final ImageView imageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnimatorSet running;
    /**
     * True when the running animation owes a "finish" event; show posts that event if a newer
     * bitmap cancels the animation before its end.
     */
    private boolean runningNotifies;

    public LiveSvgaGiftView(Context context) {
        this(context, null);
    }

    public LiveSvgaGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Plays the animation of gift {@code giftId}; ends with a "finish" or "error" MessageEvent. */
    public void playSvagAnimation(int giftId, String url) {
        // The cache name is the gift id plus ".svga", appended to the FileUtils path; when that
        // file is absent, the URL is downloaded instead.
        play(new File(FileUtils.getSvgaFilePath() + giftId + ".svga"), url, true);
    }

    /** Plays the entrance animation of a mount, downloaded from {@code url}; posts no event. */
    public void playHorseSgva(int horseId, int loops, String url) {
        // No cache file is passed, so the URL is always downloaded; notify is false, so no event
        // is posted.
        play(null, url, false);
    }

    private void play(final File cache, final String url, final boolean notify) {
        // Each call uses its own thread, so when two calls come close together, the one whose
        // bytes arrive last is the one left showing.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                // Any exception while reading, downloading or decoding leaves bitmap null, which
                // leads to the error path in show.
                byte[] data = cache != null && cache.exists() ? readAll(new FileInputStream(cache)) : download(url);
                bitmap = largestPicture(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            // show touches views and animators, so it runs on the main looper.
            mainHandler.post(() -> show(result, notify));
        }).start();
    }

    private void show(Bitmap bitmap, final boolean notify) {
        // Null results from a missing URL, a failed response, unreadable data or no PNG found.
        if (bitmap == null) {
            if (notify) {
                EventBus.getDefault().post(new MessageEvent("error"));
            }
            return;
        }
        if (running != null) {
            // Listeners go first because cancel fires onAnimationEnd, which would hide the view
            // and post "finish" unconditionally; instead, "finish" is posted below only for a
            // notifying animation.
            running.removeAllListeners();
            running.cancel();
            if (runningNotifies) {
                EventBus.getDefault().post(new MessageEvent("finish"));
            }
        }
        runningNotifies = notify;
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(VISIBLE);
        AnimatorSet zoomIn = new AnimatorSet();
        zoomIn.playTogether(ObjectAnimator.ofFloat(imageView, "scaleX", 0.3f, 1f),
                ObjectAnimator.ofFloat(imageView, "scaleY", 0.3f, 1f),
                ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f));
        zoomIn.setDuration(SHOW_DURATION / 4);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        fadeOut.setDuration(SHOW_DURATION / 4);
        // The delay counts from the end of zoomIn because the set plays the two animations in
        // sequence, so the picture holds at full size for 1500 ms.
        fadeOut.setStartDelay(SHOW_DURATION / 2);
        running = new AnimatorSet();
        running.playSequentially(zoomIn, fadeOut);
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(GONE);
                // Dropping the drawable releases the view's reference to the decoded bitmap.
                imageView.setImageDrawable(null);
                running = null;
                if (notify) {
                    EventBus.getDefault().post(new MessageEvent("finish"));
                }
            }
        });
        running.start();
    }

    private static byte[] download(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        // execute blocks, so download is only called from the worker thread; try-with-resources
        // closes the response.
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body gives null, which becomes the "error" event.
            return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the loop also stops on a 0-byte read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The file is either a zip archive of pictures and a movie description (older format) or a
     * zlib-compressed description with the pictures embedded (newer format). Returns the largest
     * PNG picture found, or null.
     */
    static Bitmap largestPicture(byte[] data) throws Exception {
        // Fewer than 4 bytes cannot hold either signature checked below.
        if (data == null || data.length < 4) {
            return null;
        }
        Bitmap best = null;
        // "PK" is the start of a zip local file header.
        if (data[0] == 'P' && data[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Only entries ending in ".png" are decoded; getNextEntry skips the remaining
                // bytes of any other entry.
                if (entry.getName().endsWith(".png")) {
                    byte[] png = readEntry(zip);
                    best = larger(best, BitmapFactory.decodeByteArray(png, 0, png.length));
                }
            }
            zip.close();
            return best;
        }
        byte[] plain = data;
        // A zlib stream begins with 0x78 for the usual window size; data with any other first byte
        // is scanned as it is below.
        if ((data[0] & 0xFF) == 0x78) {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // A zero-byte inflate that needs more input (truncated data) or a preset
                // dictionary would never finish, so the loop stops and keeps whatever was inflated
                // so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            // end releases the inflater's native memory.
            inflater.end();
            plain = out.toByteArray();
        }
        // Looks for the PNG signature 0x89 'P' 'N' 'G' at every offset and decodes from there to
        // the end of the buffer; i + 8 < length requires at least 9 bytes from i.
        for (int i = 0; i + 8 < plain.length; i++) {
            if ((plain[i] & 0xFF) == 0x89 && plain[i + 1] == 'P' && plain[i + 2] == 'N' && plain[i + 3] == 'G') {
                best = larger(best, BitmapFactory.decodeByteArray(plain, i, plain.length - i));
            }
        }
        return best;
    }

    private static byte[] readEntry(ZipInputStream zip) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = zip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Bitmap larger(Bitmap a, Bitmap b) {
        if (b == null) {
            return a;
        }
        // Areas are multiplied as long so large sizes cannot overflow int, and a tie keeps the
        // earlier picture; for example, 300x400 (120000) is kept over a later 200x500 (100000).
        if (a == null || (long) b.getWidth() * b.getHeight() > (long) a.getWidth() * a.getHeight()) {
            return b;
        }
        return a;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without posting any event, so a gift cut off by detaching gets no "finish".
        if (running != null) {
            running.removeAllListeners();
            running.cancel();
            running = null;
        }
    }
}
