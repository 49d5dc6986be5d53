package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.adapter.LiveLineUserAdapter;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ApplyLineEvent;
import com.evriza.mcall2.entity.event.ClickChatRoomAvatarEvent;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.hyphenate.easeui.domain.HXRoomUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The mic-link queue of a live room. The host sees who applies, can open a user's seat controls
 * (the connect button) and can allow or stop applications ({@link #getInfo()} carries the choice
 * back); a listener sees the queue and applies for a seat, or withdraws the application.
 */
public class LiveLineUserPopupWindow extends BasePopupWindow {

    private final View view;
    private LiveDetailBean.OnlyOneDataBean info;

    public LiveLineUserPopupWindow(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.live_line_user_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.dip2px(context, 360));
    }

    public void showPop(View anchor, LiveDetailBean.OnlyOneDataBean liveDetail, boolean isAuthor) {
        info = liveDetail;
        List<ApplyListBean> applyList = liveDetail.getApplyList();
        int count = applyList == null ? 0 : applyList.size();
        ((TextView) view.findViewById(R.id.txt_title)).setText("连麦申请（" + count + "）");
        RecyclerView recyclerView = view.findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LiveLineUserAdapter adapter = new LiveLineUserAdapter(getContext(), isAuthor);
        adapter.setNewData(applyList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter a, View v, int position) {
                ApplyListBean user = adapter.getItem(position);
                if (user == null || user.getUserID().equals(User.getInstance().getStringUserId())) {
                    return;
                }
                // The room screen opens the user's card, or for the host the seat controls.
                HXRoomUserInfo roomUser = new HXRoomUserInfo();
                roomUser.setUserID(user.getUserID());
                roomUser.setNickName(user.getNickName());
                roomUser.setDataUrl(user.getDataUrl());
                roomUser.setSex(user.getSex());
                roomUser.setRoleID(user.getRoleID());
                roomUser.setRoomRole(user.isLiveAdmin() ? 4 : 1);
                dismiss();
                EventBus.getDefault().post(new ClickChatRoomAvatarEvent(roomUser));
            }
        });
        CompoundButton switchApply = view.findViewById(R.id.switch_apply);
        TextView btnApply = view.findViewById(R.id.btn_apply);
        switchApply.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        btnApply.setVisibility(isAuthor ? View.GONE : View.VISIBLE);
        switchApply.setChecked(liveDetail.isConnectStatus());
        switchApply.setOnCheckedChangeListener((button, checked) -> info.setIsConnectStatus(checked));
        // A listener who has applied withdraws here (51); otherwise applies (50).
        boolean applied = !isAuthor && liveDetail.isConnectStatus();
        btnApply.setText(applied ? "取消申请" : "申请连麦");
        btnApply.setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new ApplyLineEvent(applied ? 51 : 50));
        });
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** The room as the popup left it, with the host's choice whether listeners may apply. */
    public LiveDetailBean.OnlyOneDataBean getInfo() {
        return info;
    }
}
