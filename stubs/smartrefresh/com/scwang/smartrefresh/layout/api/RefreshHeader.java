// Stand-in for SmartRefreshLayout (not served by the registry): a header view that follows the pull.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** percent: pulled distance / header height (1 = far enough to refresh); refreshing: a refresh is running. */
    void onPull(float percent, boolean refreshing);
}
