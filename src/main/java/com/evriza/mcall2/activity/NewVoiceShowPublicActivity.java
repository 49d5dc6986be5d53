/*
 * Builds and sends a post made of text, up to six pictures, an optional recorded voice clip and an
 * optional topic. The picture grid is backed by mPicList, whose last entry is an "add" tile
 * whenever fewer than six entries exist; camera results, preview events and the album picker all
 * rebuild the list around that tile. Whether a voice clip exists is read from the visibility of
 * the rl_addVoice row, which the record popup hides and deleteVoice shows again. Tapping publish
 * validates the content, then either compresses every picture and publishes from mHandler once all
 * have finished, or publishes at once when there are no pictures. A successful upload posts a
 * refresh event and closes the screen.
 */
package com.evriza.mcall2.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.VoiceImageAdapter;
import com.evriza.mcall2.dialog.BindPhoneDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.PickPictureDialog;
import com.evriza.mcall2.entity.SelectImageItem;
import com.evriza.mcall2.entity.VoiceUploadPicInfo;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ImagePreviewEvent;
import com.evriza.mcall2.entity.event.NoSaveVoiceShowEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceNewListEvent;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.RecordVoiceShowPopWindow;
import com.evriza.mcall2.popupWindow.SelectVoiceTopicPopWindow;
import com.evriza.mcall2.view.MyNoLineGridView;
import com.evriza.mcall2.view.voiceLine.HorVoiceView;
import com.evriza.mh.R;

import com.evriza.photocut.util.FileCopyUtils;
import com.evriza.photocut.util.ImageCompressor;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for composing a post; it registers with EventBus in onCreate and unregisters in
 * onDestroy, so picture-preview and discard-voice events reach it only while it is alive.
 */
public class NewVoiceShowPublicActivity extends MCallFragmentActivity {

    /**
     * Upper bound on pictures: the add tile is dropped once the list holds six entries, and the
     * album picker is told how many slots remain.
     */
    private final int maxPicCount = 6;
    /**
     * Character limit shared by the counter, the publish-button enable check, the early rejection
     * in publish and the content truncation.
     */
    private int maxContentLength = 1000;
    // Handler 消息：添加图片、预览图片、发布、压缩失败
    private final int msgAddPic = 1001;
    private final int msgPreviewPic = 1002;
    private final int msgPublish = 1003;
    private final int msgCompressFail = 1004;
    /**
     * Both directories are relative to the cache directory: camera shots are written under
     * tempImageDir, compressed copies under imageDir.
     */
    private final String tempImageDir = "/vioceShow/images/temp/";
    private final String imageDir = "/vioceShow/images/";
    /**
     * Path returned by the camera launch; it is read back when the camera result with request code
     * 90 arrives.
     */
    private String mPhotoPath;
    /**
     * File the recording is tied to; set in onCreate, uploaded as "voice" and deleted by
     * deleteVoice.
     */
    private String mRecordFilePath = "";
    /**
     * Counts onSuccess callbacks of the current compression run; compared with mPicCount to decide
     * when to publish.
     */
    private int mCompressedCount = 0;

    private TopicShowBean.OnlyOneDataBean mTopicInfo;//话题
    private SelectVoiceTopicPopWindow mTopicPopWindow;//选话题窗

    private RecordVoiceShowPopWindow mRecordPopWindow;//录制声音窗

    private VoiceImageAdapter mPicAdapter;//上传图片
    private List<VoiceUploadPicInfo> mPicList;//上传图片数据
    /**
     * Output paths of the latest compression run, in completion order; cleared at the start of
     * each run and uploaded as image0, image1 and so on.
     */
    private ArrayList<String> mCompressedPaths;
    @BindView(R.id.txt_selectTopic)
    TextView txt_selectTopic;//显示选中的话题
    @BindView(R.id.edit_addDescription)
    EditText edit_addDescription;
    @BindView(R.id.grid_pic)
    MyNoLineGridView grid_pic;
    @BindView(R.id.txt_contentNum)
    TextView txt_contentNum;//内容字数
    @BindView(R.id.horvoiceview)
    HorVoiceView voiceLine;//声音波形图
    @BindView(R.id.img_playIcon)
    ImageView img_playIcon;//播放按钮
    @BindView(R.id.img_deleteVoice)
    ImageView img_deleteVoice;//删除声音
    @BindView(R.id.txt_voiceLength)
    TextView txt_voiceLength;//声音时长
    @BindView(R.id.txt_right)
    TextView mTxtRight;
    /**
     * Number of real pictures, add tile excluded, counted at the start of compressPics.
     */
    private int mPicCount = 0;
    /**
     * Whole seconds, set when a recording is confirmed and reset to 0 by deleteVoice; sent as
     * voicelength.
     */
    private int mVoiceLength;//声音长度

    /**
     * Read from the from_page_id extra, 0 when absent, and only passed to the page-view statistics
     * in onDestroy.
     */
    private int mFromPageId;//fromPageId
    /**
     * Epoch seconds, set in onResume and again after the statistics call in onDestroy.
     */
    private long mStartTime;//开始时间
    private final int clickInterval = 2000;//双击间隔时间
    /**
     * Time of the last publish tap, updated on every tap, even rejected ones.
     */
    private long mLastClickTime;//点击时间

    /**
     * Publish is routed here so it runs on this handler's thread, not inside the compress
     * callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Picture clicks go through the handler too, so grid callbacks only post a message and
            // the chooser or preview opens when the message is handled.
            switch (msg.what){
                case msgAddPic:
                    MCallHelper.mobclickAgent(context, "voice_show_publish", "添加图片");
                    showImageDialog();
                    break;
                case msgPreviewPic:
                    previewPic(msg.arg1);
                    break;
                case msgPublish:
                    publish(true);
                    break;
                // Sent from the compressor's onError with the error text in obj; it also hides the
                // loading dialog shown when publish was tapped.
                case msgCompressFail:
                    AppUtils.showErrorMsg((String) msg.obj,"图片压缩失败");
                    hideLoadingDialog();
                    break;
            }
        }
    };

    /**
     * Must run after ButterKnife.bind because it uses the bound views; initTopic in turn needs
     * mPicAdapter to exist already.
     */
    private void initView() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        // The counter starts at zero of the limit, e.g. 0/1000; ContentWatcher keeps it current.
        txt_contentNum.setText("0/" + maxContentLength);
        edit_addDescription.addTextChangedListener(new ContentWatcher());
        mPicAdapter = new VoiceImageAdapter(context);
        grid_pic.setAdapter(mPicAdapter);
        grid_pic.setOnItemClickListener((parent, view, position, id) -> onPicItemClick(parent, view, position, id));
        initTopic();

        // While the text box holds more text than fits, the parent is asked not to steal the drag
        // so the box scrolls its own text; the request is lifted on ACTION_UP. Returning false
        // leaves normal EditText handling in place.
        edit_addDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_addDescription) {
                    if (canScrollText(edit_addDescription)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 预览图片
     *
     * @param position 位置
     */
    private void previewPic(int position) {
        // Only real pictures are passed. The add tile sits at the end of mPicList, so a tapped
        // picture's grid position is also its index in this list.
        ArrayList<SelectImageItem> uris = new ArrayList<>();
        for (int i = 0; i < mPicList.size(); i++) {
            if (!mPicList.get(i).isAdd()) {
                uris.add(new SelectImageItem(mPicList.get(i).getUri()));
            }
        }
        Logger.d("size =" + uris.size());
        PreViewActivity.openPreViewActivity(context, true, position, uris);
    }

    /**
     * 点击图片item
     */
    private void onPicItemClick(AdapterView adapterView, View view, int position, long id) {
        // The add tile opens the camera/album chooser; any other tile opens the previewer at its
        // position.
        if (mPicList.get(position).isAdd()) {
            mHandler.sendEmptyMessage(msgAddPic);
        } else {
            Message m = mHandler.obtainMessage();
            m.what = msgPreviewPic;
            m.arg1 = position;
            mHandler.sendMessage(m);
        }
    }

    private static void dismissDialog(MessageDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 选择图片类型 拍照或从相册
     */
    private void onSelectImageType(PickPictureDialog dialog, DialogInterface dialog1) {
        // Runs when the chooser closes; a select type other than 1 (camera) or 2 (album) does
        // nothing.
        if (dialog.getSelectType() == 1){//拍照
            FileCopyUtils.createDir(FileUtils.getCacheDirectory(context) + tempImageDir);//目录不存在则创建
            // The 90 passed here matches the requestCode onActivityResult checks before appending
            // mPhotoPath to the grid.
            mPhotoPath = AppUtils.getPhotoFromCamera(this, 90, tempImageDir + System.currentTimeMillis() + ".jpg");
            Logger.d("照片 ---- " + mPhotoPath);
        }else if (dialog.getSelectType() == 2){//相册
            Intent intent = new Intent(context, ImageSelectorActivity.class);//多选,获取浏览超过六张就不让再浏览
            // Remaining slots exclude the add tile: two pictures plus the tile give size 3, so 6 -
            // (3 - 1) = 4 more may be picked.
            intent.putExtra("selector_max_image_number", maxPicCount - (mPicList.size() - 1));
            startActivityForResult(intent, 80);
        }

    }

    /**
     * 输入框内容是否可以滚动
     */
    private boolean canScrollText(EditText editText) {
        // scrollRange is how far the text overflows the visible area. Example: layout height 500,
        // view height 300 with 10 padding top and bottom gives 500 - 280 = 220; scrollY 0 then
        // passes the second test and any positive scrollY the first, so the result is true. Short
        // text makes the range negative, e.g. -100, and scrollY 0 then fails both tests.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        Logger.d("发布悬赏 --- " + scrollY);
        Logger.d("发布悬赏 --- " + scrollRange);
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * 检测动态内容
     */
    private boolean checkPublishContent(boolean traceBack) {
        // 有话题信息
        if (mTopicInfo != null) {
            // 含有图片
            if (mTopicInfo.isHaveImg() && (mPicList.isEmpty() || mPicList.get(0).isAdd())) {
                // traceBack is true only on the publish tap; the checks after edits, topic or
                // voice changes pass false and stay silent. A first entry that is the add tile
                // means no picture has been added.
                if (traceBack) {
                    ToastUtils.showToast("请选择图片上传");
                }
                return false;
            }
            //含有语音
            if (mTopicInfo.isHaveVoice() && findViewById(R.id.rl_addVoice).getVisibility()==View.VISIBLE) {
                // rl_addVoice stays visible until a recording is confirmed, so visible here means
                // the topic wants a voice clip and none exists.
                if (traceBack) {
                    ToastUtils.showToast("请录制声音秀");
                }
                return false;
            }
            // Fails only when all three are absent: no text, at most one grid entry (just the add
            // tile) and no voice.
            if (TextUtils.isEmpty(edit_addDescription.getText().toString()) &&
                    (mPicList.isEmpty() || mPicList.size() <= 1)&&findViewById(R.id.rl_addVoice).getVisibility()==View.VISIBLE) {
                if (traceBack) {
                    ToastUtils.showToast("文字、图片、声音至少填写一项");
                }
                return false;
            }
        }
        //无话题信息
        if (TextUtils.isEmpty(edit_addDescription.getText().toString()) &&
                (mPicList.isEmpty() || mPicList.size() <= 1)&&findViewById(R.id.rl_addVoice).getVisibility()==View.VISIBLE) {
            if (traceBack) {
                ToastUtils.showToast("文字、图片、声音至少填写一项");
            }
            return false;
        }
        return true;
    }

    private void initTopic() {
        // A topic passed in by the caller preselects it; otherwise a placeholder with an empty
        // title keeps mTopicInfo non-null, and the empty title later keeps publish from sending a
        // topicid.
        if (getIntent().hasExtra("topicInfo")) {
            mTopicInfo = (TopicShowBean.OnlyOneDataBean) getIntent().getSerializableExtra("topicInfo");
        } else {
            mTopicInfo = new TopicShowBean.OnlyOneDataBean();
            mTopicInfo.setTopicTitle("");
        }
        txt_selectTopic.setText(mTopicInfo.getTopicTitle());
        edit_addDescription.setHint("这一刻的想法...");
        // The grid starts with only the add tile, which checkPublishContent reads as no pictures.
        mPicList = new ArrayList<>();
        VoiceUploadPicInfo addPicInfo = new VoiceUploadPicInfo();
        addPicInfo.setAdd(true);
        mPicList.add(addPicInfo);
        mPicAdapter.notifyDataSetChanged(mPicList);
    }

    private void onBindPhoneClick(MessageDialog dialog) {
        new BindPhoneDialog(context).show();
        dialog.dismiss();
    }

    private void publish(boolean traceBack) {
        // The check uses the untrimmed text; the toast and early return also close the loading
        // dialog shown on the publish tap.
        String editContent = edit_addDescription.getText().toString();
        if (editContent.length() > maxContentLength) {
            ToastUtils.showToast("动态内容不得多于1000个字~");
            hideLoadingDialog();
            return;
        }
        MCallHelper.mobclickAgent(context, "voice_show_publish", "发布");
        try {
            Map<String, String> paramsMap = new HashMap<>();
            Map<String, String> fileMap = new HashMap<>();
            //增加图片
            if (traceBack && mCompressedPaths != null) {
                // traceBack is true only when reached through msgPublish after compression, so
                // image keys are added only then; the no-picture path calls publish(false) and
                // sends none.
                for (int i = 0; i < mCompressedPaths.size(); i++) {
                    Logger.d("images size=" + FileCopyUtils.getFileOrFilesSize(mCompressedPaths.get(i), 2));
                    fileMap.put("image" + i, mCompressedPaths.get(i));
                }
            }
            //增加声音
            if (findViewById(R.id.rl_addVoice).getVisibility()==8) {
                fileMap.put("voice", mRecordFilePath);
                paramsMap.put("voicelength", String.valueOf(mVoiceLength));
            }

            //增加话题
            if (mTopicInfo != null && !TextUtils.isEmpty(mTopicInfo.getTopicTitle())) {
                // A topic with a title wins. With the empty placeholder title, "hi #music# now"
                // splits into ["hi ", "music", " now"] and sends topictitle music, while "#music#"
                // yields only ["", "music"] because split drops trailing empty strings, so nothing
                // is sent.
                paramsMap.put("topicid", String.valueOf(mTopicInfo.getAutoID()));
            } else if (editContent.contains("#")) {
                String[] split = editContent.split("#");
                if (split.length >= 3) {
                    paramsMap.put("topictitle", split[1]);
                }
            }
            //增加内容
            String s = edit_addDescription.getText().toString().trim();
            if (!TextUtils.isEmpty(s) && s.length() > maxContentLength) {
                if (s.length() > maxContentLength) {
                    s = s.substring(0, maxContentLength);
                }
            }
            // An empty body falls back to the topic's description, so a post with only a picture
            // or voice under a topic still carries text.
            if (mTopicInfo != null && TextUtils.isEmpty(s) && !TextUtils.isEmpty(mTopicInfo.getDescription())) {
                s = mTopicInfo.getDescription();
            }

            if (!TextUtils.isEmpty(s)) {
                paramsMap.put("content", s);
            }

            // Text fields and file paths travel in separate maps; the user id and method name are
            // added last.
            paramsMap.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
            paramsMap.put(RequestKeys.METHOD, "PublishDynamic");
            ApiClient.getInstance().publishDynamic(paramsMap, fileMap, new ResultObserver() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideLoadingDialog();
                }

                @Override
                public void onNext(ApiResponse apiResponse) {
                    super.onNext(apiResponse);
                    Logger.d("发布动态 --- " + apiResponse.toString());
                    // Only a successful status shows the server message, tells the list to refresh
                    // and closes the screen; otherwise the draft stays and only the loading dialog
                    // is hidden.
                    if (apiResponse.isReturnStatus()) {
                        ToastUtils.showToast(apiResponse.getMessageCN());
                        EventBus.getDefault().post(new RefreshVoiceNewListEvent("success_public"));
                        finish();
                    }
                    hideLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // txtTitle and imgLeft are not declared in this class; they are looked up here rather than
        // bound.
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.publish_voiceShow);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        mTxtRight.setText("发布");
        mTxtRight.setVisibility(View.VISIBLE);
        mTxtRight.setTextColor(getResources().getColor(R.color.pink_protocol));
    }

    private void showTopicPopup() {
        // The popup is created once and reused; the dismiss listener is set again on every show.
        if (mTopicPopWindow == null) {
            mTopicPopWindow = new SelectVoiceTopicPopWindow(this);
        }
        mTopicPopWindow.setOnDismissListener(() -> onTopicPicked());
        mTopicPopWindow.showPop(edit_addDescription);
    }
    private void showRecordPopup() {
        if (mRecordPopWindow == null) {
            Logger.d("new recordVoicePopWindow");
            mRecordPopWindow = new RecordVoiceShowPopWindow(this);
        }
        mRecordPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A recording counts only if the popup reports confirm and a positive length; e.g.
                // 7500 ms gives mVoiceLength 7 and the label 7''. Swapping the add and control
                // rows is what marks the voice as present for checkPublishContent and publish.
                if (mRecordPopWindow.isConfirm() && mRecordPopWindow.getMilliSeconds() > 0) {
                    Logger.d("play length=" + mRecordPopWindow.getMilliSeconds());
                    findViewById(R.id.rl_addVoice).setVisibility(View.GONE);
                    findViewById(R.id.rl_controlVoice).setVisibility(View.VISIBLE);
                    mVoiceLength = mRecordPopWindow.getMilliSeconds() / 1000;
                    txt_voiceLength.setText(mVoiceLength + "''");
                }
                // Silent recheck after every close, confirmed or not.
                checkPublishContent(false);
            }
        });
        mRecordPopWindow.showPop(txt_contentNum);
    }

    /**
     * Deletes the recorded file, then drops the popup so the next recording builds a fresh one;
     * showing rl_addVoice again marks the post as having no voice.
     */
    private void deleteVoice() {
        FileCopyUtils.deleteFile(mRecordFilePath);
        mVoiceLength = 0;
        if (mRecordPopWindow != null && mRecordPopWindow.isShowing()) {
            mRecordPopWindow.dismiss();
        }
        mRecordPopWindow = null;
        findViewById(R.id.rl_addVoice).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_controlVoice).setVisibility(View.GONE);
    }

    private void showImageDialog() {
        PickPictureDialog dialog = new PickPictureDialog(context, -1);
        // The choice is read when the dialog closes, through onSelectImageType.
        dialog.setOnDismissListener(dialog1 -> onSelectImageType(dialog, dialog1));
        dialog.show();
    }

    /**
     * 图片压缩过滤，排除gif
     */
    private static boolean isValidImagePath(String path) {
        // Lower-cased before the check, so .GIF is excluded too; empty or null paths are rejected.
        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
    }

    /**
     * 压缩图片
     */
    private void compressPics() {
        // Nothing to compress when the first entry is the add tile; the publish tap checks the
        // same condition before calling this.
        if (mPicList.isEmpty() || mPicList.get(0).isAdd()) return;
        // Compressed files go under imageDir in the cache directory, created on first use.
        File thumbFile = new File(FileUtils.getCacheDirectory(context), imageDir);
        if (!thumbFile.exists()) {//目录不存在则创建
            thumbFile.mkdirs();
        }
        // Both counters and the path list are reset so a later publish attempt starts from zero
        // and does not reuse earlier paths.
        mCompressedCount = 0;
        mPicCount = 0;

        if (mCompressedPaths == null) {
            mCompressedPaths = new ArrayList<>();
        } else {
            mCompressedPaths.clear();
        }

        for (int i = 0; i < mPicList.size(); i++) {
            if (!mPicList.get(i).isAdd()) {
                mPicCount++;
            }
        }

        // The gif filter and one shared listener are handed to every compress call, so all
        // pictures report into the same counter and path list.
        CompressionPredicate filter = NewVoiceShowPublicActivity::isValidImagePath;
        OnCompressListener compressListener = new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                mCompressedCount++;
                Logger.d("file path =" + file.getPath());
                Logger.d("currentSize =" + mCompressedCount);
                mCompressedPaths.add(file.getPath());
                // Publishing starts only after every real picture has compressed. Three pictures
                // need three onSuccess calls before msgPublish is sent. onError reports the
                // failure instead, so a single failure means publish is never sent from here.
                if (mCompressedCount == mPicCount) {
                    mHandler.sendEmptyMessage(msgPublish);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("error =" + e.getMessage());
                // The error text travels in obj to the msgCompressFail case.
                mHandler.obtainMessage(msgCompressFail, e.getMessage()).sendToTarget();
            }
        };
        // Each real picture starts its own compression; the add tile is skipped.
        for (int i = 0; i < mPicList.size(); i++) {
            if (mPicList.get(i).isAdd()) {
                continue;
            }
            ImageCompressor.compressBitmap(context, mPicList.get(i).getUri(), 300, thumbFile.getPath(), filter, compressListener);
        }

    }


    private void onTopicPicked() {
        // Only a confirmed pick with a selection replaces the topic, and its description becomes
        // the text box hint; cancelling keeps the current topic.
        if ((mTopicPopWindow.isConfirm()) && (mTopicPopWindow.getSelectInfo() != null)) {//点确定
            mTopicInfo = mTopicPopWindow.getSelectInfo();
            txt_selectTopic.setText(mTopicInfo.getTopicTitle());
            edit_addDescription.setHint(mTopicInfo.getDescription());
        }
        checkPublishContent(false);
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 双击判断
     */
    public boolean isClickAllowed() {
        // Every call stores the tap time, even when rejected, so steady tapping keeps failing:
        // taps at t, t+1500 and t+3000 ms allow only the first, since each gap is 1500 ms.
        long time = System.currentTimeMillis();
        boolean allowed = time - mLastClickTime >= clickInterval;
        mLastClickTime = time;
        return allowed;
    }

    /**
     * 判断权限
     */
    public boolean judgePermission() {
        // Adds the recording and storage permissions and reports whether initPermission returned a
        // non-empty list.
        return PermissionUtils.with(this)
                .addPermission(Manifest.permission.RECORD_AUDIO)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .initPermission().size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode =" + requestCode);
        // Camera result: the trailing add tile is removed, the new photo appended, and the tile
        // restored while fewer than six entries exist; e.g. 5 pictures plus the tile become 6
        // pictures and no tile.
        if (requestCode == 90 && resultCode == RESULT_OK) {
            if (mPicList.size() > 0) {
                mPicList.remove(mPicList.size() - 1);
            }
            VoiceUploadPicInfo picInfo = new VoiceUploadPicInfo();//图片数据
            picInfo.setUri(mPhotoPath);
            mPicList.add(picInfo);
            if (mPicList.size() < 6) {
                VoiceUploadPicInfo addPicInfo = new VoiceUploadPicInfo();
                addPicInfo.setAdd(true);
                mPicList.add(addPicInfo);
            }

            mPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.voiceshow_publish_activity);
        // The layout must be set and bound before initView, which reads the bound views.
        ButterKnife.bind(this);
        // Fetched once per screen; deleteVoice and publish both use this path.
        mRecordFilePath = FileUtils.getDefaultRecordFilePath(context);
        Logger.d("recordFilePath =" + mRecordFilePath);
        initView();

        MCallHelper.mobclickAgent(context, "voice_show_publish");
        mFromPageId = getIntent().getIntExtra("from_page_id", 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending messages such as msgPublish are dropped so no publish or dialog runs after the
        // screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The record popup is dismissed, its context cleared and its listener removed before the
        // reference is released.
        if (mRecordPopWindow != null) {
            if (mRecordPopWindow.isShowing()) {
                mRecordPopWindow.dismiss();
            }
            mRecordPopWindow.cleanContext();
            mRecordPopWindow.setOnDismissListener(null);
            mRecordPopWindow = null;
        }
        super.onDestroy();
        // Stay time in seconds since the last onResume, e.g. resumed at 1000 and destroyed at 1045
        // reports 45.
        long mCurrentTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 24, mFromPageId, 20, mCurrentTime - mStartTime, 0, 0, "退出发布动态页面", "");
        mStartTime = mCurrentTime;
    }

    class ContentWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called with traceBack false, so no toast appears while typing.
            checkPublishContent(false);
            String str = edit_addDescription.getText().toString();
            String txt = str.length() + "/" + maxContentLength; // 特殊文本内容
            boolean enable;
            // Over the limit, e.g. 1001 characters, the counter reads 1001/1000 in a coloured,
            // centred span, a toast warns and the publish button is disabled; at 1000 or fewer the
            // plain counter returns and the button is enabled again.
            if (str.length() > maxContentLength) {
                SimplifySpanBuild simBuilder = new SimplifySpanBuild(context,//要填入的TextView中
                        edit_addDescription);
                SpecialTextUnit sunitFore = new SpecialTextUnit(txt)
                        .setTextSize(12)
                        .setGravity(SpecialGravity.CENTER)
                        .setSpecialTextColor(0xFFFF7591);
                simBuilder.appendSpecialUnit(sunitFore);
                txt_contentNum.setText(simBuilder.build());
                ToastUtils.showToast("动态内容不得多于1000个字~");
                enable = false;
            } else {
                txt_contentNum.setText(txt);
                enable = true;
            }
            mTxtRight.setEnabled(enable);
        }
    }

    @Subscribe
    public void onEventMainThread(ImagePreviewEvent event) {
        // Only result events are used. The trailing tile is removed first; isDelete replaces the
        // whole list with the results instead of appending.
        if (!event.isResult) {
            return;
        }
        ArrayList<String> mResults = event.resultImages;
        assert mResults != null;
        Logger.d("mResults =" + mResults.size());
        if (mPicList.size() > 0) {
            mPicList.remove(mPicList.size() - 1);
        }
        if (event.isDelete) {
            mPicList.clear();
        }
        // Example: two pictures plus the tile with one new result give 2 + 1 + tile = 4 entries;
        // with isDelete and one result, 1 + tile = 2.
        for (int i = 0; i < mResults.size(); i++) {
            VoiceUploadPicInfo picInfo = new VoiceUploadPicInfo();
            picInfo.setUri(mResults.get(i));
            picInfo.setAdd(false);
            mPicList.add(picInfo);
        }
        if (mPicList.size() < 6) {
            VoiceUploadPicInfo addPicInfo = new VoiceUploadPicInfo();
            addPicInfo.setAdd(true);
            mPicList.add(addPicInfo);
        }
        mPicAdapter.notifyDataSetChanged(mPicList);
        checkPublishContent(false);
    }

    @Subscribe
    public void onEventMainThread(NoSaveVoiceShowEvent event) {
        // A discard-voice event removes the clip the same way the delete button does.
        Logger.d("NoSaveVoiceShowEvent");
        deleteVoice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 is the request code handled here, and -1 is PackageManager.PERMISSION_DENIED. The
        // first denied permission gets a specific toast and ends handling; with all granted,
        // judgePermission runs again and its result is not used here.
        if (requestCode == 1) {//权限请求返回
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == -1) {
                    String toastMsg = "请开启所需要的权限";
                    switch (permissions[i]) {
                        case Manifest.permission.RECORD_AUDIO:
                            toastMsg = "无法获取到手机录音权限";
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            toastMsg = "无法读取到手机存储权限";
                            break;
                    }
                    ToastUtils.showToast(toastMsg);
                    return;
                }
            }
            judgePermission();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visit in seconds, read by the statistics call in onDestroy.
        mStartTime = System.currentTimeMillis() / 1000;
    }

    @OnClick({R.id.rl_topic, R.id.img_left, R.id.txt_right, R.id.rl_voice, R.id.txt_addVoice, R.id.img_deleteVoice,R.id.img_record,R.id.img_addArrow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                MCallHelper.mobclickAgent(context, "voice_show_publish", "返回");
                finish();
                break;
            case R.id.txt_right:
                // Order matters: debounce first, then validation with toasts, then the bound-phone
                // requirement; only after all three is the loading dialog shown and work started.
                if (!isClickAllowed()) {
                    return;
                }
                if (checkPublishContent(true)) {//检测动态信息是否足够
                    // getIsMobile() returning 0 shows a dialog whose buttons either open the
                    // binding dialog or just close.
                    if (User.getInstance().getIsMobile() == 0) {//未绑定手机号
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setMessage("绑定手机号才能发布动态信息哦");
                        dialog.setYesOnclickListener("去绑定", () -> onBindPhoneClick(dialog));
                        dialog.setNoOnclickListener("下次再说", () -> dismissDialog(dialog));
                        dialog.show();
                    } else {
                        showLoadingDialog(false);
                        // With pictures, publishing waits for compression and happens in mHandler;
                        // without, it runs now with no image files.
                        if (!(mPicList.isEmpty() || mPicList.get(0).isAdd())) {
                            compressPics();
                        } else {
                            publish(false);
                        }
                    }
                }
                break;
            case R.id.rl_topic:
                MCallHelper.mobclickAgent(context, "voice_show_publish", "选择话题");
                showTopicPopup();
                break;
            case R.id.txt_addVoice:
            case R.id.img_record:
            case R.id.img_addArrow:
                // Recording is refused during a call or while in a room, and any music float view
                // is closed before the recorder opens.
                if (CallManager.getInstance().isCalling()) {//正在语音聊天
                    ToastUtils.showToast("正在语音聊天，请稍后再试");
                    return;
                }
                if (MCallHelper.isUserInRoom()) {//正在直播
                    ToastUtils.showToast("在直播间中，请稍后再试");
                    return;
                }
                if (FloatService.isMusicFloatViewExist()) {
                    FloatWindowManager.dismissMusicFloatView();
                }
                MCallHelper.mobclickAgent(context, "voice_show_publish", "添加声音");
                showRecordPopup();
                break;
            case R.id.rl_voice:
                // Reopens the existing recorder popup; nothing happens if none was created yet or
                // deleteVoice released it.
                if (mRecordPopWindow != null) {
                    mRecordPopWindow.showPop(txt_contentNum);
                }
                break;
            case R.id.img_deleteVoice:
                deleteVoice();
                break;
        }
    }
}
