// Replacement for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): pull-to-refresh / pull-to-load-more container
// with children swipe_refresh_header, swipe_target and swipe_load_more_footer.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    /** Distance the target is moved down (header shown) or up (footer shown, negative). */
    private int offset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = child("swipe_refresh_header");
        target = child("swipe_target");
        footer = child("swipe_load_more_footer");
    }

    private View child(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refresh) {
        if (!refresh) {
            finish(refreshing, header);
        } else if (!refreshing) {
            refreshing = true;
            move(header.getMeasuredHeight());
            ((SwipeRefreshTrigger) header).onRefresh();
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void setLoadingMore(boolean loadMore) {
        if (!loadMore) {
            finish(loadingMore, footer);
        } else if (!loadingMore) {
            loadingMore = true;
            move(-footer.getMeasuredHeight());
            ((SwipeLoadMoreTrigger) footer).onLoadMore();
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    private void finish(boolean active, View trigger) {
        if (!active) {
            return;
        }
        refreshing = false;
        loadingMore = false;
        ((SwipeTrigger) trigger).onComplete();
        move(0);
        ((SwipeTrigger) trigger).onReset();
    }

    /**
     * Jumps to the offset with a relayout, while the library scrolls there with an animation, so
     * listeners here run at once rather than after the scroll.
     */
    private void move(int y) {
        offset = y;
        requestLayout();
    }

    /** 1 when a pull down may refresh, -1 when a pull up may load more, else 0. */
    private int direction(float dy) {
        if (refreshing || loadingMore || Math.abs(dy) < touchSlop) {
            return 0;
        }
        if (dy > 0 && refreshListener != null && header instanceof SwipeRefreshTrigger && !target.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && loadMoreListener != null && footer instanceof SwipeLoadMoreTrigger && !target.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    dragging = direction(dy);
                    if (dragging != 0) {
                        trigger().onPrepare();
                    }
                }
                if (dragging != 0) {
                    move(dragging > 0 ? (int) Math.max(0, dy / 2) : (int) Math.min(0, dy / 2));
                    // onMove is called only while dragging and always with false flags, whereas
                    // the library also calls it as it scrolls back or refreshes on its own, with
                    // isComplete or automatic set.
                    trigger().onMove(offset, false, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    int direction = dragging;
                    SwipeTrigger trigger = trigger();
                    dragging = 0;
                    View view = direction > 0 ? header : footer;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= view.getMeasuredHeight()) {
                        trigger.onRelease();
                        if (direction > 0) {
                            setRefreshing(true);
                        } else {
                            setLoadingMore(true);
                        }
                    } else {
                        move(0);
                        trigger.onReset();
                    }
                }
                break;
        }
        return true;
    }

    private SwipeTrigger trigger() {
        return (SwipeTrigger) (dragging > 0 ? header : footer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        }
        target.layout(0, offset, width, height + offset);
        if (footer != null) {
            footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
        }
    }
}
