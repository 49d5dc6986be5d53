package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.live.ZegoHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.view.RoundProgressView;
import com.evriza.mh.R;

/**
 * In-ear monitoring ("耳返") of the own voice, for a live room (type 101) or a call (102): a switch
 * that mixes the monitor channel in or out, and its volume, which is kept for the next time.
 */
public class LiveEarsTalkPopupWindow extends BasePopupWindow {

    private final CompoundButton switchEars;
    private final RoundProgressView volumeView;
    private final TextView txtTitle;

    public LiveEarsTalkPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.live_ears_talk_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupWindow);
        txtTitle = view.findViewById(R.id.txt_title);
        switchEars = view.findViewById(R.id.switch_ears);
        volumeView = view.findViewById(R.id.progress_volume);
        switchEars.setChecked(LiveLoginManager.getInstance().getZegoLiveRoom().isAuxEnabled());
        switchEars.setOnCheckedChangeListener((button, checked) -> {
            ZegoHelper.getInstance().enableAux(LiveLoginManager.getInstance().getZegoLiveRoom(), checked);
            volumeView.setEnabled(checked);
        });
        volumeView.setEnabled(switchEars.isChecked());
        volumeView.setProgressChangeListener(progress -> SpUtils.putInt(getContext(), "ears_talk_volume", progress));
    }

    /** Shows the popup at the bottom of the window of anchor; type 101 live room, 102 call. */
    public void showPop(View anchor, int type) {
        txtTitle.setText(type == 102 ? "通话耳返" : "直播耳返");
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** True when the monitor is off. */
    public boolean isClose() {
        return !switchEars.isChecked();
    }

    public void removeProgressChangeListener() {
        volumeView.setProgressChangeListener(null);
    }
}
