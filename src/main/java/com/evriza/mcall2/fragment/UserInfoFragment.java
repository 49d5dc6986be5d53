/*
 * Shows one user's profile section: a tips text and a summary of received gifts. The data comes
 * from a sticky MUserBean event rather than from fragment arguments. onCreateView inflates the
 * layout and registers on EventBus, and the latest posted MUserBean is then delivered on the main
 * thread. That handler decides whether the profile belongs to the signed-in user and redraws the
 * tips and gift views. Tapping the gift container or any gift opens FriendGiftActivity for the
 * same user ID; the container tap also sends an analytics event that uses pageType.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.FriendGiftActivity;
import com.evriza.mcall2.adapter.GiftAdapter;
import com.evriza.mcall2.entity.bean.MUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.MyNoLineGridView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound by ButterKnife in onCreateView; it is used here only to log the scroll offset.
     */
    @BindView(R.id.scroll_view)
    NestedScrollView mNestedScrollView;

    /**
     * Set only by the sticky event handler, so it stays null until an MUserBean has been posted.
     */
    private MUserBean userBean;
    /**
     * isSelf is true when the bean's user ID equals the signed-in user's ID; pageType is then
     * "myinfo", otherwise "user_info".
     */
    private Context context;
    private boolean isSelf;
    private long openTime;
    private View rootView;
    private String pageType;


    /**
     * The bundle is empty because the profile data arrives through EventBus, not through
     * arguments.
     */
    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();

        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_fragment, null);
        ButterKnife.bind(this, rootView);
        context = getContext();
        // Registration must come after rootView is assigned. The sticky MUserBean is delivered
        // during this call and immediately reads views from rootView.
        EventBus.getDefault().register(this);
        // This is the open time in whole seconds since the epoch.
        openTime = System.currentTimeMillis() / 1000;

        mNestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Logger.d("当前滑动距离 ----- " + scrollY);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each new view registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    /**
     * Runs on the main thread, both for the sticky value replayed at registration and for later
     * posts. The bean's user ID must be non-null, or equals throws.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MUserBean userBean) {
        this.userBean = userBean;
        if (this.userBean.getUserID().equals(User.getInstance().getUserId())) {
            isSelf = true;
            pageType = "myinfo";
        } else {
            isSelf = false;
            pageType = "user_info";
        }
        updateTipsView();
    }


    /**
     * 更新悄悄话
     */
    private void updateTipsView() {
        // Guards calls made before any bean has arrived.
        if (userBean == null) {
            return;
        }
        RelativeLayout rl_tips = (RelativeLayout) rootView.findViewById(R.id.layout_tips);
        TextView txt_tips = (TextView) rootView.findViewById(R.id.txt_tips);
        TextView tvNoTips = (TextView) rootView.findViewById(R.id.tv_no_tips);
        // A null or empty tips string shows the "no tips" label and hides both the text and its
        // container.
        if (TextUtils.isEmpty(userBean.getMyTips())) {
            tvNoTips.setVisibility(View.VISIBLE);
            txt_tips.setVisibility(View.GONE);
            rl_tips.setVisibility(View.GONE);
        } else {
            tvNoTips.setVisibility(View.GONE);
            txt_tips.setVisibility(View.VISIBLE);
            rl_tips.setVisibility(View.VISIBLE);
        }
        txt_tips.setText(userBean.getMyTips());

        updateGiftView();

        // The bottom divider is hidden on the user's own profile and shown on anyone else's.
        rootView.findViewById(R.id.view_BottomLine).setVisibility(isSelf ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新礼物信息
     */
    private void updateGiftView() {
        final RelativeLayout rl_gift = (RelativeLayout) rootView.findViewById(R.id.rl_gift);
        // The gift section is always shown. Only its grid, its "more" arrow and its empty label
        // switch with the gift list.
        rl_gift.setVisibility(View.VISIBLE);
        TextView txt_gift = (TextView) rootView.findViewById(R.id.txt_gift);
        // The header shows the server's received-gift count, which can differ from the number of
        // gifts in the grid.
        txt_gift.setText("收到的礼物 " + userBean.getReceiveGiftCount());
        TextView txt_no_gift = (TextView) rootView.findViewById(R.id.txt_no_gift);
        ImageView img_gift_more = (ImageView) rootView.findViewById(R.id.img_gift_more);
        MyNoLineGridView gv_gift = (MyNoLineGridView) rootView.findViewById(R.id.gv_gift);
        gv_gift.setFocusable(false);//不获取焦点
        // A null list is treated like an empty one and shows the "no gifts" label.
        if (userBean.getReceiveGift() != null && userBean.getReceiveGift().size() > 0) {
            img_gift_more.setVisibility(View.VISIBLE);
            txt_no_gift.setVisibility(View.GONE);
            rl_gift.setVisibility(View.VISIBLE);
            gv_gift.setVisibility(View.VISIBLE);
            rl_gift.setOnClickListener(this);
            // Each redraw builds a new adapter for the current bean's gift list.
            GiftAdapter adapter = new GiftAdapter(context);
            gv_gift.setAdapter(adapter);
            adapter.notifyDataChanged(userBean.getReceiveGift());
            gv_gift.setOnItemClickListener((parent, view, position, id) -> {
                onGiftItemClick(parent,view,position,id);
            });
        } else {
            txt_no_gift.setVisibility(View.VISIBLE);
            gv_gift.setVisibility(View.GONE);
            img_gift_more.setVisibility(View.GONE);
        }
    }

    /**
     * The clicked position is ignored; every gift opens the full received-gift screen for this
     * user.
     */
    private void onGiftItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendGiftActivity.openReceiveGiftActivity(context, userBean.getUserID());
    }


    @Override
    public void onClick(View v) {
        // A click can come before any bean is set, so a null bean ignores it.
        if (userBean == null) {
            return;
        }
        switch (v.getId()) {
            //展示收到的所有礼物
            case R.id.img_gift_more:
            case R.id.rl_gift:
                // The label is "礼物" on the user's own profile and "收到的礼物" on other profiles,
                // logged under pageType.
                MCallHelper.mobclickAgent(context, pageType, isSelf ? "礼物" : "收到的礼物");
                FriendGiftActivity.openReceiveGiftActivity(context, userBean.getUserID());
            // The rl_gift case falls through to here and stops at this break.
            default:
                break;
        }
    }
}
