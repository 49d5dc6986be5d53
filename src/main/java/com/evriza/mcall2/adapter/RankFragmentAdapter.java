/*
 * Builds each pager page on demand from the mode fixed at construction plus whichever lists the
 * chosen constructor supplied. Every constructor sets the types list and the mode; the others add
 * module codes, live columns or a fixed page count. getCount and getItem must agree on which list
 * bounds the pages, since getItem indexes those lists by position.
 */
package com.evriza.mcall2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evriza.mcall2.entity.bean.LiveColumnList;
import com.evriza.mcall2.fragment.FindingFragment;
import com.evriza.mcall2.fragment.LiveRecommendFragment;
import com.evriza.mcall2.fragment.LiveValueRankFragment;
import com.evriza.mcall2.fragment.OfferFragment;
import com.evriza.mcall2.fragment.OfferSoundsFragment;
import com.evriza.mcall2.fragment.TalkChatFragment;

import java.util.List;

/**
 * Pager adapter whose pages depend on the mode: 200 one live list per live column, 400 the live
 * value rank boards, 500/700 one user list per module code, 600 the social pages (dynamics,
 * offers, sound offers).
 */
public class RankFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Integer> types;
    private final int mode;
    private List<String> moduleCodes;
    private List<LiveColumnList.OnlyOneDataBean> liveColumns;
    /**
     * -1 means no fixed count. Only the rank-board constructor sets it, and then it overrides
     * every list size.
     */
    private int pageCount = -1;

    public RankFragmentAdapter(FragmentManager fm, List<Integer> types, int mode) {
        super(fm);
        this.types = types;
        this.mode = mode;
    }

    public RankFragmentAdapter(FragmentManager fm, List<Integer> types, int mode, List<String> moduleCodes) {
        this(fm, types, mode);
        this.moduleCodes = moduleCodes;
    }

    public RankFragmentAdapter(FragmentManager fm, List<Integer> types,
                               List<LiveColumnList.OnlyOneDataBean> liveColumns, int mode) {
        this(fm, types, mode);
        this.liveColumns = liveColumns;
    }

    /** Rank boards: pageCount pages, board n + 1 on page n. */
    public RankFragmentAdapter(FragmentManager fm, List<Integer> lastRank, List<Integer> myRank,
                               List<Integer> todayRank, int mode, int pageCount) {
        this(fm, todayRank, mode);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (mode) {
            case 200: {
                LiveColumnList.OnlyOneDataBean column = liveColumns.get(position);
                // The column and the type come from the same position; getCount's minimum of both
                // sizes keeps both lookups in range.
                return LiveRecommendFragment.newInstance(types.get(position), column.getAutoID(), column, false);
            }
            case 400:
                // Boards are numbered from 1, so page 0 shows board 1 and page 2 shows board 3.
                return LiveValueRankFragment.newInstance(position + 1);
            case 600:
                if (position == 0) return FindingFragment.newInstance(0);
                if (position == 1) return OfferFragment.newInstance(0);
                // Every position from 2 up gets a sound-offer page, while the page count still
                // comes from types.
                return OfferSoundsFragment.newInstance(0);
            default: {
                // A module code is used where one exists at this position, otherwise the type
                // number as text. For example, types [1001, 3004] without codes give "1001" (with
                // the banner header) and "3004" (without it).
                String code = moduleCodes != null && position < moduleCodes.size()
                        ? moduleCodes.get(position) : String.valueOf(types.get(position));
                // The recommended lists carry the banner header.
                return TalkChatFragment.newInstance("1001".equals(code) || "1010".equals(code), code);
            }
        }
    }

    @Override
    public int getCount() {
        if (pageCount >= 0) return pageCount;
        // Null columns give no pages here, even when types has entries.
        if (mode == 200) return liveColumns == null ? 0 : Math.min(types.size(), liveColumns.size());
        return types == null ? 0 : types.size();
    }
}
