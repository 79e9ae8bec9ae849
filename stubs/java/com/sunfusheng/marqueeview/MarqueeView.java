// Replacement for MarqueeView (com.sunfusheng.marqueeview): a one-line text view showing its items in turn.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends TextView {
    /**
     * This interval is fixed and changes are not animated; the library's MarqueeView reads its
     * interval and animation from XML attributes and animates each change.
     */
    private static final int INTERVAL = 3000;
    private List<String> items = new ArrayList<>();
    private int position;
    private OnItemClickListener listener;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            show(position + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            if (listener != null && !items.isEmpty()) {
                listener.onItemClick(position, this);
            }
        });
    }

    public void startWithList(List<String> list) {
        items = list;
        removeCallbacks(flip);
        show(0);
        if (items.size() > 1) {
            postDelayed(flip, INTERVAL);
        }
    }

    private void show(int index) {
        if (items.isEmpty()) {
            setText("");
            return;
        }
        position = index % items.size();
        setText(items.get(position));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(flip);
        if (items.size() > 1) {
            postDelayed(flip, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
