// Stand-in for ESSocialSDK (not served): the share screen. The stand-in has no bridge to WeChat, QQ or Weibo, so
// it reports "not installed" for the scene's platform on the bus and closes.
package com.elbbbird.android.socialsdk.share;

import android.app.Activity;
import android.os.Bundle;

import com.elbbbird.android.socialsdk.model.SocialShareScene;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.ShareBusEvent;

public class SocialShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object scene = getIntent().getSerializableExtra("scene");
        int platform = scene instanceof SocialShareScene ? ((SocialShareScene) scene).getType() : -1;
        BusProvider.getInstance().post(new ShareBusEvent(ShareBusEvent.TYPE_NO_INSTALL, platform));
        finish();
    }
}
