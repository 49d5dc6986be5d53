/*
 * Rings for an incoming network call described by a NetWorkUserInfo extra. A 60-second Handler
 * timeout closes the screen if nobody answers; accepting and onDestroy cancel it. Hang-up messages
 * from EventBus also close the screen. Accepting joins the call room, sends command 2002 and
 * passes the same user info to NetWorkCallingActivity. Refusing sends 2003. Both replies go as
 * command messages to the caller's chat ID.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ringing screen of an incoming network call (callingToUserInfo: "to" is the caller). Accept
 * tells the caller (command 2002), enters the call room and opens the calling screen; refuse
 * tells the caller (2003). The caller hanging up or 60 s without an answer close the screen.
 */
public class NetWorkBeenCallingActivity extends MCallFragmentActivity {

    /**
     * 60_000 ms, which is 60 seconds of ringing.
     */
    private static final long RING_TIMEOUT_MS = 60_000;

    private NetWorkUserInfo userInfo;
    /**
     * The Handler is created with the activity, so the timeout Runnable runs on that thread's
     * Looper.
     */
    private final Handler handler = new Handler();
    private final Runnable timeout = () -> {
        ToastUtils.showToast("未接听");
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_been_calling_activity);
        immersionBar.statusBarDarkFont(false).init();
        userInfo = (NetWorkUserInfo) getIntent().getSerializableExtra("callingToUserInfo");
        // Without caller info the screen can neither show nor answer the call. It finishes before
        // the EventBus registration and the timer start, which is why onDestroy checks
        // isRegistered.
        if (userInfo == null) {
            finish();
            return;
        }
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) findViewById(R.id.img_head), userInfo.getToImg());
        ((TextView) findViewById(R.id.txt_name)).setText(userInfo.getToNick());
        findViewById(R.id.btn_accept).setOnClickListener(v -> accept());
        findViewById(R.id.btn_refuse).setOnClickListener(v -> refuse());
        EventBus.getDefault().register(this);
        handler.postDelayed(timeout, RING_TIMEOUT_MS);
    }

    private void sendCommand(int subType) {
        // The target chat ID comes from the caller's meter number. The same user info travels both
        // as the payload and as a map made by model2Map.
        MessageSender.getInstance().sendCMDMessage(MCallHelper.getUserHXChatId(userInfo.getToMeterNo()),
                EMMessage.ChatType.Chat, 200, subType, userInfo, EaseUserUtils.model2Map(userInfo));
    }

    private void accept() {
        // The timeout is cancelled first, so the "no answer" toast cannot appear after the call is
        // accepted.
        handler.removeCallbacks(timeout);
        CallManager.getInstance().loginRoom(this, userInfo.getRoomCode(), false);
        sendCommand(2002);
        Intent intent = new Intent(this, NetWorkCallingActivity.class);
        // The calling screen is started with FLAG_ACTIVITY_NEW_TASK, and this screen finishes
        // right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callingToUserInfo", userInfo);
        startActivity(intent);
        finish();
    }

    private void refuse() {
        // Refusing leaves the timeout posted, but onDestroy removes it once finish takes effect.
        sendCommand(2003);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Either message, call_hang_up or sixty_no_call, ends the ringing with the same toast.
        if ("call_hang_up".equals(event.getMessage()) || "sixty_no_call".equals(event.getMessage())) {
            ToastUtils.showToast("对方已挂断");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not dismiss a ringing call; it must be accepted or refused.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops a pending timeout from showing a toast or calling finish on
        // a destroyed screen.
        handler.removeCallbacks(timeout);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
