/*
 * Shows a list of picked pictures in a ViewPager, with a title like "2/5" that follows the page.
 * When opened as editable, a delete action removes the shown picture and rebuilds the pager. If
 * the list changed, finish posts the remaining picture paths on the event bus before closing, so
 * the caller gets the new list. An empty or missing list closes the screen at once.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.SelectImageItem;
import com.evriza.mcall2.entity.event.ImagePreviewEvent;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Shows picked pictures full size, swiping between them. When editable, the shown picture can be
 * removed; leaving then hands the remaining pictures back as ImagePreviewEvent (isDelete: they
 * replace the caller's list).
 */
public class PreViewActivity extends MCallFragmentActivity {

    private ArrayList<SelectImageItem> images;
    /**
     * Set by any deletion and cleared once the result has been posted, so a second finish call
     * posts nothing.
     */
    private boolean changed;
    private ViewPager viewPager;

    /**
     * Entry point; the extras written here are the ones onCreate reads.
     */
    public static void openPreViewActivity(Context context, boolean editable, int position, ArrayList<SelectImageItem> images) {
        Intent intent = new Intent(context, PreViewActivity.class);
        intent.putExtra("editable", editable);
        intent.putExtra("position", position);
        intent.putExtra("images", images);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_view_activity);
        // The list is the copy carried by the Intent, so deletions here reach the caller only
        // through the posted event.
        images = (ArrayList<SelectImageItem>) getIntent().getSerializableExtra("images");
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        txtTitle = findViewById(R.id.txt_title);
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        txtRight = findViewById(R.id.txt_right);
        txtRight.setText("删除");
        // The delete action is hidden unless the caller passed editable as true.
        txtRight.setVisibility(getIntent().getBooleanExtra("editable", false) ? View.VISIBLE : View.GONE);
        txtRight.setOnClickListener(v -> deleteCurrent());
        immersionBar.statusBarDarkFont(true).init();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePager());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The start page is clamped into the list; for example, with 3 pictures, 7 becomes 2 and
        // -1 becomes 0.
        int position = Math.min(Math.max(getIntent().getIntExtra("position", 0), 0), images.size() - 1);
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        txtTitle.setText((position + 1) + "/" + images.size());
    }

    private void deleteCurrent() {
        // Removes the picture on the current page; deleting the last one closes the screen, and
        // finish then posts an empty path list.
        int position = viewPager.getCurrentItem();
        images.remove(position);
        changed = true;
        if (images.isEmpty()) {
            finish();
            return;
        }
        // A new adapter makes the pager build its pages again from the shorter list.
        viewPager.setAdapter(new ImagePager());
        // The same index now shows the next picture, or the new last one; for example, deleting
        // index 2 of 3 moves to index 1.
        int next = Math.min(position, images.size() - 1);
        viewPager.setCurrentItem(next);
        showIndex(next);
    }

    @Override
    public void finish() {
        // Posts only when something was deleted; the event carries the path of each remaining
        // picture, in list order.
        if (changed) {
            ArrayList<String> paths = new ArrayList<>();
            for (SelectImageItem item : images) {
                paths.add(item.getPath());
            }
            EventBus.getDefault().post(new ImagePreviewEvent(true, true, 0, paths));
            changed = false;
        }
        super.finish();
    }

    private class ImagePager extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page is a fresh ImageView that fills the container and loads its picture by
            // path.
            ImageLoader.getInstance().loadBigImage(container.getContext(), image, images.get(position).getPath());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every page as stale, so any data change rebuilds the pages
            // instead of keeping the old views.
            return POSITION_NONE;
        }
    }
}
