/*
 * Shows an agreement page chosen by the "protocolType" extra and lets the user accept it before
 * moving on. The server is asked for the page URL by rule key, and the reply loads into the
 * WebView. The Next button stays disabled until the check mark is selected. Accepting stores a
 * per-account flag in shared preferences, may open a follow-up screen depending on the type, and
 * then closes this screen. onCreate must read protocolType before setupTitle runs, because every
 * later branch depends on it.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我已阅读并同意
 */

public class AgreeProtocolActivity extends MCallFragmentActivity {
    @BindView(R.id.img_left) ImageView imgBack; //返回箭头
    @BindView(R.id.iv_check) ImageView ivCheck;
    @BindView(R.id.txt_title) TextView txtTitle;
    @BindView(R.id.btn_next)  Button btnNext;

    @BindView(R.id.webView)
    WebView webView;
    private int protocolType ; //50申请主播，70主播协议，其他为咨询师协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_protocol_activity);
        ButterKnife.bind(this);
        // Must run before setupTitle, which picks the title and rule key from this value. A
        // missing extra yields 0, which falls into the counselor-agreement branch.
        protocolType = getIntent().getIntExtra("protocolType", 0);
        setupTitle();
    }

    private void setupTitle(){
        String ruleKey = "" ;
        // Types 50 and 70 share the "LiveServiceRule" key and differ only in title. Any other
        // value, for example 0, uses "AngelServiceRule".
        if(protocolType == 50){
            txtTitle.setText("申请主播");
            ruleKey = "LiveServiceRule";
        }else if(protocolType == 70){
            txtTitle.setText("主播协议");
            ruleKey = "LiveServiceRule";
        }else{
            txtTitle.setText("咨询师协议");
            ruleKey = "AngelServiceRule";
        }
        // The request is asynchronous and the page is loaded from its callback, so the WebView
        // stays empty until the server answers.
        getRuleUrl(ruleKey);
        imgBack.setVisibility(View.VISIBLE);
        // Next stays disabled until the check image is toggled on in onClick.
        btnNext.setEnabled(false);
        immersionBar.statusBarDarkFont(true).init();
    }

    private void loadRuleWebPage(String url){
        // The settings are applied on each call, before loadUrl. LOAD_NO_CACHE makes every visit
        // fetch the page again instead of reusing a stored copy.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");//设置默认编码格式
        settings.setSupportZoom(true);//设置是否支持页面放大缩小功能
        settings.setAllowFileAccess(true);//设置是否允许访问文件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setJavaScriptEnabled(true);//支持js
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);//支持本地缓存
        settings.setDatabaseEnabled(true);//设置H5的缓存打开，默认关闭
        webView.loadUrl(url);
    }

    /**
     * Entry point for callers; the int passed here becomes the extra read in onCreate.
     */
    public static void openLiveProtocolActivity(Context context, int protocolType){
        Intent intent = new Intent(context, AgreeProtocolActivity.class);
        intent.putExtra("protocolType", protocolType);
        context.startActivity(intent);
    }

    /**
     * 获取规则url
     */
    public void getRuleUrl(String ruleKey) {
        Map<String, String> params = new HashMap<String, String>();
        // The K entry names the server action, and RuleKey selects which agreement's URL is
        // returned.
        params.put(RequestKeys.K, "GetGoPageRule");
        params.put("RuleKey", ruleKey);
        ApiClient.getInstance().getH5Rule(params, new ResultObserver() {

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("获取H5规则 ---- " + response.toString());
                // A failed status returns without loading anything, which leaves the page blank.
                if (response.isReturnStatus() == false) {
                    return;
                }
                try {
                    // The whole response is serialized back to JSON so the URL can be read from
                    // Data.Url. If Url is missing, optString gives empty text, and that is what
                    // gets loaded.
                    String dataJ = new Gson().toJson(response);
                    String url = new JSONObject(dataJ).optJSONObject("Data").optString("Url");
                    loadRuleWebPage(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    @OnClick({R.id.img_left, R.id.iv_check, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_next:
                if (protocolType == 50){

                    // For type 50, a user whose current role is angel or specialist goes straight
                    // to the apply-reason screen. Everyone else goes to authentication first.
                    if(MCallHelper.isAngel(MCallHelper.getCurrentRoleId()) || MCallHelper.isSpecialist(MCallHelper.getCurrentRoleId())) {
                        MCallHelper.toApplyReasonActivity(this);
                    }else{
                        MCallHelper.toAuthenticationActivity(this, false);
                    }
                    // Types 50 and 70 write the same live-protocol key, suffixed with the current
                    // account, so the flag is kept per account and shared by both types.
                    SpUtils.putBoolean(AgreeProtocolActivity.this,
                            "is_first_show_live_protocol_"+MCallHelper.getCurrentAccount(),true);
                }else if(protocolType == 70){
                    SpUtils.putBoolean(AgreeProtocolActivity.this,
                            "is_first_show_live_protocol_"+MCallHelper.getCurrentAccount(),true);
                }else{
                    // All other types write the separate angel-protocol key and then open
                    // SpecialAngelDataActivity with isSpecial set to false.
                    SpUtils.putBoolean(AgreeProtocolActivity.this,
                            "is_first_show_angel_protocol_"+MCallHelper.getCurrentAccount(),true);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isSpecial",false);
                    intent.setClass(AgreeProtocolActivity.this, SpecialAngelDataActivity.class);
                    AgreeProtocolActivity.this.startActivity(intent);

                }
                // Every Next branch ends here, so going back does not return to the agreement.
                finish();
                break;
            case R.id.iv_check:
                // The check image's selected state is mirrored onto Next, so unchecking disables
                // the button again.
                ivCheck.setSelected(!ivCheck.isSelected());
                btnNext.setEnabled(ivCheck.isSelected());
                break;
        }

    }

}
