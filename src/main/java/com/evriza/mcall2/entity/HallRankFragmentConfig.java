package com.evriza.mcall2.entity;

import java.io.Serializable;

/** One hall-rank page: the rank type, its tab titles and the data type of each tab. */
public class HallRankFragmentConfig implements Serializable {
    private int rankType;
    private String[] titles;
    private int[] dataType;
    private int fragmentSize;

    public HallRankFragmentConfig(int rankType, String[] titles, int[] dataType, int fragmentSize) {
        this.rankType = rankType;
        this.titles = titles;
        this.dataType = dataType;
        this.fragmentSize = fragmentSize;
    }

    public int getRankType() {
        return rankType;
    }

    public int[] getDataType() {
        return dataType;
    }

    public int getFragmentSize() {
        return fragmentSize;
    }
}
