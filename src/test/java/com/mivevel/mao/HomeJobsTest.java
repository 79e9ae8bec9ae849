/*
 * Covers the app's launch and the behaviour outside the feed: the consent dialog on the splash
 * screen, the policy web pages, tab setup and leaving with the back key, the version-update popup
 * and its download, and the syncing of the push client id. splash() builds MainActivity and gives
 * it window focus, and the tests then toggle focus repeatedly to check that prompts and the next
 * screen appear only once. It reuses tabs(), tab() and rows() from HomeFeedTest, and the server,
 * login and preference helpers of TestBase.
 */
package com.mivevel.mao;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.igexin.sdk.PushManager;
import com.mivevel.mao.login.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.mivevel.mao.HomeFeedTest.rows;
import static com.mivevel.mao.HomeFeedTest.tab;
import static com.mivevel.mao.HomeFeedTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and consent, policy pages, tabs, update check, push id. */
public class HomeJobsTest extends TestBase {

    /**
     * Gives the window focus after setup, because the checks that follow expect the consent dialog
     * or the notification popup to be showing at that point.
     */
    private static ActivityController<MainActivity> splash() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.windowFocusChanged(true);
        return c;
    }

    /**
     * Takes the latest dialog and fails unless it is showing and contains the consent summary
     * heading.
     */
    private static AlertDialog consent() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains("用户协议与隐私政策概要"));
        return d;
    }

    @Test
    public void launchAsksConsentOnceThenOpensNewProductsTab() {
        ActivityController<MainActivity> c = splash();
        // Declining shows a toast, and the splash finishes only after two more seconds.
        consent().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("即将退出App", toast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(c.get().isFinishing());

        ShadowToast.reset();
        c = splash();
        // Dismissing with back behaves the same as declining, and the agree flag stays 0.
        consent().onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("即将退出App", toast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(c.get().isFinishing());
        assertEquals(0, SPUtils.get(app, "agree", 0));

        c = splash();
        // Accepting stores agree as 1. Toggling focus again afterwards must not start a second
        // activity: after three seconds the splash has finished and exactly one MainTabActivity
        // was started.
        consent().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, SPUtils.get(app, "agree", 0));
        c.windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(c.get().isFinishing());
        MainTabActivity t = (MainTabActivity) next(c.get());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        settle();
        TabHost host = t.findViewById(android.R.id.tabhost);
        // That launch selects Tab3 first, and its feed shows a seed post.
        assertEquals(MainTabActivity.Tab3, host.getCurrentTabTag());
        assertTrue(rows(t.findViewById(R.id.swipe_target)).get(0).contains("夏季防晒衣"));

        int shown = ShadowDialog.getShownDialogs().size();
        // With notifications turned off and consent already given, the splash shows no new dialog
        // and opens a notification popup instead.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        c = splash();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        c.windowFocusChanged(false).windowFocusChanged(true);
        // Regaining focus must not create a second popup.
        assertEquals(pop, shadowOf(app).getLatestPopupWindow());
        pop.getContentView().findViewById(R.id.tv_open).performClick();
        // tv_open sends the user to the app's notification settings, and the next focus shows the
        // popup again. tv_close then lets the splash continue to MainTabActivity after three
        // seconds.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(c.get()).getNextStartedActivity().getAction());
        c.windowFocusChanged(false).windowFocusChanged(true);
        pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_close).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainTabActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private static WebView web(View v) {
        // Searches the view tree depth-first and returns the first WebView it finds, or null if
        // there is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Opens the page the click asked for and returns "title url". */
    private static String page(Activity from, View link) {
        link.performClick();
        Activity page = next(from);
        // Reads the page's title and the URL last loaded in its web view, then presses back and
        // checks that the page finishes.
        String r = ((TextView) page.findViewById(R.id.tv_title)).getText() + " " + shadowOf(web(page.findViewById(R.id.ll_web))).getLastLoadedUrl();
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
        return r;
    }

    @Test
    public void policyPagesOpenFromConsentAndLogin() {
        ActivityController<MainActivity> c = splash();
        View text = consent().getWindow().getDecorView();
        assertEquals("隐私政策 https://service.example/Privacy.html", page(c.get(), text.findViewById(R.id.tv_privacy)));
        assertEquals("用户协议 https://service.example/User.html", page(c.get(), text.findViewById(R.id.tv_agreement)));
        int shown = ShadowDialog.getShownDialogs().size();
        // After returning from the policy pages, regaining focus must not show the consent dialog
        // a second time.
        c.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        ActivityLogin login = launch(ActivityLogin.class, new Intent());
        assertEquals("隐私政策 https://app.example/Privacy.html", page(login, login.findViewById(R.id.tv_see1)));
        assertEquals("用户协议 https://app.example/User.html", page(login, login.findViewById(R.id.tv_see2)));
    }

    @Test
    public void tabsShowTheirCategoriesAndBackLeaves() {
        MainTabActivity t = tabs();
        TabHost host = t.findViewById(android.R.id.tabhost);
        ShadowTabHost sh = Shadow.extract(host);
        String[] tags = {MainTabActivity.Tab1, MainTabActivity.Tab2, MainTabActivity.Tab3, MainTabActivity.Tab4, MainTabActivity.Tab5};
        // All five tab specs exist, but only the first four are visited. Each of their fragments
        // gets a "tab" argument of 1, 2, 3 or 5 and shows the matching seed post.
        for (String tag : tags) assertNotNull(tag, sh.getSpecByTag(tag));
        int[] dcs = {1, 2, 3, 5};
        String[] seeds = {"女士针织衫", "男士运动鞋", "夏季防晒衣", "广州专线"};
        for (int i = 0; i < 4; i++) {
            View v = tab(t, i);
            Fragment f = t.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertEquals(dcs[i], f.getArguments().getInt("tab"));
            assertTrue(rows(v.findViewById(R.id.swipe_target)).toString().contains(seeds[i]));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back from a tab other than Tab1 (the loop ends on index 3) returns to Tab1 without
        // asking anything.
        t.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(MainTabActivity.Tab1, host.getCurrentTabTag());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Back on Tab1 asks for confirmation. The positive button keeps the app open, and the
        // negative button finishes every activity.
        t.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否离开" + t.getString(R.string.app_name)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(t.isFinishing());
        t.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(t.isFinishing());
        for (Activity a : app.activities) assertTrue(a.isFinishing());
    }

    @Test
    public void newerVersionOffersUpdateAndRejectsForeignPackage() throws Exception {
        tabs();
        // With the server reporting the same version, no update popup appears.
        assertNull("no popup for the same version", shadowOf(app).getLatestPopupWindow());

        File apk = File.createTempFile("other", ".apk");
        Files.write(apk.toPath(), "not this app".getBytes());
        // Version 2 is served with a file that is not this app's package. After the download, the
        // check fails with a toast, the progress dialog closes and install1.apk is not left on
        // storage.
        server.setVersion(2, "修复若干问题", apk.getPath());
        try {
            tabs();
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            View popV = pop.getContentView();
            assertEquals("更新内容\n修复若干问题", ((TextView) popV.findViewById(R.id.tv_update_info)).getText().toString());
            // Storage permissions are granted first, so the click starts the download with a
            // progress dialog.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            popV.findViewById(R.id.btn_update).performClick();
            assertFalse(pop.isShowing());
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            settle();
            assertEquals("安装包校验失败", toast());
            assertFalse(progress.isShowing());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "install1.apk").exists());

            // A download that fails closes the progress and says so.
            tabs();
            // The popup is shown against a reachable server, then the URL is switched, so only the
            // download fails.
            SPUtils.put(app, "server_url", NO_SERVER);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_update).performClick();
            ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
            settle();
            assertEquals("下载失败", toast());
            assertFalse(failed.isShowing());
        } finally {
            // Restores version 1 even when an assertion fails, so other tests launch with no
            // update popup.
            server.setVersion(1, "", null);
        }
    }

    @Test
    public void changedPushIdIsSentOnStart() {
        String mobile = "13700000801";
        Map<String, Object> user = login(mobile);
        // After login, the server holds the device's current push client id in mem_phone_code.
        String stored = MapUtil.getString(user, "mem_phone_code");
        assertEquals(PushManager.getInstance().getClientid(app), stored);

        // Writing a new clientid into the getui_push preferences makes the next tabs() launch send
        // it to the server and then close its spinner.
        app.getSharedPreferences("getui_push", Context.MODE_PRIVATE).edit().putString("clientid", "newpushid1370").commit();
        tabs();
        assertEquals("newpushid1370", server.member(mobile).get("mem_phone_code"));
        assertFalse("spinner gone", ShadowDialog.getLatestDialog().isShowing());

        // This time the client id is set to the upper-cased original id, and the server value
        // stays newpushid1370, so nothing is sent.
        app.getSharedPreferences("getui_push", Context.MODE_PRIVATE).edit().putString("clientid", stored.toUpperCase()).commit();
        tabs();
        assertEquals("same id (any case) is not sent again", "newpushid1370", server.member(mobile).get("mem_phone_code"));
    }
}
