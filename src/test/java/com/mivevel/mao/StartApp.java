/*
 * Walks through the app's first launch under Robolectric with native graphics, printing what it
 * sees rather than asserting anything. MainActivity is set up and given focus, its privacy dialog
 * is accepted, the main looper is advanced, and the activity it then started is launched through
 * TestBase.next. Once the swipe_target list has rows beyond its headers, the screen's texts are
 * printed and the decor view is saved as target/start.png.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The start: `mvn -B -ntp test -Dtest=StartApp` launches the app against the stand-in server, as a new user. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestBase {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        splash.windowFocusChanged(true);
        // The cast requires the latest dialog to be an androidx AlertDialog, and if there is
        // another kind of dialog or none, the test ends with an exception.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Privacy dialog: " + texts(privacy.getWindow().getDecorView()));
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        splash.windowFocusChanged(true);
        // idleFor moves the looper clock three seconds ahead and runs the messages that fall due
        // by then, delayed posts included.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity tabs = next(splash.get());
        ListView feed = tabs.findViewById(R.id.swipe_target);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount());
        View screen = tabs.getWindow().getDecorView();
        System.out.println("On screen (" + tabs.getClass().getSimpleName() + "):\n" + texts(screen));
        // createBitmap throws when the decor view has zero width or height, so the screen must
        // have been laid out by this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
