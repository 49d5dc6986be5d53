/*
 * Requests Android runtime permissions in two ways. On the callback path, request() finds the
 * permissions not yet granted, calls onSuccess at once when none are missing, calls onFailed if
 * the activity is finishing, and otherwise adds a RequestFragment carrying the callback, the
 * denied message and the missing list; the fragment asks the system, reports the combined answer
 * and removes itself. The builder from with() instead requests missing permissions directly on the
 * activity, so that answer goes to the activity's own onRequestPermissionsResult. Fragment
 * overloads pass fragment.getActivity(), so a detached fragment gets no callback at all.
 */
package com.evriza.mcall2.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Granted permissions call back onSuccess at once; otherwise the
 * system dialog is shown through a headless fragment and the answer is passed to the callback.
 */
public class PermissionUtils {

    /**
     * Every request adds a new fragment under this tag and none is reused, so overlapping requests
     * create several fragments.
     */
    private static final String FRAGMENT_TAG = "permission_request_fragment";

    /**
     * At most one of these runs per request; neither runs when activity or callback is null, or
     * when a recreated fragment has lost its callback.
     */
    public interface PermissionCallback {
        void onSuccess();

        void onFailed();
    }

    public static void getCameraPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void getCameraPermission(Fragment fragment, PermissionCallback callback) {
        request(fragment.getActivity(), callback, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void getFilePermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void getFilePermission(Fragment fragment, PermissionCallback callback) {
        request(fragment.getActivity(), callback, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** deniedMessage is shown as a toast when the user refuses. */
    public static void getRecordAudioPermission(FragmentActivity activity, PermissionCallback callback, String deniedMessage) {
        request(activity, callback, deniedMessage, Manifest.permission.RECORD_AUDIO);
    }

    public static void getRecordAudioPermission(Fragment fragment, PermissionCallback callback, String deniedMessage) {
        request(fragment.getActivity(), callback, deniedMessage, Manifest.permission.RECORD_AUDIO);
    }

    public static void getContactsPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /** Collects permissions; initPermission() requests the missing ones and returns them. */
    public static class PermissionRequest {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();

        PermissionRequest(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequest addPermission(String permission) {
            permissions.add(permission);
            return this;
        }

        /**
         * Returns what was missing at call time, not what the user later grants; an empty list
         * means nothing was requested.
         */
        public List<String> initPermission() {
            List<String> missing = missing(activity, permissions.toArray(new String[0]));
            if (!missing.isEmpty()) {
                // Request code 1 is fixed, so the activity cannot tell this request from others
                // that use 1.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
            }
            return missing;
        }
    }

    /**
     * Keeps the input order and any duplicates, and its result is exactly what gets requested.
     */
    private static List<String> missing(Context context, String... permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private static void request(FragmentActivity activity, PermissionCallback callback, String deniedMessage,
                                String... permissions) {
        // A null activity, as from a detached fragment, or a null callback returns without calling
        // anything.
        if (activity == null || callback == null) return;
        List<String> missing = missing(activity, permissions);
        // Already-granted permissions never reach the fragment, so no dialog is shown.
        if (missing.isEmpty()) {
            callback.onSuccess();
            return;
        }
        // A finishing activity is treated as a refusal without adding the fragment.
        if (activity.isFinishing()) {
            callback.onFailed();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Callback and message are plain fields, not arguments, so they are lost if the system
        // recreates the fragment; onCreate then just removes it.
        fragment.callback = callback;
        fragment.deniedMessage = deniedMessage;
        Bundle args = new Bundle();
        args.putStringArray("permissions", missing.toArray(new String[0]));
        fragment.setArguments(args);
        FragmentManager fm = activity.getSupportFragmentManager();
        // commitAllowingStateLoss lets the add proceed even after the activity saved its state, at
        // the cost of the transaction possibly not surviving a restore.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Headless fragment that asks once and removes itself after the answer. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String deniedMessage;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] permissions = getArguments() == null ? null : getArguments().getStringArray("permissions");
            // Without a callback or a permission list there is no one to answer, so the fragment
            // removes itself without asking.
            if (callback == null || permissions == null) {
                remove();
                return;
            }
            // Requesting from the fragment routes the answer to this fragment's
            // onRequestPermissionsResult rather than the activity's.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Starts false for an empty result array, which the system delivers when the request
            // is interrupted, so that counts as refusal; otherwise every entry must be granted, so
            // {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback cb = callback;
            remove();
            if (cb == null) return;
            if (granted) {
                cb.onSuccess();
            } else {
                // The toast appears only on refusal and only when a message was given, and it is
                // shown before onFailed runs.
                if (!TextUtils.isEmpty(deniedMessage)) ToastUtils.showToast(deniedMessage);
                cb.onFailed();
            }
        }

        private void remove() {
            // getFragmentManager() is null once the fragment is detached, in which case nothing is
            // removed.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
