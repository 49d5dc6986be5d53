/*
 * Shows one list of lucky-treasure records inside the records dialog's pager. The arguments choose
 * the kind, 100 for the user's consumption records and 200 for win records, and carry the
 * LuckyTreasureBean the list is copied from. onCreateView binds the views and builds the
 * RecyclerView with the matching adapter. lazyLoad then gives the copied list to the adapter only
 * once the view exists, the page is visible and nothing has been loaded yet. updateEmptyState
 * either shows the tips text or installs a no-data view worded for the kind. The fragment stays
 * registered with EventBus from onCreate to onDestroy.
 */
package com.evriza.mcall2.dialog.lukcyTreasure;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evriza.mcall2.adapter.LuckyWinHistoryAdapter;
import com.evriza.mcall2.adapter.MyConsumeRecordAdapter;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyTreasureRecordChildFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    private Context context;
    private int type;//100 我的消费记录  200 中奖记录
    private BaseQuickAdapter adapter;
    /**
     * Raw list copied from the bean in initRecyclerView; it stays null until then.
     */
    private List records;
    private LuckyTreasureBean treasureBean;
    private boolean viewCreated;//数据适配器初始化完成才询问是否加载数据
    private boolean dataLoaded;//是否为加载完成的状态

    public LuckyTreasureRecordChildFragment() {
        // Required empty public constructor
    }

    @Override
    protected void lazyLoad() {
        // The three flags make sure the data is set only once. A call before the view exists or
        // while the page is hidden does nothing, and a call after loading is skipped.
        if (viewCreated && visibleToUser && !dataLoaded) {/*通知数据适配器加载数据*/
            adapter.setNewData(records);
            dataLoaded = true;
        }
    }

    /**
     * Values travel in the arguments bundle, so the system can rebuild the fragment through its
     * empty constructor.
     */
    public static LuckyTreasureRecordChildFragment newInstance(int type, LuckyTreasureBean luckyTreasureBean) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("lucky_treasure", luckyTreasureBean);
        LuckyTreasureRecordChildFragment fragment = new LuckyTreasureRecordChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        EventBus.getDefault().register(this);/*注册Eventbus对象*/
        if (arguments != null) {
            type = arguments.getInt("type");
            treasureBean = (LuckyTreasureBean) arguments.getSerializable("lucky_treasure");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.lucky_history_fragment, null);
        context = getContext();
        unbinder = ButterKnife.bind(this, rootView);
        viewCreated = true;/*页面加载完成，允许加载数据*/
        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        // Both click callbacks do nothing beyond the base behaviour, so rows react to no taps
        // here.
        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // The type picks both the adapter and which bean list is copied. Filling a fresh ArrayList
        // keeps adapter changes off the bean's own list.
        switch (type) {
            case 100://历史消费记录
                adapter = new MyConsumeRecordAdapter(context);
                records = new ArrayList();
                records.addAll(treasureBean.getMyConsumeRecord());
                break;
            case 200://中奖记录
                adapter = new LuckyWinHistoryAdapter(context);
                records = new ArrayList();
                records.addAll(treasureBean.getWinRecord());
                break;
        }
        mRecycleView.setAdapter(adapter);
        // isFirstOnly(false) makes the load animation replay each time a row appears, not only the
        // first time.
        adapter.openLoadAnimation();
        adapter.isFirstOnly(false);
        // lazyLoad runs after the adapter exists, so it can call setNewData. updateEmptyState
        // follows to set either the tips or the empty view.
        lazyLoad();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Stops when the fragment is no longer attached to a live activity, because inflating and
        // changing views needs one.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A non-empty list shows the tips text and returns before any empty view is built.
        if (records != null && !records.isEmpty()) {
            mTvTips.setVisibility(View.VISIBLE);
            return;
        }
        //显示数据为空时的默认界面
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.no_data, null);
        TextView txtNoData = (TextView) emptyView.findViewById(R.id.txt_no_data);
        ImageView imgNoData = (ImageView) emptyView.findViewById(R.id.img_no_data);
        View viewLine = emptyView.findViewById(R.id.view_line);
        viewLine.setVisibility(View.GONE);
        RelativeLayout rlNoDataMain = (RelativeLayout) emptyView.findViewById(R.id.rl_noDataMain);
        rlNoDataMain.setBackgroundResource(R.color.translucent);
        switch (type) {
            case 100:
                txtNoData.setText("未找到你的抽奖记录哦");
                imgNoData.setImageResource(R.drawable.empty_heart_view);
                break;
            case 200:
                txtNoData.setText("活动刚开始，暂时还没有人中奖哦");
                imgNoData.setImageResource(R.drawable.empty_heart_view);
                break;
            default:
                break;
        }

        // The adapter shows this view while it holds no items, and the tips line is hidden.
        adapter.setEmptyView(emptyView);
        mTvTips.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);/*解除注册*/

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; they are bound again if onCreateView runs.
        unbinder.unbind();
    }

    /**
     * EventBus requires a registered class to have at least one subscriber method, so this one
     * keeps the register call in onCreate from failing. It does nothing with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
    }
}
