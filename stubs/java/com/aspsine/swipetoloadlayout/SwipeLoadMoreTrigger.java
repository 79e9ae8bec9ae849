// Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): footer view that loads more.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
