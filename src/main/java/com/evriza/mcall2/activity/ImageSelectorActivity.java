/*
 * Lets the user pick device pictures in a grid and returns their paths. Once file permission is
 * granted, loadImages reads every image path from the media store once, newest first. It builds
 * one SelectImageItem per path and a list of folders, where index 0 holds all pictures. showFolder
 * and showFolders then swap the same RecyclerView between the picture grid and the folder list,
 * and one touch listener tells the two apart by adapter. Picks live on the shared items and in the
 * ordered selected list, capped at maxNumber, and done hands them back both as the activity result
 * and as an event.
 */
package com.evriza.mcall2.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.FolderAdapter;
import com.evriza.mcall2.adapter.SelectPicAdapter;
import com.evriza.mcall2.entity.Folder;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.PickerConfig;
import com.evriza.mcall2.entity.SelectImageItem;
import com.evriza.mcall2.entity.event.ImagePreviewEvent;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to selector_max_image_number pictures of the device, newest first. The paths go back as
 * the result (selector_results) and as ImagePreviewEvent tagged with im_chatType. The title opens
 * the folder list (all pictures first, then one folder per directory); a folder shows its pictures.
 */
public class ImageSelectorActivity extends MCallFragmentActivity {

    private SelectPicAdapter adapter;
    private FolderAdapter folderAdapter;
    private RecyclerView recyclerView;
    private final List<Folder> folders = new ArrayList<>();
    /**
     * One item per image path, in query order; every folder view reuses these objects, so a pick
     * stays marked when the user switches folders.
     */
    private final Map<String, SelectImageItem> images = new LinkedHashMap<>();
    private int maxNumber;
    /**
     * Picked paths in the order they were picked; its size is checked against maxNumber and it
     * becomes the result.
     */
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        // A missing, zero or negative extra still allows one picture.
        maxNumber = Math.max(1, getIntent().getIntExtra("selector_max_image_number", 1));
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("选择图片");
        txtTitle.setOnClickListener(v -> showFolders());
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        txtRight = findViewById(R.id.txt_right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(v -> done());
        updateDoneText();
        immersionBar.statusBarDarkFont(true).init();
        recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectPicAdapter(this);
        folderAdapter = new FolderAdapter(this);
        // Static state shared by the picker; reset so a new picker starts at folder 0, whatever an
        // earlier screen left there.
        PickerConfig.folderSelectIndex = 0;
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        // One listener serves both lists because the RecyclerView swaps adapters; the adapter
        // passed in tells a folder tap from a picture tap.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter a, View view, int position) {
                if (a == folderAdapter) {
                    showFolder(position);
                } else {
                    toggle(position);
                }
            }
        });
        // Nothing is read before file permission is granted; without it the screen closes.
        PermissionUtils.getFilePermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                loadImages();
                // Folder 0 is the all-pictures folder added by loadImages.
                showFolder(0);
            }

            @Override
            public void onFailed() {
                ToastUtils.showToast("请允许读取相册后再选择图片");
                finish();
            }
        });
    }

    private void loadImages() {
        List<MediaBean> all = new ArrayList<>();
        Map<String, List<MediaBean>> byFolder = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Sorting by DATE_ADDED descending puts the newest pictures first in every folder, since
        // each folder keeps query order.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no file path are skipped.
                if (path != null) {
                    // A path seen twice keeps only the last item in images, while both rows still
                    // go into the folder lists.
                    images.put(path, new SelectImageItem(path));
                    MediaBean media = new MediaBean();
                    media.path = path;
                    all.add(media);
                    File folder = new File(path).getParentFile();
                    // Folders are keyed by the parent directory's name only, so two directories
                    // with the same name land in one folder; a path with no parent goes under the
                    // empty name.
                    byFolder.computeIfAbsent(folder == null ? "" : folder.getName(), k -> new ArrayList<>()).add(media);
                }
            }
        } catch (RuntimeException e) {
            // A failed query keeps whatever rows were read before it, and the folders below are
            // still built from them.
            ToastUtils.showToast("读取相册失败");
        }
        // The all-pictures folder is added even when nothing was read, so index 0 exists after
        // loading.
        folders.add(new Folder("全部图片", all));
        for (Map.Entry<String, List<MediaBean>> folder : byFolder.entrySet()) {
            folders.add(new Folder(folder.getKey(), folder.getValue()));
        }
    }

    /** The folder list; the title closes it again. */
    private void showFolders() {
        // Tapping the title while the list is shown, or before any folder exists, goes back to the
        // current folder instead.
        if (recyclerView.getAdapter() == folderAdapter || folders.isEmpty()) {
            showFolder(PickerConfig.folderSelectIndex);
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(folderAdapter);
        folderAdapter.setNewData(folders);
    }

    /** The pictures of one folder; picks made in other folders stay picked. */
    private void showFolder(int index) {
        PickerConfig.folderSelectIndex = index;
        List<SelectImageItem> items = new ArrayList<>();
        // An index past the end shows an empty grid.
        if (index < folders.size()) {
            for (MediaBean media : folders.get(index).getMedias()) {
                items.add(images.get(media.path));
            }
        }
        // Folder 0 keeps the default title; other folders show their name.
        txtTitle.setText(index == 0 ? "选择图片" : folders.get(index).name);
        // The grid layout must come back with the grid adapter, since showFolders switched to a
        // linear one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(items);
    }

    private void toggle(int position) {
        SelectImageItem item = adapter.getItem(position);
        // A position outside the data gives no item and the tap is ignored.
        if (item == null) {
            return;
        }
        if (item.isSelected()) {
            item.setSelected(false);
            selected.remove(item.getPath());
        } else {
            // Deselecting is always allowed, but a new pick is refused once the count reaches
            // maxNumber; with a limit of 3 and three picks, a fourth tap only shows the toast.
            if (selected.size() >= maxNumber) {
                ToastUtils.showToast("最多只能选择" + maxNumber + "张图片");
                return;
            }
            item.setSelected(true);
            selected.add(item.getPath());
        }
        // The adapter's positions count header rows, so the header count is added to the data
        // position to refresh the right cell.
        adapter.upDateItem(position + adapter.getHeaderLayoutCount(), item);
        updateDoneText();
    }

    private void updateDoneText() {
        // Shows the picked count over the limit, e.g. 2 picks of 9 give 完成(2/9).
        txtRight.setText("完成(" + selected.size() + "/" + maxNumber + ")");
    }

    private void done() {
        // Finishing with no pick is refused and the screen stays open.
        if (selected.isEmpty()) {
            ToastUtils.showToast("请选择图片");
            return;
        }
        // A copy, so the result and the event do not share the selected list.
        ArrayList<String> result = new ArrayList<>(selected);
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", result);
        setResult(RESULT_OK, data);
        // im_chatType defaults to 0 when not given; the event carries the same paths as the
        // result.
        EventBus.getDefault().post(new ImagePreviewEvent(true, false, getIntent().getIntExtra("im_chatType", 0), result));
        finish();
    }
}
