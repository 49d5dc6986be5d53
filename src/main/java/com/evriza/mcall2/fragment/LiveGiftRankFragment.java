/*
 * Shows a gift contribution ranking for one live room: the current session when rankType is 0, or
 * the weekly list otherwise. The room ids, type and author flag come from newInstance arguments
 * read in onCreate. Once the view exists and the fragment is visible, it requests the ranking,
 * fills the adapter and the viewer's own rank header, and toggles the empty view. Non-author
 * viewers also get the own-rank container, whose gift button posts SendLiveGiftEvent and finishes
 * the activity. Tapping a list row opens that user's profile.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.adapter.LiveGiftRankAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.LiveGiftRankBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.SendLiveGiftEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.view.MarginUtils;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveGiftRankFragment extends BaseFragment {

    @BindView(R.id.img_head)
    ImageView mImgHead;
    @BindView(R.id.txt_money)
    TextView mTxtMoney;
    @BindView(R.id.txt_ranking)
    TextView mTxtRanking;
    @BindView(R.id.btn_gift)
    Button mBtnGift;
    @BindView(R.id.rank_container)
    RelativeLayout mRankContainer;
    @BindView(R.id.rl_no_data_)
    RelativeLayout rlNoData;
    @BindView(R.id.data_list)
    RecyclerView mDataList;

    private int rankType;//榜单类型：本场，周榜
    private int curLiveId;//当前直播见id
    private int liveId;//直播间id
    private boolean isAuthor;//当前用户是否是主播
    private Context context;
    private LiveGiftRankBean.OnlyOneDataBean rankData;//后台返回贡献榜
    private LiveGiftRankAdapter rankAdapter;//贡献榜adapter
    /**
     * Flags local to this fragment. rankLoaded becomes true only after a successful response, so
     * loading can be retried.
     */
    private boolean viewCreated;
    private boolean rankLoaded;

    public static LiveGiftRankFragment newInstance(int rankType, int live_id, int cur_live_id, boolean isAuthor) {
        Bundle bundle = new Bundle();
        bundle.putInt("rankType", rankType);
        bundle.putInt("live_id", live_id);
        bundle.putInt("cur_live_id", cur_live_id);
        bundle.putBoolean("isAuthor", isAuthor);
        LiveGiftRankFragment fragment = new LiveGiftRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its Java default: rankType 0, both ids 0, and
        // isAuthor false.
        Bundle bundle = getArguments();
        if(bundle != null) {
            rankType = bundle.getInt("rankType");
            liveId = bundle.getInt("live_id");
            isAuthor = bundle.getBoolean("isAuthor");
            curLiveId = bundle.getInt("cur_live_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with a null parent, which avoids attaching it twice because the caller adds the
        // returned view to the container.
        View v = LayoutInflater.from(context).inflate(R.layout.live_gift_rank_fragment, null);
        ButterKnife.bind(this, v);
        initRecyclerView();
        viewCreated = true;
        loadDataIfReady();
        return v;
    }

    @Override
    protected void loadDataIfReady() {
        // Same gate as the base pattern: view created, visible, and not yet loaded.
        if(viewCreated && visible && !rankLoaded) {
            loadRank(rankType);
        }
    }

    /**
     * 获取榜单数据 本场榜传0
     * @param type 0本场榜单，非0 周榜
     */
    private void loadRank(final int type) {
        final Map<String, String> map = new HashMap<>();
        // Example: type 0 with curLiveId 0 sends no request, shows the empty view and the
        // not-ranked header. rankLoaded stays false, so each later call takes this branch again.
        if (type == 0 && curLiveId <= 0) {//当前没有主播不加载本场榜单
            updateEmptyView();
            showNotRanked();
            return;
        }
        map.put(RequestKeys.METHOD_NAME, "GetLiveRank");
        map.put(RequestKeys.LIVE_ID, String.valueOf(liveId));
        map.put(RequestKeys.CUR_LIVE_ID, String.valueOf(curLiveId));
        map.put("Type", String.valueOf(type));
        ApiClient.getInstance().getLiveRank(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("直播间收礼榜 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    final LiveGiftRankBean rank = (LiveGiftRankBean) response.getData();
                    // rankData is replaced even when the new value is null. The empty view below
                    // then shows because no list is available.
                    rankData = rank.getOnlyOneData();
                    if (null != rankData) {
                        updateRankInfo();
                    }
                    // Set only when the status succeeds, so a failed response leaves both flags
                    // false and the next loadDataIfReady retries.
                    dataLoaded = true;
                    rankLoaded = true;
                }
                // Runs whatever the status was, so the empty view always reflects the latest
                // rankData.
                updateEmptyView();
            }
        });
    }

    @OnClick(R.id.btn_gift)
    public void onClick() {
        // The event is posted before the activity finishes, so delivery starts while this
        // fragment's activity is still alive.
        EventBus.getDefault().post(new SendLiveGiftEvent());
        getActivity().finish();
    }

    private void initRecyclerView() {
        // Only viewers get the own-rank container. The 60dp bottom margin keeps the list clear of
        // it, and authors keep the layout's default margins.
        if (!isAuthor) {
            mRankContainer.setVisibility(View.VISIBLE);
            //贡献榜距离默认底部
            MarginUtils.setMargins(mDataList, 0, 0, 0, ScreenUtils.dip2px(context, 60.0F));
        }
        mDataList.addItemDecoration(AppUtils.getRecyclerViewDividerLine(context));
        mDataList.setItemAnimator(new DefaultItemAnimator());
        mDataList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        mDataList.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null == rankData || null == rankData.getRankList() || rankData.getRankList().isEmpty()) {
                    return;
                }
                // The position indexes rankData's list directly. This is the same list handed to
                // the adapter in updateRankInfo.
                MCallHelper.toUserInfoActivity(context, rankData.getRankList().get(position).getUserID(), "直播贡献榜");
            }
        });
        // The adapter is created and attached only once per fragment instance.
        if (rankAdapter == null) {
            rankAdapter = new LiveGiftRankAdapter(context);
            mDataList.setAdapter(rankAdapter);
        }
    }

    /**
     * 本场没有榜单需要更新的ui
     */
    private void showNotRanked() {
        mTxtRanking.setText("本场未上榜");
        mTxtMoney.setText("赞助0贡献值");
        ImageLoader.getInstance().loadImage(context, mImgHead, User.getInstance().getHeadImg());
    }

    /**
     * 更新榜单需要更新的数据
     */
    private void updateRankInfo() {
        // Skips the update when the activity is gone or finishing, because the adapter and image
        // loading need a live activity.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        rankAdapter.setNewData(rankData.getRankList());
        ImageLoader.getInstance().loadImage(context, mImgHead, User.getInstance().getHeadImg());

        // An R_Number of zero or less means the viewer is not ranked. Example: with rankType 0 and
        // R_Number 3, the pieces "本场第", "3" and "名" are passed with the pink_protocol color.
        if (rankData.getUserData().getR_Number() <= 0) {
            mTxtRanking.setText(rankType == 0 ? "本场未上榜" : "未上榜");
        } else {
            AppUtils.setMiddleTextColor(mTxtRanking, R.color.pink_protocol,
                    rankType == 0 ? "本场第" : "第",     String.valueOf(rankData.getUserData().getR_Number()),
                    "名");
        }
        // Example: with rankType 1 and a contribution of 120, the text becomes "赞助120贡献值".
        mTxtMoney.setText((rankType == 0 ? "本场赞助" : "赞助") + rankData.getUserData().getContributionValue() + "贡献值");
    }

    /**
     * 更新没有榜单的时候的ui
     */
    private void updateEmptyView() {
        // The empty view shows when rankData is null, its list is null, or its list is empty, and
        // hides only when there is at least one entry.
        rlNoData.setVisibility(null != rankData && null != rankData.getRankList() && !rankData.getRankList().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
