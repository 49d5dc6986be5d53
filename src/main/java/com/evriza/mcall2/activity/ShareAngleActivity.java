/*
 * Runs the "推荐有奖" referral screen. onCreate binds the views with ButterKnife, then starts two
 * requests: one for the banner image and one for the user's referral count, income and rule text.
 * Tapping "更多渠道" fetches share content and shows it in a bottom ShareDialogFragment, with the
 * channel id appended to the link. The right title text opens the reward-rules web page, and the
 * left icon closes the screen.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.dialog.share.ShareDialogFragment;
import com.evriza.mcall2.entity.ShareInfo;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.Base.BaseShareBean;
import com.evriza.mcall2.entity.bean.DymanicSharebean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SignUtils;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAngleActivity extends MCallFragmentActivity {
    @BindView(R.id.img_left)
    ImageView img_left;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView tvRight;
    @BindView(R.id.iv_reward)
    ImageView ivReward;
    @BindView(R.id.tv_recommendCount)
    TextView tvRecommendCount;
    @BindView(R.id.tv_rewardRule)
    TextView tvRewardRule;
    private Context context;
    /**
     * Created lazily on the first share and reused afterwards, so later shares keep the ShareInfo
     * it was first built with.
     */
    private ShareDialogFragment shareDialog;
    /**
     * Set by getShareBean from the server. showShareDialog reads it and runs only after it is
     * non-null.
     */
    private BaseShareBean shareBean;

    private void initView() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        loadBanner();
        loadRecommendReward();
    }

    private void initTitleBar() {
        img_left.setVisibility(View.VISIBLE);
        txtTitle.setText("推荐有奖");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.pink_protocol));
        tvRight.setText("奖励规则");
    }

    /**
     * 加载Banner
     */
    private void loadBanner() {
        // AutoID is sent with the method key to choose which banner set the server returns.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.methodKey, "GetBannerInfo");
        params.put("AutoID", "3029");
        ApiClient.getInstance().getBannerInfo(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (isFinishing()) {
                    return;
                }
                Logger.d("推荐咨询师轮播图  --- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    NewBanner newBanner = (NewBanner) apiResponse.getData();
                    List<BannerBean> bannerList = newBanner.getOnlyOneData();
                    // A missing or empty list returns and leaves ivReward unchanged. Otherwise
                    // only the first banner's image is loaded.
                    if (null == bannerList || bannerList.size() <= 0) {
                        return;
                    }
                    ImageLoader.getInstance().loadImage(context, ivReward, bannerList.get(0).getImg(), R.color.white);
                }
            }
        });
    }

    /**
     * 加载推荐有奖信息
     */
    private void loadRecommendReward() {
        // The loading dialog is hidden in onError and at the end of onNext, after the try block.
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.methodKey, "GetRecommendRewardInfo");
        ApiClient.getInstance().getRecommendRewardInfo(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (isFinishing()) {
                    return;
                }
                Logger.d("推荐有奖 ----- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    try {
                        Gson gson = new Gson();
                        // The response is serialized back to JSON and reparsed, so the fields
                        // under "Data" can be read by key instead of through a typed bean.
                        String json = gson.toJson(apiResponse);
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject dataJson = jsonObject.getJSONObject("Data");
                        // optInt returns 0 and optString returns an empty string when a key is
                        // missing, so the text still renders with defaults.
                        int recommendCount = dataJson.optInt("SpreadUserCount");
                        String recommendIncome = dataJson.optString("SpreadIncome");
                        tvRecommendCount.setText("已经成功推荐" + recommendCount + "人，共获得收益");
                        // The income is wrapped in a colored font tag and appended. For example,
                        // count 3 and income "12.5" give "已经成功推荐3人，共获得收益" followed by "12.5元",
                        // with 12.5 shown in #ff7591.
                        recommendIncome = "<font color='#ff7591'>" + recommendIncome + "</font>元";
                        tvRecommendCount.append(Html.fromHtml(recommendIncome));
                        tvRewardRule.setText(dataJson.optString("Introduce"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideLoadingDialog();
            }
        });
    }

    private void showShareDialog() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageURL(shareBean.getIcon());
        shareInfo.setContent(shareBean.getFirstContent());
        shareInfo.setFriendShareContent(shareBean.getWechatContent());
        //在分享链接url后面拼接上渠道id
        Map<String, String> map = new HashMap<>();
        // The app's channel id is added to the share link as a "channel" parameter, so the shared
        // URL carries it.
        map.put("channel", AppConstants.channelId + "");
        String targetUrl = SignUtils.getUrlByParams(shareBean.getLink(), map);
        shareInfo.setDetailURL(targetUrl);
        shareInfo.setTitle(shareBean.getTitle());
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance(false, shareInfo, 8);
            shareDialog.setAnimStyle(R.style.PopupWindow).setSize(0, 0).showGravity(Gravity.BOTTOM);
        }
        // Stops a second tap from showing the same dialog again while it is open.
        if (!shareDialog.isShowing()) {
            shareDialog.show(getSupportFragmentManager());
        }
    }

    public void getShareBean() {
        // Uses LoadingDialogUtils with the activity context, unlike loadRecommendReward, which
        // uses the base class's loading dialog.
        LoadingDialogUtils.showLoadingDialog(context, true);
        // Passes the same 8 that showShareDialog gives ShareDialogFragment.newInstance.
        MCallHelper.getShareInfo(8, "", "", new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (isFinishing()) {
                    return;
                }
                Logger.d("推荐有奖分享 --- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    DymanicSharebean shareBeans = (DymanicSharebean) apiResponse.getData();
                    shareBean = shareBeans.getOnlyOneData();
                    // If the response has no share item, no dialog is shown, and the loading
                    // dialog is still hidden below.
                    if (null != shareBean) {
                        showShareDialog();
                    }
                }
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });
    }

    /**
     * ButterKnife routes clicks from these three view ids here. The binding happens in onCreate.
     */
    @OnClick(value = {R.id.txt_right, R.id.img_left, R.id.btn_moreChannel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.txt_right:
                H5Rules.getWebViewUrl(context, "RecommendRewardRule", "奖励规则");
                break;
            case R.id.btn_moreChannel:
                getShareBean();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before initView, because the banner and loading callbacks started there
        // use it.
        context = this;
        setContentView(R.layout.recommend_reward_activity);
        // Must follow setContentView and come before initView, because initTitleBar uses the bound
        // fields.
        ButterKnife.bind(this);
        initView();
    }
}
