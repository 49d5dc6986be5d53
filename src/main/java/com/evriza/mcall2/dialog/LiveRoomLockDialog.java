package com.evriza.mcall2.dialog;

import android.content.Context;

import com.evriza.mcall2.entity.bean.LiveRoomLockBean;

import java.util.List;

/**
 * The room lock offer shown to a VIP host after the first reminder: the same term choice and
 * server-checked purchase as the buy dialog.
 */
public class LiveRoomLockDialog extends LiveLockBuyDialog {

    public LiveRoomLockDialog(Context context, double money, List prices, LiveRoomLockBean lockBean,
                              int liveId, int index) {
        super(context, money, prices, lockBean, liveId, index);
    }
}
