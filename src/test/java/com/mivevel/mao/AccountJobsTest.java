/*
 * End-to-end Robolectric tests of the account screens. Each test drives real activities through
 * clicks and typed text, then checks toasts, the locally stored user and the member records kept
 * by the test server. Server replies arrive asynchronously, so every check after a request waits
 * on a toast or a condition. The private helpers build WeChat profiles, run WeChat login as far as
 * the phone-binding screen, sign out by deleting the stored user keys, and fill a form with a real
 * SMS code.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;


import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.igexin.sdk.PushManager;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.login.ActivityUpdatePhone;
import com.mivevel.mao.member.ActivityMemberPerson;
import com.mivevel.mao.net.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, WeChat login, binding a phone, member tab, profile, sign-out. */
public class AccountJobsTest extends TestBase {

    @Test
    public void smsLoginChecksInputsCountsDownAndKeepsConsent() {
        String mobile = "13600000001";
        // agree is preset to 1, yet login is still refused until cb is ticked. The last assertion
        // shows that the value is kept after a successful login.
        SPUtils.put(app, "agree", 1);
        ActivityLogin a = launch(ActivityLogin.class, new Intent());
        TextView getCode = a.findViewById(R.id.tv_get_code);
        click(getCode);
        assertEquals("请输入手机号", toast());
        // The number has ten digits, so getCode rejects its format. Login first gives the consent
        // toast and only gives the format toast once the box is ticked, so consent is checked
        // before the phone.
        type(a, R.id.et_phone_num, "1360000000");
        click(getCode);
        assertEquals("手机号何格式不正确", toast());
        click(a.findViewById(R.id.btn_login));
        assertEquals("请阅读并同意,隐私政策和用户协议", toast());
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        click(a.findViewById(R.id.btn_login));
        assertEquals("手机号何格式不正确", toast());

        type(a, R.id.et_phone_num, mobile);
        click(getCode);
        waitForToast("发送成功");
        // While the countdown runs, the text ends with the seconds suffix and the view cannot be
        // clicked, so no second code can be requested.
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));
        assertFalse(getCode.isClickable());
        // 61 seconds of main-looper time runs the whole countdown, after which the view is reset
        // and can be clicked again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        click(a.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", toast());
        // A code made from the real one plus a prefix fails login and leaves no user stored.
        type(a, R.id.et_code_num, "x" + server.smsCode(mobile));
        click(a.findViewById(R.id.btn_login));
        waitForToast("登录失败");
        assertFalse(LocalDate.ifLogin(app));
        type(a, R.id.et_code_num, server.smsCode(mobile));
        click(a.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        assertTrue(a.isFinishing());
        assertEquals(mobile, LocalDate.getUserInfo(app).get("mem_mobile"));
        // The push SDK's client id is uploaded after login and stored as mem_phone_code. That
        // upload can finish after the success toast, hence the wait.
        String cid = PushManager.getInstance().getClientid(app);
        waitFor(() -> cid.equals(server.member(mobile).get("mem_phone_code")));
        assertEquals(1, SPUtils.get(app, "agree", 0));
    }

    @Test
    public void wechatRegistersLogsInAndAddsPhoneToAccountWithout() {
        String mobile = "13600000011";
        // Sets the profile that the WeChat platform hands back for this login.
        Wechat.profile = profile("o13600000011", "微信老王");
        // With the box unticked, im_wxlogin only gets the consent toast.
        click(launch(ActivityLogin.class, new Intent()).findViewById(R.id.im_wxlogin));
        assertEquals("请阅读并同意,隐私政策和用户协议", toast());

        Activity bind = wechatToBind();
        // has 0 marks a WeChat user with no account. The case further down, where the account has
        // no phone, arrives with has 1.
        assertEquals(0, bind.getIntent().getIntExtra("has", -1));
        click(bind.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", toast());
        type(bind, R.id.et_phone_num, "136");
        click(bind.findViewById(R.id.btn_login));
        assertEquals("手机号何格式不正确", toast());
        type(bind, R.id.et_phone_num, mobile);
        click(bind.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", toast());
        sendCode(bind, mobile);
        click(bind.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        Map<String, Object> user = LocalDate.getUserInfo(app);
        assertEquals(mobile, user.get("mem_mobile"));
        assertEquals("微信老王", user.get("wx_nickname"));
        // The profile's openid is stored on the member found by the phone, which links the two.
        assertEquals("o13600000011", server.member(mobile).get("wx_openid"));

        // Deleting the stored user keys signs out on this device only. The server keeps the
        // account and its openid link.
        signOutLocally();
        // The same profile logs in again. Its openid is now known, so login succeeds with no
        // binding step.
        wechatLogin();
        waitForToast("登录成功");
        assertEquals(mobile, LocalDate.getUserInfo(app).get("mem_mobile"));

        // An account known by WeChat alone, without a phone, must add one.
        signOutLocally();
        // Emptying mem_mobile on the server turns the account into one known only through WeChat.
        server.member(mobile).put("mem_mobile", "");
        ActivityLogin a = wechatLogin();
        waitForToast("请完善手机号");
        // One second of looper time lets the delayed move to the binding screen run after the
        // toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind = next(a);
        assertEquals(1, bind.getIntent().getIntExtra("has", 0));
        sendCode(bind, "13600000012");
        click(bind.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        assertEquals("13600000012", LocalDate.getUserInfo(app).get("mem_mobile"));
        // mem_id is the same before and after, so the new phone was written onto the existing
        // account and no new one was made.
        assertEquals(id(user), id(server.member("13600000012")));
    }

    @Test
    public void wechatAttachesToPhoneAccountOnceOnly() {
        String mobile = "13600000021";
        // A phone-only account is made first, so the WeChat login below has a phone account to
        // attach to.
        Map<String, Object> phoneUser = login(mobile);
        signOutLocally();
        Wechat.profile = profile("o13600000021", "微信小李");
        Activity bind = wechatToBind();
        sendCode(bind, mobile);
        click(bind.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        Map<String, Object> user = LocalDate.getUserInfo(app);
        assertEquals(id(phoneUser), id(user));
        assertEquals("微信小李", user.get("wx_nickname"));
        assertEquals("o13600000021", server.member(mobile).get("wx_openid"));

        signOutLocally();
        // A second openid now tries the same phone, which already has a WeChat link. It is refused
        // and nothing is stored.
        Wechat.profile = profile("o13600000022", "微信小张");
        bind = wechatToBind();
        sendCode(bind, mobile);
        click(bind.findViewById(R.id.btn_login));
        waitForToast("该手机号已绑定微信,请绑定其他手机号");
        assertFalse(LocalDate.ifLogin(app));
    }

    @Test
    public void memberTabNeedsLoginThenShowsMember() throws Exception {
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        // Selecting the member tab while signed out gives the login toast, starts ActivityLogin
        // and puts the host back on Tab1.
        host.setCurrentTabByTag(MainTabActivity.Tab5);
        shadowOf(getMainLooper()).idle();
        assertEquals("请先登录", toast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainTabActivity.Tab1, host.getCurrentTabTag());

        String mobile = "13600000031";
        login(mobile);
        tabs = launch(MainTabActivity.class, new Intent());
        // sys_phone reaches shared preferences only after a server call, so the test waits for it
        // before it reads the member tab.
        waitFor(() -> !"".equals(SPUtils.get(app, "sys_phone", "")));
        View member = memberTab(tabs);
        assertEquals("手机用户:" + mobile, text(member, R.id.tv_name));
        assertEquals(SPUtils.get(app, "sys_phone", ""), text(member, R.id.tv_service_phone));
        // The cache size is only checked for being non-empty, because the test does not fix its
        // figure.
        assertFalse(text(member, R.id.tv_cache_size).isEmpty());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, text(member, R.id.tv_version));
    }

    @Test
    public void profileChangesPhoneButNotToATakenOne() {
        String taken = "13600000041";
        // taken is registered and then signed out locally, so it exists on the server as another
        // member's phone.
        login(taken);
        signOutLocally();
        String mobile = "13600000042";
        Map<String, Object> user = login(mobile);
        ActivityController<ActivityMemberPerson> c = Robolectric.buildActivity(ActivityMemberPerson.class).setup();
        ActivityMemberPerson person = c.get();
        assertEquals("手机用户:" + mobile, text(person.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(mobile, text(person.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals("更换手机号", text(person.getWindow().getDecorView(), R.id.tv_phone_action));
        click(person.findViewById(R.id.ll_phone));
        Activity bind = next(person);
        assertTrue(bind instanceof ActivityUpdatePhone);

        type(bind, R.id.et_phone_num, taken);
        // A code of 1 still gets the taken-phone toast, so that refusal does not depend on the
        // code.
        type(bind, R.id.et_code_num, "1");
        click(bind.findViewById(R.id.btn_login));
        waitForToast("该手机号已存在帐号无法绑定,请绑定其他手机号");
        sendCode(bind, "13600000043");
        click(bind.findViewById(R.id.btn_login));
        waitForToast("登录成功");
        assertTrue(bind.isFinishing());
        // Pausing and then resuming the profile makes it reload, so the new phone shows without a
        // relaunch.
        c.pause().resume();
        assertEquals("13600000043", text(person.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals(id(user), id(server.member("13600000043")));
        // The old number no longer finds a member, because the record moved to the new number and
        // kept its mem_id.
        assertNull(server.member(mobile));
    }

    @Test
    public void signOutClearsPushIdAndShowsLogin() {
        String mobile = "13600000051";
        login(mobile);
        // Login stored a non-empty push id on the member, and sign-out has to clear it.
        assertFalse("".equals(server.member(mobile).get("mem_phone_code")));
        MainTabActivity tabs = launch(MainTabActivity.class, new Intent());
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        click(memberTab(tabs).findViewById(R.id.tv_sign_out));
        waitFor(() -> "".equals(server.member(mobile).get("mem_phone_code")));
        shadowOf(getMainLooper()).idle();
        assertFalse(LocalDate.ifLogin(app));
        assertEquals(MainTabActivity.Tab1, host.getCurrentTabTag());
        assertEquals(ActivityLogin.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // Once sign-out has finished, no LoadDialog may still be showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadDialog && d.isShowing()));
    }

    /**
     * Builds the map the WeChat platform returns. unionid is the openid with a u in front, so each
     * profile gets its own, and headimgurl is left empty.
     */
    private static HashMap<String, Object> profile(String openid, String nickname) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("openid", openid);
        p.put("unionid", "u" + openid);
        p.put("nickname", nickname);
        p.put("headimgurl", "");
        p.put("sex", "1");
        p.put("city", "广州");
        return p;
    }

    /** WeChat login with the box ticked for a profile without an account: on to ActivityUpdatePhone. */
    private Activity wechatToBind() {
        ActivityLogin a = wechatLogin();
        // ActivityLogin finishes itself when it moves on, so isFinishing means the next screen has
        // already been started.
        waitFor(a::isFinishing);
        return next(a);
    }

    private ActivityLogin wechatLogin() {
        // Toasts are reset first, so the waits after this login only see toasts that this login
        // produced.
        ShadowToast.reset();
        ActivityLogin a = launch(ActivityLogin.class, new Intent());
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        click(a.findViewById(R.id.tv_wxlogin));
        return a;
    }

    private void signOutLocally() {
        // Only these two stored keys are deleted. The member record on the server stays.
        SPUtils.remove(app, "UserInfo");
        SPUtils.remove(app, "UserId");
    }

    private static void sendCode(Activity a, String mobile) {
        // Toasts are reset before and after, so the send toast cannot satisfy a later
        // waitForToast.
        ShadowToast.reset();
        type(a, R.id.et_phone_num, mobile);
        click(a.findViewById(R.id.tv_get_code));
        waitForToast("发送成功");
        // The code is read back from the server for that mobile, so the form carries a valid code.
        type(a, R.id.et_code_num, server.smsCode(mobile));
        ShadowToast.reset();
    }

    private static View memberTab(MainTabActivity tabs) {
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabActivity.Tab5);
        shadowOf(getMainLooper()).idle();
        // Idling the looper lets the tab switch commit the fragment, which can then be found by
        // its tag.
        return tabs.getSupportFragmentManager().findFragmentByTag(MainTabActivity.Tab5).getView();
    }

    private static int id(Map<String, Object> member) {
        // A number parsed from JSON into a Map<String, Object> may come back as a Double, so
        // mem_id is read through Number.
        return ((Number) member.get("mem_id")).intValue();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
