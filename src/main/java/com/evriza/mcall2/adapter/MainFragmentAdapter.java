package com.evriza.mcall2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.evriza.mcall2.fragment.AboutMeFragment;
import com.evriza.mcall2.fragment.LiveAndLiveAttentionFragment;
import com.evriza.mcall2.fragment.VoiceChatFragment;
import com.evriza.mcall2.fragment.VoiceMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of pages. notifyData takes either the page fragments themselves or,
 * for MainActivity, the indexes of its foot-menu tabs (0 voice chat, 1 live, 2 social, 3 mine).
 * A state adapter, so a pager given a new adapter gets the new pages instead of the old ones.
 */
public class MainFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void notifyData(List<?> items) {
        fragments.clear();
        if (items != null) {
            for (Object item : items) {
                fragments.add(item instanceof Integer ? createTab((Integer) item) : (Fragment) item);
            }
        }
        notifyDataSetChanged();
    }

    /** The main screen's tab pages, in foot-menu order. */
    private static Fragment createTab(int index) {
        switch (index) {
            case 0:
                return VoiceChatFragment.newInstance();
            case 1:
                return LiveAndLiveAttentionFragment.newInstance();
            case 2:
                return VoiceMainFragment.newInstance(0);
            default:
                return AboutMeFragment.newInstance();
        }
    }

    /** Drops the pages when the host goes away; the host may already be destroyed. */
    public void releaseData() {
        fragments.clear();
        try {
            notifyDataSetChanged();
        } catch (IllegalStateException ignored) {
            // The fragment manager is gone; the pages go with it.
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : PagerAdapter.POSITION_NONE;
    }
}
