/*
 * Shows a tab bar over a two-page pager of ranking pages, plus a new-user image that opens
 * NewBoonActivity. onCreate registers with the default EventBus and onDestroy unregisters. The
 * views exist only between onCreateView and onDestroyView, where Butter Knife binds and unbinds
 * them. The image's visibility follows User.getInstance().isHaveNew() and is refreshed on every
 * onResume and on each refresh_ticket event.
 */
package com.evriza.mcall2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evriza.mcall2.activity.NewBoonActivity;
import com.evriza.mcall2.adapter.RankFragmentAdapter;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.view.HorizontalTabLayout;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdvisoryFragment extends BaseFragment {

    @BindView(R.id.horizontal_tab_layout)
    HorizontalTabLayout mHorizontalTabLayout;
    @BindView(R.id.mViewPager)
    NotScrollViewPager mMViewPager;
    @BindView(R.id.iv_new_user)
    ImageView mIvNewUser;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * three bound views.
     */
    Unbinder unbinder;
    /**
     * Titles for the two tabs, in page order. Their count matches the two entries given to the
     * adapter.
     */
    private final String[] tabTitles = {"推荐" ,"最新"};

    @Override
    protected void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached to container. Binding must
        // follow inflation and come before init, because init uses the bound views.
        View inflate = View.inflate(getContext(), R.layout.advisory_fragment, null);
        unbinder = ButterKnife.bind(this, inflate);
        init();
        return inflate;
    }

    private void init() {

        setupViewPager();
    }

    private void setupViewPager() {

        // The pager's two pages are described by parallel lists with one entry per page, {1, 2}
        // and {"1001", "1002"}, which are passed with 500 to RankFragmentAdapter. Using the child
        // fragment manager makes the pages nested fragments owned by this one.
        ArrayList<Integer> mList = new ArrayList<>();
        mList.add(1);
        mList.add(2);

        ArrayList<String> strings = new ArrayList<>();
        strings.add("1001");
        strings.add("1002");

        RankFragmentAdapter rankFragmentAdapter = new RankFragmentAdapter(getChildFragmentManager(), mList, 500, strings);
        mMViewPager.setAdapter(rankFragmentAdapter);
        mMViewPager.setOffscreenPageLimit(3);
        // Starts on tab 0 and pairs the pager with the titles above.
        mHorizontalTabLayout.setupWithViewPager(0, mMViewPager, Arrays.asList(tabTitles));

        mIvNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NewBoonActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Only the refresh_ticket message is handled, and others are ignored. The null check covers
     * events that arrive after onDestroyView has nulled the view, since registration lasts until
     * onDestroy.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {

        switch (messageEvent.getMessage()) {
            case "refresh_ticket":
                if (mIvNewUser != null) {
                    mIvNewUser.setVisibility(User.getInstance().isHaveNew() ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the flag each time the fragment comes back to the foreground, so the image
        // matches the current value even if no event arrived.
        mIvNewUser.setVisibility(User.getInstance().isHaveNew() ? View.VISIBLE : View.GONE);
    }

}
