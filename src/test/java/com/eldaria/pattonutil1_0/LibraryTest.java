/*
 * Robolectric tests of two dialogs from the utility library, each run against a freshly set-up
 * plain Activity. The first drives the static LoadDialog start and stop pair and checks that only
 * one dialog is up, that it has a spinner and that its window has the right style. The second
 * drives one BottomAlertDialog instance through a titled show and an untitled show. It checks that
 * each show puts only the caller's view into the content area.
 */
package com.eldaria.pattonutil1_0;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldaria.pattonutil1_0.views.BottomAlertDialog;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.mivevel.mao.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The library's dialogs open with their layouts and styles. */
public class LibraryTest extends TestBase {

    @Test
    public void loadDialogShowsOneSpinnerUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadDialog.start(activity);
        // getLatestDialog returns the most recently shown dialog, so reading it after each start
        // tells the two instances apart.
        Dialog first = ShadowDialog.getLatestDialog();
        LoadDialog.start(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new start replaces the dialog that was showing.
        assertFalse(first.isShowing());
        assertTrue(dialog instanceof LoadDialog && dialog.isShowing());
        ProgressBar bar = dialog.findViewById(R.id.progressBar1);
        assertNotNull(bar.getIndeterminateDrawable());
        // FullHeightDialog: no title, floating, no dimming behind.
        Window window = dialog.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        // A floating window keeps WRAP_CONTENT width, and a zero result for the FLAG_DIM_BEHIND
        // bit means nothing behind it is darkened.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window.getAttributes().width);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        LoadDialog.stop();
        assertFalse(dialog.isShowing());

        // The sized form gives the spinner that size.
        LoadDialog.start(activity, new ColorDrawable(Color.RED), 40, 50);
        // The size is read back from the progress bar's layout params, so 40 and 50 come through
        // as the raw values that were passed.
        ViewGroup.LayoutParams size = ShadowDialog.getLatestDialog().findViewById(R.id.progressBar1).getLayoutParams();
        assertEquals(40, size.width);
        assertEquals(50, size.height);
        // LoadDialog is driven through static methods, so this stop keeps the dialog from carrying
        // over into later tests.
        LoadDialog.stop();
    }

    @Test
    public void bottomAlertDialogShowsTheCallersViewWithOrWithoutTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView photo = new TextView(activity);
        BottomAlertDialog sheet = new BottomAlertDialog(activity);
        sheet.showWithTitle("选择图片", photo);
        AlertDialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_title).getVisibility());
        assertEquals("选择图片", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The caller's view is added as a child of ll_content and is not copied, so its parent is
        // that container.
        assertSame(dialog.findViewById(R.id.ll_content), photo.getParent());
        // remind_dialog at full width, at the bottom, sliding with showdialog.
        TypedValue minWidth = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowMinWidthMajor, minWidth, true);
        // windowMinWidthMajor resolves to a fraction, and 1 of 1 means the theme asks for the full
        // width.
        assertEquals(1f, minWidth.getFraction(1, 1), 0f);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(R.style.showdialog, params.windowAnimations);
        // The width in pixels equals the display width, which matches the full-width theme checked
        // above.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params.width);
        // The cancel view in the layout dismisses the dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        // The same instance shows again with just the new content.
        TextView video = new TextView(activity);
        // The same instance is shown again after dismissal. The child count of 1 below shows that
        // the earlier view was taken out before the new one went in.
        sheet.showWithoutTitle(video);
        assertTrue(sheet.getDialog().isShowing());
        // GONE rather than INVISIBLE, so the title row takes up no space in the untitled form.
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.rl_title).getVisibility());
        ViewGroup content = sheet.getDialog().findViewById(R.id.ll_content);
        assertEquals(1, content.getChildCount());
        assertSame(content, video.getParent());
    }
}
