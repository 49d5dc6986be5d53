/*
 * Shows one leaderboard in a RecyclerView: the first three entries fill avatar, nickname and value
 * slots in a header view, and the rest become adapter rows with a footer below. The rank index
 * comes from the "type" argument. onCreateView binds the list and then asks loadDataIfVisible to
 * fetch, so the request waits until the view exists and is visible. Each scroll reports the summed
 * offset to static listeners on other screens. Avatar and live-status taps open a user page or
 * join a live room.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evriza.mcall2.activity.LivePopularityListActivity;
import com.evriza.mcall2.adapter.RankAdapter;
import com.evriza.mcall2.entity.bean.RankBean;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.DividerItemDecoration;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaderboard page: the top three entries go into a header view and every later entry goes into
 * the adapter. Data is loaded at most once per created view, and only when the view exists and is visible.
 */
public class LiveValueRankFragment extends BaseFragment implements View.OnClickListener
{

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * Header text views for the three top entries; they stay null until initHeaderView runs after
	 * the first successful load, and bindTopThree writes into them.
	 */
	TextView firstNick;
	TextView firstValue;
	TextView secondNick;
	TextView secondValue;
	TextView thirdNick;
	TextView thirdValue;
	TextView liveWarning;

	RoundedImageView firstAvatar;
	RoundedImageView secondAvatar;
	RoundedImageView thirdAvatar;

	View headerView;
	View footerView;

	/**
	 * Sent as RankIndex in the request; read from the "type" argument in onCreate and left at zero
	 * when no arguments were set.
	 */
	private int rankType;

	private RankBean.OnlyOneDataBean rankData;

	private Context context;

//当前的滑动距离
	private int scrollOffset;

	private RankAdapter rankAdapter;

	/**
	 * Full ranking as returned by the server, top three included; it is replaced by the response
	 * list, so adapter positions are offset by three from it.
	 */
	private List<RankBean.OnlyOneDataBean.DataBean> rankList = new ArrayList<>();

	/**
	 * dataLoaded becomes true once a successful response arrives and blocks further requests;
	 * onCreateView resets it, so each new view loads again. viewCreated holds loading back until
	 * the RecyclerView is bound.
	 */
	private boolean dataLoaded;
	private boolean viewCreated;

	/**
	 * Entries shown in the header, kept for avatar clicks; each stays null while the list is
	 * shorter than its rank, and onClick then ignores the tap.
	 */
	private RankBean.OnlyOneDataBean.DataBean firstUser;
	private RankBean.OnlyOneDataBean.DataBean secondUser;
	private RankBean.OnlyOneDataBean.DataBean thirdUser;

	/**
	 * Fills one header slot: avatar from the small image URL, nickname, and the display text in
	 * the value view.
	 */
	private void bindTopUser(RankBean.OnlyOneDataBean.DataBean user, RoundedImageView avatar, TextView nickName, TextView mKimibi){

		ImageLoader.getInstance().loadImage(context, avatar, user.getSmallDataUrl());
		nickName.setText(user.getNickName());
		mKimibi.setText(user.getShowContent());

	}

	/**
	 * Sets up layout, divider, scroll reporting and child click routing, then creates the adapter,
	 * which stays empty until loadRankData fills it.
	 */
	private void initRecyclerView(){

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
		DividerItemDecoration recyclerViewDividerLine = AppUtils.getRecyclerViewDividerLine(context, R.color.et_gray, R.dimen.list_split_line);
		recyclerView.addItemDecoration(recyclerViewDividerLine);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// dy is the change since the last callback, so summing gives the total vertical
				// offset, e.g. scrolls of 30 then -10 give 20.
				scrollOffset += dy;
//实时回调滚动的距离
				if(LivePopularityListFragment.scrollListener != null){
					LivePopularityListFragment.scrollListener.onScrolled(scrollOffset);
				}
				if(LivePopularityListActivity.scrollListener != null){
					LivePopularityListActivity.scrollListener.onScrolled(scrollOffset);
				}

				LiveGiftRankMainFragment.scrollListener.onScrolled(scrollOffset);
			}
		});

		recyclerView.addOnItemTouchListener(new OnItemClickListener() {

			@Override
			public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

			}

			@Override
			public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
				super.onItemChildClick(adapter, view, position);

				if(rankList == null || rankList.isEmpty()){
					return;
				}

				switch (view.getId()){

					case R.id.iv_avatar:
						// The adapter holds rankList entries from index 3 onward, so adapter
						// position 0 maps to rankList.get(3), the fourth place.
						MCallHelper.toUserInfoActivity(context,rankList.get(position + 3).getUserID(), "直播人气榜页面");
						break;

					case R.id.ll_liveStatus:

						String liveID = rankList.get(position + 3).getLiveID();

						MCallHelper.joinLiveRoom(context,liveID);

						break;

				}

			}
		});

		rankAdapter = new RankAdapter(context,1002);
		recyclerView.setAdapter(rankAdapter);
	}

	/**
	 * 初始化头布局
	 */
	private void initHeaderView(){

		// Inflated without a parent; the child views are looked up here, and the avatars route
		// clicks to onClick.
		headerView = LayoutInflater.from(context).inflate(R.layout.live_giftrank_headerview, null);

		firstNick = (TextView) headerView.findViewById(R.id.tv_firstNick);
		firstValue = (TextView) headerView.findViewById(R.id.tv_firstValue);
		secondNick = (TextView) headerView.findViewById(R.id.tv_secondNick);
		secondValue = (TextView) headerView.findViewById(R.id.tv_secondValue);
		thirdNick = (TextView) headerView.findViewById(R.id.tv_thirdNick);
		thirdValue = (TextView) headerView.findViewById(R.id.tv_thirdValue);
		firstAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_firstAvatar);
		secondAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_secondAvatar);
		thirdAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_thirdAvatar);
		liveWarning = (TextView) headerView.findViewById(R.id.tv_liveWarning);

		firstAvatar.setOnClickListener(this);
		secondAvatar.setOnClickListener(this);
		thirdAvatar.setOnClickListener(this);

	}

	private void initFooterView(){

		footerView = LayoutInflater.from(context).inflate(R.layout.live_popular_footview, null);

	}

	private void bindTopThree(){

		// Each slot is filled only when the list reaches that rank, e.g. two entries fill first
		// and second and leave the third slot as laid out.
		if(rankList.size() > 0){
			firstUser = rankList.get(0);
			bindTopUser(firstUser,firstAvatar,firstNick,firstValue);
		}
		if(rankList.size() > 1){
			secondUser = rankList.get(1);
			bindTopUser(secondUser,secondAvatar,secondNick,secondValue);
		}
		if(rankList.size() > 2){
			thirdUser = rankList.get(2);
			bindTopUser(thirdUser,thirdAvatar,thirdNick,thirdValue);
		}

		// Entries from index 3 on become adapter data; with three or fewer entries the adapter
		// gets an empty list and only the header shows.
		List<RankBean.OnlyOneDataBean.DataBean> data = new ArrayList<>();

		for(int i = 3;i<rankList.size();i++){
			RankBean.OnlyOneDataBean.DataBean bean = rankList.get(i);
			data.add(bean);
		}

		rankAdapter.setNewData(data);
	}

	private void loadRankData(){

//显示loading
		showLoadingDialog(true);

		Map<String,String> map = new HashMap<>();

		// RankType is a fixed value, and RankIndex carries the argument passed to newInstance.
		map.put(RequestKeys.K,"GetUserRank");
		map.put("RankType",String.valueOf(2005));
		map.put("RankIndex",String.valueOf(rankType));

		ApiClient.getInstance().getUserRank(map, new ResultObserver() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				showEmptyView();

				hideLoadingDialog();
			}

			@Override
			public void onNext(ApiResponse response) {
				super.onNext(response);

				com.orhanobut.logger.Logger.d("直播收礼榜 --- " + response.toString());

				if(isDetached()){
					return;
				}

				if(response.isReturnStatus()){
					RankBean data = (RankBean) response.getData();
					rankData = data.getOnlyOneData();
					// Set before the null checks, so a successful response with no data still
					// counts as loaded and is not requested again; on error it stays false and the
					// next visible call requests again.
					dataLoaded = true;

					if(rankData != null){
						if (rankData.getData() != null) {
							rankList = rankData.getData();

							// Header and footer are built and attached only once data exists, so
							// an empty result shows just the empty view.
							initHeaderView();
							initFooterView();
							rankAdapter.addHeaderView(headerView);
							rankAdapter.addFooterView(footerView);
							bindTopThree();
						}

					}

				}

				// Runs for both success and failure status, but only takes effect when rankList is
				// still empty.
				showEmptyView();

				hideLoadingDialog();

			}
		});

	}//end method get rank data

	/**
	 * Installs the no-data layout as the adapter's empty view when nothing was loaded.
	 */
	private void showEmptyView(){
		if(rankList == null || rankList.isEmpty()){
			View view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
			rankAdapter.setEmptyView(view);
		}
	}

	/**
	 * Stores the rank index under "type", which onCreate reads back into rankType.
	 */
	public static LiveValueRankFragment newInstance(int type){

		Bundle bundle = new Bundle();
		bundle.putInt("type",type);

		LiveValueRankFragment fragment = new LiveValueRankFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void loadDataIfVisible() {
		// Loads only after the view is bound and visible, and only if this view has not had a
		// successful load yet.
		if(viewCreated && isVisibleToUser){

			if(!dataLoaded){

				loadRankData();

			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.iv_firstAvatar:
				if(firstUser == null){
					break;
				}
				MCallHelper.toUserInfoActivity(context,firstUser.getUserID(), "直播人气榜页面");
				break;

			case R.id.iv_secondAvatar:
				if(secondUser == null){
					break;
				}
				MCallHelper.toUserInfoActivity(context,secondUser.getUserID(), "直播人气榜页面");
				break;

			case R.id.iv_thirdAvatar:
				if(thirdUser == null){
					break;
				}
				MCallHelper.toUserInfoActivity(context,thirdUser.getUserID(), "直播人气榜页面");
				break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if(arguments != null){
			rankType = arguments.getInt("type");

		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept in a field because the adapter, loaders and click handlers all use this context.
		context = getContext();

		View view = LayoutInflater.from(getContext()).inflate(R.layout.ranklist_fragment, null);

		ButterKnife.bind(this,view);

		initRecyclerView();
		// Reset so a re-created view, which has a new empty adapter, fetches the ranking again.
		dataLoaded = false;

		viewCreated = true;
		loadDataIfVisible();
		return view;
	}
}
