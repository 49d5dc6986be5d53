/*
 * Lets a user pick a per-minute fee from a list the server supplies, then saves the choice.
 * showDialog starts the list request, resets the success flag and shows the dialog at once. The
 * response fills the picker and selects the default entry. Confirm sends the selected amount and
 * dismisses when the server answers; callers then read getIsConfirm and isSetSuccess.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.SingleSelecteor;
import com.evriza.mcall2.entity.bean.AngleDiscount;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.ScrollerNumberPicker;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDiscountDialog extends BaseDialog implements View.OnClickListener {

    private ScrollerNumberPicker picker;
    /**
     * Picker labels; setDiscountList appends one entry per item here and one per item to myList.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private List<AngleDiscount.OnlyOneDataBean> mList;//打折信息的数据源
    private List<SingleSelecteor> myList = new ArrayList<>();//打折的实体数据
    private TextView txt_sure;
    private TextView txt_cancel;
    private boolean isConfirm = false;
    private String discount = "";
    private boolean isSetSuccess = false;
    private String feeAmount;
    /**
     * An index into mList, set to the default entry on load and to the picker's choice after each
     * scroll ends.
     */
    private int discountPosition = 1;
    /**
     * A shared request map, cleared before each call.
     */
    private Map<String, String> params = new HashMap<>();

    public SelectDiscountDialog(Context context, int themeResId) {
        super(context, R.style.DialogStyle, themeResId);
        this.context = context;
        setContentView(R.layout.select_discount_dialog);
        initViews();
    }

    /**
     * Returns the last index whose name equals msg, or -1 if none does. For example, names
     * ["0.5","1","1"] and msg "1" give 2.
     */
    private int indexOfName(String msg) {
        int result = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (myList.get(i).getName().equals(msg)) {
                result = i;
            }
        }
        return result;
    }

    private void initViews() {
        picker = (ScrollerNumberPicker) findViewById(R.id.picker);
        txt_sure = (TextView) findViewById(R.id.txt_sure);
        txt_sure.setOnClickListener(this);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);
    }

    private void setDiscountList(final List<AngleDiscount.OnlyOneDataBean> mList) {
        // A null or empty list leaves the picker and discountPosition unchanged.
        if (mList != null && mList.size() > 0) {
            int current = 0;
            int defaultValue=0;
            for (int i = 0; i < mList.size(); i++) {
                AngleDiscount.OnlyOneDataBean info = mList.get(i);
                SingleSelecteor singleSelecteor = new SingleSelecteor();
                singleSelecteor.setName(info.getAmount());
                // When several items are flagged default, the last one wins, and no flag gives 0.
                // For example, flags [0,1,0] start the picker on the second amount.
                if (info.getIsDefault()==1){
                    defaultValue = current;
                }
                datas.add(info.getAmount());
                myList.add(singleSelecteor);
                current++;
            }
            picker.setData(datas);
            picker.setDefault(defaultValue);
            discountPosition = defaultValue;
            picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                @Override
                public void endSelect(int id, String text) {
                    // The position is found by matching the picker's selected text, not by the
                    // callback's id.
                    discountPosition = indexOfName(picker.getSelectedText());
                }

                @Override
                public void selecting(int id, String text) {

                }
            });
        }
    }

    private void loadFeeAmounts() {
        params.clear();
        params.put(RequestKeys.METHOD, "GetFeeAmountEveryMinute");
        ApiClient.getInstance().getFeeAmountEveryMinute(params, new ResultObserver() {

            @Override
            public void onNext(ApiResponse reponse) {
                super.onNext(reponse);
                Logger.d("获取咨询师资费 --- " + reponse.toString());
                // A failed status leaves mList and the picker as they were.
                if (reponse.isReturnStatus()) {
                    AngleDiscount aList = (AngleDiscount) reponse.getData();
                    mList = aList.getOnlyOneData();
                    setDiscountList(mList);
                }
            }
        });
    }

    private void submitFeeAmount() {
        // The loading indicator is hidden on error or after any response. On error the dialog
        // stays open and isSetSuccess stays false.
        showLoadingDialog(true);
        params.clear();
        params.put(RequestKeys.METHOD, "SetFeeAmountEveryMinute");
        params.put("feeamount", getFeeAmount());
        ApiClient.getInstance().setFeeAmountEveryMinute(params, new ResultObserver(false) {

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse reponse) {
                super.onNext(reponse);
                Logger.d("设置咨询师资费 ---- " + reponse.toString());
                if (reponse.isReturnStatus()) {
                    isSetSuccess = true;
                    ToastUtils.showToast(reponse.getMessageCN());
                } else {
                    isSetSuccess = false;
                }
                // Dismisses after both a successful and a failed response; isSetSuccess tells them
                // apart.
                dismiss();
                hideLoadingDialog();
            }
        });
    }

    public boolean isSetSuccess() {
        return isSetSuccess;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sure:
                // With no list loaded, confirm only dismisses and leaves isConfirm as it was.
                if (mList == null || mList.size() <= 0) {
                    dismiss();
                } else {
                    isConfirm = true;
                    submitFeeAmount();
                }
                break;
            case R.id.txt_cancel:
                isConfirm = false;
                dismiss();
                break;
        }
    }

    public Boolean getIsConfirm() {
        return isConfirm;
    }

    public String getFeeAmount() {
        // Reads mList at discountPosition and caches it in feeAmount, so a list must be loaded
        // first.
        feeAmount = mList.get(discountPosition).getAmount();
        return feeAmount;
    }

    public String getFeeAmountText(){
        return mList.get(discountPosition).getMsg();
    }

    public void showDialog() {
        // The request is asynchronous, so the dialog appears first and the picker fills when the
        // response arrives.
        loadFeeAmounts();
        isSetSuccess = false;
        show();
    }
}
