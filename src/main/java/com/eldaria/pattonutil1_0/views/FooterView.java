/*
 * A text-only footer whose label follows the load-more gesture. The swipe layout drives it through
 * the SwipeTrigger callbacks: onMove while dragging, onLoadMore when loading starts, then
 * onComplete and onReset.
 */
package com.eldaria.pattonutil1_0.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.eldaria.pattonutil1_0.util.DensityUtils;

/**
 * The load-more footer of a SwipeToLoadLayout: a text showing the loading state.
 */
public class FooterView extends AppCompatTextView implements SwipeTrigger, SwipeLoadMoreTrigger {

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15 dp of vertical padding, which is 45 px at density 3.
        int pad = DensityUtils.dp2px(context, 15);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }

    @Override
    public void onLoadMore() {
        setText("正在加载...");
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Math.abs handles the sign of an upward drag. The label switches to the release prompt
        // once the drag distance reaches the footer's own height. While isComplete is true the
        // current text is left alone.
        if (!isComplete) setText(Math.abs(y) >= getHeight() ? "释放加载" : "上拉加载更多");
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        setText("加载完成");
    }

    @Override
    public void onReset() {
        setText("上拉加载更多");
    }
}
