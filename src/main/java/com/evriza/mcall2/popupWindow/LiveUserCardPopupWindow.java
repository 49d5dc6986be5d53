/*
 * Shows a fixed-size card popup, centered on screen, that describes one user in a live room. A
 * showPop overload stores the user id, plus the host flag and live details when given. It then
 * starts the GetLiveUserInfo request and shows the popup at once, so the card fills in only when
 * the response stores liveUser and calls refreshCardInfo. Clicks on the card follow the user, open
 * their profile, open the report screen, or set dissType and dismiss. Callers read getDissType and
 * getApplyLineUser after dismissal to learn which action was picked and which user the card
 * showed.
 */
package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.hyphenate.easeui.domain.HXUserInfo;

import java.util.HashMap;
import java.util.Map;

public class LiveUserCardPopupWindow extends BasePopupWindow {
    @BindView(R.id.tv_vip)
    ImageView tvVip;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_angel)
    TextView txtAngel;
    @BindView(R.id.tv_ageAndSex)
    TextView txtAgeAndSex;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.tv_at)
    TextView tvAt;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_fansNum)
    TextView tvFansNum;
    @BindView(R.id.tv_totalLive)
    TextView tvTotalTime;
    @BindView(R.id.tv_latestLive)
    TextView tvLatestTime;
    @BindView(R.id.tv_giftValue)
    TextView tvGiftValue;
    @BindView(R.id.tv_firstCountTitle)
    TextView tvFirstCountTitle;
    @BindView(R.id.tv_secondCountTitle)
    TextView tvSecondCountTitle;
    @BindView(R.id.iv_wealthIcon)
    ImageView ivWealthIcon;
    @BindView(R.id.iv_charmIcon)
    ImageView ivCharmIcon;
    @BindView(R.id.tv_wealthNumLevel)
    TextView tvWealthNumLevel;
    @BindView(R.id.tv_charmNumLevel)
    TextView tvCharmNumLevel;
    @BindView(R.id.wealthTag)
    RelativeLayout rlWealthTag;
    @BindView(R.id.charmTag)
    RelativeLayout rlCharmTag;
    @BindView(R.id.atLine)
    View atLine;
    /**
     * Set only by the five-argument showPop; it decides the tv_at label and which dissType a tv_at
     * click sets.
     */
    private boolean isHost;
    private boolean isManager;
    private String userId;
    ApplyListBean applyLineUser;
    private Context context;
    /**
     * Stays 0 unless tv_at or tv_sendGift is clicked, and is set just before dismiss so a dismiss
     * listener can read it through getDissType.
     */
    private int dissType;
    /**
     * Null until a successful GetLiveUserInfo response; the follow, at and report paths return
     * early while it is null.
     */
    private LiveUserBean liveUser;
    /**
     * When non-null, it adds the live id to the info request and makes the tv_at row visible.
     */
    private LiveDetailBean.OnlyOneDataBean liveDetail;
    /**
     * Time of the follow click in whole Unix seconds, used to report how long passed before the
     * follow succeeded.
     */
    private long attentionTime;
    @BindView(R.id.txt_author)
    TextView mTvLive;

    /**
     * Inflates the card layout, converts 295 by 390 dp to pixels for the device density, and sets
     * a transparent background; binding runs last because the bound fields are looked up inside
     * the inflated view.
     */
    public LiveUserCardPopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.live_click_head_pop, null);
        setContentView(view);
        setWidth(ScreenUtils.dip2px(context, 295f));
        setHeight(ScreenUtils.dip2px(context, 390f));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ButterKnife.bind(this, view);
    }

    /**
     * Copies liveUser into the card's views; it is only called after the caller has checked that
     * liveUser is non-null.
     */
    private void refreshCardInfo() {
        ImageLoader.getInstance().loadImage(context, ivAvatar, liveUser.getDataUrl(), R.drawable.default_circle_avatar_bg);
        // An isFollow of 1 means the user is already followed, so the button is disabled and
        // hidden; any other value shows it as an enabled follow button.
        if (liveUser.getIsFollow() == 1) {
            tvAttention.setText("已关注");
            tvAttention.setBackgroundResource(R.drawable.btn_gray_bg);
            tvAttention.setEnabled(false);
            tvAttention.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);
            tvAttention.setText("关注");
            tvAttention.setBackgroundResource(R.drawable.btn_pink_bg);
        }
        tvNum.setText("考米号：" + liveUser.getMeterNo());
        tvName.setText(liveUser.getNickName());

        //主播是否是VIP
        liveUser.getIsVip();
        tvVip.setVisibility(View.GONE);
        MCallHelper.showAuthorInfo(mTvLive, liveUser.getLiveType());
        MCallHelper.showAgeSexTag(liveUser.getAge(),liveUser.getSex(),txtAgeAndSex);

        /**
         * 地区
         */
        String address = TextUtils.isEmpty(liveUser.getAddress())?"火星人":liveUser.getAddress();
        // The address shown is the user's own, or a fixed placeholder when it is null or empty.
        MCallHelper.showAddressTag(liveUser.getSex(), address, tvArea);


        /**
         * 个性签名
         */
        String tips = TextUtils.isEmpty(liveUser.getMyTips()) ? "再近的心灵，也抵不上随时随地的陪伴!" : liveUser.getMyTips();
        // The signature likewise falls back to a fixed default line when it is null or empty.
        tvSignature.setText(tips);

        //@TA
        if (liveDetail == null) {
            // Without live details the tv_at row and its divider are hidden; with them, the host
            // sees a kick label and every other viewer sees the remind string.
            tvAt.setVisibility(View.GONE);
            atLine.setVisibility(View.GONE);
        } else {
            tvAt.setVisibility(View.VISIBLE);
            atLine.setVisibility(View.VISIBLE);
            if (isHost) {
                tvAt.setText("踢出房间");
            } else {
                tvAt.setText(R.string.remind_ta);
            }
        }

        //粉丝数
        tvFansNum.setText(liveUser.getFansCount());
        //累计收到礼物
        tvGiftValue.setText(liveUser.getTotalReceiveGift());
        //标题
        if (liveUser.getLiveType() > 0) {
            // A liveType above 0 labels the two counters as broadcast times, otherwise as
            // listening times; for example, liveType 0 gets the listening titles.
            tvFirstCountTitle.setText("开播时长");
            tvSecondCountTitle.setText("最近开播时长");
        } else {
            tvFirstCountTitle.setText("收听时长");
            tvSecondCountTitle.setText("最近收听时长");
        }
        //累计时长
        tvTotalTime.setText(liveUser.getTotalLiveMinute());
        tvLatestTime.setText(liveUser.getTotalLiveListenMinute());
    }


    /**
     * Returns the code chosen by the last tv_at or tv_sendGift click, or 0 if neither was clicked.
     */
    public int getDissType() {
        return dissType;
    }

    /**
     * Every bound click lands here. Follow and report return without closing the card; profile,
     * close, at (once signed in and loaded) and send gift fall through to the dismiss at the end.
     */
    @OnClick({R.id.iv_avatar, R.id.tv_attention, R.id.tv_checkInfo, R.id.tv_at, R.id.iv_close, R.id.tv_sendGift, R.id.tv_report})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_attention:
                //点击关注
                if (User.getInstance().isSignOut()) {
                    // A signed-out user is sent to visitor login instead of following.
                    MCallHelper.toVisitorLoginActivity("直播房间关注");
                } else {
                    // The click time is recorded before the request so the success handler can
                    // subtract it.
                    attentionTime = System.currentTimeMillis() / 1000;
                    addAttention();
                }
                return;
            case R.id.tv_checkInfo:
            case R.id.iv_avatar:
                // The avatar and the check-info button share this path: log the click, then open
                // the card user's profile by userId.
                MCallHelper.mobclickAgent(context, "live_room", "直播间个人卡片-查看资料按钮点击");
                MCallHelper.toUserInfoActivity(context, userId,"");
                break;
            case R.id.iv_close:
                break;
            case R.id.tv_at:
                // Choosing an action needs both a logged-in account and loaded card data; if
                // either is missing, the card stays open.
                if (TextUtils.isEmpty(MCallHelper.getCurrentAccount())) {
                    MCallHelper.toVisitorLoginActivity("直播房间关注");
                    return;
                }
                if (liveUser == null) {
                    return;
                }
                // The host gets code 1003 and everyone else 1005, matching the two labels set in
                // refreshCardInfo.
                if (isHost) {
                    dissType = 1003;
                } else {
                    dissType = 1005;
                }
                break;
            case R.id.tv_sendGift:
                dissType = 1004;
                break;
            case R.id.tv_report:
                toReport();
                return;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Opens the report screen with the card user's id, nickname and a fromType of 1; it does
     * nothing before the card data has loaded.
     */
    private void toReport() {
        if (liveUser == null) {
            return;
        }

        Intent intent = new Intent(context, ReportActivity.class);
        // This flag lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int fromType = 1;
        intent.putExtra("fromType", fromType);
        intent.putExtra(RequestKeys.EXTRA_USER_ID, liveUser.getUserID());
        intent.putExtra("name", liveUser.getNickName());
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    /**
     * 添加关注
     */
    private void addAttention() {
        // Follows the card user through handleAttentionList, giving the subscriber the meter
        // number and a chat profile built from the card data.
        if (liveUser == null) {
            return;
        }
        LoadingDialogUtils.showLoadingDialog(context, false);
        HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(liveUser.getUserID(), liveUser.getDataUrl(), liveUser.getNickName(), liveUser.getAge(), liveUser.getSex());
        MCallHelper.handleAttentionList(liveUser.getUserID(), new ResultSubscriber(liveUser.getMeterNo(), hxUserInfo, 1) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                // On success the button moves to the followed, disabled, hidden state that
                // refreshCardInfo uses for isFollow 1, and a statistics event is saved.
                if (apiResponse.isReturnStatus()) {
                    tvAttention.setEnabled(false);
                    tvAttention.setText("已关注");
                    tvAttention.setBackgroundResource(R.drawable.btn_gray_bg);
                    tvAttention.setVisibility(View.GONE);
                    // The stay time is the whole seconds between click and response; a click at
                    // second 1000 answered at second 1003 reports 3.
                    long endTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), //当前用户考米号
                            liveUser.getMeterNo(), //卡片用户考米号
                            0,//选择的礼物id
                            0,//礼物数量
                            19,//页面类型
                            endTime - attentionTime,//停留的时间（秒）
                            10,//事件类型
                            3, //点击类型
                            "添加关注",//活动名称
                            "");
                }
                // Runs for both success and failed statuses; onError closes the dialog on its own
                // path.
                LoadingDialogUtils.hideLoadingDialog(context);

            }
        });
    }

    /**
     * Loads the card user's info for the current live. userId must already be set; liveDetail,
     * when set, adds the live ID to the request.
     */
    private void requestLiveUserInfo() {
        LoadingDialogUtils.showLoadingDialog(context, true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetLiveUserInfo");
        map.put(RequestKeys.TARGET_USER_ID, userId);
        if (liveDetail != null) {
            map.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        }
        ApiClient.getInstance().getLiveUserInfo(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("直播间卡片信息 --- " + response.toString());
                if (response.isReturnStatus()) {
                    // liveUser is replaced only on a success status, so a failed status leaves any
                    // earlier data in place.
                    liveUser = (LiveUserBean) response.getData();
                    if (liveUser != null) {
                        refreshCardInfo();
                    }
                }

                // The loading dialog closes whether or not the status was success.
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });
    }

    /**
     * Builds a new ApplyListBean on each call from the card user's nickname, avatar URL, id and
     * role; before the data loads it returns an empty bean rather than null.
     */
    public ApplyListBean getApplyLineUser() {
        applyLineUser = new ApplyListBean();
        if (liveUser == null) {
            return applyLineUser;
        }
        applyLineUser.setNickName(liveUser.getNickName());
        applyLineUser.setDataUrl(liveUser.getDataUrl());
        applyLineUser.setUserID(liveUser.getUserID());
        applyLineUser.setRoleID(liveUser.getRoleID());

        return applyLineUser;
    }

    /**
     * userId is stored before the request because requestLiveUserInfo reads it; the popup shows at
     * once, centered in the window, and its views fill in when the response arrives.
     */
    public void showPop(View view, String userId) {
        this.userId = userId;
        //用此方法获取point，不受状态栏影响
        int[] location = new int[2];
        //获取点击view的坐标
        requestLiveUserInfo();
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * Works like the two-argument form but also stores the host flag and live details, which
     * decide the tv_at row and whether the live id is sent with the request.
     */
    public void showPop(View view, String userId, boolean isHost, LiveDetailBean.OnlyOneDataBean liveDetail, boolean isManager) {
        this.isHost = isHost;
        this.userId = userId;
        this.liveDetail = liveDetail;
        this.isManager = isManager;
        //用此方法获取point，不受状态栏影响
        int[] location = new int[2];
        //获取点击view的坐标
        requestLiveUserInfo();
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.CENTER, 0, 0);

    }

}
