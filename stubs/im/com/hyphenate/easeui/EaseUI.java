// Stand-in for the EaseUI chat kit of the Hyphenate IM SDK: one-time init of the IM client, the notifier and
// the settings provider the app supplies.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private boolean inited;
    private EaseNotifier notifier;
    private EaseSettingsProvider settingsProvider;

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** Returns true only the first time, as the SDK does, so callers set up their providers once. */
    public synchronized boolean init(Context context, EMOptions options) {
        // The client always takes the calling application (a test host starts a new one per test).
        EMClient.getInstance().init(context, options == null ? new EMOptions() : options);
        if (inited) return false;
        inited = true;
        notifier = new EaseNotifier();
        return true;
    }

    public EaseNotifier getNotifier() {
        if (notifier == null) notifier = new EaseNotifier();
        return notifier;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }
}
