/*
 * Robolectric tests for the member tab of MainTabActivity and the screens it opens: wallet,
 * recharge, free-points popup, feedback, about, clear cache, call service and version check. They
 * run against TestBase's in-process server and its helpers (login, launch, waitFor, next, toast,
 * texts). memberTab is the shared entry point: it logs in, waits for the home feed and the stored
 * service phone, then switches to the member tab. Each test logs in with its own mobile, so server
 * rows such as orders, shares and feedback can be told apart per member.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.mivevel.mao.member.ActivityMemberRecharge;
import com.mivevel.mao.member.ActivityMemberWallet;
import com.mivevel.mao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member tab's rows, the wallet, recharge through WeChat Pay, feedback, about. */
public class MemberJobsTest extends TestBase {

    /** Logs in, opens the tabs and, once the home tab has loaded, switches to 我的. */
    private MainTabActivity memberTab(String mobile) {
        login(mobile);
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        ListView feed = tabs.findViewById(R.id.swipe_target);
        // Waits for more rows than header views, so real feed data has arrived, and for a
        // non-empty "sys_phone" preference. The call-service test shows the member tab reads its
        // service number from that preference, so switching earlier could show it blank.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > feed.getHeaderViewsCount()
                && !"".equals(SPUtils.get(app, "sys_phone", "")));
        // toFragment is called on the class, not the instance. Idling the main looper afterwards
        // runs the fragment switch and its view setup before the caller looks up views.
        MainTabActivity.toFragment(MainTabActivity.Tab5);
        shadowOf(getMainLooper()).idle();
        return tabs;
    }

    /** The texts of every row the list's adapter gives. */
    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // Builds every position the adapter reports with a null convertView, so each row is a
        // fresh view and nothing depends on what the real list has recycled.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Pairs alternating arguments into a map: row("a", 1, "b", 2) gives {a=1, b=2}. Keys must
        // be Strings, and an odd argument count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Hands WXPayEntryActivity a pay result as WeChat delivers one: PayResp extras, SDK fields, checksum. */
    private static void payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes errCode and the other response fields into the extras under the SDK's
        // keys, where the receiving activity's handler reads them back.
        resp.toBundle(extras);
        String content = "weixin://pay", wx = "com.tencent.mm";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // Each call launches a fresh WXPayEntryActivity, so calling payResult(0) twice models two
        // separate deliveries. The recharge test shows that errCode 0 alone does not close the
        // recharge screen.
        launch(WXPayEntryActivity.class, new Intent().putExtras(extras)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", wx)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                // The SDK's own checksum of these fields, as WeChat computes it.
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, wx)));
    }

    @Test
    public void walletShowsBalanceAndEachTabsRecords() {
        MainTabActivity tabs = memberTab("13400000022");
        Map<String, Object> member = server.member("13400000022");
        // Points are set on the server row after login, so a balance of 70 shows the wallet reads
        // the server, not a value stored at login.
        member.put("points", 70);
        Object memId = member.get("mem_id");
        // Records are added straight to the server lists under this member's id; they then appear
        // under the second (earned) and third (spent) tabs.
        server.shares().add(row("mem_id", memId, "in_point", 100, "s_time", "2024-06-01 10:00:00"));
        server.pointUses().add(row("mem_id", memId, "out_type", 1, "out_point", 30, "out_time", "2024-06-02 10:00:00"));
        tabs.findViewById(R.id.ll_to_wallet).performClick();
        Activity wallet = next(tabs);
        TextView balance = wallet.findViewById(R.id.tv_integral);
        ListView list = wallet.findViewById(R.id.lv_record);
        waitFor(() -> "70".equals(balance.getText().toString()) && list.getAdapter() != null);
        // No paid recharge yet: 充值记录 is empty.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.empty_view).getVisibility());
        // rb_2 lists share earnings, so the single share of 100 shows as "+100积分" after its label
        // and time.
        wallet.findViewById(R.id.rb_2).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("转发其他用户信息\n2024-06-01 10:00:00\n+100积分\n", rows(list));
        // out_type 1 is labelled 发布广告消耗 and out_type 2 (below) 发布动态消耗: the tab turns the type code
        // into a label.
        wallet.findViewById(R.id.rb_3).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rows(list).startsWith("发布广告消耗\n2024-06-02 10:00:00\n-30积分"));
        server.pointUses().add(row("mem_id", memId, "out_type", 2, "out_point", 10, "out_time", "2024-06-03 10:00:00"));
        // tv_flesh reloads the current tab from the server. The new type-2 use shows at position
        // 0, ahead of the older one, so the later out_time is listed first.
        wallet.findViewById(R.id.tv_flesh).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list).startsWith("发布动态消耗\n2024-06-03 10:00:00\n-10积分"));
    }

    @Test
    public void rechargeClosesOnlyOnceTheOrderIsPaid() {
        // login returns the member map; its mem_id is used later to find this member's order among
        // all server orders.
        int memId = MapUtil.getInt(login("13400000023"), "mem_id");
        ActivityMemberWallet wallet = launch(ActivityMemberWallet.class, new Intent());
        wallet.findViewById(R.id.tv_recharge).performClick();
        // The wallet starts the recharge screen for a result. Building the activity from that
        // captured intent lets the test drive it, then feed its result back to the wallet.
        ShadowActivity.IntentForResult started = shadowOf(wallet).getNextStartedActivityForResult();
        ActivityMemberRecharge recharge = Robolectric.buildActivity(ActivityMemberRecharge.class, started.intent).setup().get();
        TextView points = recharge.findViewById(R.id.tv_point);
        // The rate hint arrives asynchronously; the points field is only checked after it is in
        // place.
        waitFor(() -> "1元=10积分".equals(String.valueOf(points.getHint())));
        recharge.findViewById(R.id.tv_confirm).performClick();
        // With no amount entered, confirming shows a toast and creates no order.
        assertEquals("请输入想要充值的积分", toast());
        shadowOf(getMainLooper()).idle();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("5");
        // Typing 5 fills the points at once with no button press: at 1元=10积分, 5 × 10 = 50.
        assertEquals("50", points.getText().toString());
        recharge.findViewById(R.id.tv_confirm).performClick();
        // The order is made and WeChat Pay asked; with no WeChat installed nothing is paid.
        waitForToast("请先安装微信");
        Map<String, Object> order = server.orders().stream()
                .filter(o -> String.valueOf(memId).equals(String.valueOf(o.get("mem_id")))).findFirst().get();
        assertEquals("50", String.valueOf(order.get("o_point")));
        // A success code alone does not close the screen, because the order is still unpaid on the
        // server: 订单未支付 is shown and the activity stays open.
        payResult(0);
        waitForToast("订单未支付");
        assertFalse(recharge.isFinishing());
        // After the server marks the order paid, the same success result finishes the screen with
        // RESULT_OK. Closing therefore depends on the order's paid state on the server.
        server.markPaid((String) order.get("o_code"));
        payResult(0);
        waitFor(recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // Back in the wallet, the balance and 充值记录 reload.
        shadowOf(wallet).receiveResult(started.intent, Activity.RESULT_OK, null);
        TextView balance = wallet.findViewById(R.id.tv_integral);
        ListView list = wallet.findViewById(R.id.lv_record);
        // Both conditions are awaited together because the balance and the record list reload
        // separately after the result.
        waitFor(() -> "50".equals(balance.getText().toString()) && list.getAdapter().getCount() == 1);
        assertTrue(rows(list).startsWith("充值积分\n"));
        assertTrue(rows(list).endsWith("+50积分\n"));
    }

    @Test
    public void freePointsPopupTellsHowToEarnPoints() {
        MainTabActivity tabs = memberTab("13400000024");
        tabs.findViewById(R.id.ll_to_integral).performClick();
        // The application shadow's getLatestPopupWindow returns the last popup shown anywhere,
        // which here is the one opened by the click.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(texts(pop.getContentView()).contains("分享动态：每次分享获得100积分"));
        pop.getContentView().findViewById(R.id.tv_close).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        MainTabActivity tabs = memberTab("13400000025");
        tabs.findViewById(R.id.ll_to_feed_back).performClick();
        Activity feedback = next(tabs);
        EditText content = feedback.findViewById(R.id.et_content);
        // Whitespace-only text is treated as empty and rejected with a toast, so nothing is sent.
        content.setText("   ");
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入反馈内容", toast());
        content.setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_confirm).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        Map<String, Object> sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("希望增加夜间模式", sent.get("content"));
        // mem_id is compared as a string because the feedback row holds it as it was sent in the
        // request.
        assertEquals(String.valueOf(server.member("13400000025").get("mem_id")), sent.get("mem_id"));
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        MainTabActivity tabs = memberTab("13400000026");
        tabs.findViewById(R.id.ll_to_about).performClick();
        Activity about = next(tabs);
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("版本号:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        // Writes 3 MiB of zero bytes to the cache before the tab opens, so the shown size includes
        // it. The pattern accepts "3MB" or one decimal, such as "3.0MB".
        File junk = new File(app.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[3 * 1024 * 1024]);
        MainTabActivity tabs = memberTab("13400000027");
        TextView size = tabs.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString().matches("3(\\.\\d)?MB"));
        tabs.findViewById(R.id.ll_to_clear_cache).performClick();
        // The toast is checked with no wait, so the clearing and the size refresh happen
        // synchronously in the click.
        assertEquals("清理成功", toast());
        assertFalse(junk.exists());
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void callServiceDialsTheNumberOrShowsIt() {
        MainTabActivity tabs = memberTab("13400000028");
        assertEquals("4008801234", ((TextView) tabs.findViewById(R.id.tv_service_phone)).getText().toString());
        tabs.findViewById(R.id.ll_to_call_service).performClick();
        // An all-digit number opens the dialer with ACTION_DIAL and a tel: URI rather than placing
        // the call.
        Intent dial = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008801234", dial.getDataString());
        // A service "phone" that is not all digits is shown in a dialog instead.
        SPUtils.put(app, "sys_phone", "微信 kefu01");
        // Leaving the member tab and coming back makes it read "sys_phone" again. Without this
        // round trip the row would keep the old number.
        MainTabActivity.toFragment(MainTabActivity.Tab1);
        MainTabActivity.toFragment(MainTabActivity.Tab5);
        shadowOf(getMainLooper()).idle();
        tabs.findViewById(R.id.ll_to_call_service).performClick();
        assertEquals("微信 kefu01", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No dialer intent follows the dialog, so a non-numeric value is only shown.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void checkVersionRowShowsTheVersionAndRunsTheUpdateCheck() {
        MainTabActivity tabs = memberTab("13400000029");
        assertEquals("1.0", ((TextView) tabs.findViewById(R.id.tv_version)).getText().toString());
        // Version 2 on the server is newer than the app's 1.0, so the check shows the update popup
        // with the server's text under 更新内容.
        server.setVersion(2, "修复已知问题", null);
        try {
            tabs.findViewById(R.id.ll_to_check_version).performClick();
            waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            assertEquals("更新内容\n修复已知问题",
                    ((TextView) pop.getContentView().findViewById(R.id.tv_update_info)).getText().toString());
        } finally {
            // Restores version 1 even when an assertion fails, so other tests using the same
            // server get no update popup.
            server.setVersion(1, "", null);
        }
    }
}
