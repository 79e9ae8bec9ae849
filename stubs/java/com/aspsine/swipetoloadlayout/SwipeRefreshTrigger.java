// Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): header view that refreshes.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
