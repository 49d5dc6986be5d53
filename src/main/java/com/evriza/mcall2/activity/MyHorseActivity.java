package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.entity.bean.HorseListBean;

/**
 * The user's own mounts with their end dates; tapping one rides it (or stops riding the one in
 * use).
 */
public class MyHorseActivity extends HorseMallActivity {

    public static void openMyHorseListActivity(Context context) {
        Intent intent = new Intent(context, MyHorseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean owned() {
        return true;
    }

    @Override
    protected String listMethod() {
        return "GetMyHorseList";
    }

    @Override
    protected void onHorseClick(HorseListBean.OnlyOneDataBean item) {
        if (item.getIsUse() == 1) {
            horseAction("UnUseHorse", item, "已取消使用");
        } else {
            horseAction("UseHorse", item, "已使用该座驾");
        }
    }
}
