// Replacement for RollViewPager (com.jude.rollviewpager): a banner holding a ViewPager that advances every play delay.
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends FrameLayout {
    private final ViewPager pager;
    private int delay;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            play();
        }
    };

    /**
     * Custom XML attributes are ignored here, unlike RollViewPager, which reads settings such as
     * the play delay from them.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        play();
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter) {
            pager.setCurrentItem(((LoopPagerAdapter) adapter).getRealCount() * LoopPagerAdapter.LOOPS / 2, false);
        }
        play();
    }

    private void play() {
        removeCallbacks(next);
        if (delay > 0 && isAttachedToWindow() && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            postDelayed(next, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
