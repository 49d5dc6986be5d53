/*
 * Runs a search screen that, based on the "searchFromPage" extra, shows either a grid of
 * recommended users fetched from the index API or a community panel with stored search history and
 * recommended topics. The keyboard search action stores the term in shared preferences as a JSON
 * list and then calls doSearch; tapping a history tag calls doSearch directly. doSearch posts a
 * sticky SearchEvent holding the current tab's type and the trimmed text. The first search hides
 * both panels, builds the tab indicator and creates one SearchResultFragment per tab; later
 * searches in this class only post the event.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.adapter.MayLikeAdapter;
import com.evriza.mcall2.adapter.FlowTagAdapter;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.entity.event.SearchEvent;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.SearchResultFragment;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.library.flowlayout.FlowLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends MCallFragmentActivity {
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.historyRecyclerView)
    RecyclerView historyRecyclerView;
    @BindView(com.evriza.mh.R.id.tv_cleanHistory)
    TextView tvCleanHistory;
    @BindView(R.id.topicRecyclerView)
    RecyclerView topicRecyclerView;
    @BindView(R.id.grid_mayLike)
    GridView gridMayLike;
    @BindView(R.id.ll_communityView)
    LinearLayout llCommunityView;
    @BindView(R.id.ll_searchResult)
    LinearLayout llSearchResult;
    @BindView(R.id.rl_recommendTopic)
    RelativeLayout rlRecommendTopic;
    @BindView(R.id.rl_mayLike)
    RelativeLayout rlMayLikeView;
    private FlowTagAdapter historyAdapter;
    private List<String> historyList;
    /**
     * Set by the first doSearch call; once true, the result panel and its pages are never rebuilt,
     * and later searches here only post the event.
     */
    private boolean hasSearched;
    private FlowTagAdapter topicAdapter;
    /**
     * Overwritten in doSearch from tabTypes using the pager's current position; the initial 1
     * matches the first tab.
     */
    private int searchType = 1;
    private List<IndexBean.OnlyOneDataBean> mayLikeList = new ArrayList<>();
    private MayLikeAdapter mayLikeAdapter;
    /**
     * Parallel to tabTypes: the title shown at a position and the type posted for it, e.g.
     * position 3 shows the fourth title and posts type 4.
     */
    private final String[] tabTitles = new String[]{"用户", "动态", "话题", "悬赏", "赏声"};
    private final int[] tabTypes = new int[]{1, 2, 3, 4, 5};
    /**
     * Read from the launching intent; 50, which is also the default when the extra is missing,
     * selects the recommended-users layout, and any other value selects the community layout.
     */
    private int fromPage;
    private MainFragmentAdapter pagerAdapter;
    /**
     * Kept from the last topic response so a tag click at position i can read the matching bean,
     * since the topic adapter holds only titles.
     */
    private List<TopicShowBean.OnlyOneDataBean> topicList;

    /**
     * Cancel closes the screen; the delete icon empties the box, and the text watcher in
     * setupViews then hides the icon; clear-history empties storage and the tag list.
     */
    @OnClick({R.id.tv_cancel, R.id.iv_delete, R.id.tv_cleanHistory})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete:
                if (!TextUtils.isEmpty(edit.getText().toString()))
                    edit.setText("");
                break;
            case com.evriza.mh.R.id.tv_cleanHistory:
                clearHistory();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ButterKnife.bind(this);
        fromPage = getIntent().getIntExtra("searchFromPage", 50);
        setupViews();
    }

    private void setupViews() {
        immersionBar.statusBarDarkFont(true).init();
        // Only one of the two panels is prepared: in the 50 case the history and topic adapters
        // are never created, and otherwise the may-like adapter is not.
        if (fromPage == 50) {
            llCommunityView.setVisibility(View.GONE);
            rlMayLikeView.setVisibility(View.VISIBLE);
            mayLikeAdapter = new MayLikeAdapter(this);
            gridMayLike.setAdapter(mayLikeAdapter);
            loadMayLikeData();
        } else {
            llCommunityView.setVisibility(View.VISIBLE);
            rlMayLikeView.setVisibility(View.GONE);
            initHistory();
            initTopics();
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon visible only while the box holds text.
                ivDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Only IME_ACTION_SEARCH is consumed by returning true; other actions return false so
        // default handling runs. Empty input shows a toast and neither stores nor searches. The
        // raw text is stored, while doSearch trims its own copy.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            String content = v.getText().toString();
            com.orhanobut.logger.Logger.d("search content =" + content);
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入搜索内容");
                } else {
                    saveSearchHistory(content);
                    doSearch(content);
                    AppUtils.hideKeyboard(this);
                }
                return true;
            }
            return false;
        });

        gridMayLike.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores clicks that arrive before the recommendation response has replaced the empty
            // list.
            if (mayLikeList == null || mayLikeList.size() == 0)
                return;
            MCallHelper.toUserInfoActivity(context, mayLikeList.get(position).getUserID(), "");
        });
    }

    /**
     * 保存搜索历史记录
     */
    private void saveSearchHistory(String content) {
        com.orhanobut.logger.Logger.d("content =" + content);
        String historyStr = SpUtils.getString(this, "search_history", "");
        com.orhanobut.logger.Logger.d("historyStr =" + historyStr);
        Gson gson = new Gson();
        // The stored value is a JSON array of strings; an empty or missing entry makes Gson return
        // null, and that case starts a new list.
        List<String> historyList = gson.fromJson(historyStr, new TypeToken<List<String>>() {
        }.getType());
        if (historyList != null) {
            // Compares trimmed text, so "cat " and "cat" count as one term; the older copy is
            // removed so the term moves to the front instead of appearing twice.
            int index = -1;
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).trim().equals(content.trim())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                historyList.remove(index);
            }
        } else {
            historyList = new ArrayList<>();
        }
        historyList.add(0, content);
        // Keeps at most ten terms, newest first: with ten stored and a new distinct term the list
        // reaches eleven, and the entry at index 10 (the oldest) is dropped.
        if (historyList.size() > 10) {
            List<String> newHistory = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                newHistory.add(historyList.get(i));
            }
            historyStr = gson.toJson(newHistory);
        } else {
            historyStr = gson.toJson(historyList);
        }
        com.orhanobut.logger.Logger.d("newHistoryStr =" + historyStr);
        // Only storage is written here; the on-screen tags are filled from storage in initHistory.
        SpUtils.putString(this, "search_history", historyStr);
    }

    private void clearHistory() {
        // An empty string makes initHistory treat history as absent next time, and makes
        // saveSearchHistory start a fresh list.
        SpUtils.putString(this, "search_history", "");
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        historyList.clear();
        historyAdapter.setNewData(historyList);
        tvCleanHistory.setVisibility(View.GONE);
    }

    private void doSearch(String infoText) {
        infoText = infoText.trim();
        // The visible tab picks the type: searching while the third tab is showing posts type 3.
        // Before the first search the pager has no adapter, so position 0 and type 1 are used.
        searchType = tabTypes[viewPager.getCurrentItem()];
        // Posted sticky, so an EventBus subscriber that registers after this call still receives
        // the most recent search.
        EventBus.getDefault().postSticky(new SearchEvent(searchType, infoText));
        if (!hasSearched) {
            if (llCommunityView.getVisibility() == View.VISIBLE)
                llCommunityView.setVisibility(View.GONE);
            if (rlMayLikeView.getVisibility() == View.VISIBLE)
                rlMayLikeView.setVisibility(View.GONE);
            llSearchResult.setVisibility(View.VISIBLE);
            initIndicator();
            // The first keyword is also passed straight to each page as an argument, not only
            // through the event.
            setupResultPages(infoText);
            hasSearched = true;
        }
    }

    private void loadMayLikeData() {
        Map<String, String> params = new HashMap<>();
        // Requests the first page of index data with fixed method, version and ExpertType values;
        // only the response's OnlyOneData list is used.
        params.put(RequestKeys.KEY_METHOD, "GetData");
        params.put(RequestKeys.KEY_PAGE, String.valueOf(1));
        params.put(RequestKeys.KEY_VERSION, "1004");
        params.put("ExpertType", "0");
        ApiClient.getInstance().getIndexData(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                com.orhanobut.logger.Logger.d("首页人气推荐 ---- " + value.toString());
                // Skips UI work if the activity is already closing when the response arrives.
                if (isFinishing()) return;
                if (value.isReturnStatus()) {
                    IndexBean indexBean = (IndexBean) value.getData();
                    if (indexBean != null) {
                        if (indexBean.getOnlyOneData() != null) {
                            // Replaces the whole list, so the grid's click handler indexes the
                            // same list that refreshMayLike trims from.
                            mayLikeList = indexBean.getOnlyOneData();
                            refreshMayLike();
                        }
                    }
                }
            }
        });
    }

    private void setupResultPages(String keyWords) {
        List<BaseFragment> list = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            // One result page per tab in tab order, each fixed to its type and to the first
            // keyword.
            list.add(SearchResultFragment.newInstance(tabTypes[i], keyWords));
        }
        pagerAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyData(list);
        // With five tabs the limit is 4, so every result page stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        viewPager.setCurrentItem(0);
    }

    private void refreshMayLike() {
        if (mayLikeList == null || mayLikeList.isEmpty()) return;
        // Shows at most six recommendations; the full list is kept, so grid positions 0–5 still
        // map to the same users.
        if (mayLikeList.size() > 6) {
            List<IndexBean.OnlyOneDataBean> data = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                data.add(mayLikeList.get(i));
            }
            mayLikeAdapter.notifyDataChanged(data);
        } else {
            mayLikeAdapter.notifyDataChanged(mayLikeList);
        }
    }

    private void initHistory() {
        String historyStr = SpUtils.getString(this, "search_history", "");
        com.orhanobut.logger.Logger.d("set historyStr=" + historyStr);
        // Without stored history, no adapter or listeners are attached and the clear button is
        // hidden.
        if (!TextUtils.isEmpty(historyStr)) {
            historyAdapter = new FlowTagAdapter(this);
            historyRecyclerView.setLayoutManager(new FlowLayoutManager());
            historyRecyclerView.addItemDecoration(new com.library.flowlayout.SpaceItemDecoration(ScreenUtils.dip2px(this, 10f)));
            historyRecyclerView.setAdapter(historyAdapter);
            historyRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (historyList == null || historyList.isEmpty())
                        return;
                    // Fills the box with the tapped term and searches it directly; unlike the
                    // keyboard action, this path does not write to the stored history.
                    edit.setText(historyList.get(position));
                    AppUtils.editInput(edit);
                    doSearch(historyList.get(position));
                }
            });
            Gson gson = new Gson();
            // Parsed after the listener is attached; the listener reads the field at click time,
            // so it sees this list.
            historyList = gson.fromJson(historyStr, new TypeToken<List<String>>() {
            }.getType());
            if (historyList != null && !historyList.isEmpty()) {
                historyAdapter.setNewData(historyList);
            }
        } else {
            tvCleanHistory.setVisibility(View.GONE);
        }
    }

    private void initTopics() {
        topicAdapter = new FlowTagAdapter(this);
        topicRecyclerView.setAdapter(topicAdapter);
        topicRecyclerView.setLayoutManager(new FlowLayoutManager());
        topicRecyclerView.addItemDecoration(new com.library.flowlayout.SpaceItemDecoration(ScreenUtils.dip2px(this, 10f)));

        topicRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that arrive before the topic response has filled the list.
                if (topicList == null || topicList.isEmpty())
                    return;
                // Tapping a topic puts its title in the box and opens that topic's detail page by
                // its AutoID instead of running a search.
                edit.setText(topicList.get(position).getTopicTitle());
                MCallHelper.toTopicDetailActivity(SearchActivity.this, topicList.get(position).getAutoID());
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.KEY_METHOD, "GetRecommendTopicList");
        ApiClient.getInstance().getRecommendTopicList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                if (isFinishing()) return;
                com.orhanobut.logger.Logger.d("搜索界面推荐话题 ---- " + value.toString());
                if (value.isReturnStatus()) {
                    TopicShowBean topicShowBean = (TopicShowBean) value.getData();
                    // Titles are copied into a separate list for the tag adapter, in the same
                    // order as the beans, so a tag's position indexes topicList directly.
                    topicList = topicShowBean.getOnlyOneData();
                    if (topicList != null && !topicList.isEmpty()) {
                        List<String> topicData = new ArrayList<>();
                        for (int i = 0; i < topicList.size(); i++) {
                            topicData.add(topicList.get(i).getTopicTitle());
                        }
                        topicAdapter.setNewData(topicData);
                    }
                }
            }
        });
    }

    /**
     * 初始化搜索结果的标签指示器
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the five titles evenly across the indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(4);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(1);
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                indicator.setColors(ContextCompat.getColor(context, R.color.pink_protocol));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int pos) {
                ColorTransitionPagerTitleView colorTitle = new ColorTransitionPagerTitleView(context);
                colorTitle.setNormalColor(ContextCompat.getColor(context, R.color.gray_middle));
                colorTitle.setSelectedColor(ContextCompat.getColor(context, R.color.pink_protocol));
                colorTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                colorTitle.setText(tabTitles[pos]);
                colorTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager; ViewPagerHelper.bind below keeps the
                        // indicator in step with swipes.
                        viewPager.setCurrentItem(pos);
                    }
                });
                return colorTitle;
            }
        });

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        // The pager adapter exists only after a first search, so there is nothing to release
        // otherwise.
        if (pagerAdapter != null) {
            pagerAdapter.releaseData();
        }

        super.onDestroy();
    }

    /**
     * Static launcher; fromPage chooses the layout as read in onCreate, and a fixed "from_page_id"
     * of 6 is added alongside it.
     */
    public static void openSearchActivity(Context context, int fromPage) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchFromPage", fromPage);
        intent.putExtra("from_page_id", 6);
        context.startActivity(intent);
    }
}
