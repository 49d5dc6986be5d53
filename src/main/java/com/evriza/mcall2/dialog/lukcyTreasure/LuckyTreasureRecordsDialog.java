/*
 * Shows the lucky-treasure records as a dialog with two pages: the user's consumption records and
 * the win records. Each page is a LuckyTreasureRecordChildFragment built from the same
 * LuckyTreasureBean. onCreate reads the bean and the starting page from the arguments. The base
 * class then inflates the layout and calls initView, which loads the background and builds the
 * pager. Clicks on the two tab labels set viewPagerIndex, and updateTabState moves the pager and
 * the selected look together. The back button marks returned and dismisses.
 */
package com.evriza.mcall2.dialog.lukcyTreasure;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyTreasureRecordsDialog extends BaseDialogFragment {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_myRecords)
    TextView tvMyRecords;
    @BindView(R.id.tv_prizeRecords)
    TextView tvPrizeRecords;
    @BindView(R.id.viewPager)
    NotScrollViewPager viewPager;
    @BindView(R.id.ll_tab)
    LinearLayout llTab;

    private LuckyTreasureBean treasureBean;
    private boolean returned;//是否返回界面

    private MainFragmentAdapter pagerAdapter;
    /**
     * 0 selects the consumption page and its tab look; any other value gives the win-records tab
     * its selected look.
     */
    private int viewPagerIndex;

    public LuckyTreasureRecordsDialog() {
        // Required empty public constructor
    }

    public static LuckyTreasureRecordsDialog newInstance(LuckyTreasureBean luckyTreasureBean, int viewPageIndex) {
        LuckyTreasureRecordsDialog fragment = new LuckyTreasureRecordsDialog();
        Bundle args = new Bundle();
        args.putSerializable("LuckyTreasureBean", luckyTreasureBean);
        args.putInt("viewPagerIndex", viewPageIndex);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_lucky_treasure_records;
    }


    @Override
    public void initView() {
        ImageLoader.getInstance().loadLuckyTreasureDialogBg(getContext(), ivBg, R.drawable.lucky_treasure_bg, null);
        applyWindowAttributes();

    }

    /**
     * Private, so it does not replace the base class method of the same name, which still sizes
     * the window in onStart. The pages live in the child fragment manager, which ties them to this
     * dialog's lifecycle.
     */
    private void applyWindowAttributes() {
        List<BaseFragment> mFragments = new ArrayList<>();
        mFragments.add(LuckyTreasureRecordChildFragment.newInstance(100, treasureBean));
        mFragments.add(LuckyTreasureRecordChildFragment.newInstance(200, treasureBean));
        pagerAdapter = new MainFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyData(mFragments);
        viewPager.addOnPageChangeListener(pageChangeListener);
        updateTabState();
    }

    private void updateTabState() {
        // Moving the pager to a different page also fires onPageSelected, so tab clicks send the
        // same analytics event as page changes.
        viewPager.setCurrentItem(viewPagerIndex);
        if (viewPagerIndex == 0) {
            tvMyRecords.setSelected(true);
            tvPrizeRecords.setSelected(false);
        } else {
            tvMyRecords.setSelected(false);
            tvPrizeRecords.setSelected(true);
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each selected page reports its own click event: page 0 for the my-records button and
            // page 1 for the win-records button.
            viewPager.setCurrentItem(position);
            switch (position) {
                case 0:
                    MCallHelper.mobclickAgent(getContext(),"live_room","幸运宝藏活动-我的记录按钮点击");
                    break;
                case 1:
                    MCallHelper.mobclickAgent(getContext(),"live_room","幸运宝藏活动-中奖记录按钮点击");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Lets the caller tell, after the dialog closes, whether the back button closed it.
     */
    public boolean isReturn() {
        return returned;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            treasureBean = (LuckyTreasureBean) getArguments().getSerializable("LuckyTreasureBean");
            viewPagerIndex=getArguments().getInt("viewPagerIndex");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initView never ran, because then no pager adapter was built.
        if (pagerAdapter!=null){
            pagerAdapter.releaseData();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_myRecords, R.id.tv_prizeRecords})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Set before dismiss, so isReturn already returns true when dismiss listeners run.
                returned = true;
                dismiss();
                break;
            case R.id.tv_myRecords:
                viewPagerIndex = 0;
                updateTabState();
                break;
            case R.id.tv_prizeRecords:
                viewPagerIndex = 1;
                updateTabState();
                break;
            default:
                break;
        }
    }
}
