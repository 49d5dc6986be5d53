/*
 * Keeps a weak map of at most one LoadingDialog per FragmentActivity, found by unwrapping the
 * given context. Showing reuses a recorded dialog that is still attached, and otherwise creates,
 * records and shows a new one. Hiding removes the record and dismisses the dialog if attached.
 * Both paths flush pending fragment transactions before checking isAdded.
 */
package com.evriza.mcall2.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

import com.evriza.mcall2.dialog.LoadingDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading dialog per activity. Contexts that are not (or do not wrap) a FragmentActivity show
 * nothing.
 */
public class LoadingDialogUtils {

    /**
     * Weak keys let a finished activity be collected even if hide is never called for it.
     */
    private static final Map<FragmentActivity, LoadingDialog> DIALOGS = new WeakHashMap<>();

    public static void showLoadingDialog(Context context, boolean cancelable) {
        showLoadingDialog(context, "", cancelable);
    }

    public static void showLoadingDialog(Context context, String message, boolean cancelable) {
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) return;
        LoadingDialog dialog = DIALOGS.get(activity);
        if (dialog != null) {
            try {
                // A dialog shown just before may still sit in a pending transaction.
                activity.getSupportFragmentManager().executePendingTransactions();
            } catch (IllegalStateException ignored) {
            }
            // A recorded dialog that is no longer added, such as one the user cancelled, falls
            // through and is replaced.
            if (dialog.isAdded()) return;
        }
        dialog = LoadingDialog.newInstance();
        DIALOGS.put(activity, dialog);
        dialog.showDialog(activity.getSupportFragmentManager(), message, cancelable);
    }

    public static void hideLoadingDialog(Context context) {
        FragmentActivity activity = findActivity(context);
        if (activity == null) return;
        // Removed before dismissing, so a second hide finds nothing and returns.
        LoadingDialog dialog = DIALOGS.remove(activity);
        if (dialog == null) return;
        try {
            // A dialog shown just before may still sit in a pending transaction.
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException ignored) {
        }
        if (dialog.isAdded()) dialog.dismissAllowingStateLoss();
    }

    private static FragmentActivity findActivity(Context context) {
        // Stops at the first Activity; an Activity that is not a FragmentActivity yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }
}
