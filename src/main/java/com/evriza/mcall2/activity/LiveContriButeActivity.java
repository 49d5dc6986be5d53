/*
 * Shows a live room's host avatar and name from the intent above LiveGiftRankMainFragment, which
 * gets liveid, launchid and isAuthor (0, 0 and false when absent).
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.fragment.LiveGiftRankMainFragment;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * The contribution ranks of a live room: its host (avatarPath, name) and the ranks of this
 * broadcast (launchid) and of the room (liveid).
 */
public class LiveContriButeActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_contribute_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("贡献榜");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) findViewById(R.id.img_head),
                getIntent().getStringExtra("avatarPath"));
        ((TextView) findViewById(R.id.txt_name)).setText(getIntent().getStringExtra("name"));
        // When the activity is recreated, the fragment manager restores the fragment itself, so
        // adding it only on a first start avoids two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    LiveGiftRankMainFragment.newInstance(getIntent().getIntExtra("liveid", 0),
                            getIntent().getIntExtra("launchid", 0), getIntent().getBooleanExtra("isAuthor", false)))
                    .commit();
        }
    }
}
