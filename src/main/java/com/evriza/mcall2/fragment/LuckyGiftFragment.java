/*
 * Shows gifts in a horizontally paged grid of eight per page, with a row of dots marking the page,
 * and reports gift choices over EventBus. The list comes from the arguments or, when none is
 * given, from a GetGiftList request. setupPages builds one RecyclerView and adapter per page,
 * pageData settles the selected gift and downloads animation files, and setOvalLayout wires up
 * dots and paging. Selection is kept as a select flag on each gift plus lastSelectedIndex and the
 * static selectedGift, and on destroy the list and page go to the dismiss listener.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.ViewPagerAdapter;
import com.evriza.mcall2.adapter.NetworkGiftNewAdapter;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveRoomGift;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.api.DownloadCallback;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mh.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyGiftFragment extends BaseFragment {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private List<View> pageViews;

    public final String TAG = "LuckyGiftFragment";
    /**
     * currentPage is the page on screen; it starts from the argument and is updated in
     * onPageSelected. pageCount is set by setupPages.
     */
    private int pageCount, currentPage = 0;
    private List<GiftListBean> giftList = new ArrayList<>();//礼物列表
    /**
     * Index into giftList of the last tapped gift, -1 until a tap.
     */
    private int selectedIndex = -1;//选择的位置


    private final int pageSize = 8;//每页显示数量

    /**
     * One adapter per page in page order, so pageAdapters.get(currentPage) is the adapter of the
     * visible page.
     */
    private List<NetworkGiftNewAdapter> pageAdapters = new ArrayList<>();//每页的adapter
    /**
     * Filled by pageData with groups of up to eight gifts.
     */
    private List<List<GiftListBean>> pagedGifts = new ArrayList<>();


    /**
     * Index of the gift whose select flag is set, so a new tap can clear it; -1 when none is set.
     */
    private int lastSelectedIndex = -1;

    /**
     * Static, so the chosen gift is readable without a fragment instance; set by the default
     * selection, by restoring a flagged gift, and by taps.
     */
    public static GiftListBean selectedGift;

    private Context context;

    private RecyclerView pageRecyclerView;

    /**
     * Returns the slice for one page, e.g. page 1 covers indices 8 to 15; the last page may be
     * shorter, and a page past the end yields an empty list.
     */
    private List<GiftListBean> getPageGifts(int pageIndex){

        List<GiftListBean> pageGifts = new ArrayList<>();

        int startIndex = pageIndex * pageSize;
        int endIndex = startIndex + pageSize;

        for(int j = startIndex;j<giftList.size();j++){

            if(j < endIndex){

                pageGifts.add(giftList.get(j));
            }

        }//end for

        return pageGifts;
    }

    @Override
    protected void loadDataIfVisible() {
        // Gifts passed in through arguments are paged directly, keeping their select flags;
        // otherwise they are fetched, and that path picks a default selection.
        if(viewCreated && isVisibleToUser){

            if(!dataLoaded){

                if(giftList != null && !giftList.isEmpty()){

                    dataLoaded = true;

                    setupPages(false);

                }else
                {
                    loadGiftList();
                }


            }

        }
    }

    private LayoutInflater inflater;

    private void initViews(View view){

        viewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.ll_dot);

        // The check keeps a re-created view from registering twice; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


    }

    /**
     * Saves the file as autoID.svga under the SVGA folder and returns at once when that file
     * exists, so a gift is fetched only while its file is missing; the callbacks only log
     * completion.
     */
    private void downloadSvga(String url,int autoID) {
        String filePath = FileUtils.getSvgaFilePath() + autoID + ".svga";
        File file = new File(filePath);
        if (file.exists()){
            return;
        }

        com.orhanobut.logger.Logger.d("giftId =" + autoID);
        com.orhanobut.logger.Logger.d("giftId =" + url);

        ApkDownloader.getInstance().downLoadFile(url, new DownloadCallback() {
            @Override
            public void onFinishDownload() {

                Log.d(TAG, "onFinishDownload: 下载完成");

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onFail(String errinfo) {

            }
        }, filePath);
    }


//按每页8个礼物生成分页
    private void setupPages(boolean gotoSelect){

        if(giftList == null || giftList.isEmpty()){
            return;
        }
            // Rounds up: 19 gifts give 19 / 8 = 2 full pages plus a remainder of 3, so pageCount
            // becomes 3.
            pageCount = giftList.size() / pageSize;



            if(giftList.size() % pageSize > 0){

                pageCount++;
            }

            inflater = LayoutInflater.from(context);

            pageViews = new ArrayList<>();

            for(int p = 0;p<pageCount;p++){

//设置每个page
                NetworkGiftNewAdapter adapter = new NetworkGiftNewAdapter(context,100);

                adapter.setNewData(getPageGifts(p));

                // A new RecyclerView per page; the field keeps only the last one, while pageViews
                // holds them all.
                pageRecyclerView = new RecyclerView(context);

                pageRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(context,4));
                pageRecyclerView.setAdapter(adapter);
                pageRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                pageRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                        // When a close was requested by a "visible" event, the first tap only
                        // posts need_close and is not taken as a gift choice.
                        if(needClose){
                            EventBus.getDefault().post(new MessageEvent("need_close"));
                            needClose = false;

                        }else
                        {

                            com.orhanobut.logger.Logger.d("position =" + position);//点击索引位置

                        if(giftList != null){

                            // Position is relative to the page, so the global index adds eight per
                            // page, e.g. position 3 on page index 1 gives 11.
                            selectedIndex = position + currentPage * 8;
                            selectedGift = giftList.get(selectedIndex);
                            //                         通过 EventBus 通知
                            EventBus.getDefault().post(new MessageEvent("lucky_gift_click_gift",giftList.get(selectedIndex)));

                            // Only the visible page's adapter is refreshed; if the old selection
                            // sits on another page, onPageSelected refreshes that page when it is
                            // shown.
                            if(selectedIndex != lastSelectedIndex){

                                if(lastSelectedIndex != -1){
                                    giftList.get(lastSelectedIndex).setSelect(false);
                                }
                                giftList.get(selectedIndex).setSelect(true);

                                lastSelectedIndex = selectedIndex;

                                pageAdapters.get(currentPage).notifyDataSetChanged();

                            }

                        }

                        }

                    }
                });


                pageAdapters.add(adapter);

                pageViews.add(pageRecyclerView);
            }

            // pageData runs before the pager adapter is set, so select flags and selectedGift are
            // settled before any page is bound.
            pageData(gotoSelect);

            ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews,context);
            viewPager.setAdapter(adapter);
            setOvalLayout();

    }

    /**
     * Returns false so the ViewPager still handles the touch; a pending close request is used up
     * by the first touch.
     */
    private boolean onPageTouch(View view, MotionEvent motionEvent){

        if(needClose){

            EventBus.getDefault().post(new MessageEvent("need_close"));
            needClose = false;
        }

        return false;
    }

    private void loadGiftList(){
        Map<String,String> map = new HashMap<>();

        map.put(RequestKeys.L, User.getInstance().getStringUserId());
        // GiftType is sent as a fixed value.
        map.put("GiftType", "3");
        map.put(RequestKeys.K, "GetGiftList");

        ApiClient.getInstance().getGiftList(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);

                com.orhanobut.logger.Logger.d("直播间礼物列表 --- " + response.toString());


                if(response.isReturnStatus()){
                    LiveRoomGift data = (LiveRoomGift) response.getData();
                    List<GiftListBean> onlyOneData = data.getOnlyOneData();

                    if(onlyOneData != null && !onlyOneData.isEmpty()){
                        // Set only for a non-empty list; an empty or unsuccessful response leaves
                        // dataLoaded false, so the next visible call fetches again.
                        dataLoaded = true;

                        giftList = onlyOneData;

                        setupPages(true);

                        // Posts the rule that came with the list as a "message" event once the
                        // pages exist.
                        EventBus.getDefault().post(new MessageEvent("message",data.getRule()));

                    }//end if

                }//end if

            }

        });

    }

    /**
     * Puts the list and page into the arguments, which onCreate reads back, so the page and select
     * flags passed in are shown again.
     */
    public static LuckyGiftFragment newInstance(List<GiftListBean> giftList,int currentPage){

        LuckyGiftFragment fragment = new LuckyGiftFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("giftList", (Serializable) giftList);
        bundle.putSerializable("currentPage",currentPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Receives the list, with its current select flags, and the shown page when the fragment is
     * destroyed.
     */
    public interface OnDismissListener{

        void dismiss(List<GiftListBean> giftList,int currentPage);

    }

    OnDismissListener dismissListener;

    public void setOnDismissListener(OnDismissListener listener){

        this.dismissListener = listener;

    }

    /**
     * viewCreated holds loading back until the pager exists; dataLoaded stops the pages from being
     * built again.
     */
    private boolean viewCreated,dataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        giftList = (List<GiftListBean>) getArguments().getSerializable("giftList");

        currentPage = getArguments().getInt("currentPage",0);//默认值为第一页



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View view = View.inflate(context, R.layout.lucky_gift_fragment, null);

        initViews(view);
        viewCreated = true;
        loadDataIfVisible();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Called after unregistering, with giftList as changed by taps and the last page shown.
        if(dismissListener != null){
            dismissListener.dismiss(giftList,currentPage);
        }
    }

    /**
     * Set from a "visible" event; while true, the next page touch or gift tap posts need_close and
     * clears it.
     */
    private boolean needClose;

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event){
        String message = event.getMessage();

        switch (message){
//            页面可见
            case "visible":

                needClose = event.isFinish();

                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Downloads missing animation files, settles the selection, and groups gifts into pagedGifts.
     * With isFirstIn, the first gift whose isIsVIPCanBuy is false becomes selected; otherwise each
     * gift already flagged is announced, and the last one becomes lastSelectedIndex.
     */
    public void pageData(boolean isFirstIn){

        if(giftList == null || giftList.isEmpty()){
            return;
        }

        for(int i = 0;i<giftList.size();i++){

            GiftListBean giftListBean = giftList.get(i);

            // Exceptions are only printed, so one bad entry does not stop the downloads for the
            // remaining gifts.
            if(!TextUtils.isEmpty(giftListBean.getSvgaUrl())) {
                try {
                    downloadSvga(giftListBean.getSvgaUrl(), giftListBean.getAutoID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        boolean hasSelected = false;

        List<GiftListBean> giftListBeans = null;

        for(int i = 0;i<giftList.size();i++){

            if(isFirstIn){
                if(!giftList.get(i).isIsVIPCanBuy()){
//默认选择非VIP礼物

                    if(!hasSelected){

                        giftList.get(i).setSelect(true);//默认选中
                        hasSelected = true;

                        lastSelectedIndex = i;//默认索引位置

                        selectedGift = giftList.get(lastSelectedIndex);//选中的礼物

//                    通过 EventBus 通知
                        EventBus.getDefault().post(new MessageEvent("lucky_gift_click_gift",giftList.get(i)));

                    }

                }
            }else
            {
                if(giftList.get(i).isSelect()){

                    selectedGift = giftList.get(i);//选中的礼物

//                    通过 EventBus 通知
                    EventBus.getDefault().post(new MessageEvent("lucky_gift_click_gift",giftList.get(i)));
                    hasSelected = true;

                    lastSelectedIndex = i;//默认索引位置
                }
            }


            // At each index divisible by 8 a new group starts and goes into pagedGifts at once;
            // later gifts of that page are added to the same list by reference, e.g. indices 0 to
            // 7 share one list.
            if( i %8 == 0){
                giftListBeans = new ArrayList<>();
            }

            giftListBeans.add(giftList.get(i));

            if( i %8 == 0){
                pagedGifts.add(giftListBeans);
            }
        }

    }

    /**
     * Adds one dot per page and lights the one for currentPage. On a page change the listener
     * moves the highlight and refreshes the new page's adapter, so selection changes made on other
     * pages are drawn.
     */
    public void setOvalLayout() {
       dotsLayout.removeAllViews();
        // 生成点和分页layout
        //		 动态生成和viewpager里数量相等的圆点
        for (int i = 0; i < pageCount; i++) {
            dotsLayout.addView(inflater.inflate(R.layout.dot, null));
        }
// 设置默认选中的点
        int index = 0;

        // A zero or negative currentPage lights the first dot.
        if(currentPage > 0){
            index = currentPage;
        }

        dotsLayout.getChildAt(index).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                pageAdapters.get(position).notifyDataSetChanged();

                // currentPage still holds the old page here, so its dot is reset before the new
                // one is lit and the field is updated.
                dotsLayout.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.lucky_dot_normal);

                dotsLayout.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);

                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the page taken from the arguments.
        viewPager.setCurrentItem(currentPage);

        viewPager.setOnTouchListener((view,motionEvent) -> onPageTouch(view,motionEvent));
    }
}
