/*
 * Shows a two-column grid of users fetched from the server each time the dialog is shown, with a
 * loading indicator while the request runs. Tapping a user opens that user's profile, and the jump
 * button sets isJump and closes the dialog. Both actions record a statistics page view whose
 * duration is the number of seconds since the previous recorded moment. That moment is kept in
 * currentTime, which starts when the dialog is built.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.adapter.NoviceWelfareAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:新手福利
 */

public class NoviceWelfareDialog extends BaseDialog {
    /**
     * Created once in setupRecyclerView, and later shows replace its data.
     */
    NoviceWelfareAdapter adapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_secondTitle)
    TextView tvSecondTitle;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Lets the caller tell, after dismissal, whether the dialog was closed with the jump button.
     */
    boolean isJump = false;

    /**
     * Last list from the server, used to map a tapped position to a user id.
     */
    private List<IndexBean.OnlyOneDataBean> mTempData;

    public boolean isJump() {
        return isJump;
    }

    /**
     * Counted in seconds, not milliseconds.
     */
    private long currentTime;//记录进入界面时间

    public NoviceWelfareDialog(Context context, int uid) {
        super(context, R.style.DialogStyle, uid);
        this.context = context;
        setContentView(R.layout.novice_welfare_dialog);
        ButterKnife.bind(this);
        setupRecyclerView();
        currentTime =System.currentTimeMillis()/1000;
    }


    private void setupRecyclerView() {
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setLayoutManager(new WrapContentGridLayoutManager(
                context, 2));
        recycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                                          int position) {
                // Taps before any data has loaded, or when the list is empty, do nothing.
                if (mTempData != null) {
                    if (!mTempData.isEmpty()) {
                        MCallHelper.toUserInfoActivity(context, mTempData
                                .get(position).getUserID(), true, "", 9);
                        // Elapsed seconds since the last recorded moment. For example, a dialog
                        // built at 1000 s and tapped at 1012 s sends 12, and currentTime becomes
                        // 1012 so the next event measures from there.
                        long nextTime=System.currentTimeMillis()/1000;
                        StatisticsUtils.savePV(MCallHelper
                                        .getCurrentAccount(), "",
                                9, 0, 20, nextTime-currentTime, 0, 0, "单聊免费券蒙层跳转个人主页", "");
                        currentTime=nextTime;

                    }
                }

            }
        });
        if (adapter == null) {
            adapter = new NoviceWelfareAdapter(context);
            adapter.openLoadAnimation();
            // With false, the load animation plays every time an item comes into view, not only
            // the first time.
            adapter.isFirstOnly(false);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Runs on each show, so reopening the dialog fetches the data again.
     */
    private void loadData() {
        showLoadingDialog(true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.K, "GetData");
        map.put(RequestKeys.N, String.valueOf(1));
        map.put(RequestKeys.V, "1004");
        map.put("ExpertType", "0");
        ApiClient.getInstance().getIndexData(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(final ApiResponse response) {
                super.onNext(response);
                Logger.d("首页人气推荐 ---- "+response.toString());
                if (!isShowing()) {
                    return;//如果对话框消失就直接退出
                }
                if (response.isReturnStatus()) {
                    IndexBean mDataBean=(IndexBean)response.getData();
                    if (mDataBean==null) {
                        hideLoadingDialog();
                        return;
                    }
                    // An empty list still replaces mTempData, which turns taps off, but it leaves
                    // the adapter's items as they were.
                    mTempData = mDataBean.getOnlyOneData();
                    if (null != mTempData) {
                        if (!mTempData.isEmpty()) {
                            adapter.setNewData(mTempData);
                        }
                    }
                }
                // Reached on a successful status and on a failed one alike.
                hideLoadingDialog();

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // loadData runs after super.show() so that isShowing() is already true when the response
        // is checked.
        loadData();
    }

    @OnClick({R.id.btn_jump})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_jump:
                isJump = true;
                // Uses the same duration bookkeeping as the item tap.
                long nextTime=System.currentTimeMillis()/1000;
                StatisticsUtils.savePV(MCallHelper
                                .getCurrentAccount(), "",
                        9, 0, 20, nextTime-currentTime, 0, 0, "退出单聊免费券蒙层页面", "");
                currentTime=nextTime;
                dismiss();
                break;
        }
    }
}
