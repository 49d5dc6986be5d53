// Stand-in for SmartRefreshLayout (not served by the registry): the refresh layout as its listener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);
}
