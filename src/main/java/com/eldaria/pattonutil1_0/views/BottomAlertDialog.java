/*
 * Shows a bottom-anchored sheet built from one inflated layout that every show reuses. Each show
 * first cancels the dialog on screen, then puts the single caller view into the content container,
 * with the title row shown or gone. It then creates a fresh AlertDialog from the same builder,
 * pins its window to the bottom with an animation, and stretches it to the display width. The
 * context must be an Activity, because the width step casts it to one.
 */
package com.eldaria.pattonutil1_0.views;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldaria.pattonutil1_0.R;

/**
 * 类介绍：底部 Dialog
 */
public class BottomAlertDialog {

    private Context mContext;
    private AlertDialog.Builder builder;
    private View mInflate;
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private LinearLayout llContent;
    private AlertDialog dialog = null;

    public BottomAlertDialog(Context context) {
        mContext = context;
        builder = new AlertDialog.Builder(context, R.style.remind_dialog);
        // Inflated once with no parent, so this same view tree moves from one dialog window to the
        // next.
        mInflate = LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
        TextView tv_cancel = (TextView) mInflate.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        rlTitle = mInflate.findViewById(R.id.rl_title);
        tvTitle = mInflate.findViewById(R.id.tv_title);
        llContent = mInflate.findViewById(R.id.ll_content);
    }

    public void showWithTitle(String title, View view) {
        // Cancelling first keeps at most one sheet from this object on screen.
        cancel();
        rlTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        // The container ends up holding only the given view, which must not already have a parent
        // or addView throws.
        llContent.removeAllViews();
        llContent.addView(view);
        setDialog();
    }

    public void cancel() {
        // dialog stays null until the first show.
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void showWithoutTitle(View view) {
        cancel();
        rlTitle.setVisibility(View.GONE);
        llContent.removeAllViews();
        llContent.addView(view);
        setDialog();
    }

    private void setDialog() {
        dialog = builder.create();
        // The content view and width are set after show, so they replace what the dialog installed
        // while it was being created.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.showdialog);
        // The sheet is taken out of an earlier dialog's window before it goes into this one.
        if (mInflate.getParent() != null) ((ViewGroup) mInflate.getParent()).removeView(mInflate);
        window.setContentView(mInflate);
        // A non-Activity context throws ClassCastException here.
        Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the full display width in pixels, for example 1080 on a 1080-wide screen.
        params.width = defaultDisplay.getWidth();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Returns the most recently created dialog, or null before the first show.
     */
    public AlertDialog getDialog() {
        return dialog;
    }
}
