package com.evriza.mcall2.activity;

import android.os.Bundle;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.fragment.LivePopularityListFragment;
import com.evriza.mh.R;

/**
 * The live ranks (gift and popularity) as a screen of their own; the page brings its own title
 * bar, which turns white once a rank list has scrolled. Rank lists report their scroll through
 * {@link #scrollListener} while the screen is open, and the status bar text follows the title.
 */
public class LivePopularityListActivity extends MCallFragmentActivity {

    public static LivePopularityListFragment.ScrollListener scrollListener;

    private boolean darkFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_popularity_list_activity);
        immersionBar.statusBarDarkFont(false).init();
        scrollListener = distance -> {
            boolean dark = distance > 0;
            if (dark != darkFont) {
                darkFont = dark;
                immersionBar.statusBarDarkFont(dark).init();
            }
        };
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LivePopularityListFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        scrollListener = null;
        super.onDestroy();
    }
}
