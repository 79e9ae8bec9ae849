/*
 * Runs a single app-wide loading spinner held in static fields. Each start overload cancels any
 * spinner on screen and builds a new themed LoadDialog. It blocks outside touches, shows the
 * dialog, and only then styles the static progressBar with a drawable and, in some overloads, a
 * size. The drawable and size are applied after show because show re-inflates the layout in
 * onCreate and points progressBar at the new bar. stop cancels the current dialog. Any exception
 * in these steps is printed and swallowed, so a failed start simply shows nothing.
 */
package com.eldaria.pattonutil1_0.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.eldaria.pattonutil1_0.R;

public class LoadDialog extends Dialog
{
    /**
     * Shared by all instances and reassigned by the themed constructor and by onCreate, so it
     * refers to the bar of the newest dialog.
     */
    private static ProgressBar progressBar;
    /**
     * The one dialog that start and stop manage.
     */
    private  static LoadDialog dialog;
    public static void start(Context cont){start(cont,R.drawable.progress_loading);}

    public static void start(Context context ,int res) {
        try {
            // Cancelling the previous dialog first means only one spinner from this class is ever
            // showing.
            stop_fast();
            dialog = new LoadDialog(context, R.style.FullHeightDialog);
            // Outside touches do nothing, but the back key can still cancel, because the dialog
            // stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the spinner visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            // Styling after show reaches the bar that onCreate just inflated, not the one from the
            // constructor.
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context,res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context,Drawable drw) {
        try {
            stop_fast();
            dialog = new LoadDialog(context,R.style.FullHeightDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            progressBar.setIndeterminateDrawable(drw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context,int res, int wid ,int hei) {
        try {
            stop_fast();
            // This overload uses another theme and sizes the bar in pixels; for example wid=120,
            // hei=120 gives a 120×120 px spinner.
            dialog = new LoadDialog(context, R.style.Theme_AppCompat_DayNight_Dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = wid;
            layoutParams.height = hei;
            progressBar.setLayoutParams(layoutParams);
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context,res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context,Drawable drw, int wid ,int hei) {
        try {
            stop_fast();
            dialog = new LoadDialog(context, R.style.Theme_AppCompat_DayNight_Dialog);
            dialog.setCanceledOnTouchOutside(false);
            // No transparent background is set here, so the theme's own window background stays.
            dialog.show();
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = wid;
            layoutParams.height = hei;
            progressBar.setLayoutParams(layoutParams);
            progressBar.setIndeterminateDrawable(drw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or none is showing.
     */
    public static void stop() {stop_fast();}

    private static void stop_fast(){
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }catch (Exception ex){Log.e("ERR",ex.toString());ex.printStackTrace();}
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.cancel();
                    Log.e("TAG", "stop");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * progressBar is not set here; onCreate sets it on first show.
     */
    public LoadDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.view_dialog_load);
    }

    public LoadDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.view_dialog_load);
    }

    public LoadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_dialog_load);
        // This reference is replaced in onCreate when the dialog is first shown.
        progressBar = findViewById(R.id.progressBar1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content again on first show inflates new views, so progressBar must be
        // looked up again right after.
        setContentView(R.layout.view_dialog_load);
        progressBar = findViewById(R.id.progressBar1);
    }
}
