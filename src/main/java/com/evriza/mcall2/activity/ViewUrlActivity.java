/*
 * Shows a web page inside the app in a WebView, with a title bar carrying back, refresh and share
 * buttons and a progress bar driven by page loading. onCreate runs initViews, which resolves the
 * title and address in parseIntent, then builds the toolbar, then configures the WebView, loads
 * the address and queues a call to the page's getconfig() function. parseIntent must run before
 * initToolbar and setupWebView, because both read the title and url fields it fills. After each
 * page finishes, share data is read from the JavaScript bridge object into shareInfo, which the
 * share button later uses. The refresh button goes through messageHandler, and onDestroy tears
 * down the WebView and drops pending messages.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.share.ShareDialogFragment;
import com.evriza.mcall2.entity.ShareInfo;
import com.evriza.mcall2.entity.Utility;
import com.evriza.mcall2.entity.bean.Base.BaseShareBean;
import com.evriza.mcall2.entity.bean.DymanicSharebean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class ViewUrlActivity extends MCallFragmentActivity implements View.OnClickListener {
    private WebView webView;
    // Comes from the launching intent and is replaced by the page's share JSON each time a page
    // finishes loading; showShareDialog does nothing while it is null.
    private ShareInfo shareInfo;//带分享的


    // Filled only from the server response in onClick, and read by showShareDialogFromBean.
    private BaseShareBean shareBean;
    private TextView titleView;
    private String title;
    private String url;
    private ImageView shareButton;
    private ProgressBar progressBar;
    // Taken from the "isShowShareBtn" extra; it picks whether a share click fetches share data
    // from the server or uses shareInfo.
    private boolean showShareButton;
    // Kept so a dialog that is already showing is reused rather than shown twice.
    private ShareDialogFragment shareDialog;
    // The object exposed to page scripts as "Utility"; it stays null until setupWebView runs,
    // which is why onPageFinished checks it.
    private Utility jsUtility;
    // Run through evaluateJavascript by requestConfig after the first load is queued.
    String configScript = "javascript:getconfig()";

    // Shows the progress bar while a page loads, captures share data when it finishes, and sends
    // payment links to outside apps.
    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String urls, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String urls) {
            progressBar.setVisibility(View.GONE);
            if (jsUtility != null) {
                Logger.d("utility share=" + jsUtility.getShare());
                // Gson returns null for a null string, so a page that sets no share data leaves
                // shareInfo null and the local share path does nothing.
                shareInfo = new Gson().fromJson(jsUtility.getShare(), ShareInfo.class);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            // From Lollipop on, the address comes from the request's Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }
            Logger.d("UrlLoading=" + url);
            // A link with this scheme is handed to whatever app handles it as a VIEW intent, and
            // returning true keeps the WebView from loading it itself.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri weixin_uri = Uri.parse(url);
                intent.setData(weixin_uri);
                ViewUrlActivity.this.startActivity(intent);
                return true;
            } else {
                Activity context = ViewUrlActivity.this;
                // Both prefixes are opened outside the WebView; startActivity throws when no
                // installed app handles the link, and the catch turns that into a dialog.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // The positive button opens the download page in a browser; the negative
                        // button just closes the dialog.
                        new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", (dialog, which) -> {
                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                            context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                        }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else {
                    // Any other link takes the default handling, so the WebView loads it.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

    }

    /**
     * process webView progress
     */
    public class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            progressBar.setProgress(i);
        }

    }

    private static void logMessage(String s) {
        Logger.d("S==" + s);
    }

    // Only the address is used: the download is handed to a browsable VIEW intent, and the user
    // agent, disposition, type and length are ignored.
    private void openExternalUrl(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void initToolbar() {
        titleView = findViewById(R.id.txt_title);
        // An empty or null title falls back to a fixed default string.
        titleView.setText(TextUtils.isEmpty(title) ? "星语" : title);
        shareButton = findViewById(R.id.img_right);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.share);
        showShareButton = getIntent().getBooleanExtra("isShowShareBtn", false);
        // This visibility is set again in initViews from the address, so the value here lasts only
        // until then.
        shareButton.setVisibility(showShareButton ? View.VISIBLE : View.GONE);

        imgLeft = findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
        refreshButton=findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
    }

    // Fills title, url and possibly shareInfo, from either a deep link or extras, then appends the
    // client's request parameters to the address.
    @SuppressLint("JavascriptInterface")
    private void parseIntent() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                url = uri.getQueryParameter("url");
                title = uri.getQueryParameter("title");
                Logger.d("scheme url =" + url);
                // A deep link naming another host clears url, so none of that link's address is
                // loaded or given the extra query.
                if (!isOwnPage(url)) {
                    url = null;
                }
            }
        } else {
            if (getIntent().hasExtra("key_title")) title = getIntent().getStringExtra("key_title");
            if (getIntent().hasExtra("key_url")) url = getIntent().getStringExtra("key_url");
            // When the share extra is present but null, default share info is built from the title
            // and key_url, and the address stays key_url.
            if (getIntent().hasExtra("shareInfo")) {
                shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                    shareInfo.setFriendShareContent("星语语音社区");
                    shareInfo.setContent("星语语音社区");
                    shareInfo.setDetailURL(url);
                    shareInfo.setTitle(title);
                } else {
                    // A non-null ShareInfo overrides key_url with its detail URL; the
                    // openUrlActivity overload that takes a ShareInfo sends no key_url, so this is
                    // where its address comes from.
                    url = shareInfo.getDetailURL();
                }
            }
        }

        //添加参数
        HashMap<String, String> params = new HashMap<>();
        params.put(RequestKeys.ACCOUNT, MCallHelper.getCurrentAccount());
        if(url==null){
            return;
        }
        // Picks the separator from whether a query already exists: "page?x=1" gets "&a=1", while
        // "page" gets "?a=1".
        url = url + (url.contains("?") ? "&" : "?")+buildQuery(ApiClient.getInstance().getRequestParams(null));
        Logger.d("url==" + url);

    }



    /** Whether an address that a link from outside the app gives is a page of the app's own servers. */
    private static boolean isOwnPage(String url) {
        // A null address, or a string with no scheme and authority, has no host and is rejected.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Copies the configured base URLs so that adding the API and km URLs does not change
        // ApiConfig.baseUrls.
        List<String> ownUrls = new ArrayList<>(ApiConfig.baseUrls);
        ownUrls.add(ApiConfig.apiUrl);
        ownUrls.add(ApiConfig.kmUrl);
        for (String ownUrl : ownUrls) {
            // Only the host is compared, ignoring case, so a path or scheme that differs still
            // counts as an own page.
            if (host.equalsIgnoreCase(Uri.parse(ownUrl).getHost())) {
                return true;
            }
        }
        return false;
    }

    // Joins entries as key=value pairs in the map's iteration order, with no encoding; for a=1 and
    // b=2 the builder holds "a=1&b=2&", and the trailing "&" is cut to give "a=1&b=2". An empty
    // map gives "".
    private String buildQuery(Map<String,String> params) {
        StringBuilder builds = new StringBuilder();
        for (String key : params.keySet()) {
            builds.append(key);
            builds.append("=" + params.get(key) + "&");
        }
        if (!(TextUtils.isEmpty(builds))) {
            builds = new StringBuilder(builds.toString().substring(0, builds.toString().length() - 1));
            Logger.d("builder="+builds);
        }

        return builds.toString();
    }
    // The order matters: parseIntent fills url and title, initToolbar creates shareButton, and
    // setupWebView loads url.
    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        parseIntent();
        initToolbar();
        webView = findViewById(R.id.webView);
        // The final visibility depends only on the address containing "?isShare=1", so it replaces
        // the value initToolbar set from the extra.
        shareButton.setVisibility(!TextUtils.isEmpty(url) && url.contains("?isShare=1") ? View.VISIBLE : View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        setupWebView();
    }

    // Both clients are attached before loadUrl so the first page load already drives the progress
    // bar and share capture.
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new PageWebViewClient());
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webView.setDownloadListener((s, s1, s2, s3, l) -> openExternalUrl(s, s1, s2, s3, l));
        webView.getSettings().setBlockNetworkImage(false);//显示网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //允许HTTP和HTTPS混合内容
            webView.getSettings().setMixedContentMode(0);
        }
        jsUtility = new Utility();
        // Registered before loadUrl so the first page's scripts can reach the bridge under the
        // name "Utility".
        webView.addJavascriptInterface(jsUtility, "Utility");
        webView.loadUrl(url);
        // Posting defers getconfig() until after the current main-thread work, so it runs after
        // loadUrl has started and not inside setup.
        postLoadConfig();
    }

    @SuppressLint("JavascriptInterface")
    private void requestConfig(){
        // evaluateJavascript exists only from KitKat on; on older versions no config call is made,
        // and the result is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(configScript,value->{
                logMessage(value);
            });
        }
    }
    private void postLoadConfig(){
        webView.post(()->{
            loadConfig();
        });
    }

    private void showShareDialog() {
        if (shareInfo == null) return;
        // A new dialog is built with the current shareInfo unless one is already showing.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = ShareDialogFragment.newInstance(false, shareInfo, 5);
            shareDialog.setAnimStyle(R.style.PopupWindow).setSize(0, 0).showGravity(Gravity.BOTTOM);
        }
        // This check keeps a dialog that is already visible from being shown a second time.
        if (!shareDialog.isShowing()) shareDialog.show(getSupportFragmentManager());
    }

    //分享
    private void showShareDialogFromBean() {
        if (shareBean == null) return;
        // This local variable shadows the field, so sharing from the server bean leaves the page's
        // shareInfo unchanged.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageURL(shareBean.getIcon());
        shareInfo.setContent(shareBean.getFirstContent());
        shareInfo.setFriendShareContent(shareBean.getWechatContent());
        shareInfo.setDetailURL(shareBean.getLink());
        shareInfo.setTitle(shareBean.getTitle());
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = ShareDialogFragment.newInstance(false, shareInfo, 5);
            shareDialog.setAnimStyle(R.style.PopupWindow).setSize(0, 0).showGravity(Gravity.BOTTOM);
        }
        if (!shareDialog.isShowing()) shareDialog.show(getSupportFragmentManager());
    }

    private void loadConfig() {
        requestConfig();
    }

    // Sends no key_url, so parseIntent takes the address from the ShareInfo's detail URL.
    public static void openUrlActivity(Context context, String title, ShareInfo shareInfo, boolean isShowShareBtn) {
        Intent openurl = new Intent();
        openurl.setClass(context, ViewUrlActivity.class);
        openurl.putExtra("key_title", title);
        openurl.putExtra("shareInfo", shareInfo);
        openurl.putExtra("isShowShareBtn", isShowShareBtn);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
        openurl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openurl);
    }

    public static void openUrlActivity(Context context, String title, String url, boolean isShowShareBtn) {
        Intent openurl = new Intent();
        openurl.setClass(context, ViewUrlActivity.class);
        openurl.putExtra("key_title", title);
        openurl.putExtra("key_url", url);
        openurl.putExtra("isShowShareBtn", isShowShareBtn);
        openurl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openurl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                // When the extra asked for the share button, share data is fetched from the server
                // with the current user ID; otherwise the page-supplied shareInfo is used.
                if(showShareButton){
                    LoadingDialogUtils.showLoadingDialog(context, true);
                    MCallHelper.getShareInfo(5, User.getInstance().getStringUserId(), "",new ResultObserver(){
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            LoadingDialogUtils.hideLoadingDialog(context);
                        }

                        @Override
                        public void onNext(ApiResponse response) {
                            super.onNext(response);
                            // Once the activity is finishing, the response is ignored so no dialog
                            // is opened on a closing screen.
                            if (ViewUrlActivity.this.isFinishing()) return;
                            Logger.d("专家文章详情分享 --- " + response.toString());
                            if (response.isReturnStatus()) {
                                // The response data is cast to DymanicSharebean; a null single
                                // entry means no dialog, but the loading dialog is still hidden.
                                shareBean = ((DymanicSharebean) response.getData()).getOnlyOneData();
                                if (shareBean != null) showShareDialogFromBean();
                            }
                            LoadingDialogUtils.hideLoadingDialog(context);

                        }

                    });
                }else {
                    showShareDialog();
                }

                break;
            case R.id.img_left:
                finish();
                break;

            case R.id.iv_refresh:
                // Reloads the address held in url, including the query parameters appended in
                // parseIntent, by way of messageHandler.
                messageHandler.obtainMessage(0,url).sendToTarget();
                break;
        }
    }
    private ImageView refreshButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent layout before it is stopped and destroyed.
        LinearLayout layout = findViewById(R.id.ll_main);
        layout.removeView(webView);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        // Removing pending messages keeps a queued refresh from calling loadUrl on the destroyed
        // WebView.
        if(messageHandler!=null){
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler=null;
        }
        super.onDestroy();
    }
    // Created during construction on the main thread, so it handles messages there; every message
    // is treated as a reload, with msg.obj cast to the address string.
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url=(String)msg.obj;
            webView.loadUrl(url);
        }
    };

}
