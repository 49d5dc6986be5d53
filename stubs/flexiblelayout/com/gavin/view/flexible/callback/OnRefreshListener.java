// Stand-in for FlexibleLayout (not served by the registry): called when a pull asks for a refresh.
package com.gavin.view.flexible.callback;

public interface OnRefreshListener {
    void onRefreshing();
}
