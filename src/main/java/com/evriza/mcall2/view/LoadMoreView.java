package com.evriza.mcall2.view;

import com.evriza.mh.R;

/**
 * The app's load-more footer for list adapters: a spinner with "正在加载…" while loading,
 * "加载失败，点击重试" after a failure and "没有更多了" at the end (layout mcall_load_more).
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.mcall_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
