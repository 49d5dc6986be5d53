/*
 * Shows a report form for a user or a piece of content, loads the report reasons for the current
 * source type from the server, and submits the chosen reason and the typed detail. For private
 * chats it also submits chat evidence with its files. Intent extras read in initData decide the
 * header text and which sections show, while the reason grid's ReportSelectEvent and the text
 * watcher together decide whether submit is enabled. Chat messages for evidence arrive through an
 * EventBus ReportMessagesEvent, and when submitReport runs, buildEvidenceJson turns them into JSON
 * plus a key-to-path file map. EventBus registration in onCreate is undone in onDestroy.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mh.R;
import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.ReasonAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.ReportBean;
import com.evriza.mcall2.entity.bean.ReportChatBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ReportMessagesEvent;
import com.evriza.mcall2.entity.event.ReportSelectEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.MyNoLineGridView;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.ui.EaseChatFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportActivity extends MCallFragmentActivity {

    @BindView(R.id.btn_sure)
    Button btn_sure;//提交

    @BindView(R.id.edit_report)
    EditText edit_report;//举报内容

    @BindView(R.id.grid_reportItem)
    MyNoLineGridView gridView;

    @BindView(R.id.txt_inputNum)
    TextView txt_inputNum;//34/120

    @BindView(R.id.txt_reportContent)
    TextView txt_reportContent;//举报的信息

    @BindView(R.id.txt_reportName)
    TextView txt_reportName;//举报内容头

    /** 私聊举报 */
    @BindView(R.id.rl_chatreport) RelativeLayout mRlChatreport;

    @BindView(R.id.rl_reportReason) RelativeLayout mRlReportReason;

    @BindView(R.id.txt_chatreport_count) TextView mTxtChatreportCount;

    /**
     * Null unless the intent carries "hxUserInfo". While null, the chat-record entry does nothing
     * and evidence entries get an empty user ID and nickname.
     */
    private HXUserInfo hxUserInfo; // 环信聊天对象


    /** 输入统计 */
    private int inputLength;
    private int maxLength = 120; //最大长度
    private String name;//被举报人昵称
    private String userId;//被举报人id
    private String sourceId;// 其他传入进来的举报来源id
    private int fromType;//来源标识：2-私聊 3-直播间 4-长文 5-动态 6/8/10-评论 7-悬赏 9-赏声
    private String content;//举报内容
    private Context context;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * Page ids from the extras "from_page_id" and "page_id", both defaulting to 0, passed to
     * StatisticsUtils.savePV after a successful report.
     */
    private int fromPageId = 0;
    private int pageId = 0;
    /**
     * 被举报人ID
     */
    private String reportedUserId;

    /** 上传的聊天记录 */
    private List<EMMessage> chatMessages = new ArrayList<>();
    /** 音频文件 */
    private List<String> voicePaths = new ArrayList<>();
    /** 图片文件 */
    private List<String> imagePaths = new ArrayList<>();
    /** 音频类型 */
    private List<String> voiceTypes = new ArrayList<>();
    /** 图片类型 */
    private List<String> imageTypes = new ArrayList<>();

    /**
     * Created only when the reason list loads successfully, so it is null until then.
     */
    private ReasonAdapter adapter;
    private List<ReportBean.OnlyOneDataBean> reasons;
    /**
     * Taken from the adapter on each ReportSelectEvent. submitReport reads its AutoID, so submit
     * has to stay disabled while it is null; both the event handler and the watcher enable the
     * button only when it is set.
     */
    private ReportBean.OnlyOneDataBean selectedReason;

    /**
     * Refilled from chatMessages on each submit and cleared first in submitReport, so a second
     * submit does not repeat entries.
     */
    private ArrayList<ReportChatBean> evidenceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.report_activity);
        // Registered before the reason list loads so both event handlers can fire; the unregister
        // in onDestroy keeps the bus from holding a finished activity.
        EventBus.getDefault().register(this);
        // Binding must come before initData, which writes to the bound views and attaches the text
        // watcher.
        ButterKnife.bind(this);
        initData();
        // The request sends fromType, so it has to run after initData has read the extras.
        loadReportReasons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the evidence messages rather than adding to them, and shows their count, e.g. three
     * messages show "3条记录".
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportMessagesEvent event) {
        chatMessages.clear();
        chatMessages.addAll(event.messages);
        if (event.messages != null && event.messages.size() > 0) {
            mTxtChatreportCount.setText(event.messages.size() + "条记录");
        } else {
            mTxtChatreportCount.setText("0条记录");
        }
    }

    /**
     * The "其他" reason requires typed text: with none typed, the reason input is shown and submit
     * is disabled. Any other reason, or "其他" with text, enables submit, and for fromType 5 the
     * reason input is hidden. With no selection, submit is disabled.
     */
    @Subscribe
    public void onEventMainThread(ReportSelectEvent event) {
        selectedReason = adapter.getSelectInfo();
        if (selectedReason != null) {
            if ("其他".equals(selectedReason.getName()) && inputLength == 0) {
                mRlReportReason.setVisibility(View.VISIBLE);
                btn_sure.setEnabled(false);
            } else {
                if (fromType == 5) { // 动态
                    mRlReportReason.setVisibility(View.GONE);
                }
                btn_sure.setEnabled(true);
            }
        } else {
            btn_sure.setEnabled(false);
        }
    }

    private void initData() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("hxUserInfo")) {
            hxUserInfo = (HXUserInfo) getIntent().getSerializableExtra("hxUserInfo");
        }
        // Defaults to 1 when the extra is missing, which gives a header with no suffix.
        fromType = getIntent().getIntExtra("fromType", 1);
        if (getIntent().hasExtra(RequestKeys.SOURCE_ID)) {
            sourceId = getIntent().getStringExtra(RequestKeys.SOURCE_ID);
        }

        // Taken from TARGET_ID here; for private chats submitReport replaces it with userId.
        reportedUserId = getIntent().getStringExtra(RequestKeys.TARGET_ID);
        userId = getIntent().getStringExtra("userId");
        content = getIntent().getStringExtra("content");
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
        pageId = getIntent().getIntExtra("page_id", 0);

        // Only type 2 shows the chat-record entry. Types 5 to 10 also show the reported content
        // under the header, and values outside 1 to 10 leave the header untouched.
        switch (fromType) {
            case 1:
                txt_reportName.setText(
                    AppUtils.setHtmlTextColor("#ff7591", "举报", name, ""));
                break;
            case 2: // 私聊
                mRlChatreport.setVisibility(View.VISIBLE);
                txt_reportName.setText(
                    AppUtils.setHtmlTextColor("#ff7591", "举报", name, ""));
                break;
            case 3: //直播间
                txt_reportName.setText(
                    AppUtils.setHtmlTextColor("#ff7591", "举报", name, "直播间"));
                break;
            case 4: //长文
                txt_reportName.setText(
                    AppUtils.setHtmlTextColor("#ff7591", "举报", name, "长文"));
                break;
            case 5: //动态
                txt_reportName.setText(AppUtils.setHtmlTextColor("#ff7591", "举报", name, "动态"));
                txt_reportContent.setVisibility(View.VISIBLE);
                txt_reportContent.setText(content);
                break;
            case 6:
            case 8:
            case 10:
                // An empty comment body is shown as the audio-message placeholder instead of a
                // blank line.
                if (TextUtils.isEmpty(content))
                    content = "[音频消息]";
                txt_reportName.setText(AppUtils.setHtmlTextColor("#ff7591", "举报", name, "评论"));
                txt_reportContent.setVisibility(View.VISIBLE);
                txt_reportContent.setText(content);
                break;
            case 7:  //悬赏
                txt_reportName.setText(AppUtils.setHtmlTextColor("#ff7591", "举报", name, "悬赏"));
                txt_reportContent.setVisibility(View.VISIBLE);
                txt_reportContent.setText(content);
                break;
            case 9:
                txt_reportName.setText(AppUtils.setHtmlTextColor("#ff7591", "举报", name, "赏声"));
                txt_reportContent.setVisibility(View.VISIBLE);
                txt_reportContent.setText(content);
                break;
        }
        edit_report.addTextChangedListener(new ReportTextWatcher());
    }

    /**
     * 初始化头部
     */
    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.report);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
    }

    @OnClick ({
        R.id.rl_chatreport, R.id.img_left, R.id.btn_sure
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // 关闭举报页面
                EaseChatFragment.isFromReport = false;
                Logger.d(TAG, " isFromReport :"+EaseChatFragment.isFromReport);
                this.finish();
                break;
            case R.id.btn_sure://提交
                submitReport();
                break;
            /** 聊天记录截图 */
            case R.id.rl_chatreport:
                if (hxUserInfo == null)
                    return;
                // meterNo is passed through from the launching intent, where openReportIMActivity
                // puts it.
                String meterNo = getIntent().getStringExtra("meterNo");
                SingleChatActivity.openSingleChatReportActivity(context, userId, meterNo, 0);
                break;
        }
    }

    /**
     * onTextChanged keeps the counter and length cap current, and afterTextChanged applies the
     * same submit rule as the ReportSelectEvent handler.
     */
    class ReportTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateInputCount();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stored for the ReportSelectEvent handler, so the "其他" rule holds whichever happens
            // first, typing or picking the reason.
            inputLength = s.length();
            if (selectedReason != null) {
                if ("其他".equals(selectedReason.getName()) && inputLength == 0) {
                    btn_sure.setEnabled(false);
                } else {
                    btn_sure.setEnabled(true);
                }
            } else btn_sure.setEnabled(false);
        }
    }

    /**
     *  获取举报原因列表
     */
    private void loadReportReasons() {
        // On success a new ReasonAdapter is created and filled. On a failed status nothing is set
        // up and adapter stays null.
        Map<String, String > params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetComplainReason");
        params.put(RequestKeys.FROM_TYPE, String.valueOf(fromType));
        ApiClient.getInstance().getComplainReason(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // The response can arrive after the user has left; views are not touched then.
                if (isFinishing())
                    return;
                Logger.d("举报页面数据 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    ReportBean newReport = (ReportBean) response.getData();
                    reasons = newReport.getOnlyOneData();
                    adapter = new ReasonAdapter(context);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataChanged(reasons);
                }
            }
        });
    }

    /**
     *  更新输入字数
     */
    private void updateInputCount() {
        // Cuts the text to maxLength and shows used/max. Example: pasting 130 characters leaves
        // 120, moves the caret to the end and shows "120/120". setText fires the watcher again,
        // but on that pass the text already fits, so no further setText happens.
        String input = edit_report.getText().toString();
        String realInput;
        if (input.length() > maxLength) {
            realInput = input.substring(0, maxLength);
        } else realInput = input;
        if (!realInput.equals(input)) {
            edit_report.setText(realInput);
            edit_report.setSelection(realInput.length());
        }
        txt_inputNum.setText(realInput.length() + "/" + maxLength);
    }

    /**
     * 提交举报数据
     */
    private void submitReport() {
        // buildEvidenceJson adds to these lists, so clearing them first keeps a repeated submit
        // from sending files twice.
        voicePaths.clear();
        imagePaths.clear();
        voiceTypes.clear();
        imageTypes.clear();
        evidenceList.clear();
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "AddComplain");
        params.put(RequestKeys.FROM_TYPE, String.valueOf(fromType));//来源标识
        // Needs selectedReason to be non-null.
        params.put("complaintype", String.valueOf(selectedReason.getAutoID()));//举报类型ID
        params.put("reason", edit_report.getText().toString());//举报原因详情
        Logger.d("举报id --- " + sourceId);
        // Sent as an empty string when no source id was passed in.
        params.put("sourceid", TextUtils.isEmpty(sourceId) ? "" : String.valueOf(sourceId));
        Map<String, String> files = new HashMap<>();
        // Only private-chat reports carry evidence, and for them the reported user is the chat
        // partner's userId.
        if (fromType == 2){ // 私聊特殊处理
            reportedUserId = userId;
            if (!chatMessages.isEmpty()) {
                String evidences = buildEvidenceJson();
                Logger.d("上传的聊天证据 ---- " + evidences);
                params.put("evidenceinfo", evidences);
                // Each file goes under its numbered key, e.g. the second image under "image2".
                // Index i lines up across the path and key lists because buildEvidenceJson adds to
                // both together.
                for (int i = 0; i < voicePaths.size(); i++) {
                    String voicePath = voicePaths.get(i);
                    files.put(voiceTypes.get(i), voicePath);
                }
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imagePath = imagePaths.get(i);
                    files.put(imageTypes.get(i), imagePath);
                }
            }
        }
        params.put(RequestKeys.TARGET_USER_ID, String.valueOf(reportedUserId));//被举报人ID

        ApiClient.getInstance().report(params, files, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("举报操作 ---- " + response.toString());
                if (isFinishing())
                    return;
                if (response.isReturnStatus()) {
                    // Seconds since startTime was set in onResume, so the duration counts from the
                    // last resume, not from creation.
                    long endTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(
                        reportedUserId,
                        getIntent().getStringExtra(RequestKeys.TARGET_ID),
                        pageId, fromPageId, 19, (endTime - startTime), 10, 7, "举报成功", ""
                    );
                    ToastUtils.showToast(response.getMessageCN());
                    EaseChatFragment.isFromReport = false;
                    finish();
                }
            }
        });
    }

    /**
     * 组建举报聊天的证据数据, 同时解析图片和音频
     */
    private String buildEvidenceJson() {
        // With no messages, returns the JSON of evidenceList as it stands, which submitReport has
        // just cleared.
        if(chatMessages == null || chatMessages.size() <= 0) return new Gson().toJson(evidenceList);

        // Sorts chatMessages in place by ascending send time, so evidence and file numbering
        // follow time order.
        if (chatMessages.size() > 1){
            Collections.sort(chatMessages, (o1, o2) -> compareMessageTime(o1, o2));
        }
        // 未识别子类型的消息沿用上一条消息的证据类型
        int evidenceType = 0;
        // One bean per message. Example: a text, then a message with an unknown subType, then an
        // image give evidence types 1, 1, 2, and the image goes under key "image1".
        for (int i = 0; i < chatMessages.size(); i++) {
            ReportChatBean evi = new ReportChatBean();
            EMMessage message = chatMessages.get(i);
            // 消息子类型判断
            int subType = message.getIntAttribute("subType", 0);
            if (subType == 2) { // 图片
                EMImageMessageBody imageBody = (EMImageMessageBody)message.getBody();
                String fileName = DisplayUtil.getFileName(imageBody.thumbnailLocalPath());
                String path = imageBody.getLocalUrl();
                imagePaths.add(path);
                // The key is numbered by list size after the add, so the first image is "image1".
                imageTypes.add("image" + imagePaths.size());
                evidenceType = 2;
                evi.setFileName(fileName);
            } else if (subType == 3) { // 音频
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody)message.getBody();
                String filePath = voiceBody.getLocalUrl();
                String fileName = voiceBody.getFileName();
                File file = new File(filePath);

                // A voice file missing on disk is left out of the upload, but its entry still
                // carries the file name and type 3.
                if (file.exists() && file.isFile()) {
                    voicePaths.add(filePath);
                    voiceTypes.add("voice" + voicePaths.size());
                }
                evidenceType = 3;
                evi.setFileName(fileName);
            } else evi.setFileName("");
            // 处理文本消息
            if (subType == 1) {
                EMTextMessageBody textBody = (EMTextMessageBody)message.getBody();
                String txt = textBody.getMessage();
                evi.setContent(txt);
                evidenceType = 1;
            } else evi.setContent("");

            String senderName = "";
            if (hxUserInfo != null) {
                // Outgoing messages are credited to the current user with fromNick, and incoming
                // ones to the reported userId with toNick.
                if (message.direct() == EMMessage.Direct.SEND) {
                    evi.setUserID(User.getInstance().getUserId());
                    senderName = hxUserInfo.getFromNick();
                } else {
                    evi.setUserID(userId);
                    senderName = hxUserInfo.getToNick();
                }
            } else {
                evi.setUserID("");
            }
            evi.setNickName(senderName);
            evi.setTime(message.getMsgTime());
            evi.setEvidenceType(evidenceType);
            evidenceList.add(evi);
        }
        return new Gson().toJson(evidenceList);
    }

    /**
     * Starts this screen for a private-chat report (fromType 2). FLAG_ACTIVITY_NEW_TASK lets
     * callers pass a context that is not an Activity.
     */
    public static void openReportIMActivity(Context context, String userId, String meterNo, String name, HXUserInfo info) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", name);
        intent.putExtra("userId", userId);
        intent.putExtra("meterNo", meterNo);
        intent.putExtra("fromType", 2);
        intent.putExtra("hxUserInfo", info);
        context.startActivity(intent);
    }

    /**
     * Orders messages by ascending send time; Long.compare avoids the overflow a subtraction cast
     * to int could give.
     */
    private static int compareMessageTime(EMMessage msg1, EMMessage msg2) {
        return Long.compare(msg1.getMsgTime(), msg2.getMsgTime());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so a report duration measures time since the screen last came to
        // the front.
        startTime = System.currentTimeMillis() / 1000;
    }
}
