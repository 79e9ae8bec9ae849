// Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): refresh listener.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
