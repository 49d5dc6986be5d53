/*
 * Starts a multi-person call with the users passed in the launching intent, shows them in up to
 * four slots, and polls the server until the call ends. The first onResume sends one BeginMulCall
 * request. On success it stores the returned orders, starts a looping ringtone from the assets,
 * and uses a Handler message to run GetMulOrderCallStatus every 4 seconds. Each poll first updates
 * the per-user markers and then the headline status. The callFinished flag, set by the failure and
 * finish states, stops further polls. On finish the screen switches to a list of users with their
 * order states and posts a MulticallFinishEvent.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MultiCallFinishAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DetailMultiCallBean;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.MulCallDetailBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MulticallFinishEvent;
import com.evriza.mcall2.entity.event.PhoneStateEvent;
import com.evriza.mcall2.media.MusicPlayer2;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailMultiCallsActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.back_container)
    RelativeLayout backContainer;
    @BindView(R.id.txt_left)
    TextView txtLeft;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.status_des_big)
    TextView statusDesBig;
    @BindView(R.id.status_des_small)
    TextView statusDesSmall;
    @BindView(R.id.user_first_delete)
    RelativeLayout userFirstDelete;
    @BindView(R.id.user_first_head)
    ImageView userFirstHead;
    @BindView(R.id.user_first_name)
    TextView userFirstName;
    @BindView(R.id.user_second_delete)
    RelativeLayout userSecondDelete;
    @BindView(R.id.user_second_head)
    ImageView userSecondHead;
    @BindView(R.id.user_second_name)
    TextView userSecondName;
    @BindView(R.id.user_third_delete)
    RelativeLayout userThirdDelete;
    @BindView(R.id.user_third_head)
    ImageView userThirdHead;
    @BindView(R.id.user_third_name)
    TextView userThirdName;
    @BindView(R.id.user_fourth_delete)
    RelativeLayout userFourthDelete;
    @BindView(R.id.user_fourth_head)
    ImageView userFourthHead;
    @BindView(R.id.user_fourth_name)
    TextView userFourthName;
    @BindView(R.id.img_my_head)
    ImageView imgMyHead;
    @BindView(R.id.status_container)
    RelativeLayout statusContainer;
    @BindView(R.id.user_third_container)
    RelativeLayout userThirdContainer;
    @BindView(R.id.user_fourth_container)
    RelativeLayout userFourthContainer;
    @BindView(R.id.finish_container)
    RelativeLayout finishContainer;
    @BindView(R.id.finish_des_big)
    TextView finishDesBig;
    @BindView(R.id.finish_des_small)
    TextView finishDesSmall;
    @BindView(R.id.start_container)
    RelativeLayout startContainer;
    @BindView(R.id.remind_container)
    RelativeLayout remindContainer;
    @BindView(R.id.finish_user_list)
    RecyclerView finishUserList;

    private Context context;
    /**
     * Replaced in onCreate by the intent extra; a user's position in this list is the index of the
     * slot that shows them.
     */
    private List<IndexBean.OnlyOneDataBean> userInfoList = new ArrayList<>();
    private List<RelativeLayout> deleteContainers = new ArrayList<>();
    private List<ImageView> headViews = new ArrayList<>();
    private List<TextView> nameViews = new ArrayList<>();
    /**
     * Set at the very start of startMulCall, so onResume sends the BeginMulCall request at most
     * once per activity instance.
     */
    private boolean callStarted = false;
    /**
     * Message code that pollCallStatus is queued under; the same code is removed before each poll
     * and in onDestroy.
     */
    private final int REFRESH_WHAT = 1001;
    private final int STATUS_WHAT = 1003;
    private MediaPlayer mediaPlayer;
    private AssetManager assetManager;
    private String ringtoneFileName = "tel_call.mp3";
    private AssetFileDescriptor assetFileDescriptor;
    /**
     * Set by updateStatusView for the failure and finish states; once true, pollCallStatus no
     * longer queues another poll.
     */
    private boolean callFinished = false;
    /**
     * Replaced by each poll response; updateOrderStates and the count checks in pollCallStatus
     * read the latest list.
     */
    private List<DetailMultiCallBean.OnlyOneDataBean.OrderListBean> orderListBeans = new ArrayList<>();
    /**
     * Filled by bindUsers with user ID to that user's marker view, so poll results keyed by
     * ToUserID can reach the right slot.
     */
    private Map<String, RelativeLayout> containersByUserId = new HashMap<>();
    private MultiCallFinishAdapter userAdapter;
    /**
     * Copied from each poll and shown in the finish text built by status 3.
     */
    private int totalCallMinutes;
    /**
     * Set only when BeginMulCall succeeds, before the first poll is queued, and later joined into
     * the orderidlist parameter of each poll.
     */
    private List<MulCallDetailBean.OnlyOneDataBean> orderDataList;  //订单数据

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_WHAT) {
                pollCallStatus();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.detail_multi_calls);
        ButterKnife.bind(this);
        userInfoList = (List<IndexBean.OnlyOneDataBean>) getIntent().getSerializableExtra("userInfoList");
        if (this.userInfoList == null || this.userInfoList.isEmpty()) this.finish();
        // Pauses the shared MusicPlayer2 playback before this screen can start its own ringtone.
        MusicPlayer2.getInstance().pausePlay();
        // Registers for PhoneStateEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(context);
        if (User.getInstance().isSignOut()) {
            this.finish();
        }
        initViews();
        bindUsers();
        MCallHelper.mobclickAgent(context, "multicalls_calling");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued poll so pollCallStatus does not run after the activity is gone.
        if (this.handler != null) handler.removeMessages(REFRESH_WHAT);
        // Releases the ringtone player if it is still held.
        this.stopRingtone();
        EventBus.getDefault().unregister(context);
    }

    @Override
    protected void onResume() {
        if (!this.callStarted) this.startMulCall();
        super.onResume();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Subscribe
    public void onEventMainThread(PhoneStateEvent event) {
        // Only state 1 is handled, and it stops the looping ringtone; every other phone state
        // leaves playback as it is.
        switch (event.callState) {
            case 1:
                this.stopRingtone();
                break;
        }
    }

    @OnClick({R.id.back_container, R.id.txt_right})
    public void onViewClicked(View view) {
        // Both buttons close the screen; they differ only in the analytics label they send.
        switch (view.getId()) {
            case R.id.back_container:
                MCallHelper.mobclickAgent(context, "multicalls_calling", "返回");
                this.finish();
                break;
            case R.id.txt_right:
                MCallHelper.mobclickAgent(context, "multicalls_calling", "关闭");
                finish();
                break;
        }
    }

    /**
     * Builds the ToUserIDs parameter from userInfoList and sends BeginMulCall; the success branch
     * is what starts polling and the ringtone.
     */
    private void startMulCall() {
        callStarted = true;
        Map<String, String> map = new HashMap<>();
        String toUserIDs = "";
        for (IndexBean.OnlyOneDataBean item : userInfoList) {
            // Each ID gets a trailing comma, e.g. users 11 and 22 give "11,22,".
            toUserIDs += String.valueOf(item.getUserID()) + ",";
        }
        // Cuts at the last comma, so "11,22," becomes "11,22".
        map.put("ToUserIDs",toUserIDs.substring(0,toUserIDs.lastIndexOf(",")));
        map.put(RequestKeys.METHOD,"BeginMulCall");
        ApiClient.getInstance().beginMulCall(map, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("发起群聊通话 ---- " + response.toString());
                // The response can arrive after the user has left, so no view or timer work is
                // done for a closing activity.
                if (DetailMultiCallsActivity.this.isFinishing() || DetailMultiCallsActivity.this.isDestroyed()) return;
                // The server message is shown on both success and failure.
                ToastUtils.showToast(response.getMessageCN());
                if (!response.isReturnStatus()) {
                    finish();
                } else {
                    MulCallDetailBean bean = (MulCallDetailBean) response.getData();
                    orderDataList = bean.getOnlyOneData();
                    // The first status poll runs 4 seconds after the call starts.
                    handler.sendEmptyMessageDelayed(REFRESH_WHAT, 4000L);
                    playRingtone();
                }
            }
        });
    }

    /**
     * Maps a status code to the status texts and the visibility of the back and hint areas; 0, 4
     * and 5 mean failure, 1 connecting, 2 in call and 3 finished.
     */
    private void updateStatusView(int status, String comment) {
        switch (status) {
            // Failure states set callFinished, which stops polling, then break to the shared
            // stopRingtone at the end.
            case 0:
            case 4:  //全部错误
            case 5:  //部分错误
                statusDesBig.setText("很抱歉，未能接通多人聊天对话");
                statusDesSmall.setText("您可以尝试稍后重新拨打");
                backContainer.setVisibility(View.VISIBLE);    //显示返回
                remindContainer.setVisibility(View.GONE);     //隐藏底部操作提示
                this.callFinished = true;
                break;
            // Returns before the shared stopRingtone, so the ringtone keeps playing while
            // connecting.
            case 1:
                statusDesBig.setText("正在接通多人聊天......");
                statusDesSmall.setText("请您留意号码为 0100-0000-0000 的蓝鲸来电");
                backContainer.setVisibility(View.GONE);
                remindContainer.setVisibility(View.VISIBLE);
                return;
            // Breaks, so the ringtone stops, but callFinished stays unchanged and polling
            // continues.
            case 2:  //通话中
                statusDesBig.setText("通话中......");
                statusDesSmall.setText("离开本页面不会中断通话");
                backContainer.setVisibility(View.GONE);
                remindContainer.setVisibility(View.VISIBLE);
                break;
            // Swaps the status area for the finish area and fills the result list; it stops the
            // ringtone itself because it returns early.
            case 3:  //完成
                statusContainer.setVisibility(View.GONE);
                this.finishContainer.setVisibility(View.VISIBLE);   //显示完成提示
                this.finishDesBig.setText("通话结束");
                // With totalCallMinutes 12 the small line reads "您本次通话" in grey followed by "12分钟"
                // in pink.
                this.finishDesSmall.setText(Html.fromHtml("<font color='#999999'>您本次通话</font><font color='#ff7591'>" + this.totalCallMinutes + "分钟</font>"));
                backContainer.setVisibility(View.VISIBLE);    //显示返回
                remindContainer.setVisibility(View.GONE);     //隐藏底部操作提示
                this.callFinished = true;
                stopRingtone();
                // The adapter gets the users, the latest per-order states from the poll, and the
                // order IDs from BeginMulCall.
                this.userAdapter.addData(this.userInfoList);
                userAdapter.setEndCallUserState(orderListBeans);
                userAdapter.setOrderId(orderDataList);
                this.startContainer.setVisibility(View.GONE);
                this.finishUserList.setVisibility(View.VISIBLE);
                // Tells other subscribers that a multi-call has ended.
                EventBus.getDefault().post(new MulticallFinishEvent());
                return;
            default:
                return;
        }
        // Shared tail for the states that break out of the switch, 0, 2, 4 and 5.
        stopRingtone();
    }

    /**
     * prepared时自动播放
     *
     * @param player MediaPlayer
     */
    private void onPlaybackPrepared(MediaPlayer player) {
        // Uses the field rather than the callback argument, so if stopRingtone released the player
        // before preparation finished, nothing is started.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            Log.d(TAG, "播放");
        }
    }

    /**
     * 播放完成回调
     */
    private void onPlaybackComplete(MediaPlayer player) {
        Log.d(TAG, "重新播放");
    }

    /**
     * 播放失败
     */
    private boolean onPlaybackError(MediaPlayer player, int what, int extra) {
        // Returning false means the error is not marked handled, so MediaPlayer goes on to call
        // the completion listener.
        Log.d(TAG, "失败播放");
        return false;
    }

    private void initViews() {
        //初始化状态栏
        immersionBar.statusBarDarkFont(true).init();
        //初始化列表
        deleteContainers.add(userFirstDelete);
        deleteContainers.add(userSecondDelete);
        deleteContainers.add(userThirdDelete);
        deleteContainers.add(userFourthDelete);
        headViews.add(userFirstHead);
        headViews.add(userSecondHead);
        headViews.add(userThirdHead);
        headViews.add(userFourthHead);
        nameViews.add(userFirstName);
        nameViews.add(userSecondName);
        nameViews.add(userThirdName);
        nameViews.add(userFourthName);

        //初始化标题栏
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setTextColor(ContextCompat.getColor(context, R.color.pink_protocol));
        txtRight.setText("关闭");
        imgLeft.setVisibility(View.GONE);
        txtLeft.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        txtTitle.setVisibility(View.GONE);

        //坑位
        if (this.userInfoList != null) {
            // With 2 users the last two slots are GONE and take no space; with 3 the fourth is
            // INVISIBLE, so it keeps its space and the layout keeps its spacing; with 4 all slots
            // show.
            if (this.userInfoList.size() == 2) {
                this.userThirdContainer.setVisibility(View.GONE);
                this.userFourthContainer.setVisibility(View.GONE);
            } else if (this.userInfoList.size() == 3) {
                this.userFourthContainer.setVisibility(View.INVISIBLE);
            }
        }

        //通话状态信息
        statusDesBig.setText("正在接通多人聊天......");
        statusDesSmall.setText("请您留意号码为 0100-000-0000 的蓝鲸来电");
        backContainer.setVisibility(View.GONE);
        remindContainer.setVisibility(View.VISIBLE);

        //通话结束列表
        this.finishUserList.setItemAnimator(new DefaultItemAnimator());
        this.finishUserList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built only once, the first time this runs.
        if (userAdapter == null) {
            userAdapter = new MultiCallFinishAdapter(context);
            userAdapter.openLoadAnimation();
            userAdapter.isFirstOnly(false);
            this.finishUserList.setAdapter(userAdapter);
        }
    }

    /**
     * 绑定用户
     */
    private void bindUsers() {
        // Hides every slot first, then shows only as many slots as there are users; only four
        // slots exist, so each user takes the slot at the same index.
        int i;
        //重置
        for (i = 0; i < headViews.size(); i++) {
            deleteContainers.get(i).setVisibility(View.GONE);
            headViews.get(i).setVisibility(View.GONE);
            nameViews.get(i).setVisibility(View.GONE);
        }
        //绑定
        for (i = 0; i < userInfoList.size(); i++) {
            headViews.get(i).setVisibility(View.VISIBLE);
            nameViews.get(i).setVisibility(View.VISIBLE);
            // The map key is the user's ID, which later poll results match against their ToUserID.
            containersByUserId.put(userInfoList.get(i).getUserID(), deleteContainers.get(i));
            ImageLoader.getInstance().loadCircleImage(context, headViews.get(i), userInfoList.get(i).getSmallDataUrl());
            nameViews.get(i).setText(userInfoList.get(i).getNickName());
        }
        // The caller's own avatar comes from the signed-in user, not from the intent list.
        ImageLoader.getInstance().loadCircleImage(context, imgMyHead, User.getInstance().getHeadImg());
    }

    /**
     * Asks the server for the state of every order from BeginMulCall, updates the markers and
     * headline from the counts, and queues the next poll unless the call has finished.
     */
    private void pollCallStatus() {
        // Clears any other queued poll so at most one is pending at a time.
        this.handler.removeMessages(REFRESH_WHAT);
        Map<String,String> map = new HashMap<>();
        String orderIds = "";
        for (MulCallDetailBean.OnlyOneDataBean item : orderDataList) {
            orderIds += String.valueOf(item.getOrderID()) + ",";
        }
        // Order IDs 7 and 9 give "7,9," and are cut to "7,9".
        map.put("orderidlist", orderIds.substring(0, orderIds.lastIndexOf(",")));
        map.put(RequestKeys.METHOD,"GetMulOrderCallStatus");
        ApiClient.getInstance().checkMulCallOrder(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("刷新群聊通话订单状态 ---- " + response.toString());
                // Only isFinishing is checked here, unlike the start request, which also checks
                // isDestroyed.
                if (DetailMultiCallsActivity.this.isFinishing()) return;
                // A failed poll sends the user back to MainActivity in a new task and closes this
                // screen.
                if (!response.isReturnStatus()) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    DetailMultiCallBean data = (DetailMultiCallBean) response.getData();
                    DetailMultiCallBean.OnlyOneDataBean dataBean = data.getOnlyOneData();
                    int endedSuccessNum = dataBean.getEndCallNum();
                    int errorNum = dataBean.getErrorCallToNum();
                    int callingNum = dataBean.getCallingNum();
                    totalCallMinutes = dataBean.getTatalCallMin();
                    orderListBeans = dataBean.getOrderList();
                    // Markers are updated before the count checks; a state 5 order already sets
                    // the failure text and callFinished, and a later check may replace the text,
                    // but callFinished stays true.
                    updateOrderStates();  //更新每个用户的样式
                    // Any order still connected switches the headline to the in-call text.
                    if (callingNum > 0) {
                        updateStatusView(2, null);
                    }
                    // All orders failed, e.g. errorNum 2 with 2 orders.
                    if (errorNum == orderListBeans.size()) { //错误
                        updateStatusView(4, null);
                    }
                    // These checks run in this order and each later one overwrites the view. If
                    // every order failed, for example 3 of 3 errors, only the failure text from 4
                    // is shown; the finish screen from 3 needs at least one order without error.
                    if ((endedSuccessNum + errorNum) == orderListBeans.size() && errorNum < orderListBeans.size()) { //正常完成
                        updateStatusView(3, null);
                    }
                    // Polling goes on every 4 seconds until one of the failure or finish states
                    // sets callFinished.
                    if (!callFinished) {
                        handler.sendEmptyMessageDelayed(REFRESH_WHAT, 4000L);
                    }
                }
            }
        });
    }

    /**
     * 更新每个用户的显示状态
     */
    private void updateOrderStates() {
        // Sets each called user's marker from its order state: states 1 and 2 hide it, 3, 4, 5 and
        // 6 show it, and other states leave it as it is.
        for (DetailMultiCallBean.OnlyOneDataBean.OrderListBean item : orderListBeans) {
            if (!TextUtils.isEmpty(item.getToUserID())){
                switch (item.getState()) {
                    case 1:
                    case 2:
                        containersByUserId.get(item.getToUserID()).setVisibility(View.GONE);
                        break;
                    case 3:
                    case 4:
                    case 6:
                        containersByUserId.get(item.getToUserID()).setVisibility(View.VISIBLE);
                        break;
                    // A single order in state 5 also switches the headline to the failure text and
                    // sets callFinished.
                    case 5:       //同时切换为未能接通的提示
                        containersByUserId.get(item.getToUserID()).setVisibility(View.VISIBLE);
                        this.updateStatusView(5, null);
                        break;
                }
            }else {
                return;
            }
        }
    }

    private void playRingtone() {
        // stopRingtone sets the field back to null, so a later call here builds a fresh player.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        startPlay();
    }

    /**
     * Stops and releases the player, then drops it so later calls see null and do nothing.
     */
    private void stopRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Opens the ringtone asset, hands it to the player and prepares it in the background; playback
     * starts in onPlaybackPrepared.
     */
    public void startPlay() {
        try {
            assetManager = getAssets();
            if (assetManager != null)
                assetFileDescriptor = assetManager.openFd(ringtoneFileName);
            if (mediaPlayer != null && assetFileDescriptor != null) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                mediaPlayer.prepareAsync();
                // Looping keeps the ringtone going until stopRingtone is called.
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener((player) -> onPlaybackPrepared(player));
                mediaPlayer.setOnErrorListener((player,what,extra) -> onPlaybackError(player,what,extra));
                mediaPlayer.setOnCompletionListener((player) -> onPlaybackComplete(player));
                // setDataSource has already taken the descriptor, so the asset descriptor is
                // closed here.
                assetFileDescriptor.close();
            }
        } catch (IOException error) {
            // A failure to open the asset is only logged; the call and its polling go on without a
            // ringtone.
            error.printStackTrace();
        }
    }
}
