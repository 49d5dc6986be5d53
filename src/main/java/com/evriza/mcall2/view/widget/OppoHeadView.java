/*
 * Slimmer header with only a tab strip and a rank button, set up through showLiveUiByIndex. In
 * mode 2 it builds a single live-column page from the second column. The rank button opens the
 * rank list in modes 0 and 2 and the status dialog in mode 3. The dialog result is stored per page
 * and broadcast on EventBus as in MainHeadView, but the current page is read from the pager when
 * the dialog opens rather than tracked by a listener.
 */
package com.evriza.mcall2.view.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.HallRankListActivity;
import com.evriza.mcall2.adapter.RankFragmentAdapter;
import com.evriza.mcall2.dialog.SelectStatusDialog;
import com.evriza.mcall2.entity.bean.LiveColumnList;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OppoHeadView extends RelativeLayout {
    @BindView(R.id.head_tab_layout)
    ZoomTabLayout mHeadTabLayout;
    private Context context;
    private int mode;
    private int typeStatus = 0;
    private int soundStatus = 0;
    private int currentPageIndex = 0;
    private ViewPager viewPager;
    private long lastClickTime;
    private List<LiveColumnList.OnlyOneDataBean> liveColumns;
    FragmentManager fragmentManager;
    List<String> tabTitles = new ArrayList<>();

    public OppoHeadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public OppoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化直播栏目 tab
     */
    private void setupLiveColumnTab() {
        // Shows only the column at index 1, as one page of type 0 under the fixed title "推荐"; with
        // fewer than two columns there are no pages, but the title is still added.
        tabTitles.clear();
        List<Integer> types = new ArrayList<>();
        List<LiveColumnList.OnlyOneDataBean> liveColumnIds = new ArrayList<>();
        if (liveColumns != null && liveColumns.size() > 1) {
            LiveColumnList.OnlyOneDataBean liveColumn = liveColumns.get(1);
            types.add(0);
            liveColumnIds.add(liveColumn);
        }

        tabTitles.add("推荐");
        Logger.d("直播栏目 --- " + types.size());
        RankFragmentAdapter mLiveColumnAdapter = new RankFragmentAdapter(fragmentManager, types,
                liveColumnIds, 200);
        viewPager.setAdapter(mLiveColumnAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(4);
        mHeadTabLayout.setDataList(tabTitles);
        viewPager.setAdapter(mLiveColumnAdapter);
        mHeadTabLayout.setupWithViewPager(viewPager);
        // With at most one page, ViewPager clamps this to page 0, or ignores it when there are no
        // pages.
        viewPager.setCurrentItem(1);
    }

    /**
     * currentPageIndex is the pager's page when the dialog was opened: 1 posts the type status, 2
     * the sound status.
     */
    private void dispatchStatus(int status) {

        if (currentPageIndex == 1) {
            typeStatus = status;
            EventBus.getDefault().post(new MessageEvent("offer_type", typeStatus));
        } else if (currentPageIndex == 2) {
            soundStatus = status;
            EventBus.getDefault().post(new MessageEvent("offer_sound", soundStatus));
        }
        Logger.d("当前选中的 ----- " + soundStatus);
    }


    // 展示选择弹窗
    private void showStatusDialog() {
        // Read fresh from the pager because no page listener is registered here; a null pager
        // counts as page 0, which seeds status 0 and makes dispatchStatus post nothing.
        currentPageIndex = viewPager == null ? 0 : viewPager.getCurrentItem();
        int status = 0;
        if (currentPageIndex == 1) {
            status = typeStatus;
        } else if (currentPageIndex == 2) {
            status = soundStatus;
        }
        SelectStatusDialog statusDialog = new SelectStatusDialog(getContext(), status, currentPageIndex);
        statusDialog.show();
        statusDialog.setListener(new SelectStatusDialog.OnSelectClick() {
            @Override
            public void onSelected(int status) {
                dispatchStatus(status);
            }
        });
    }


    /**
     * Inflates oppo_head_view into this layout; ButterKnife.bind then runs
     * OppoHeadView_ViewBinding to fill the tab layout field and wire the rank click.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oppo_head_view, this);
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.iv_rank})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_rank:
                // 排行榜
                switch (mode) {
                    case 0:
                    case 2:
                        HallRankListActivity.openRankListActivity(context, 6);
                        break;
                    case 3:
                        showStatusDialog();
                        break;
                }
                break;
        }
    }


    public void showLiveUiByIndex(int mode, FragmentManager supportFragmentManager,
                                  List<LiveColumnList.OnlyOneDataBean> liveColumns, ViewPager viewPager) {
        // State is stored before the null checks, so the mode drives onClick even when no tabs are
        // built; only mode 2 builds tabs.
        this.liveColumns = liveColumns;
        this.viewPager = viewPager;
        this.mode = mode;
        this.fragmentManager = supportFragmentManager;
        lastClickTime = System.currentTimeMillis() / 1000;


        if (viewPager == null) {
            return;
        }
        if (liveColumns == null) {
            return;
        }
        if (mode == 2) {
            setupLiveColumnTab();
        }

    }

}
