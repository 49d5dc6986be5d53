/*
 * Shows a bottom-anchored gift picker whose selection the caller reads back after it closes. The
 * first showDialog call copies the gift list into infos, and buildPages splits it into pages of
 * eight. Each page is a four-column RecyclerView added to a ScrollLayout, with a page indicator
 * below. A tap turns the page-local position plus pageIndex, which the scroll listener keeps
 * current, into an index in infos, moves the single selection flag there and refreshes every page
 * adapter. The confirm button runs the balance check and then the VIP check. If either shows a
 * MessageDialog the picker stays open; otherwise isConfirm is set and dismiss notifies the
 * DismissListener, so the caller can read getCurrentGiftInfo and isConfirm.
 */
package com.evriza.mcall2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.adapter.GiftAdapter;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.AccountUtils;
import com.evriza.mcall2.view.PageControlView;
import com.evriza.mcall2.view.ScrollLayout;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class GiftSendDialog implements View.OnClickListener {

    private TextView txt_totalCoin;
    private TextView txt_charge;
    private Button btn_changeBg;
    private boolean isConfirm;
    private Activity activity;
    private Dialog dialog;
    private View view;
    private DismissListener listener;
    private List<GiftListBean> infos = new ArrayList<>();
    private GiftListBean currentGift;
    private int pageCount;
    /**
     * Gifts per page. getPageList and the tap handler use the literal 8, which must match this
     * value.
     */
    private final int pageSize = 8;
    private ScrollLayout scrollLayout;
    private PageControlView pcv_control;
    private RecyclerView recyclerView;
    private List<List<GiftListBean>> pagedList = new ArrayList<List<GiftListBean>>();
    private List<GiftAdapter> adapters = new ArrayList<>();
    /**
     * Index in infos of the last tapped gift. It stays -1 until the first tap, even though the
     * first gift starts selected.
     */
    private int position = -1;
    /**
     * Index of the visible page, written by the ScrollLayout listener and read by the tap handler
     * to turn page-local positions into indexes in infos.
     */
    private int pageIndex = 0;

    public GiftSendDialog(Activity activity) {
        this.activity = activity;
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.network_send_gift_popwindow, null);
        dialog = new Dialog(this.activity, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupWindow);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        bindViews();
    }

    /**
     * Returns the slice of infos for page i, indexes i*8 to i*8+7, cut short at the end of the
     * list. For example, with 10 gifts page 1 gets indexes 8 and 9 only.
     */
    private List<GiftListBean> getPageList(int i) {
        List<GiftListBean> list = new ArrayList<>();
        int temp = i * 8;
        int iEnd = temp + 8;
        com.orhanobut.logger.Logger.d("i =" + temp);
        com.orhanobut.logger.Logger.d("iEnd =" + iEnd);
        while (temp < infos.size() && temp < iEnd) {
            com.orhanobut.logger.Logger.d("add =" + temp);
            list.add(infos.get(temp));
            temp++;
        }
        return list;
    }


    private void bindViews() {
        scrollLayout = (ScrollLayout) view.findViewById(R.id.sl_gift);
        // Keeps pageIndex in step with the screen the user has scrolled to. Without it, taps on
        // later pages would select gifts from the first page.
        scrollLayout.setOnScreenChangeListenerDataLoad(page -> {
            pageIndex = page;
        });
        //底部分页指示点
        pcv_control = (PageControlView) view.findViewById(R.id.pcv_control);

        txt_totalCoin = (TextView) view.findViewById(R.id.txt_totalCoin);
        txt_charge = (TextView) view.findViewById(R.id.txt_charge);
        btn_changeBg = (Button) view.findViewById(R.id.btn_changeBg);
        btn_changeBg.setText(R.string.OK);
        txt_charge.setOnClickListener(this);
        btn_changeBg.setOnClickListener(this);
    }

    /**
     * 去充值并且dismiss
     *
     * @param offerDialog
     */
    private void toRechargeAndDismiss(MessageDialog offerDialog) {
        AccountUtils.toRechargeActivity(activity);
        offerDialog.dismiss();
    }

    /**
     * 余额提醒弹窗
     */
    private void showInsufficientDialog() {
        // show runs onCreate first, so the setters below write straight to the created views.
        final MessageDialog offerDialog = new MessageDialog(activity);
        offerDialog.show();
        offerDialog.setMessage("您的余额已不足，请充值后再试试吧");
        offerDialog.setNoOnclickListener("取消", offerDialog::dismiss);
        offerDialog.setYesOnclickListener("去充值", () -> toRechargeAndDismiss(offerDialog));
    }

    /**
     * 开通VIP dismiss
     * @param popuWindow
     */
    private void openVipAndDismiss(MessageDialog popuWindow) {
        popuWindow.dismiss();
        Intent openVipIntent = new Intent(activity, VipOpenActivity.class);
        openVipIntent.putExtra("classify", 17);
        openVipIntent.putExtra("source", 6);
        openVipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openVipIntent.putExtra("isFromNetCall", false);
        activity.startActivity(openVipIntent);
    }

    /**
     * 分页
     */
    private void buildPages() {
        // With no gifts no pages are built and currentGift stays null, so both confirm checks pass
        // with nothing selected.
        if (infos == null || infos.isEmpty()) {
            return;
        } else {
            // Preselects the first gift so confirm has a target before any tap.
            infos.get(0).setSelect(true);
            currentGift = infos.get(0);
            // Ceiling division. For example, 17 gifts give 17/8 = 2 full pages, and the remainder
            // of 1 adds a third.
            pageCount = infos.size() / pageSize;
            if (infos.size() % pageSize > 0) {
                pageCount++;
            }
            for (int i = 0; i < pageCount; i++) {
                final GiftAdapter giftAdapter = new GiftAdapter(activity, 101);
                com.orhanobut.logger.Logger.d("size =" + getPageList(i).size());
                giftAdapter.setNewData(getPageList(i));
                // Each page gets its own RecyclerView. The field is overwritten every pass and
                // ends up holding the last page.
                recyclerView = new RecyclerView(activity);
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(activity
                        , 4));
                recyclerView.setAdapter(giftAdapter);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int p) {
                        if (infos != null) {
                            // p is the position inside the tapped page's adapter. For example, the
                            // third item on the second page gives 2 + 1*8 = 10.
                            position = p + pageIndex * 8;
                            currentGift = infos.get(position);

                            // Clears every flag so that exactly one gift across all pages is
                            // selected.
                            for (int j = 0; j < infos.size(); j++) {
                                infos.get(j).setSelect(false);
                            }
                            infos.get(position).setSelect(true);

                            // The previous selection may sit on another page, so every page's
                            // adapter is refreshed, not only the tapped one.
                            for (int k = 0; k < adapters.size(); k++) {
                                adapters.get(k).notifyDataSetChanged();
                            }
                            btn_changeBg.setEnabled(true);
                            btn_changeBg.setBackgroundResource(R.drawable.btn_pink_bg);
                        }
                    }
                });
                adapters.add(giftAdapter);
                scrollLayout.addView(recyclerView);
            }
            pageData();
            scrollLayout.setCurrentScreenIndex(0);
            pcv_control.bindScrollViewGroup(scrollLayout, pageSize);
        }
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // The isShowing guard keeps the listener from firing twice on repeated calls. A touch
        // outside cancels through Dialog itself and does not pass through here, so the listener is
        // not called then.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            listener.dismiss();
        }
    }

    /**
     * 获取当前礼物信息
     *
     * @return
     */
    public GiftListBean getCurrentGiftInfo() {
        return currentGift;
    }

    /**
     * 是否是礼物确定
     */
    public boolean isConfirm() {
        return isConfirm;
    }

    /**
     * 按钮点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The charge link opens the balance screen and then falls through to dismiss. Confirm
        // returns early, keeping the picker open, when a check has raised a prompt. Unknown ids
        // return without dismissing.
        switch (view.getId()) {
            case R.id.txt_charge: {
                jumpToRecharge();
            }
            break;
            case R.id.btn_changeBg: {
                // The checks short-circuit: when the balance is too low, the VIP prompt is never
                // shown.
                if (checkBalance() || checkVipPermission())
                    return;
                isConfirm = true;
            }
            break;
            default:
                return;
        }
        dismiss();
    }

    /**
     * 检查余额
     * @return true表示发起充值弹窗
     */
    private boolean checkBalance() {
        // With no current gift the check passes.
        if (currentGift != null) {
            // Strict comparison. For example, a balance of 5 against a unit price of 10 raises the
            // recharge prompt, while a balance equal to the price passes.
            if (AccountUtils.getCurrentBalance() < currentGift.getUnitPrice()) {
                showInsufficientDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * 检查VIP权限
     * @return true表示发起VIP开通弹窗
     */
    private boolean checkVipPermission() {
        // Only gifts flagged as VIP-only are checked, and any vipType other than 1 gets the
        // prompt.
        if (currentGift != null && currentGift.isIsVIPCanBuy()) {
            User user = User.getInstance();
            if (user.getVipType() != 1) {
                MessageDialog popuWindow = new MessageDialog(activity);
                popuWindow.setMessage("开通星语会员即可立即赠送VIP礼物哦");
                popuWindow.setNoOnclickListener("取消", popuWindow::dismiss);
                popuWindow.setYesOnclickListener("立即开通", () -> openVipAndDismiss(popuWindow));
                popuWindow.show();
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转去充值
     */
    private void jumpToRecharge() {
        Intent intent = new Intent(activity, MyBalanceActivity.class);
        intent.putExtra("classify", 13);
        intent.putExtra("source", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 按页分组
     */
    public void pageData() {
        // Appends groups of pageSize gifts to pagedList. Each group is added when it is created,
        // at index 0 of its page, and later items still land in it because pagedList holds that
        // same list object. For example, 10 gifts give groups of 8 and 2.
        if (infos != null && !infos.isEmpty()) {
            List<GiftListBean> itemList = null;
            for (int i = 0; i < infos.size(); i++) {
                int indexOfPage = i % pageSize;
                if (indexOfPage == 0) {
                    itemList = new ArrayList<GiftListBean>();
                }
                itemList.add(infos.get(i));
                if (indexOfPage == 0) {
                    pagedList.add(itemList);
                }
            }
        }
    }

    /**
     * 设置dismiss的时候需要回调
     *
     * @param listener
     */
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * 加载礼物window
     *
     * @param list
     */
    public void showDialog(List<GiftListBean> list) {
        // The balance text is refreshed on every show. The list is taken only while infos is
        // empty, so later calls reuse the pages already built and ignore list.
        if (!dialog.isShowing()) {
            txt_totalCoin.setText("声币：" + AccountUtils.getCurrentBalance());
            if (infos.isEmpty()) {
                infos.addAll(list);
                buildPages();
            }
            dialog.show();
        }
    }

    /**
     * Called from dismiss each time the picker actually closes through it.
     */
    public interface DismissListener {
        void dismiss();
    }

}
