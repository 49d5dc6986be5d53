/*
 * Shows one ranking list, chosen by the rankType argument of 7 or 30, with a header that holds
 * three top entries above the rest. onCreate reads rankType, and onCreateView builds the header
 * and the list and then calls lazyLoad. lazyLoad asks for data only once the view exists, the page
 * is visible and hasLoaded is false. Taps on the list or on the three header slots log an
 * analytics event tagged with the list type and then open the user's profile through
 * jumpToProfile. jumpToProfile also records how long has passed since the last click or resume.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.GiftRankListAdapter;
import com.evriza.mcall2.entity.GiftRankingInfo;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周榜与月榜排行页面
 */

public class GiftRankListFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private View headerView;
    /**
     * Either 7 or 30 as set by GiftRankFragment; it is 0 when the argument is missing, and then no
     * label or event is chosen in the branches below.
     */
    private int rankType;
    private boolean isViewCreated;

    @BindView(R.id.listView)
    ListView listView;

    private boolean hasLoaded;
    /**
     * Seconds since the epoch, reset in onResume and after each profile jump.
     */
    private long lastClickTime;
    private ImageView avatarFirst;
    private ImageView avatarSecond;
    private ImageView avatarThird;
    private TextView nickFirst;
    private TextView nickSecond;
    private TextView nickThird;
    private TextView minuteThird;
    private TextView minuteSecond;
    private TextView minuteFirst;
    /**
     * Backing data for the three header slots; a null one makes its slot ignore taps.
     */
    private GiftRankingInfo firstRank;
    private GiftRankingInfo secondRank;
    private GiftRankingInfo thirdRank;
    private GiftRankListAdapter rankAdapter;
    /**
     * Supplies the ids logged for analytics, while allRankList supplies the id used to open the
     * profile; both are indexed the same way.
     */
    private List<GiftRankingInfo> rankList = null;
    private List<GiftRankingInfo> allRankList = new ArrayList<>();

    private void loadRankData(int rankType) {
    }

    private void jumpToProfile(String userId){
        // Stays empty for any rankType other than 7 or 30.
        String target = "";
        if (rankType == 7){
            target = "收礼榜_周榜";
        } else if (rankType == 30){
            target = "收礼榜_月榜";
        }
        MCallHelper.toUserInfoActivity(context, userId,  target, 15);
        // Elapsed time is in whole seconds: a resume at 1000 and a click at 1045 pass 45, and 1045
        // then becomes the new baseline.
        long time = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 15, 8, 20, time - lastClickTime, 0, 0, "咨询师排行榜跳转个人主页", "");
        lastClickTime = time;
    }

    private void initListView() {
        // The header must exist before addHeaderView, and adding it before setAdapter keeps it
        // working on Android versions before API 19.
        initHeaderView();
        listView.addHeaderView(headerView);
        rankAdapter = new GiftRankListAdapter(context);
        listView.setAdapter(rankAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header, so the rows are shifted by one: position 3 maps to
                // index 2.
                if (position == 0) return;

                if (allRankList == null || allRankList.isEmpty()) return;

                if (rankType == 7){
                    MCallHelper.mobclickAgent(context, "bank_gift", "周榜", rankList.get(position - 1).getNum());
                } else if (rankType == 30){
                    MCallHelper.mobclickAgent(context, "bank_gift", "月榜", rankList.get(position - 1).getNum());
                }
                jumpToProfile(allRankList.get(position - 1).getNum());
            }
        });
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.rank_list_headerview, null);
        avatarFirst = (ImageView)headerView.findViewById(R.id.img_avatarFirst);
        avatarSecond = (ImageView)headerView.findViewById(R.id.img_avatarSecond);
        avatarThird = (ImageView)headerView.findViewById(R.id.img_avatarThird);

        nickFirst = (TextView)headerView.findViewById(R.id.txt_nickFirst);
        nickSecond = (TextView)headerView.findViewById(R.id.txt_nickSecond);
        nickThird = (TextView)headerView.findViewById(R.id.txt_nickThird);

        minuteFirst = (TextView)headerView.findViewById(R.id.txt_minuteFirst);
        minuteSecond = (TextView)headerView.findViewById(R.id.txt_minuteSecond);
        minuteThird = (TextView)headerView.findViewById(R.id.txt_minuteThird);

        headerView.findViewById(R.id.rl_first).setOnClickListener(this);
        headerView.findViewById(R.id.rl_second).setOnClickListener(this);
        headerView.findViewById(R.id.rl_third).setOnClickListener(this);
    }

    public static GiftRankListFragment newInstance(int rankType) {

        Bundle args = new Bundle();
        args.putInt("rankType", rankType);
        GiftRankListFragment fragment = new GiftRankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (isViewCreated && isVisible){
            if (!hasLoaded){
                // 加载数据
                loadRankData(rankType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps are ignored until rankList has entries.
        if (rankList == null || rankList.isEmpty()){
            return;
        }
        GiftRankingInfo firstInfo = null;
        switch (v.getId()){
            // Each slot pairs its rank object with the matching rankList index of 0, 1 or 2.
            case R.id.rl_first:
                if (firstRank == null) {
                    return;
                }
                firstInfo = firstRank;
                if (rankType == 7){
                    MCallHelper.mobclickAgent(context, "bank_gift", "周榜", rankList.get(0).getNum());
                } else if (rankType == 30){
                    MCallHelper.mobclickAgent(context, "bank_gift", "月榜", rankList.get(0).getNum());
                }
                break;
            case R.id.rl_second:
                if (secondRank == null) {
                    return;
                }
                firstInfo = secondRank;
                if (rankType == 7){
                    MCallHelper.mobclickAgent(context, "bank_gift", "周榜", rankList.get(1).getNum());
                } else if (rankType == 30){
                    MCallHelper.mobclickAgent(context, "bank_gift", "月榜", rankList.get(1).getNum());
                }
                break;
            case R.id.rl_third:
                if (thirdRank == null) {
                    return;
                }
                firstInfo = thirdRank;
                if (rankType == 7){
                    MCallHelper.mobclickAgent(context, "bank_gift", "周榜", rankList.get(2).getNum());
                } else if (rankType == 30){
                    MCallHelper.mobclickAgent(context, "bank_gift", "月榜", rankList.get(2).getNum());
                }
                break;
            // Taps on any other view are ignored.
            default:
                return;
        }
        jumpToProfile(firstInfo.getNum());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankType = bundle.getInt("rankType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.ranklist_fragment, container, false);
        ButterKnife.bind(this, rootView);
        initListView();
        // Set after the list is ready so that the lazyLoad call below can act.
        isViewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new timing baseline each time the page resumes.
        lastClickTime = System.currentTimeMillis() / 1000;
    }
}
