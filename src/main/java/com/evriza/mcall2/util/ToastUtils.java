package com.evriza.mcall2.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mh.R;

/**
 * Shows app toasts with the custom toast layout. One Toast is reused, so a new message replaces the
 * one on screen; empty messages are ignored. Calls from other threads are posted to the main
 * thread.
 */
public class ToastUtils {

    private static Toast toast;
    private static TextView textView;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        MCallApplication app = MCallApplication.getInstance();
        if (app == null) return;
        showToast(app.getContext().getString(resId));
    }

    public static void showToast(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int duration) {
        if (TextUtils.isEmpty(message) || MCallApplication.getInstance() == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(message, duration));
            return;
        }
        Context context = MCallApplication.getInstance().getContext();
        if (toast == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_toast_view, null);
            textView = view.findViewById(R.id.txt_message);
            toast = new Toast(context);
            toast.setView(view);
        }
        textView.setText(message);
        toast.setDuration(duration);
        toast.show();
    }
}
