package com.evriza.mcall2.adapter;

import android.content.Context;

/**
 * The live popularity board's rows from place 4 on (the top three sit in the header): they are the
 * popularity rows of {@link LivePopularListAdapter}; type names the board (1002, the live rank).
 */
public class RankAdapter extends LivePopularListAdapter {

    public RankAdapter(Context context, int type) {
        super(context);
    }
}
