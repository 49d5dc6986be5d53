/*
 * Gives the picture picker three image paths through a content provider registered under the media
 * store's authority, then drives the picker from the discover tab's new-post screen. The test
 * checks that the folder list groups the paths by parent folder with their counts. It opens the
 * Screenshots folder, picks its one picture and finishes, then reads the picked path from the
 * picker's result intent.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import backend.Backend;

/** The picture picker of a new post: its folder list and a picture picked in one folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /** The device's pictures, newest first, as the media store lists them. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same three rows of the DATA column alone, whatever the URI,
         * projection, selection or order asked for; the rows come as a, s1, b.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Two paths share DCIM/Camera and one sits in Pictures/Screenshots, giving the counts
            // the test expects: 3 in all, 2 in Camera, 1 in Screenshots.
            for (String path : new String[] {"/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/Screenshots/s1.png",
                    "/sdcard/DCIM/Camera/b.jpg"}) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing in the test inserts, deletes or updates, so these return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        // The provider is registered before login, so the picker's media store query reaches
        // Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    @Test
    public void aFolderShowsItsPicturesAndTheOnePickedThereGoesBack() {
        host.tap("发现");
        assertTrue(host.runUntil(() -> host.has("tvNext"), 5000));
        host.click("tvNext");
        host.click("iv_show_dialog");
        host.tap("发布动态");
        assertTrue(host.runUntil(() -> host.top() instanceof NewVoiceShowPublicActivity, 5000));
        GridView pictures = (GridView) host.view("grid_pic");
        // The first cell of grid_pic is clicked through performItemClick, and a step lets the
        // click's result show before txt_album is clicked.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        host.step();
        host.click("txt_album");
        // 完成(0/6) shows the picker open with nothing chosen yet out of six.
        assertTrue(host.runUntil(() -> host.texts().contains("完成(0/6)"), 5000));

        host.tap("选择图片");
        assertTrue(host.texts().containsAll(Arrays.asList("全部图片", "3张", "Camera", "2张", "Screenshots", "1张")));
        host.tap("Screenshots");
        assertEquals("Screenshots", ((TextView) host.view("txt_title")).getText().toString());
        assertEquals(1, ((RecyclerView) host.view("data_list")).getAdapter().getItemCount());
        // The picker is kept before it finishes, because host.top() changes once it closes and its
        // result is read from its shadow.
        Activity picker = host.top();
        host.click("rl_isSelect");
        host.click("txt_right");
        // The result must be RESULT_OK, with selector_results holding just the one screenshot
        // path.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/Pictures/Screenshots/s1.png"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("selector_results"));
    }
}
