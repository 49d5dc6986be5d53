/*
 * Shows and edits the user's call-answering settings: do-not-disturb, the timed discharge (放电)
 * boost, hidden browsing, hidden call status and the chat target type. onCreate fetches the
 * settings page through loadSetPage, which stores the server's single data bean in callTimeData
 * and repaints the screen through refreshUi. Each click sends one request through ApiClient, and a
 * successful reply fetches the page again, so the screen is rebuilt from the server's copy.
 * Dialogs carry request codes and share one DismissHandler, which reads the code when a dialog
 * closes and routes a confirmed choice to the matching request.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.SingleSelectedDialog;
import com.evriza.mcall2.dialog.WarningIconDialog;
import com.evriza.mcall2.dialog.FreeCallPurchaseDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.CallTimePage;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 接听设置
 */

public class SetCallTimeActivity extends MCallFragmentActivity {
    /**
     * Set to this activity in onCreate; used to build dialogs and intents and to make analytics
     * calls.
     */
    private Context context;
    /**
     * Request codes let DismissHandler tell which dialog closed; they are case labels there, so
     * each must be distinct.
     */
    private final int chatTargetRequestCode = 105; //设置聊天对象
    /**
     * DismissHandler turns the discharge off when a dialog with this code is confirmed.
     */
    private final int vipRequestCode = 106;
    private final int vipOpenRequestCode = 110; // 开通vip
    private final int balanceRequestCode = 112; // 付费放电
    /**
     * Created in onCreate and given to every dialog built here as its dismiss listener.
     */
    private DismissHandler dismissHandler;
    /**
     * Seconds since the epoch at the last onResume; click handlers subtract it from the current
     * seconds to log how long the screen was open, e.g. resumed at 1000 and clicked at 1045 logs
     * 45.
     */
    private long resumeTime;
    private String noCallAutoCancelTag = "nocall_autocanceltiem";
    /**
     * Null until the first settings reply arrives; most handlers check it and do nothing while it
     * is null.
     */
    private CallTimePage.OnlyOneDataBean callTimeData;  //接听设置信息

    @BindView(R.id.img_left)
    ImageView imgLeft;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_right)
    TextView txtRight;

    // 免打扰
    @BindView(R.id.img_Leftball)
    ImageView img_Leftball;
    /**
     * The left and right balls are the two knob positions of the do-not-disturb switch, and
     * exactly one of them is visible.
     */
    @BindView(R.id.img_rightBall)
    ImageView img_rightBall;
    /**
     * onClick reads this row's selected state as the current do-not-disturb value.
     */
    @BindView(R.id.rl_switchButton)
    RelativeLayout rl_switchButton;
    @BindView(R.id.tv_no_call)
    TextView tvNoCall;


    @BindView(R.id.rl_calltime)
    RelativeLayout rlCalltime;

    @BindView(R.id.iv_dis_toggle)
    ImageView img_disturb;    //   放电开关按钮

    @BindView(R.id.tv_dis_details)
    TextView tv_dis_details; //  放电信息


    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    /**
     * Hidden browsing uses the same two-ball layout, and its click handler reads this row's
     * selected state.
     */
    @BindView(R.id.rl_invisibility)
    RelativeLayout mRlInvisibility;
    @BindView(R.id.img_Left_invisibility)
    ImageView mImgLeftInvisibility;
    @BindView(R.id.img_right_invisibility)
    ImageView mImgRightInvisibility;

    /**
     * Hidden call status switch; its click handler reads callTimeData rather than this row's
     * selected state.
     */
    @BindView(R.id.rl_call_status)
    RelativeLayout mRlCallStatus;
    @BindView(R.id.img_Left_call_status)
    ImageView mImgLeftCallStatus;
    @BindView(R.id.img_right_call_status)
    ImageView mImgRightCallStatus;

    @BindView(R.id.tv_calltime)
    TextView tvCalltime;

    @BindView(R.id.img_calltime_rigth)
    ImageView imgCalltimeRigth;
    @BindView(R.id.v_line)
    View vLine;

    @BindView(R.id.txt_user_chatting)
    TextView txt_user_chatting;  // 聊天对象的文字

    @BindView(R.id.img_rigth)
    ImageView imgRigth;
    @BindView(R.id.rl_call_person)
    RelativeLayout rlCallPerson;
    @BindView(R.id.call_person)
    TextView callPerson;


    @BindView(R.id.img_right)
    ImageView imgRight;

    /**
     * 更新视图
     */
    private void refreshUi() {
        // The title is set even when there is no data, so the header appears before the first
        // reply.
        setupTitle();
        if (callTimeData == null) return;

        // MCallHelper maps the numeric chat target type to the label shown here.
        int tallType = callTimeData.getTallType();
        com.orhanobut.logger.Logger.d("tallType =" + tallType);
        txt_user_chatting.setText(MCallHelper.getTallType(tallType));

        // 免打扰
        if (callTimeData.isIsNotDisturb()) {
            setDisturbSwitch(true);
        } else {
            setDisturbSwitch(false);
        }

        // 隐身浏览
        if (callTimeData.isHiddenVisitStatus()) {
            setInvisibilityState(true);
        } else {
            setInvisibilityState(false);
        }

        // 通话状态隐藏
        if (callTimeData.isIsCallingHide()) {
            setCallStatusState(true);
        } else {
            setCallStatusState(false);
        }


        // Maps the active flag onto updateDisturbView's codes: 0 means the discharge is on and
        // shows the close image, 1 means it is off.
        int type;
        if (!callTimeData.isIsActive()) {
            type = 1;
        } else {
            type = 0;
        }
        updateDisturbView(type);
    }

    /**
     * Turns the discharge on or off. UseType is "0" from the toggle button, and "1" or "2" from
     * the paid dialog depending on its checkBalance flag. If the call fails, the loading dialog is
     * hidden and the view is left as it was.
     */
    public void openStatue(boolean open, String type) {
        showLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "ActiveOperation");
        params.put("IsEnable", open ? "1" : "0");
        params.put("UseType", type);
        ApiClient.getInstance().openActive(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("requestSetCallstate" + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());

                    // Type 1 first draws the discharge view from the requested state; refreshUi
                    // then redraws it from the fetched isIsActive, so the server's value is the
                    // one that stays.
                    loadSetPage(1, open);
                }
                hideLoadingDialog();
            }
        });

    }


    /**
     * Code 0 means the discharge is active: the end time is shown if the server sent one, and the
     * do-not-disturb switch is turned off. Code 1 means it is inactive, and the text depends on
     * free uses left, e.g. ActiveFreeCount 1 shows the details hint and 0 shows the notice that
     * further uses are paid. Any other value changes nothing.
     */
    private void updateDisturbView(int type) {
        switch (type) {
            case 0:
                if (!TextUtils.isEmpty(callTimeData.getActiveEndTime())) {
                    tv_dis_details.setText("您已开启放电\n放电持续至 " + callTimeData.getActiveEndTime() + "");
                }

                img_disturb.setImageResource(R.drawable.img_disturb_close);
                setDisturbSwitch(false);
                break;
            case 1:
                img_disturb.setImageResource(R.drawable.img_disturb_open);
                if (callTimeData.getActiveFreeCount() > 0) {
                    tv_dis_details.setText("开启后你将更容易接收到考米来电.详情 >>");
                } else {
                    tv_dis_details.setText("您今天免费放电次数已经用完,后续需收费");
                }
                break;
        }

    }

    /**
     * Fetches the settings page and replaces callTimeData. The type picks a partial update to run
     * before the full refreshUi: 1 draws the discharge view from open, 2 sets the do-not-disturb
     * text from open, and the 0, 3, 4 and 5 sent by other callers only refresh. The data is cast
     * to CallTimePage, so any other payload type throws ClassCastException.
     */
    private void loadSetPage(int type, boolean open) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "AnswerSetPage");
        ApiClient.getInstance().answerSetPage(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                com.orhanobut.logger.Logger.d("接听设置页面 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    CallTimePage bean = (CallTimePage) response.getData();
                    // A successful reply with no data keeps the previous callTimeData and skips
                    // the refresh.
                    if (bean == null) return;
                    callTimeData = bean.getOnlyOneData();
                    switch (type) {
                        case 1:

                            updateDisturbView(open ? 0 : 1);
                            break;
                        case 2:

                            tvNoCall.setText(open ? "您已开启免打扰，结束时间：\n" + callTimeData.getNotDisturbEndTime() : "开启后您将在24小时内不会收到考米来电");
                            break;
                    }
                    refreshUi();
                }
            }
        });
    }


    /**
     * Runs from the confirm button of the do-not-disturb warning. The switch flips at once so the
     * screen responds before the reply arrives and the page is fetched again.
     */
    private void enableDisturbAndDismiss(final MessageDialog dialog) {
        requestDisturbEnabled(true);

        setDisturbSwitch(true);
        dialog.dismiss();
    }

    /**
     * Both VIP prompts use vipOpenRequestCode, so confirming either one opens VipOpenActivity
     * through DismissHandler.
     */
    private void showVipPrompt(String title) {
        WarningIconDialog dialog = new WarningIconDialog(this, vipOpenRequestCode);
        dialog.setOnDismissListener(dismissHandler);
        dialog.showHidesure(R.drawable.img_vip, title,
                "普通用户和志愿者每天可免费放电1次\n咨询师、特约咨询师、专家开通VIP后，每天可以额外放电1次", "开通VIP", null);
    }

    private void showVipPromptWithTitle(String title, String message) {
        WarningIconDialog dialog = new WarningIconDialog(this, vipOpenRequestCode);
        dialog.setOnDismissListener(dismissHandler);
        dialog.show(R.drawable.img_vip, title, message, "开通VIP", null);
    }

    /**
     * The row's selected state is the value onClick reads on the next tap, so it is updated
     * together with the ball images. The on branch reads callTimeData, and every caller checks it
     * for null first.
     */
    private void setDisturbSwitch(boolean isSelect) {
        com.orhanobut.logger.Logger.d("当前状态 ---- " + isSelect);
        rl_switchButton.setSelected(isSelect);
        if (isSelect) {
            img_Leftball.setVisibility(View.GONE);
            img_rightBall.setVisibility(View.VISIBLE);
            tvNoCall.setText("您已开启免打扰，结束时间：\n" + callTimeData.getNotDisturbEndTime());
        } else {
            img_Leftball.setVisibility(View.VISIBLE);
            img_rightBall.setVisibility(View.GONE);
            tvNoCall.setText("开启后您将在24小时内不会收到考米来电");
        }
    }

    private void setupTitle() {
        txtTitle.setText("接听设置");
        imgLeft.setVisibility(View.VISIBLE);
    }


    /**
     * Sends the chosen type id. DismissHandler has already set the label, and the refetch with
     * type 5 replaces it through refreshUi with the server's mapping. A rejected reply gets no
     * extra handling, so the label picked in the dialog stays.
     */
    private void saveCallType(String callType) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetUserTallType");
        params.put("TallType", callType);

        ApiClient.getInstance().setUserCallType(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d(TAG + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    loadSetPage(5, false);
                }
            }
        });
    }

    /**
     * 设置隐身浏览状态
     */
    private void setInvisibilityState(boolean isSelect) {
        // Sets the row's selected state, which onClick reads to decide whether to turn hidden
        // browsing on or off.
        mRlInvisibility.setSelected(isSelect);
        if (isSelect) {
            mImgLeftInvisibility.setVisibility(View.GONE);
            mImgRightInvisibility.setVisibility(View.VISIBLE);
        } else {
            mImgLeftInvisibility.setVisibility(View.VISIBLE);
            mImgRightInvisibility.setVisibility(View.GONE);
        }
    }

    /**
     * The current label is passed so the dialog can preselect it; the choice comes back through
     * DismissHandler under chatTargetRequestCode.
     */
    private void showChatTargetPicker() {
        SingleSelectedDialog dialog = new SingleSelectedDialog(context, chatTargetRequestCode);
        dialog.setOnDismissListener(dismissHandler);
        dialog.showDialog(MCallHelper.getTallTypeList(), "聊天对象", txt_user_chatting.getText().toString());

    }

    /**
     * 设置通话状态隐藏状态
     */
    private void setCallStatusState(boolean isSelect) {
        // Changes only the images and the row state; the click handler decides from callTimeData.
        mRlCallStatus.setSelected(isSelect);
        if (isSelect) {
            mImgLeftCallStatus.setVisibility(View.GONE);
            mImgRightCallStatus.setVisibility(View.VISIBLE);
        } else {
            mImgLeftCallStatus.setVisibility(View.VISIBLE);
            mImgRightCallStatus.setVisibility(View.GONE);
        }
    }

    /**
     * IsEnable is sent as the text "true" or "false", unlike the "1" or "0" that openStatue sends.
     * The caller has already flipped the switch, so on an error or a rejected reply refreshUi
     * redraws it from the unchanged callTimeData and undoes the flip.
     */
    private void requestDisturbEnabled(boolean isEnable) {
        showLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetUserIsDisturb");
        params.put("IsEnable", isEnable + "");
        ApiClient.getInstance().setUserIsDisturb(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshUi();
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("requestSetCallstate" + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    // Type 2 sets the do-not-disturb text from the requested state before
                    // refreshUi redraws everything.
                    loadSetPage(2, isEnable);
                } else {
                    refreshUi();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 设置通话状态隐藏
     */
    private void requestCallStatusHide(boolean isEnable) {
        // Nothing changes on screen before the reply; the new state appears only after the type 4
        // refetch repaints from callTimeData.
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetHideCallType");
        params.put("IsEnable", isEnable + "");
        ApiClient.getInstance().setHideCallType(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());

                    loadSetPage(4, false);
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 设置隐身浏览状态
     */
    private void requestBrowseHide(boolean isEnable) {
        // As with call status, the screen changes only after the type 3 refetch repaints it.
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetHideBrowseType");
        params.put("IsEnable", isEnable + "");
        ApiClient.getInstance().setHideBrowseType(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    loadSetPage(3, false);
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Handles every bound click. The two balls and the row share one branch, so tapping any of
     * them toggles the same do-not-disturb setting.
     */
    @OnClick({R.id.img_left, R.id.rl_switchButton, R.id.rl_calltime
            , R.id.rl_invisibility, R.id.rl_call_status, R.id.img_rigth, R.id.rl_call_person, R.id.img_calltime_rigth
            , R.id.iv_dis_toggle
            , R.id.img_rightBall, R.id.img_Leftball, R.id.tv_dis_details})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Leftball:
            case R.id.img_rightBall:
            case R.id.rl_switchButton:
                if (callTimeData == null) break;

                // Turning do-not-disturb off needs no confirmation. Turning it on during an active
                // discharge first shows a dialog that warns the discharge will be closed.
                if (rl_switchButton.isSelected()) {
                    requestDisturbEnabled(false);
                    setDisturbSwitch(false);
                } else {
                    if (callTimeData.isIsActive()) {
                        final MessageDialog dialog = new MessageDialog(context);
                        dialog.show();
                        dialog.setMessage("开启免打扰会关闭您的放电状态\n确定要继续？");
                        dialog.setNoOnclickListener("取消", dialog::dismiss);
                        dialog.setYesOnclickListener("确定", () -> {
                            enableDisturbAndDismiss(dialog);
                        });


                    } else {
                        requestDisturbEnabled(true);
                        setDisturbSwitch(true);
                    }
                }
                break;
            case R.id.iv_dis_toggle: //使用放电
                if (callTimeData == null) break;
                // An active discharge is turned off. An inactive one starts for free when
                // ActiveFreeCount is above 0; otherwise the purchase dialog shows the price fields
                // from callTimeData, and its confirmation returns through DismissHandler under
                // balanceRequestCode.
                if (callTimeData.isIsActive()) {

                    openStatue(false, "0");
                } else {
                    if (callTimeData.getActiveFreeCount() > 0) {
                        openStatue(true, "0");
                        long curTime = System.currentTimeMillis() / 1000;
                        // Logs a page view whose duration is the number of seconds since onResume;
                        // the other arguments are passed to StatisticsUtils unchanged.
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0, 19, curTime - resumeTime, 20, 4, "免费放电", "");

                    } else {       //免费次数用完，付费放电
                        FreeCallPurchaseDialog dialog = new FreeCallPurchaseDialog(context, balanceRequestCode, callTimeData.getActiveMB(),
                                callTimeData.getActiveScore());
                        dialog.setOnDismissListener(dismissHandler);
                        dialog.show();

                    }
                }

                break;
            case R.id.rl_calltime:          // 跳转接听设置页面
            case R.id.img_calltime_rigth:

                Intent intentCalltime = new Intent();
                // This page fetches its data only in onCreate and after its own requests, so
                // changes made on the opened screen are not shown here until this page is created
                // again.
                intentCalltime.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCalltime.setClass(context, SetMyCallTimeActivity.class);
                startActivity(intentCalltime);
                break;
            case R.id.rl_invisibility:     //隐身浏览
                // Hidden browsing and hidden call status are only for users with VIP type 1;
                // everyone else sees the VIP prompt. This branch reads the row's selected state,
                // while the call status branch reads callTimeData.
                if (User.getInstance().getVipType() == 1) {
                    if (mRlInvisibility.isSelected()) {
                        requestBrowseHide(false);
                        MCallHelper.mobclickAgent(context, "set_calltime", "隐身浏览__关闭");
                    } else {
                        requestBrowseHide(true);
                        MCallHelper.mobclickAgent(context, "set_calltime", "隐身浏览__打开");
                    }
                    long curTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0, 19, curTime - resumeTime, 19, 7, "通话设置vip消费", "");
                } else {
                    showVipPromptWithTitle("", "立即开通VIP会员，\n 解锁隐私特权，通话安全有保障！");
                    MCallHelper.mobclickAgent(context, "set_calltime", "隐身浏览_弹出弹窗");
                }

                break;
            case R.id.rl_call_status:       //通话状态隐藏
                if (User.getInstance().getVipType() == 1) {
                    if (callTimeData == null) break;
                    if (callTimeData.isIsCallingHide()) {
                        requestCallStatusHide(false);
                        MCallHelper.mobclickAgent(context, "set_calltime", "通话状态隐藏_关闭");
                    } else {
                        requestCallStatusHide(true);
                        MCallHelper.mobclickAgent(context, "set_calltime", "通话状态隐藏_打开");
                    }
                    long curTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0, 19, curTime - resumeTime, 19, 7, "通话设置vip消费", "");
                } else {
                    showVipPromptWithTitle("", "立即开通VIP会员，\n 解锁隐私特权，通话安全有保障！");
                    MCallHelper.mobclickAgent(context, "set_calltime", "通话状态隐藏_弹出弹窗");
                }

                break;
            case R.id.rl_call_person:   //选择聊天对象
            case R.id.img_rigth:
                showChatTargetPicker();
                break;
            case R.id.img_left:
                finish();
                break;

            case R.id.tv_dis_details:
                com.orhanobut.logger.Logger.d("详情被点击了");
                // Users with VIP type 1, and roles for which MCallHelper.isAngel is false, get the
                // general prompt; all other users get the counsellor wording.
                if (User.getInstance().getVipType() == 1 || !MCallHelper.isAngel(User.getInstance().getRoleID())) {
                    showVipPrompt("");
                } else {
                    showVipPromptWithTitle("", "普通用户每天可免费放电一次 \n 咨询师用户可购买VIP后每天额外放电一次");
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before loadSetPage runs, because its reply writes to them.
        setContentView(R.layout.setcalltime_activity);
        ButterKnife.bind(this);
        immersionBar.statusBarDarkFont(true).init();
        context = this;
        // Must exist before any dialog is shown, because every dialog here gets it as its dismiss
        // listener.
        dismissHandler = new DismissHandler();
        // Type 0 only refreshes the whole screen.
        loadSetPage(0, false);
        MCallHelper.mobclickAgent(context, "set_calltime");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so durations logged in onClick count from the latest return to
        // this screen.
        resumeTime = System.currentTimeMillis() / 1000;
    }

    /**
     * 弹窗各种点击事件
     */
    private class DismissHandler implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Each dialog that uses this listener is cast to BaseDialog, and in its case to the
            // concrete dialog class, so a dialog of any other class throws ClassCastException. A
            // dialog closed without confirmation does nothing.
            if (dialogInterface == null) return;
            BaseDialog baseDialog = (BaseDialog) dialogInterface;
            Log.i(TAG, "getRequestId" + baseDialog.getRequestId());
            switch (baseDialog.getRequestId()) {
                case chatTargetRequestCode: // 选择聊天对象
                    SingleSelectedDialog targetDialog = (SingleSelectedDialog) dialogInterface;
                    if (targetDialog.getIsConfirm()) {
                        // The label updates at once; saveCallType sends the id and fetches the
                        // page again.
                        txt_user_chatting.setText(targetDialog.getSelectedText());

                        saveCallType(targetDialog.getSelectedId());
                    }
                    break;
                case vipOpenRequestCode:
                    WarningIconDialog warningIconDialog = (WarningIconDialog) dialogInterface;
                    if (warningIconDialog.isConfirm()) {
                        MCallHelper.mobclickAgent(context, "set_calltime", "跳转VIP开通");
                        Intent intent = new Intent();
                        intent.setClass(context, VipOpenActivity.class);
                        intent.putExtra("classify", 19);
                        intent.putExtra("source", 7);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                // 付费放电
                case balanceRequestCode:
                    FreeCallPurchaseDialog callVipModelDialog = (FreeCallPurchaseDialog) dialogInterface;
                    // A cancelled purchase leaves the discharge off.
                    if (!callVipModelDialog.isConfirm()) return;

                    // Sends "1" when checkBalance is set and "2" otherwise; openStatue then turns
                    // the discharge on.
                    openStatue(true, callVipModelDialog.checkBalance ? "1" : "2");
                    break;
                case vipRequestCode:
                    WarningIconDialog vipConsumeDialog = (WarningIconDialog) dialogInterface;
                    if (vipConsumeDialog.isConfirm()) {
                        // Confirming this warning turns the discharge off.
                        openStatue(false, "0");
                    }
                    break;
            }
        }
    }
}
