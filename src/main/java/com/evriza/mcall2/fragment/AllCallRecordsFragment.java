/*
 * Pages through call records with the GetUserCallList request, sending listType as the selector
 * that subclasses change. Parsed rows go into a CallRecordAdapter. Child-view taps on a row open
 * the partner's profile or place a new call built from this user and the record. A long press asks
 * for confirmation, sends DelCallRecord, and removes the row only when the server reports success.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.evriza.mcall2.adapter.CallRecordAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The call records (all of them; subclasses list the outgoing or the answered ones). A record's
 * avatar opens the partner's profile, its call button calls again, a long press deletes it.
 */
public class AllCallRecordsFragment extends PagedListFragment {

    public static AllCallRecordsFragment newInstance(String name) {
        return withName(new AllCallRecordsFragment(), name);
    }

    /**
     * Generic so that subclasses get their own type back while sharing the same "name" argument.
     */
    static <F extends AllCallRecordsFragment> F withName(F fragment, String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    /** The GetUserCallList selector: 3001 all, 3002 outgoing, 3003 answered. */
    protected String listType() {
        // Subclasses override this; the value is sent as the V parameter of each page request.
        return "3001";
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CallRecordAdapter(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks are handled per child view id; onItemClick is empty, so tapping elsewhere on a
        // row does nothing.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter a, View v, int position) {
                // getItem can return null for a stale position, and such taps are ignored.
                IndexBean.OnlyOneDataBean item = (IndexBean.OnlyOneDataBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (v.getId() == com.evriza.mh.R.id.img_head) {
                    MCallHelper.toUserInfoActivity(getContext(), String.valueOf(item.getUserID()), "通话记录");
                } else if (v.getId() == com.evriza.mh.R.id.rl_calling) {
                    callAgain(item);
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter a, View v, int position) {
                IndexBean.OnlyOneDataBean item = (IndexBean.OnlyOneDataBean) adapter.getItem(position);
                if (item != null) {
                    confirmDelete(item);
                }
            }
        });
    }

    @Override
    protected void request(int pageIndex, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.K, "GetUserCallList");
        // For example, page 2 of the outgoing list sends K=GetUserCallList, V=3002 and N=2.
        params.put(RequestKeys.V, listType());
        params.put(RequestKeys.N, String.valueOf(pageIndex));
        ApiClient.getInstance().getUserCallList(params, observer);
    }

    @Override
    protected List items(ApiResponse response) {
        // Reads the response's data list as IndexBean.OnlyOneDataBean rows.
        return onlyOneData(response, IndexBean.OnlyOneDataBean.class);
    }

    private void callAgain(IndexBean.OnlyOneDataBean item) {
        // Only records with status 2 or 5 can be called again; any other status returns silently.
        if (item.getCallStatus() != 2 && item.getCallStatus() != 5) {
            return;
        }
        User user = User.getInstance();
        // The from fields come from the logged-in User and the to fields from the record; ages and
        // the partner id are turned into text.
        NetWorkUserInfo info = new NetWorkUserInfo();
        info.setFromNum(user.getStringUserId());
        info.setFromNick(user.getNickName());
        info.setFromImg(user.getHeadImg());
        info.setFromSex(user.getSex());
        info.setFromAge(String.valueOf(user.getAge()));
        info.setMeterNo(user.getMeterNo());
        info.setToNum(String.valueOf(item.getUserID()));
        info.setToNick(item.getNickName());
        info.setToImg(item.getSmallDataUrl());
        info.setToSex(item.getSex());
        info.setToAge(String.valueOf(item.getAge()));
        info.setToRoleId(item.getRoleID());
        MCallHelper.requestCalling(getActivity(), recyclerView, info, false, "通话记录");
    }

    private void confirmDelete(IndexBean.OnlyOneDataBean item) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.show();
        dialog.setMessage("确定删除这条通话记录吗？");
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("删除", () -> {
            dialog.dismiss();
            Map<String, String> params = new HashMap<>();
            // This request names its method with RequestKeys.METHOD, not with the K key used by
            // the list request.
            params.put(RequestKeys.METHOD, "DelCallRecord");
            params.put("OrderID", item.getOrderID());
            ApiClient.getInstance().delCallRecord(params, new ResultObserver() {
                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    // A detached fragment or a failed status changes nothing and shows no toast.
                    if (isAdded() && response.isReturnStatus()) {
                        // The row is found by the item itself rather than by the tapped position,
                        // because the list may have changed while the request ran. If the item is
                        // gone, nothing is removed, but the toast still shows.
                        int index = adapter.getData().indexOf(item);
                        if (index >= 0) {
                            adapter.remove(index);
                        }
                        ToastUtils.showToast("已删除");
                    }
                }
            });
        });
    }
}
