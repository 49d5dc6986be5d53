/*
 * Presents a share sheet for a dynamic post. It shows a one-row grid of share channels and,
 * optionally, a second grid with a single delete or report action. Callers create it with
 * newInstance and then chain setShareData and setType before it is shown, because initView and the
 * click handlers read the fields those setters fill. Third-party channels launch
 * SocialShareActivity, and the result comes back as a ShareBusEvent on the Otto bus; that event
 * triggers a share-count request and EventBus notifications. Delete goes through a confirm dialog,
 * then a delete request whose success is broadcast on EventBus.
 */
package com.evriza.mcall2.dialog.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.mcall2.activity.OfferAtActivity;
import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.adapter.ShareChannelAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.entity.ShareChannel;
import com.evriza.mcall2.entity.ShareInfo;
import com.evriza.mcall2.entity.bean.DynamicDetail;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;
import com.elbbbird.android.socialsdk.model.SocialShareScene;
import com.elbbbird.android.socialsdk.share.SocialShareActivity;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShareDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.gridView_delete)
    GridView mGridViewDelete;
    @BindView(R.id.id_line)
    View mIdLine;
    /**
     * Built in applyWindowAttributes, in the same order the adapter shows it, so a grid click
     * position indexes straight into this list.
     */
    private List<ShareChannel> shareChannels;
    /**
     * Chosen per channel in shareToPlatform and sent to SocialShareActivity as the APP_ID extra.
     */
    private String appId = "";
    /**
     * Decides both the delete grid's label and what clicking it does: the confirm-and-delete flow
     * when true, ReportActivity when false.
     */
    private boolean isDeleteMode;
    /**
     * Set only by the list overload of setShareData. When it is null, the delete, report and id
     * lookups fall back to dynamicDetail.
     */
    private DynamicListBean.OnlyOneDataBean dynamicListItem;
    private DynamicDetail.OnlyOneDataBean dynamicDetail;
    /**
     * Returned unchanged inside DeleteVoiceShowSuccessEvent so the receiver can locate the deleted
     * entry.
     */
    private int dynamicPosition;
    /**
     * viewType 101 adds an extra "delete_voice" message after a delete; fromType is only forwarded
     * to ReportActivity.
     */
    int viewType = 0, fromType = 0;
    /**
     * Captured in initView and used for the loading dialogs, MessageDialog and activity launches.
     */
    private Context context2;
    /**
     * Sent as "id" in the share-count request and as the target id to OfferAtActivity; it stays ""
     * unless setShareData sets it.
     */
    private String targetId = "";
    private String commentId;
    /**
     * First read from shareInfo in onCreate and read again in createShareScene, then sent as the
     * shared user's id in share statistics.
     */
    private String userId;
    private ShareInfo shareInfo;
    private int fromPage;
    /**
     * Set in createShareScene and subtracted from the current time in seconds when a share
     * succeeds.
     */
    private long shareTime;
    private int pvType;
    private int pvExtra;
    private String userIdText = "";
    /**
     * True when fromPage is 4. The in-app friend channel then opens OfferAtActivity in "OPEN_BOX"
     * mode without target or comment ids.
     */
    private boolean isOpenBoxMode;
    /**
     * 社区分享时为 true，额外显示站内好友和复制链接通道
     */
    private boolean isSocial;
    /**
     * Controls whether the second grid and its divider line are visible at all.
     */
    private boolean showDeleteGrid;

    /**
     * The arguments go into a Bundle, not fields, so onCreate can restore them if the fragment is
     * recreated. For that reason shareInfo is stored as a Serializable.
     */
    public static ShareDialogFragment newInstance(boolean isSocial, ShareInfo shareInfo, int fromPage) {

        ShareDialogFragment instance = new ShareDialogFragment();

        Bundle list = new Bundle();
        list.putBoolean("isSocial", isSocial);
        list.putSerializable("shareInfo", shareInfo);
        list.putInt("fromPage", fromPage);
        instance.setArguments(list);

        return instance;
    }

    /**
     * Both grids route clicks to private handlers. The handlers read shareChannels and the
     * setShareData fields when the click happens, not when the listener is set.
     */
    public void initEvent() {

        mGridView.setOnItemClickListener((adapterView, view, i, l) -> onChannelItemClick(adapterView, view, i, l));
        mGridViewDelete
                .setOnItemClickListener((adapterView, view, position, l) -> onDeleteGridItemClick(adapterView, view, position, l));
    }

    /**
     * context2 is taken first because the handlers and dialogs depend on it. applyWindowAttributes
     * then fills both grids before the listeners are attached.
     */
    @Override
    public void initView() {
        this.context2 = getContext();
        applyWindowAttributes();
        initEvent();
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.share_comment_pop;
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View viewItem) {
        if (viewItem.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * fromPage 4 means open-box mode, which changes both the in-app friend action and the EventBus
     * message posted after a successful share.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shareInfo = (ShareInfo) getArguments().getSerializable("shareInfo");
            fromPage = getArguments().getInt("fromPage");
            isSocial = getArguments().getBoolean("isSocial");
            isOpenBoxMode = fromPage == 4;

            if (null != shareInfo) {
                userId = shareInfo.getUserID();
            }
        }
        // Registration spans the whole fragment lifetime because the share result arrives on this
        // bus while SocialShareActivity is in front; onDestroy undoes it.
        BusProvider.getInstance().register(ShareDialogFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(ShareDialogFragment.this);
    }

    @Subscribe
    public void onShareResult(ShareBusEvent event) {
        LoadingDialogUtils.hideLoadingDialog(context2);
        String msg = "";
        switch (event.getType()) {
            case 0:
                Logger.d("onShareResult#ShareBusEvent.TYPE_SUCCESS = " + event.getPlatform());
                // 上传分享统计
                Map<String, String> map = new HashMap<>();
                // The share-count request carries the target id, the source page, the current
                // user, the shared user and a fixed "ShareCallBack" action.
                map.put("id", targetId);
                map.put("type", "" + fromPage);
                map.put(RequestKeys.USER_ID_KEY, User.getInstance().getStringUserId());
                //被分享人的ID
                map.put(RequestKeys.SHARE_USER_ID_KEY, userId);
                map.put(RequestKeys.ACTION_KEY, "ShareCallBack");
                ApiClient.getInstance().updateShareNum(map, new ResultObserver() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.d("统计社区第三方分享 --- " + e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        Logger.d("统计社区第三方分享 --- " + response.toString());
                        // This reply can arrive after the dismiss() below, so the events and toast
                        // are posted whether or not the dialog is still showing.
                        if (response.isReturnStatus()) {
                            // fromPage 4 posts "share_open_box_success"; every other page posts
                            // "share_success".
                            if (fromPage == 4) {
                                EventBus.getDefault().post(new MessageEvent("share_open_box_success", 0));
                            } else {
                                EventBus.getDefault().post(new MessageEvent("share_success", 0));
                            }
                            ToastUtils.showToast(response.getMessageCN());
                        }
                    }
                });
                // Elapsed seconds since shareTime. For example, if shareTime is 1000 and the
                // current time is 1030, savePV receives 30.
                long time = System.currentTimeMillis() / 1000;
                StatisticsUtils.savePV(userId, "", pvType, pvExtra, 19, time - shareTime, 10, 4, "动态分享", "");

                // Only success closes the sheet. After failure, cancel or not-installed the sheet
                // stays open so the user can pick another channel.
                dismiss();
                return;
            case 1:
                msg = "分享失败";
                Logger.d("onShareResult#ShareBusEvent.TYPE_FAILURE ");
                break;
            case 2:
                msg = "取消分享";
                Logger.d("onShareResult#ShareBusEvent.TYPE_CANCEL");
                break;
            case 3:
                msg = "请安装对应的应用";
                Logger.d("onShareResult#ShareBusEvent.TYPE_NO_INSTALL");
                break;
            default:
                return;
        }
        ToastUtils.showToast(msg);
    }

    /**
     * Five third-party channels numbered 0 to 4 match the cases in shareToPlatform. Social shares
     * add 100 (in-app friends) and 101 (copy link), which onChannelItemClick handles separately.
     */
    private void applyWindowAttributes() {
        shareChannels = new ArrayList<>();
        shareChannels.add(new ShareChannel(R.drawable.wecaht_share, "微信", 1));
        shareChannels.add(new ShareChannel(R.drawable.wechat_zone_share, "朋友圈", 0));
        shareChannels.add(new ShareChannel(R.drawable.qq_com_share, "QQ", 3));
        shareChannels.add(new ShareChannel(R.drawable.qq_zone_share, "QQ空间", 4));
        shareChannels.add(new ShareChannel(R.drawable.sina_share, "微博", 2));
        // 社区分享时额外显示站内好友和复制链接
        if (isSocial) {
            shareChannels.add(new ShareChannel(R.drawable.friend_share, "乐聊好友", 100));
            shareChannels.add(new ShareChannel(R.drawable.copy_com_share, "复制链接", 101));
        }
        // Must come after the list is built, because the grid width and column count are taken
        // from its size.
        configureGridLayout();
        ShareChannelAdapter shareChannelAdapter = new ShareChannelAdapter(getContext());
        mGridView.setAdapter(shareChannelAdapter);
        shareChannelAdapter.notifyData(shareChannels);

        if (showDeleteGrid) {
            mGridViewDelete.setVisibility(View.VISIBLE);
            mIdLine.setVisibility(View.VISIBLE);
            List<ShareChannel> deleteChannels = new ArrayList<>();
            String deleteText = isDeleteMode ? "删除" : "举报";
            int imgId = R.drawable.expret_com_share;
            // The grid has a single entry. Its click handler ignores the position and acts on
            // isDeleteMode alone.
            deleteChannels.add(new ShareChannel(imgId, deleteText, 101));
            ShareChannelAdapter deleteAdapter = new ShareChannelAdapter(getContext());
            mGridViewDelete.setAdapter(deleteAdapter);
            deleteAdapter.notifyData(deleteChannels);

        } else {
            mGridViewDelete.setVisibility(View.GONE);
            mIdLine.setVisibility(View.GONE);
        }

    }

    /**
     * Sizes the grid as one row with one column per channel. With 7 channels at density 3, the
     * width is 7 × 82 × 3 = 1722 px and each column is 78 × 3 = 234 px. The height of -1 is
     * MATCH_PARENT and stretch mode 0 is NO_STRETCH, so columns keep their fixed width.
     */
    private void configureGridLayout() {
        int channelItemCount = shareChannels.size();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float density = displayMetrics.density;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((int) (channelItemCount * 82
                * density)), (-1));

        this.mGridView.setLayoutParams(layoutParams);
        this.mGridView.setColumnWidth((int) (78 * density));
        this.mGridView.setHorizontalSpacing(5);
        this.mGridView.setStretchMode(0);
        this.mGridView.setNumColumns(channelItemCount);
    }

    /**
     * clickedChannelIndex comes from the adapter, which shows shareChannels in list order, so the
     * index selects the matching ShareChannel and its channel number decides the action.
     */
    private void onChannelItemClick(AdapterView<?> adapterView, View view, int clickedChannelIndex, long l) {

        if (null != shareChannels && !shareChannels.isEmpty()) {
            Logger.d("getChannelNum() =" + shareChannels.get(clickedChannelIndex).getChannelNum());
            int channelType = shareChannels.get(clickedChannelIndex).getChannelNum();
            switch (channelType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // Every third-party channel needs a detail URL because createShareScene uses
                    // it as the link. Without one the user gets a toast and nothing is launched.
                    if (TextUtils.isEmpty(shareInfo.getDetailURL())) {
                        ToastUtils.showToast("无效的分享链接");
                        return;
                    }
                    shareToPlatform(channelType);
                    break;
                case 100:
                    // Sharing to in-app friends needs a signed-in account, so a signed-out user is
                    // sent to the visitor login screen instead.
                    if (User.getInstance().isSignOut()) {
                        MCallHelper.toVisitorLoginActivity("");
                        return;
                    }

                    if (isOpenBoxMode) {
                        openOfferAt("OPEN_BOX");
                    } else {
                        openCommentActivity();
                    }

                    break;
                case 101:
                    copyShareLink();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * The report branch builds its extras from dynamicListItem when it is set and from
     * dynamicDetail otherwise, then closes the sheet once ReportActivity is started.
     */
    private void onDeleteGridItemClick(AdapterView<?> adapterView, View view, int clickedChannelIndex, long l) {
        if (isDeleteMode) {
            showDeleteDialog();
        } else {
            Intent intent = new Intent(context2, ReportActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context2 is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("index", dynamicListItem == null ? dynamicDetail.
                    getAutoID() : dynamicListItem.getAutoID());
            intent.putExtra("name", dynamicListItem == null ? dynamicDetail.
                    getNickName() :
                    dynamicListItem.getNickName());
            intent.putExtra("content", dynamicListItem == null ? dynamicDetail.
                    getDynamicContent() :
                    dynamicListItem.getDynamicContent());
            intent.putExtra("fromType", fromType);
            // The reported user id is passed as a string, built by concatenating the id with "".
            intent.putExtra(RequestKeys.REPORTED_USER_ID_KEY, dynamicListItem == null ? dynamicDetail.getUserID() + "" : dynamicListItem.getUserID() + "");

            context2.startActivity(intent);
            dismiss();
        }
    }

    private void showDeleteDialog() {
        MessageDialog messageDialog = new MessageDialog(context2);
        messageDialog.show();
        messageDialog.setMessage("确定删除该条动态吗？");
        //取消
        messageDialog.setNoOnclickListener("取消", messageDialog::dismiss);
        //确定
        messageDialog.setYesOnclickListener("确定", () -> onDeleteConfirmed(messageDialog));
    }


    /**
     * The request is asynchronous, so the confirm dialog closes at once while the loading dialog
     * stays up until the reply or error arrives.
     */
    private void onDeleteConfirmed(MessageDialog messageDialog) {
        deleteDynamic();
        messageDialog.dismiss();
    }

    /**
     * The id comes from the list entry if one was given, otherwise from the detail bean. The
     * request is posted under the "DelDynamic" action with the current user's id.
     */
    private void deleteDynamic() {
        LoadingDialogUtils.showLoadingDialog(context2, false);
        Map<String, String> map = new HashMap<>();
        String dynamicId = String.valueOf(dynamicListItem == null ? dynamicDetail.
                getAutoID() : dynamicListItem.getAutoID());
        map.put(RequestKeys.ACTION_KEY, "DelDynamic");
        map.put(RequestKeys.USER_ID_KEY, User.getInstance().getStringUserId());
        map.put("dynamicid", dynamicId);

        ApiClient.getInstance().delDynamic(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context2);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("动态详情删除动态 --- " + response.toString());
                if (response.isReturnStatus()) {
                    // viewType 101 also posts "delete_voice" before the generic
                    // DeleteVoiceShowSuccessEvent; every other view type gets only the latter.
                    if (viewType == 101) {
                        ToastUtils.showToast(response.getMessageCN());
                        EventBus.getDefault().post(new MessageEvent("delete_voice", 0));
                        EventBus.getDefault().post(new DeleteVoiceShowSuccessEvent(viewType, dynamicPosition));
                    } else {
                        ToastUtils.showToast(response.getMessageCN());
                        EventBus.getDefault().post(new DeleteVoiceShowSuccessEvent(viewType, dynamicPosition));
                    }
                }
                // Any reply closes the sheet, even an unsuccessful one. A network error only hides
                // the loading dialog and leaves the sheet open.
                dismiss();
                LoadingDialogUtils.hideLoadingDialog(context2);
            }
        });
    }

    /**
     * Sends the target, the comment id ("0" when built from a list entry) and the shared user to
     * OfferAtActivity tagged "SHARE", then closes the sheet.
     */
    private void openCommentActivity() {
        Intent intent = new Intent(context2, OfferAtActivity.class);
        intent.putExtra("from", "SHARE");
        intent.putExtra(RequestKeys.TARGET_ID_KEY, targetId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("user_id", userId);
        context2.startActivity(intent);
        dismiss();
    }

    /**
     * Passes only the mode tag and user id, then closes the sheet.
     */
    private void openOfferAt(String from) {
        Intent intent = new Intent(context2, OfferAtActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("user_id", userId);
        context2.startActivity(intent);
        dismiss();
    }

    /**
     * Puts the detail URL on the clipboard, or "" when shareInfo is missing. The sheet stays open
     * after copying.
     */
    private void copyShareLink() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setText(shareInfo == null ? "" : shareInfo.getDetailURL());
        ToastUtils.showToast("已复制链接到剪切版！");
    }

    /**
     * Channels 0 and 1 share one app id, 3 and 4 share another, and 2 has its own. The loading
     * dialog is hidden right after the launch, and onShareResult hides it again when the result
     * arrives.
     */
    private void shareToPlatform(int channelType) {
        LoadingDialogUtils.showLoadingDialog(context2, true);
        SocialSDK.setDebugMode(true);
        switch (channelType) {
            case 0:
            case 1:
                appId = "YOUR_WECHAT_APP_ID";//微信
                break;
            case 2:
                appId = "YOUR_WEIBO_APP_ID";//微博
                break;
            case 3:
            case 4:
                appId = "YOUR_QQ_APP_ID";//QQ,QQ空间
                break;
            default:
                break;
        }
        Intent intent = new Intent(getContext(), SocialShareActivity.class);
        intent.putExtra("APP_ID", appId);
        intent.putExtra("scene", createShareScene(channelType));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        LoadingDialogUtils.hideLoadingDialog(context2);
    }

    /**
     * Besides building the scene, it refreshes userId and shareTime from shareInfo. onShareResult
     * reads both, so they hold the values of the share just launched.
     */
    private SocialShareScene createShareScene(int channelType) {
        String title = "";
        String content = "";
        // Default image, kept unless shareInfo supplies a non-empty image URL.
        String imageURL = "http://static.example/wap/images/logo.jpg";
        String friendShareContent = "";
        if (shareInfo != null) {
            title = shareInfo.getTitle();
            content = shareInfo.getContent();
            userId = shareInfo.getUserID();
            shareTime = shareInfo.getTime();
            friendShareContent = shareInfo.getFriendShareContent();
            if (!TextUtils.isEmpty(shareInfo.getImageURL())) {
                // A non-empty image URL is used as given. Otherwise the built-in default
                // image stays.
                imageURL = shareInfo.getImageURL();
            }
        }
        SocialShareScene shareScene;
        //朋友圈以好友分享文案作标题，不带内容
        if (channelType == 0) {
            shareScene = new SocialShareScene(0, "乐聊", channelType,
                    friendShareContent, "",
                    imageURL, shareInfo.getDetailURL());

        } else {
            shareScene = new SocialShareScene(0, "乐聊", channelType,
                    title, content,
                    imageURL, shareInfo.getDetailURL());
        }
        Logger.d("createShareScene: " + shareInfo.getDetailURL());
        return shareScene;
    }


    /**
     * @param isDeleteMode   是否是删除模式
     */
    public ShareDialogFragment setShareData(boolean isDeleteMode,
                                            DynamicDetail.OnlyOneDataBean dynamicDetail,
                                            int dynamicPosition,
                                            String targetId, String commentId,
                                            boolean showDeleteGrid) {
        this.isDeleteMode = isDeleteMode;
        this.dynamicDetail = dynamicDetail;
        this.dynamicPosition = dynamicPosition;
        this.showDeleteGrid = showDeleteGrid;
        this.targetId = targetId;
        this.commentId = commentId;
        this.userIdText = dynamicDetail.getUserID() + "";

        return this;
    }

    /**
     * Used for list entries. It always turns off delete mode and the delete grid, and fixes the
     * comment id at "0".
     */
    public ShareDialogFragment setShareData(DynamicListBean.OnlyOneDataBean dynamicListItem,
                                            int dynamicPosition,
                                            String targetId) {
        this.isDeleteMode = false;
        this.dynamicListItem = dynamicListItem;
        this.dynamicPosition = dynamicPosition;
        this.showDeleteGrid = false;
        this.targetId = targetId;
        this.commentId = "0";
        this.userIdText = dynamicListItem.getUserID() + "";

        return this;
    }

    /**
     * @param fromType 来自哪里
     * @param viewType 类型
     */
    public ShareDialogFragment setType(int fromType, int viewType) {
        this.fromType = fromType;
        this.viewType = viewType;
        return this;
    }

}
