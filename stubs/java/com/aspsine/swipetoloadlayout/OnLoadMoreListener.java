// Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): load-more listener.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
