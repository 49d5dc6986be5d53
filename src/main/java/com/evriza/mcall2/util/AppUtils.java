package com.evriza.mcall2.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.ViewUrlActivity;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.popupWindow.CopyTxTPopupWindow;
import com.evriza.mcall2.view.DividerItemDecoration;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: text and number formatting, keyboard, navigation to in-app screens, device and
 * app state.
 */
public class AppUtils {

    private static long lastClickTime;

    // ---------------------------------------------------------------- text

    /** Decodes URL-encoded server text; null gives "" and undecodable text is returned as is. */
    public static String URLDecode(String text) {
        if (text == null) return "";
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Characters from hex codes, e.g. "0F" gives the single character 0x0F. */
    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /** Relative server paths get the content host; full URLs and local paths stay as they are. */
    public static String formatPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String p = path.trim().replace('\\', '/');
        if (p.startsWith("http://") || p.startsWith("https://") || p.startsWith("file:")
                || p.startsWith("content:") || new File(p).isAbsolute() && new File(p).exists()) {
            return p;
        }
        if (p.startsWith("//")) return "http:" + p;
        while (p.startsWith("/")) p = p.substring(1);
        return ApiConfig.kmUrl + p;
    }

    /** Query text "k=v&k2=v2" as a map; pairs without "=" are skipped. */
    public static Map<String, String> formatIntentData(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) return map;
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) continue;
            map.put(pair.substring(0, index), URLDecode(pair.substring(index + 1)));
        }
        return map;
    }

    /** Length in bytes with Chinese characters counted as two, e.g. "ab中" gives 4. */
    public static int getByteLength(String text) {
        if (text == null) return 0;
        return text.getBytes(Charset.forName("GBK")).length;
    }

    /** Printable ASCII only, no spaces. */
    public static boolean isPwdLegal(String password) {
        return password != null && password.matches("[\\x21-\\x7E]+");
    }

    public static String formatNumber(String number) {
        return DisplayUtil.formatNumber(number);
    }

    /** A decimal string with at most two decimals, e.g. "12.50" gives "12.5". */
    public static String formatDouble(String number) {
        try {
            return new DecimalFormat("0.##").format(Double.parseDouble(number));
        } catch (NumberFormatException | NullPointerException e) {
            return number == null ? "0" : number;
        }
    }

    /** The value rounded half-up to the given number of decimals, e.g. (1.005, 2) gives "1.01". */
    public static String numberFormat(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** A balance with one or two decimals and no grouping, e.g. 12.5 gives "12.5", 3 gives "3.0". */
    public static String getHtmlBtxt(double money) {
        return new DecimalFormat("0.0#").format(money);
    }

    /** start + middle + end with the middle part in the given colour ("#rrggbb"). */
    public static CharSequence setHtmlTextColor(String color, String start, String middle, String end) {
        return colored(start, middle, end, Color.parseColor(color));
    }

    public static void setMiddleTextColor(TextView textView, int colorRes, String start, String middle, String end) {
        textView.setText(colored(start, middle, end, ContextCompat.getColor(textView.getContext(), colorRes)));
    }

    public static void setEndTextColor(TextView textView, int colorRes, String start, String end) {
        textView.setText(colored(start, end, "", ContextCompat.getColor(textView.getContext(), colorRes)));
    }

    public static SpannableStringBuilder setdiffTextColor(Context context, String text, int colorRes) {
        return TextColorUtils.setdiffTextColor(context, text, colorRes);
    }

    private static SpannableStringBuilder colored(String start, String middle, String end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(start == null ? "" : start);
        int from = builder.length();
        builder.append(middle == null ? "" : middle);
        builder.setSpan(new ForegroundColorSpan(color), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(end == null ? "" : end);
        return builder;
    }

    /** Shows the server message, or the fallback text when the message is empty. */
    public static void showErrorMsg(String message, String fallback) {
        ToastUtils.showToast(TextUtils.isEmpty(message) ? fallback : message);
    }

    /** Shows a "copy" bubble above the view; choosing it puts the text on the clipboard. */
    public static void showTxTCopyView(final Activity activity, View anchor, final String text) {
        final CopyTxTPopupWindow popup = new CopyTxTPopupWindow(activity);
        popup.setOnDismissListener(() -> {
            if (!popup.isConfirm()) return;
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
                ToastUtils.showToast("复制成功！");
            }
        });
        popup.showPopupWindow(anchor);
    }

    // ---------------------------------------------------------------- views

    /** Puts the cursor at the end of the text. */
    public static void editInput(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** True for a second call within half a second. */
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean doubleClick = now - lastClickTime < 500;
        lastClickTime = now;
        return doubleClick;
    }

    public static DividerItemDecoration getRecyclerViewDividerLine(Context context) {
        return getRecyclerViewDividerLine(context, R.color.line, R.dimen.list_split_line);
    }

    /** A line between the rows of a vertical list, of the given colour and height resources. */
    public static DividerItemDecoration getRecyclerViewDividerLine(Context context, int colorRes, int dimenRes) {
        return new DividerItemDecoration(context, LinearLayoutManager.VERTICAL,
                Math.max(1, context.getResources().getDimensionPixelSize(dimenRes)), ContextCompat.getColor(context, colorRes));
    }

    /**
     * Sizes a voice bubble by the clip length. Sizes are on a 750-wide design: the width is
     * startWidth plus widthPerSecond per second, at most maxWidth, and the height is height.
     */
    public static void setBgWidthByVoiceLength(Context context, View view, String seconds, int maxWidth, int height,
                                               int startWidth, int widthPerSecond) {
        float value;
        try {
            value = Float.parseFloat(seconds);
        } catch (NumberFormatException | NullPointerException e) {
            value = 0;
        }
        setBgWidthByVoiceLength(context, view, value, maxWidth, height, startWidth, widthPerSecond);
    }

    public static void setBgWidthByVoiceLength(Context context, View view, float seconds, int maxWidth, int height,
                                               int startWidth, int widthPerSecond) {
        float scale = ScreenUtils.getScreenWidth(context) / 750f;
        float width = Math.min(maxWidth, startWidth + Math.max(0, seconds) * widthPerSecond);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = (int) (width * scale);
        params.height = (int) (height * scale);
        view.setLayoutParams(params);
    }

    // ---------------------------------------------------------------- pictures

    /**
     * Opens the camera writing to fileName inside the cache directory and returns that file's
     * path; the result arrives in onActivityResult with requestCode.
     */
    public static String getPhotoFromCamera(Activity activity, int requestCode, String fileName) {
        File file = new File(FileUtils.getCacheDirectory(activity), fileName);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, "com.chiwen.smfjl.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }

    public static void getPhotoFromPictureLibrary(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    // ---------------------------------------------------------------- app and device state

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The version name, e.g. "2.3.1", or "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when newVersion is higher than currentVersion, comparing dotted numbers part by part. */
    public static boolean isUpdateApp(String newVersion, String currentVersion) {
        if (TextUtils.isEmpty(newVersion)) return false;
        if (TextUtils.isEmpty(currentVersion)) return true;
        String[] a = newVersion.trim().split("\\.");
        String[] b = currentVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceClassName)) return true;
        }
        return false;
    }

    /** Stops the service if it runs. */
    public static void stopService(Class<?> serviceClass, String serviceClassName) {
        Context context = MCallApplication.getInstance().getContext();
        if (isServiceRunning(context, serviceClassName)) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    /** True while a phone call rings or is active. */
    public static boolean isTelephonyCalling(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isNetworkConneted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the app talks to the production server. Test servers have "test" in their host;
     * their chat ids carry a "t" prefix.
     */
    public static boolean isOnLineNetwork() {
        String host = Uri.parse(ApiConfig.apiUrl).getHost();
        return host == null || !host.toLowerCase().contains("test");
    }

    /** The account number in a chat id, without the test-server prefix "t". */
    public static String getMHNumFromHXNum(String hxNum) {
        if (TextUtils.isEmpty(hxNum)) return "";
        return hxNum.startsWith("t") || hxNum.startsWith("T") ? hxNum.substring(1) : hxNum;
    }

    /** Adds a contact with the phone number unless one with that number exists. */
    public static void insertContacts(String name, String phone) {
        Context context = MCallApplication.getInstance().getContext();
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor cursor = context.getContentResolver().query(lookup, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) return;
        } catch (Exception e) {
            Logger.d("insertContacts lookup failed: " + e);
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Logger.d("insertContacts failed: " + e);
        }
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Opens a banner or push target: an http(s) address in the web view (titled with name), or an
     * in-app screen written as "full.class.Name?key=value&...", whose pairs become String extras.
     * Empty or unknown targets do nothing.
     */
    public static void jumpToTargetView(String target, String name) {
        if (TextUtils.isEmpty(target)) return;
        Context context = MCallApplication.getInstance().getContext();
        String url = target.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ViewUrlActivity.openUrlActivity(context, name, url, false);
            return;
        }
        String[] parts = url.split("\\?", 2);
        String className = parts[0];
        if (!className.contains(".")) className = "com.evriza.mcall2.activity." + className;
        try {
            Intent intent = new Intent(context, Class.forName(className));
            if (parts.length > 1) {
                for (Map.Entry<String, String> entry : formatIntentData(parts[1]).entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException | RuntimeException e) {
            Logger.d("jumpToTargetView: no screen for " + target);
        }
    }
}
