/*
 * Prepares each Robolectric test and supplies the helpers the tests share. Before each test it
 * re-enables ButterKnife clicks, starts the shared StubServer on first use and saves the server's
 * url as the app's "server_url" setting. After each test it clears the WeChat profile and waits
 * out pending requests. The helpers follow one pattern: act on the main thread, then poll with
 * waitFor, which sleeps and idles the main looper so that replies from OkHttp's threads get
 * delivered. login chains these helpers: launch, click for a code, wait for the toast, enter the
 * server's code, then click and wait for the saved user.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldaria.pattonutil1_0.util.SPUtils;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.net.LocalDate;
import com.zhy.http.okhttp.OkHttpUtils;

import butterknife.internal.DebouncingOnClickListener;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Runs each test against the in-process stand-in server, pointed at through the "server_url" setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    /**
     * Static, so one server serves every test class in the JVM; pointAtServer creates it the first
     * time it is needed.
     */
    protected static StubServer server;
    /** A local port nothing listens on: requests sent there fail as with no connection. */
    protected static final String NO_SERVER = "http://127.0.0.1:1";
    protected App app;

    @Before
    public void pointAtServer() throws Exception {
        // ButterKnife blocks clicks until a posted message runs; one left unrun by a previous test would block all.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The target is null because the field is static, and if ButterKnife renamed the field,
        // getDeclaredField would throw and every test would fail here.
        enabled.setBoolean(null, true);
        if (server == null) server = StubServer.start(0);
        app = (App) RuntimeEnvironment.getApplication();
        // Written before each test because Robolectric gives each test a fresh application and
        // fresh preferences.
        SPUtils.put(app, "server_url", server.url());
    }

    /** WeChat counts as not installed again after a test that handed the stand-in a profile. */
    @After
    public void noWechat() {
        Wechat.profile = null;
    }

    /** Lets the test's last requests finish here, so their replies don't reach the main loop of the next test. */
    @After
    public void finishRequests() {
        settle();
    }

    /** Waits until no request of the app's client runs and the main looper has handled every reply. */
    protected static void settle() {
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        waitFor(() -> {
            if (d.runningCallsCount() + d.queuedCallsCount() > 0) return false;
            // Idling may deliver replies that start new requests, so the counts are checked again
            // afterwards, and only a client that is still quiet after the idle ends the wait.
            shadowOf(getMainLooper()).idle();
            return d.runningCallsCount() + d.queuedCallsCount() == 0;
        });
    }

    /** Polls the main looper until the condition holds (OkHttp and Glide work on their own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time. A condition that never holds gives about a
        // thousand 10 ms rounds and then the "timed out" failure, while a condition that is
        // already true returns at once without idling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    protected static <T extends Activity> T launch(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected static Activity next(Activity from) {
        // Robolectric removes the intent from the queue of started activities, so a second call
        // for the same start finds null and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            // Needs an explicit intent, because the activity is found from the class its component
            // names and is then set up the way launch does it.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the login screen with the SMS code the server sent; returns the saved user. */
    protected Map<String, Object> login(String mobile) {
        ActivityLogin login = launch(ActivityLogin.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(mobile);
        // Clears earlier toasts so that one shown before the click cannot satisfy the wait below.
        ShadowToast.reset();
        click(login.findViewById(R.id.tv_get_code));
        waitForToast("发送成功");
        ((EditText) login.findViewById(R.id.et_code_num)).setText(server.smsCode(mobile));
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        click(login.findViewById(R.id.btn_login));
        // equals is called on mobile, so a missing mem_mobile value only keeps the wait going.
        waitFor(() -> mobile.equals(LocalDate.getUserInfo(app).get("mem_mobile")));
        return LocalDate.getUserInfo(app);
    }

    /** ButterKnife's click listeners take one click per main-loop turn. */
    protected static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** All texts shown under the view, in order. */
    protected static String texts(View v) {
        // Only this view's own flag is checked, and GONE or INVISIBLE cuts off the whole subtree.
        // For example, a visible group holding a TextView "A" and a GONE Button "B" gives "A\n".
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i)));
        }
        return b.toString();
    }
}
