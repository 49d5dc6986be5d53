/*
 * Shows the lucky-treasure rules as a dialog that lists the bean's rule entries in a RecyclerView.
 * onCreate reads the bean from the arguments. The base class later calls initView, which loads the
 * background and fills the adapter; without a bean the list stays empty. The back button records
 * that it was used and dismisses.
 */
package com.evriza.mcall2.dialog.lukcyTreasure;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.mcall2.adapter.LuckyRuleAdapter;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;

import java.util.List;

public class LuckyTreasureRulesDialog extends BaseDialogFragment {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.ruleRecyclerView)
    RecyclerView ruleRecyclerView;
    private LuckyTreasureBean treasureBean;
    private LuckyRuleAdapter ruleAdapter;
    private boolean returned;//是否返回界面

    public LuckyTreasureRulesDialog() {
        // Required empty public constructor
    }

    public static LuckyTreasureRulesDialog newInstance(LuckyTreasureBean luckyTreasureBean) {
        LuckyTreasureRulesDialog fragment = new LuckyTreasureRulesDialog();
        Bundle args = new Bundle();
        args.putSerializable("LuckyTreasureBean", luckyTreasureBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_lucky_treasure_rules;
    }


    @Override
    public void initView() {
        ImageLoader.getInstance().loadLuckyTreasureDialogBg(getContext(), ivBg, R.drawable.lucky_treasure_bg, null);
        ruleRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        ruleAdapter = new LuckyRuleAdapter(getContext());
        ruleRecyclerView.setAdapter(ruleAdapter);
        // A missing bean leaves the adapter with no data instead of failing.
        if (treasureBean != null) {
            List<LuckyTreasureBean.RuleBean> rules = treasureBean.getRule();
            ruleAdapter.setNewData(rules);
        }


    }

    /**
     * True only after the back button has closed the dialog.
     */
    public boolean isReturn() {
        return returned;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            treasureBean = (LuckyTreasureBean) getArguments().getSerializable("LuckyTreasureBean");
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Set before dismiss, so a caller reading isReturn in a dismiss callback sees it.
                returned = true;
                dismiss();
                break;
            default:
                break;
        }
    }
}
