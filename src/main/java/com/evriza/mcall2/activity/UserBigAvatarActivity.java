/*
 * Shows the picture at the url extra through ImageLoader.loadBigImage in full screen, and closes
 * when the picture is tapped.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * A picture (url) shown full screen on black; a tap closes it.
 */
public class UserBigAvatarActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_big_avatar_activity);
        immersionBar.fullScreen(true).init();
        ImageView image = findViewById(R.id.img_avatar);
        ImageLoader.getInstance().loadBigImage(this, image, getIntent().getStringExtra("url"));
        image.setOnClickListener(v -> finish());
    }
}
