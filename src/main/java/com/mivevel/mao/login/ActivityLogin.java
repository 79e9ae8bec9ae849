/*
 * Drives a login screen with two paths: phone number plus SMS code, and WeChat authorization
 * through ShareSDK. Every server request builds a string map whose "cmd" picks the server action,
 * turns it into JSON with Gson, encrypts it with EncryptionManager and posts it as the single form
 * field "data"; the reply is decrypted, parsed into a map and treated as success only when "flag"
 * is 1. The WeChat path goes from onComplete to the handler, then doLogin and checkWechat, and on
 * to either doWeichatLogin or ActivityUpdatePhone. After a successful login the user map is saved
 * with LocalDate and upDateClintID sends the push client id c_id that init reads at creation.
 */
package com.mivevel.mao.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.mivevel.mao.ActivityWeb;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.net.LocalDate;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ActivityLogin extends AppCompatActivity {

    @BindView(R.id.im_wxlogin)
    ImageView imWxlogin;
    @BindView(R.id.tv_wxlogin)
    TextView tvWxlogin;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_code_num)
    EditText etCodeNum;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_see1)
    TextView tvSee1;
    Context mContext;
    @BindView(R.id.tv_see2)
    TextView tvSee2;
    /**
     * Push client id read once in init; sent as c_id in the login requests and as mem_phone_code
     * by upDateClintID, so init must run before any of them.
     */
    String c_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The request callbacks, toasts, dialogs and intents all use this activity through
        // mContext.
        mContext = this;
        ((App) getApplication()).activities.add(this);
        init();
    }

    private void init() {

        // Read right after ButterKnife.bind in onCreate, before any click can start a request.
        c_id = PushManager.getInstance().getClientid(mContext);

    }


    /*********************
     * @rcData
     * @data 手机号登录
     ********************/
    void doMobileLogin(String phonenum, String code) {

        // If the network check itself throws, the exception is only printed and the request is
        // still sent; only a plain "not available" result stops it here.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keys are the server's field names; cmd selects the server action and uniacid is always
        // sent as "0".
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "mobile_vcode_login");
        map.put("mem_mobile", phonenum);
        map.put("vcode", code);
        map.put("c_id", c_id);
        map.put("mem_phone_type", "android");
        map.put("uniacid", "0");


//加密
        Gson gson = new Gson();
        String Data = gson.toJson(map);
        // The whole JSON text becomes one encrypted string; the reply comes back in the same
        // scheme and goes through EncryptionManager.decry before it is parsed.
        String n_jinstr = EncryptionManager.encry(Data);

        Logger.e(map.toString());
        Logger.e(n_jinstr);
        LoadDialog.start(mContext);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.example/api/member.php");
        postFormBuilder.addParams("data", n_jinstr);

        LoadDialog.start(mContext);

        RequestCall requestCall = postFormBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error the dialog is closed and the error is only logged; the user
                // sees no toast.
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String Response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + Response);
                String decryResponse = EncryptionManager.decry(Response);
                Logger.i("返回参数解密后:" + decryResponse);

                Gson gson = new Gson();
                // Gson parses into nested maps and turns JSON numbers into Double, which is why
                // flag, count and mem_id are read with MapUtil.getInt rather than cast.
                Map<String, Object> res = gson.fromJson(decryResponse, new TypeToken<Map<String, Object>>() {}.getType());
                // Only flag 1 counts as success; other flag values show the failure toast and
                // leave the screen open.
                if (MapUtil.getInt(res, "flag") == 1) {

                    // Phone login finds the user under data.map, while the WeChat login reads
                    // data.user.
                    Map<String, Object> data = (Map<String, Object>) res.get("data");
                    Map<String, Object> user = (Map<String, Object>) data.get("map");
                    // The user is saved locally before upDateClintID, which reads mem_code and
                    // mem_id from the same map; finish runs at once without waiting for that
                    // upload.
                    LocalDate.SaveUserInfo(mContext, user);
                    upDateClintID(user);

                    Mytoast.show(mContext, "登录成功");
                    finish();

                } else {

                    Mytoast.show(mContext, "登录失败");
                }

            }

        });

    }

    /*
  微信登录
  */
    void doLogin(HashMap<String, Object> res) {


        checkWechat(res);


    }

    /**
     * Carries the WeChat user map from onComplete to the handler; each new authorization
     * overwrites it.
     */
    HashMap<String, Object> weichatInfo;


    /**
     * Created with the activity, so its messages run on that thread's looper; onComplete queues a
     * message here so the check and login requests start from it rather than from the thread that
     * delivers the result. The message code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            doLogin(weichatInfo);
        }
    };


    /*********************
     * @rcData
     * @data 微信登录
     ********************/
    void doWeichatLogin(HashMap<String, Object> res) {

        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ATG", "cid:" + c_id);
        // Each value is built as "" + res.get(key), so a key missing from the WeChat map is sent
        // as the text "null", e.g. no unionid gives wx_unionid = "null"; mem_mobile is sent empty.
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "wechat_login_app");
        map.put("wx_openid", "" + res.get("openid"));
        map.put("wx_unionid", "" + res.get("unionid"));
        map.put("wx_nickname", "" + res.get("nickname"));
        map.put("wx_icon", "" + res.get("headimgurl"));
        map.put("wx_sex", "" + res.get("sex"));
        map.put("wx_city", "" + res.get("city"));
        map.put("mem_mobile", "");
        map.put("c_id", c_id);
        map.put("mem_phone_type", "android");
        map.put("uniacid", "0");


//加密
        Gson gson = new Gson();
        String Data = gson.toJson(map);
        String n_jinstr = EncryptionManager.encry(Data);


        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.example/api/member.php");
        postFormBuilder.addParams("data", n_jinstr);

        Logger.e("就是一个标记");
        LoadDialog.start(mContext);
        RequestCall requestCall = postFormBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String Response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + Response);
                String decryResponse = EncryptionManager.decry(Response);
                Logger.i("返回参数解密后:" + decryResponse);

                Gson gson = new Gson();
                Map<String, Object> res = gson.fromJson(decryResponse, new TypeToken<Map<String, Object>>() {}.getType());
                if (MapUtil.getInt(res, "flag") == 1) {

                    Map<String, Object> data = (Map<String, Object>) res.get("data");
                    Map<String, Object> user = (Map<String, Object>) data.get("user");
                    // A bound account with an empty mem_mobile is sent to ActivityUpdatePhone with
                    // has = 1 and its mem_id; the user map is also stored in App.weichatLoginInfo.
                    if (TextUtils.isEmpty(MapUtil.getString(user, "mem_mobile"))) {
                        App.getInstance().weichatLoginInfo = user;
                        Mytoast.show(mContext, "请完善手机号");
                        // The switch waits 1000 ms, so the toast shows while this screen is still
                        // open; mem_id is read from user only when the delay ends.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int memId = MapUtil.getInt(user, "mem_id");
                                startActivity(new Intent(mContext, ActivityUpdatePhone.class)
                                        .putExtra("mem_id", memId)
                                        .putExtra("has", 1)
                                );
                                finish();
                            }
                        }, 1000);

                    } else {
                        // With a mobile number present the login completes here: save, toast,
                        // upload of c_id, and finish after 1000 ms.
                        LocalDate.SaveUserInfo(mContext, user);
                        Mytoast.show(mContext, "登录成功");
                        upDateClintID(user);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    }


                } else {

                    Mytoast.show(mContext, "登录失败");
                }

            }

        });

    }

    /*********************
     * @rcData 校验微信openid是否已绑定账号
     ********************/
    void checkWechat(final HashMap<String, Object> res) {

        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ATG", "cid:" + c_id);
        // Only the openid is sent, as wx_openid_app; the full WeChat map stays in res for the next
        // step.
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "member_check_openid");
        map.put("wx_openid_app", "" + res.get("openid"));
        map.put("uniacid", "0");


//加密
        Gson gson = new Gson();
        String Data = gson.toJson(map);
        String n_jinstr = EncryptionManager.encry(Data);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.example/api/member.php");
        postFormBuilder.addParams("data", n_jinstr);

        LoadDialog.start(mContext);
        RequestCall requestCall = postFormBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String Response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + Response);
                String decryResponse = EncryptionManager.decry(Response);
                Logger.i("返回参数解密后:" + decryResponse);

                Gson gson = new Gson();
                Map<String, Object> res1 = gson.fromJson(decryResponse, new TypeToken<Map<String, Object>>() {}.getType());
                // When flag is not 1 nothing is shown and the screen stays open.
                if (MapUtil.getInt(res1, "flag") == 1) {

                    Map<String, Object> data = (Map<String, Object>) res1.get("data");
                    int count = MapUtil.getInt(data, "count");
                    Log.d("count", count + "");

                    // count > 0 means the openid already has an account, so the full login
                    // follows; otherwise the WeChat map goes to App.res and ActivityUpdatePhone
                    // opens with has = 0, unlike the has = 1 that doWeichatLogin sends.
                    if (count > 0) {

                        // res is the WeChat map passed to checkWechat, not the server reply, which
                        // is res1.
                        doWeichatLogin(res);
                    } else {

                        App.getInstance().res = res;
                        startActivity(new Intent(mContext, ActivityUpdatePhone.class)
                                .putExtra("has", 0));
                        finish();
                    }

                }

            }

        });

    }

    /*********************
     * @rcData 获取验证码
     ********************/
    void getCode(String phonenum) {

        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs only the phone number; onViewClicked does not require the agreement checkbox for
        // this request.
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "create_mobile_vcode");
        map.put("mobile", phonenum);
        map.put("uniacid", "0");


//加密
        Gson gson = new Gson();
        String Data = gson.toJson(map);
        String n_jinstr = EncryptionManager.encry(Data);

        Logger.e(map.toString());
        Logger.e(n_jinstr);
        LoadDialog.start(mContext);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.example/api/member.php");
        postFormBuilder.addParams("data", n_jinstr);

        LoadDialog.start(mContext);

        RequestCall requestCall = postFormBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String Response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + Response);
                String decryResponse = EncryptionManager.decry(Response);
                Logger.i("返回参数解密后:" + decryResponse);

                Gson gson = new Gson();
                Map<String, Object> res = gson.fromJson(decryResponse, new TypeToken<Map<String, Object>>() {}.getType());
                if (MapUtil.getInt(res, "flag") == 1) {

                    Mytoast.show(mContext, "发送成功");
                    // The button is made unclickable and a 60000 ms countdown ticking every 1000
                    // ms starts; TimeCount makes it clickable again in onFinish, so no new code
                    // can be requested from this button before then.
                    tvGetCode.setClickable(false);
                    TimeCount time = new TimeCount(60000, 1000);
                    time.start();

                } else {

                    Mytoast.show(mContext, "发送失败");
                }

            }

        });

    }


    /**
     * Both login buttons need the agreement checkbox ticked; requesting a code and opening the two
     * agreement pages do not.
     */
    @OnClick({R.id.im_wxlogin, R.id.tv_wxlogin, R.id.tv_get_code, R.id.btn_login, R.id.tv_see1, R.id.tv_see2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_wxlogin:
            case R.id.tv_wxlogin:
                if (cb.isChecked()) {
                    // showUser(null) starts WeChat authorization; the user info arrives in
                    // onComplete as a HashMap.
                    final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            System.out.println(hashMap);
                            System.out.println("------User Name ---------" + platform.getDb().getUserName());
                            System.out.println("------User ID ---------" + platform.getDb().getUserId());
                            // The map is stored before the message is sent, since handleMessage
                            // reads weichatInfo and not the message.
                            weichatInfo = hashMap;
                            handler.sendEmptyMessage(0);
                            wechat.removeAccount(false);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Errors are only printed and cancel does nothing, so the user gets no
                            // message in either case.
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    wechat.showUser(null);

                } else {

                    Mytoast.show(mContext, "请阅读并同意,隐私政策和用户协议");


                }
                break;

            case R.id.tv_get_code:

                // Only the length is checked: after trimming the ends the text must be exactly 11
                // characters, so "138 0000 0000" (13 characters) is rejected, and digits are not
                // checked.
                String phonenum = etPhoneNum.getText().toString().trim();

                if (phonenum.length() == 0) {
                    Mytoast.show(mContext, "请输入手机号");
                    return;
                }
                if (phonenum.length() != 11) {
                    Mytoast.show(mContext, "手机号何格式不正确");
                    return;
                }

                getCode(phonenum);

                break;
            case R.id.btn_login:
                if (cb.isChecked()) {


                    String phonenum1 = etPhoneNum.getText().toString().trim();
                    String code = etCodeNum.getText().toString().trim();

                    if (phonenum1.length() == 0) {
                        Mytoast.show(mContext, "请输入手机号");
                        return;
                    }
                    if (phonenum1.length() != 11) {
                        Mytoast.show(mContext, "手机号何格式不正确");
                        return;
                    }
                    // The code is only checked for being non-empty; the server decides whether it
                    // matches.
                    if (code.length() == 0) {
                        Mytoast.show(mContext, "请输入验证码");
                        return;
                    }

                    doMobileLogin(phonenum1, code);


                } else {

                    Mytoast.show(mContext, "请阅读并同意,隐私政策和用户协议");
                }
                break;
            // Both agreement pages open in ActivityWeb, which receives the page title and URL as
            // extras.
            case R.id.tv_see1:
                startActivity(new Intent(mContext,
                        ActivityWeb.class).putExtra("title",
                        "隐私政策").putExtra("url", "https://app.example/Privacy.html"));
                break;
            case R.id.tv_see2:
                startActivity(new Intent(mContext,
                        ActivityWeb.class).putExtra("title",
                        "用户协议").putExtra("url", "https://app.example/User.html"));
                break;
        }
    }

    /**
     * Updates tvGetCode from the countdown that getCode starts; it holds no state of its own.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetCode.setClickable(true);
            tvGetCode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 59400 /
            // 1000 gives 59.
            tvGetCode.setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }


    /*********************
     * @rcData 上传推送clientId
     ********************/
    void upDateClintID(Map<String, Object> user) {
        Log.e("TAG", "11111");
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the member's mem_code and mem_id with c_id as mem_phone_code. No loading dialog is
        // shown, and the callers do not wait for it: their toast and finish run whatever this
        // reply is.
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "member_update_mobileinfo");
        map.put("mem_code", MapUtil.getString(user, "mem_code"));
        // getInt yields an int, so the id goes out as whole digits, e.g. "42", not the "42.0" that
        // String.valueOf of the parsed Double would give.
        map.put("mem_id", MapUtil.getInt(user, "mem_id") + "");
        map.put("mem_phone_code", c_id);
        map.put("mem_phone_type", "android");
        map.put("uniacid", "0");
        Log.e("TAG", "11111");
//加密
        Gson gson = new Gson();
        String Data = gson.toJson(map);
        String n_jinstr = EncryptionManager.encry(Data);

        Logger.e(map.toString());
        Logger.e(n_jinstr);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.example/api/member.php");
        postFormBuilder.addParams("data", n_jinstr);

        RequestCall requestCall = postFormBuilder.build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String Response, int id) {
                Logger.i("返回参数解密前:" + Response);
                String decryResponse = EncryptionManager.decry(Response);
                Logger.i("返回参数解密后:" + decryResponse);

                Gson gson = new Gson();
                Map<String, Object> res = gson.fromJson(decryResponse, new TypeToken<Map<String, Object>>() {}.getType());
                MapUtil.getInt(res, "flag");
            }

        });

    }

}
