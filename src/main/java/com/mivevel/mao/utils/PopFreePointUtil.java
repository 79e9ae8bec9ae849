/*
 * Inflates the point-rules layout into a full-window popup centred on the anchor's window; its
 * tv_close view closes it.
 */
package com.mivevel.mao.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivevel.mao.R;

/**
 * 免费积分: a popup over the anchor's window telling how points are earned.
 */
public class PopFreePointUtil {

    public static void show(Context context, View anchor) {
        // Inflated without a parent, so the popup's size comes from the PopupWindow arguments, not
        // from the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_free_point, null);
        // Focusable, so the popup takes key input and the back key dismisses it.
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.tv_close).setOnClickListener(v -> pop.dismiss());
        // The anchor only supplies the window; CENTER with offsets 0 places the popup in the
        // middle.
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
