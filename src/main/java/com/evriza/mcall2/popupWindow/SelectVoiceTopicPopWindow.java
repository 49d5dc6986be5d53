/*
 * Shows a centred list of voice topics with a local "不参与" entry kept first and preselected.
 * showPop clears the confirmation flag, requests page 1 of the topic list from the server and dims
 * the activity. The reply is appended after the local entry in the same list. Tapping a row makes
 * it the only selected one, stores it and sets the confirmation flag. The popup then closes itself
 * after half a second through the Handler. After dismissal, callers read isConfirm and
 * getSelectInfo; closing by the close button or an outside touch leaves isConfirm false.
 */
package com.evriza.mcall2.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.adapter.TopicAdapter;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择话题
 */

public class SelectVoiceTopicPopWindow extends PopupWindow {
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private Activity activity;
    private TopicAdapter topicAdapter;
    private List<TopicShowBean.OnlyOneDataBean> topics;
    /**
     * True only after a row has been tapped since the last showPop.
     */
    private boolean isConfirm;
    private TopicShowBean.OnlyOneDataBean selectInfo;
    /**
     * Message 101 closes the popup; the delay lets the new highlight show before it goes. The
     * Handler is created on the thread that constructs the popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                dismiss();
            }
        }
    };

    public SelectVoiceTopicPopWindow(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.select_voice_topic_pop, null);
        this.setContentView(view);
        ButterKnife.bind(this, view);
        setupList();
        this.setWidth((int) activity.getResources().getDimension(R.dimen
                .voiceTopic_popwindow_width));
        this.setHeight((int) activity.getResources().getDimension(R.dimen
                .voiceTopic_popwindow_height));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     *
     * 初始化item的内容
     */
    private void setupList() {
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        // Tap handling: the old selection is cleared, then the tapped row is stored in selectInfo
        // and highlighted. A close is scheduled for 500 ms later.
        recycleView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                com.orhanobut.logger.Logger.d("position =" + position);
                if (topics == null || topics.isEmpty()) {
                    return;
                }
                // Stops at the first other selected row, which relies on at most one row being
                // selected at a time.
                for (int i = 0; i < topics.size(); i++) {
                    if (i != position && topics.get(i).isSelect()) {
                        topics.get(i).setSelect(false);
                        topicAdapter.updateItem(i);
                        break;
                    }
                }
                selectInfo = topics.get(position);
                topics.get(position).setSelect(true);
                topicAdapter.updateItem(position);
                handler.sendEmptyMessageDelayed(101, 500);
                isConfirm = true;
            }
        });
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(activity);
            recycleView.setAdapter(topicAdapter);
        }
        // The list is created once and kept for the popup's lifetime. Until a row is tapped,
        // selectInfo stays null even though the placeholder is shown as selected.
        topics = new ArrayList<>();

        //添加不参与的默认数据
        TopicShowBean.OnlyOneDataBean onlyOneDataBean = new TopicShowBean.OnlyOneDataBean();
        onlyOneDataBean.setSelect(true);
        onlyOneDataBean.setTopicTitle("不参与");
        topics.add(onlyOneDataBean);
    }

    /**
     * 加载话题列表
     */
    private void loadTopics() {
        Map<String, String> params = new HashMap<>();

        // Only page 1 is requested, so topics beyond the first page never appear.
        params.put(RequestKeys.METHOD, "GetTopicList");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.PAGE, String.valueOf(1));
        ApiClient.getInstance().getTopicList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                com.orhanobut.logger.Logger.d("话题列表 ---- " + apiResponse.toString());
                //如果弹窗关闭了
                if (!isShowing()) {
                    return;
                }
                // If the status is false, the list is left unchanged and nothing is shown to the
                // user.
                if (apiResponse.isReturnStatus()) {
                    TopicShowBean topicShowBean = (TopicShowBean) apiResponse.getData();
                    List<TopicShowBean.OnlyOneDataBean> topicBeen = topicShowBean.getOnlyOneData();
                    com.orhanobut.logger.Logger.d("话题列表 ---- " + topicBeen.size());
                    // The list is refilled in place after the local "不参与" entry, which stays first,
                    // so the tap listener sees it and the server list.
                    topics.subList(1, topics.size()).clear();
                    topics.addAll(topicBeen);
                    topicAdapter.setNewData(topics);
                }
            }
        });
    }


    @Override
    public void dismiss() {
        // Also called from the Handler and the close button; each path restores the activity's
        // alpha to 1.
        super.dismiss();

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);

    }

    public TopicShowBean.OnlyOneDataBean getSelectInfo() {
        return selectInfo;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    @OnClick({R.id.img_close})
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        }
    }

    /**
     * 显示弹窗
     */
    public void showPop(View parent) {
        // Resetting the flag on every show means a later dismissal without a tap reports no
        // confirmation, even if an earlier showing had one.
        isConfirm = false;
        loadTopics();
        this.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
