// Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): states a header or footer view is told about.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
