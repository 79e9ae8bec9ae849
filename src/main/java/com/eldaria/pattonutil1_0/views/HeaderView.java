/*
 * A text-only header whose label follows the pull-to-refresh gesture. The swipe layout drives it
 * through onMove while dragging, onRefresh when refreshing starts, then onComplete and onReset.
 */
package com.eldaria.pattonutil1_0.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.eldaria.pattonutil1_0.util.DensityUtils;

/**
 * The pull-to-refresh header of a SwipeToLoadLayout: a text showing the refresh state.
 */
public class HeaderView extends AppCompatTextView implements SwipeTrigger, SwipeRefreshTrigger {

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15 dp of vertical padding, the same as FooterView.
        int pad = DensityUtils.dp2px(context, 15);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    @Override
    public void onRefresh() {
        setText("正在刷新...");
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // A downward pull arrives as a positive y. Once it reaches the header's height, the label
        // asks the user to release. While isComplete is true the label is not changed.
        if (!isComplete) setText(y >= getHeight() ? "释放刷新" : "下拉刷新");
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        setText("刷新完成");
    }

    @Override
    public void onReset() {
        setText("下拉刷新");
    }
}
