/*
 * Shows the guard rank list fetched through the GetGuardRankList call, with the first three
 * entries in a header view and the rest as RecyclerView rows. onCreateView binds the views, builds
 * the header and the list, then starts the request. On success, bindTopThree fills whichever
 * header slots the result covers and passes entries from index 3 onward to the adapter. Header
 * clicks and row clicks both open the user info screen, reading the rank fields and extraRankList
 * that bindTopThree filled. A loading dialog is shown for the request and hidden after both
 * success and error.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.IntimacyRankAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.GuardRankBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.DividerItemDecoration;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntimacyRankFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    /**
     * Set from getActivity at the start of onCreateView. Every helper below uses it, so they must
     * run after that assignment.
     */
    private Context context;
    private IntimacyRankAdapter adapter;
    private View headerView;
    private ImageView avatarFirst;
    private ImageView avatarSecond;
    private ImageView avatarThird;
    private TextView nickFirst;
    private TextView nickSecond;
    private TextView nickThird;
    private TextView minuteThird;
    private TextView minuteSecond;
    private TextView minuteFirst;
    private ImageView logoFirst;
    private ImageView logoSecond;
    private ImageView logoThird;

    /**
     * Holds result entries from index 3 onward, and the row click listener reads from it by click
     * position. It is cleared and refilled rather than replaced.
     */
    private List<GuardRankBean.OnlyOneDataBean> extraRankList = new ArrayList<>();
    /**
     * firstRank, secondRank and thirdRank stay null until a result has that many entries, which is
     * why each header click checks for null.
     */
    private GuardRankBean.OnlyOneDataBean firstRank;
    private GuardRankBean.OnlyOneDataBean secondRank;
    private GuardRankBean.OnlyOneDataBean thirdRank;

    /**
     * Null until the first successful response. The click handlers use it to ignore taps before
     * data has arrived.
     */
    private List<GuardRankBean.OnlyOneDataBean> rankList;



    /**
     * The header is built first because addHeaderView below needs headerView to exist.
     */
    private void initRecyclerView(){
        initHeaderView();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        DividerItemDecoration divider = AppUtils.getRecyclerViewDividerLine(context,
                R.color.et_gray, R.dimen.list_split_line);
        recyclerView.addItemDecoration(divider);

        adapter = new IntimacyRankAdapter(context);
        recyclerView.setAdapter(adapter);

        adapter.addHeaderView(headerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores row taps while no entries beyond the top three are loaded.
                if (extraRankList == null || extraRankList.isEmpty()) return;
                // The click position is used directly as the index into extraRankList.
                GuardRankBean.OnlyOneDataBean bean = extraRankList.get(position);
                MCallHelper.toUserInfoActivity(context, bean.getUserID(), "");
            }

            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
            }
        });
    }

    private void initHeaderView(){
        // Inflated without a parent and then passed to the adapter as its header, which attaches
        // it to the list.
        headerView = LayoutInflater.from(context).inflate(R.layout.rank_list_headerview, null);
        avatarFirst = (ImageView) headerView.findViewById(R.id.img_avatarFirst);
        avatarSecond = (ImageView) headerView.findViewById(R.id.img_avatarSecond);
        avatarThird = (ImageView) headerView.findViewById(R.id.img_avatarThird);

        nickFirst = (TextView) headerView.findViewById(R.id.txt_nickFirst);
        nickSecond = (TextView) headerView.findViewById(R.id.txt_nickSecond);
        nickThird= (TextView) headerView.findViewById(R.id.txt_nickThird);

        minuteFirst = (TextView) headerView.findViewById(R.id.txt_minuteFirst);
        minuteSecond = (TextView) headerView.findViewById(R.id.txt_minuteSecond);
        minuteThird = (TextView) headerView.findViewById(R.id.txt_minuteThird);

        logoFirst = (ImageView) headerView.findViewById(R.id.ivLogo1);
        logoSecond = (ImageView) headerView.findViewById(R.id.ivLogo2);
        logoThird = (ImageView) headerView.findViewById(R.id.ivLogo3);

        // The three header blocks share this fragment's onClick, which tells them apart by view
        // id.
        headerView.findViewById(R.id.rl_first).setOnClickListener(this);
        headerView.findViewById(R.id.rl_second).setOnClickListener(this);
        headerView.findViewById(R.id.rl_third).setOnClickListener(this);
    }

    private void loadRankData() {
        showLoadingDialog(false);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(RequestKeys.METHOD, "GetGuardRankList");
        ApiClient.getInstance().getGuardRankList(paramsMap, new ResultObserver() {
            @Override public void onError(Throwable e) {
                super.onError(e);
                Logger.d("亲密度 --- " + e.getMessage());
                hideLoadingDialog();
            }

            @Override public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("我的亲密度排行榜 --- " + response.toString());
                // Only a true return status updates the screen, and getData is assumed to hold a
                // GuardRankBean.
                if (response.isReturnStatus()) {
                    GuardRankBean data = (GuardRankBean) response.getData();
                    rankList = data.getOnlyOneData();
                    bindTopThree();
                }
                // Runs whatever the status, so a rejected response still ends the loading dialog.
                hideLoadingDialog();
            }
        });
    }

    private void bindTopThree() {
        // A null or empty result leaves the header and the rows as they were.
        if (rankList == null || rankList.size() == 0) return;
        Logger.d("rankBeanList size =" + rankList.size());
        // One format string serves all three slots, and each slot fills it with its own score
        // value.
        String minuteCount = getResources().getString(R.string.intimacy_count);

        firstRank = rankList.get(0);
        ImageLoader.getInstance().loadCircleImage(context, avatarFirst, firstRank.getDataUrl());
        nickFirst.setText(firstRank.getNickName());
        minuteFirst.setText(String.format(minuteCount, firstRank.getScoreValue()));
        // The logo is visible only when the guarder flag is exactly 1; any other value hides it.
        logoFirst.setVisibility(firstRank.getIsGuarder() == 1 ? View.VISIBLE :View.GONE);

        // For a result of size 2, the second slot is filled, the third keeps its layout defaults,
        // and the loop below adds no rows.
        if (rankList.size() > 1) {
            secondRank = rankList.get(1);
            ImageLoader.getInstance().loadCircleImage(context, avatarSecond, secondRank.getDataUrl());
            nickSecond.setText(secondRank.getNickName());
            minuteSecond.setText(String.format(minuteCount, secondRank.getScoreValue()));
            logoSecond.setVisibility(secondRank.getIsGuarder() == 1 ? View.VISIBLE :View.GONE);
        }
        if (rankList.size() > 2) {
            thirdRank = rankList.get(2);
            ImageLoader.getInstance().loadCircleImage(context, avatarThird, thirdRank.getDataUrl());
            nickThird.setText(thirdRank.getNickName());
            minuteThird.setText(String.format(minuteCount, thirdRank.getScoreValue()));
            logoThird.setVisibility(thirdRank.getIsGuarder() == 1 ? View.VISIBLE :View.GONE);
        }

        // Cleared before refilling so a repeated result does not add rows twice. For a result of
        // size 5, indexes 3 and 4 become the two rows.
        extraRankList.clear();
        for (int i = 3; i < rankList.size(); i++){
            extraRankList.add(rankList.get(i));
        }
        adapter.setNewData(extraRankList);
    }

    /********************************************
     * 实现父类
     ********************************************/
    public static IntimacyRankFragment newInstance() {
        return new IntimacyRankFragment();
    }

    @Override protected void initData() {}

    @Override public void onClick(View view) {
        // Header taps do nothing before a non-empty result has been bound.
        if (rankList == null || rankList.isEmpty()) return;
        switch (view.getId()){
            case R.id.rl_first:
                if (firstRank == null) return;
                MCallHelper.toUserInfoActivity(context, firstRank.getUserID(), "");
                break;
            case R.id.rl_second:
                if (secondRank == null) return;
                MCallHelper.toUserInfoActivity(context, secondRank.getUserID(), "");
                break;
            case R.id.rl_third:
                if (thirdRank == null) return;
                MCallHelper.toUserInfoActivity(context, thirdRank.getUserID(), "");
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initRecyclerView and loadRankData, which both read context.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.intimacy_rank_fragment, container, false);
        ButterKnife.bind(this, rootView);

        initRecyclerView();
        loadRankData();
        return rootView;
    }
}
