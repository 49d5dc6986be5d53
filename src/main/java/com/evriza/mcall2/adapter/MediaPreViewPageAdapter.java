/*
 * Builds one full-screen fragment per media item and, on request, copies a picture into the save
 * folder. getItem picks the path to show and whether saving is allowed, then packs both into the
 * fragment's arguments, so a fragment that the state adapter recreates reads the same values back.
 * onCreateView loads that path and wires the save button to savePicture, which fetches or opens
 * the file on an IO thread and reports the result with a toast on the main thread.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Full-screen pages of the previewed media: the picture (a video shows its thumbnail) and, when
 * asked for, a button that saves the picture into the public pictures folder.
 */
public class MediaPreViewPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied; getCount and getItem read it on every call.
     */
    private final List<MediaBean> mediaList;
    private final boolean showSaveBtn;

    public MediaPreViewPageAdapter(FragmentManager fm, List<MediaBean> mediaList, boolean showSaveBtn) {
        super(fm);
        this.mediaList = mediaList;
        this.showSaveBtn = showSaveBtn;
    }

    @Override
    public Fragment getItem(int position) {
        MediaBean media = mediaList.get(position);
        // A type 3 item shows its thumbnail when it has one; any other item shows its own path.
        String path = media.mediaType == 3 && !TextUtils.isEmpty(media.thumbnails) ? media.thumbnails : media.path;
        // Saving is never offered for type 3, even when showSaveBtn is set.
        return PreviewFragment.newInstance(path, showSaveBtn && media.mediaType != 3);
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public static class PreviewFragment extends Fragment {

        static PreviewFragment newInstance(String path, boolean showSave) {
            PreviewFragment fragment = new PreviewFragment();
            // Arguments carry the values, not fields, because arguments survive the fragment being
            // destroyed and recreated.
            Bundle args = new Bundle();
            args.putString("path", path);
            args.putBoolean("show_save", showSave);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_media_preview, container, false);
            final String path = getArguments().getString("path");
            ImageLoader.getInstance().loadBigImage(getContext(), (ImageView) view.findViewById(R.id.iv_preview), path);
            View save = view.findViewById(R.id.tv_save);
            save.setVisibility(getArguments().getBoolean("show_save") ? View.VISIBLE : View.GONE);
            // The application context is captured so the save can finish after this fragment's
            // host is gone.
            save.setOnClickListener(v -> savePicture(getContext().getApplicationContext(), path));
            return view;
        }

        /** Fetches the picture (cached or downloaded) off the main thread and copies it out. */
        private static void savePicture(Context context, String path) {
            // With nothing to save, no toast is shown.
            if (TextUtils.isEmpty(path)) return;
            Observable.fromCallable(() -> {
                // A remote address is fetched through Glide as a file, from its cache when
                // present; the blocking get() is why this runs on an IO thread. Any other path is
                // read as a local file.
                File source = path.startsWith("http")
                        ? Glide.with(context).asFile().load(path).submit().get() : new File(path);
                String name = saveName(path);
                File target = new File(FileUtils.getSavePictureFilePath(), name);
                // Both streams close on exit, and a failure in fetching, opening or copying
                // reaches the error toast.
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                // The success toast shows this absolute path.
                return target.getAbsolutePath();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> ToastUtils.showToast("图片已保存到 " + saved),
                            e -> ToastUtils.showToast("图片保存失败"));
        }

        /**
         * Builds the file name from the last path segment. For example, ".../img/photo?w=1" gives
         * "photo", then "photo.jpg", and finally "<current millis>_photo.jpg"; "/sdcard/x/pic.png"
         * keeps "pic.png". The millisecond prefix gives repeat saves of one picture separate
         * files.
         */
        private static String saveName(String path) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) name = name.substring(0, query);
            // The dot is checked after the query is removed, so a dot inside the query does not
            // count.
            if (!name.contains(".")) name = name + ".jpg";
            return System.currentTimeMillis() + "_" + name;
        }
    }
}
