package com.evriza.mcall2.constant;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mh.R;

/** App-wide constants: channel, contact numbers, request keys of the awaken API, live backgrounds. */
public class AppConstants {
    /** Distribution channel reported to analytics; replaced by the channel read from the package. */
    public static String channel = "official";
    /** Channel id sent with orders and price lists. */
    public static final String CHANNEL_ID = "1";
    public static final int channelId = 1;

    public static final String CUSTOMER_SERVICE_QQ = "CUSTOMER_SERVICE_QQ_PLACEHOLDER";
    public static final String PLATFORM_PHONE_NUMBER = "PLATFORM_PHONE_NUMBER_PLACEHOLDER";

    /** The expert tab of the advisory header is shown unless this is set. */
    public static boolean hideExpertTab = false;

    /** Request keys of the awaken API: they are the shared wire keys of RequestKeys. */
    public static final String ACTION = RequestKeys.ACTION;
    public static final String ACCOUNT = RequestKeys.ACCOUNT;
    public static final String SOURCE = RequestKeys.SOURCE_TAG;
    /** Intent extra that carries the source tag. */
    public static final String EXTRA_SOURCE = "extra_source";

    /** Live room backgrounds (one is picked at random), for normal and all-screen devices. */
    public static final int[] LIVE_BACKGROUNDS = {R.drawable.live_bg_1};
    public static final int[] ALL_SCREEN_LIVE_BACKGROUNDS = {R.drawable.live_bg_x1};
}
