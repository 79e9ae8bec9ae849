/*
 * Runs a verify-by-SMS phone binding screen that ties a mobile number to a member account or to
 * WeChat login data. "获取验证码" posts the number to get a code and starts a 60-second countdown.
 * Submitting calls checkMobile, which asks the server whether the number is taken. Its reply,
 * together with the "has" intent extra kept in has_weichat_account, picks one of four outcomes:
 * reject, check WeChat binding then updateWeichat, updateMobile, or doWeichatLogin2. Every request
 * is a Gson-serialized map that EncryptionManager encrypts and posts as the single form field
 * "data". Every reply is decrypted, parsed into a map and judged by its "flag" value. Successful
 * paths save the user record through LocalDate, fire upDateClintID with c_id and close the screen.
 */
package com.mivevel.mao.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ActivityUpdatePhone extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Assigned to this in onCreate before initData runs; every network check, toast, dialog and
     * save in this class passes it, so no method may run before onCreate.
     */
    Context mContext;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_code_num)
    EditText etCodeNum;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * Push client id read in initData; sent as "c_id" by the login and bind requests and as
     * "mem_phone_code" by upDateClintID.
     */
    String c_id;
    /**
     * Copied from the "has" intent extra, default 0; checkMobile compares it only with 1, so any
     * other value takes the non-1 branches.
     */
    int has_weichat_account;
    int type = 0;

    //  获取验证码

    void getCode(String tel) {
        // If isNetworkAvailable throws, the exception is only printed and the request still goes
        // out; only a clear false result stops it.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("cmd", "create_mobile_vcode");
        queryMap.put("mobile", tel);
        queryMap.put("uniacid","0");
        // The plain map goes to JSON and is then encrypted; the server sees nothing but the
        // encrypted string under "data".
        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        Logger.e(queryMap.toString());
        Logger.e(qd);

        LoadDialog.start(mContext);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.shop.example/api/member.php");
        postFormBuilder.addParams("data", qd);

        LoadDialog.start(mContext);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading dialog is stopped in both callbacks, so it closes whether the
                // request fails or returns.
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                // The decrypted text is parsed into a generic map, and Gson turns JSON numbers in
                // such a map into Double, so flag is read through MapUtil.getInt rather than by a
                // cast.
                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                int flag = MapUtil.getInt(res, "flag");
                // Only flag 1 counts as sent; any other value shows the failure toast and leaves
                // the button usable.
                if (flag == 1) {
                    Mytoast.show(mContext, "发送成功");
                    // The button stays unclickable until TimeCount.onFinish: 60000 ms with 1000 ms
                    // ticks gives about 60 label updates before it re-enables.
                    tvGetCode.setClickable(false);
                    TimeCount timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    Mytoast.show(mContext, "发送失败");
                }

            }
        });
    }
    
    /**
     * Called once from onCreate after mContext is set, because getClientid is handed that context.
     */
    void initData () {
        c_id = PushManager.getInstance().getClientid(mContext);
        has_weichat_account = getIntent().getIntExtra("has", 0);
        
    }
    

    //微信登陆
    void doWeichatLogin2(String phone) {
        // WeChat profile held by the App singleton; each value is joined with "", so a missing key
        // is sent as the text "null" rather than being left out.
        HashMap<String, Object> res = App.getInstance().res;
        // The code is not checked for emptiness here; the btn_login handler has already rejected
        // an empty code before checkMobile leads here.
        String code = etCodeNum.getText().toString().trim();
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("ATG", "cid:" + c_id);
        Map<String, Object> queryMap = new HashMap<>();
        // Registers or logs in with the WeChat profile plus mobile, vcode and push id; reached
        // only when the mobile is new and has_weichat_account is not 1.
        queryMap.put("cmd", "wechat_login_app2");
        queryMap.put("wx_openid", res.get("openid") + "");
        queryMap.put("wx_unionid", res.get("unionid") + "");
        queryMap.put("wx_nickname", res.get("nickname") + "");
        queryMap.put("wx_icon", res.get("headimgurl") + "");
        queryMap.put("wx_sex", res.get("sex") + "");
        queryMap.put("wx_city", res.get("city") + "");
        queryMap.put("mem_mobile", phone);
        queryMap.put("vcode", code);
        queryMap.put("c_id", c_id);
        queryMap.put("mem_phone_type", "android");
        queryMap.put("uniacid","0");
        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.shop.example/api/member.php");
        postFormBuilder.addParams("data", qd);
        Logger.e("就是一个标记");
        LoadDialog.start(mContext);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                int flag = MapUtil.getInt(res, "flag");
                if (flag == 1) {
                    // On flag 1 the reply is expected to hold a "data" map with a "user" map
                    // inside; both are cast without checks.
                    Map<String, Object> retData = (Map<String, Object>) res.get("data");
                    Map<String, Object> userData = (Map<String, Object>) retData.get("user");
                    // Here the user record comes from the server reply, unlike updateMobile, which
                    // stores the app-wide WeChat map.
                    LocalDate.SaveUserInfo(mContext, userData);
                    Mytoast.show(mContext, "登录成功");
                    // Sends the push id for the member just returned; that reply is not awaited
                    // and does not change what this screen does.
                    upDateClintID(userData);
                    // The screen closes 1000 ms after the success toast, whereas updateWeichat and
                    // updateMobile call finish at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);


                } else {
                    Mytoast.show(mContext, "登录失败");
                }
            }
        });
    }


    //    更新推送信息
    void upDateClintID(Map<String, Object> userData) {
        Log.e("TAG", "11111");
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送查询请求
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("cmd", "member_update_mobileinfo");
        // mem_code is sent as a string and mem_id as the decimal text of its int value, both read
        // from the user map the caller passes in.
        queryMap.put("mem_code", MapUtil.getString(userData, "mem_code"));
        queryMap.put("mem_id", MapUtil.getInt(userData, "mem_id") + "");
        // The same push id sent as "c_id" elsewhere is sent under the key "mem_phone_code" here.
        queryMap.put("mem_phone_code", c_id);
        queryMap.put("mem_phone_type", "android");
        queryMap.put("uniacid","0");

        Log.e("TAG", "11111");

        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        Logger.e(queryMap.toString());
        Logger.e(qd);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.shop.example/api/member.php");
        postFormBuilder.addParams("data", qd);

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                // The flag is read and discarded; nothing else happens on success or failure.
                MapUtil.getInt(res, "flag");
            }
        });
    }

    /**
     * First step of submit: asks how many members already use tel, then decides the next request
     * from that count and has_weichat_account.
     */
    void checkMobile(String tel) {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送查询请求
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("cmd", "member_check_mobile");
        queryMap.put("mem_mobile", tel);
        queryMap.put("uniacid","0");
        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        Logger.e(queryMap.toString());
        Logger.e(qd);

        LoadDialog.start(mContext);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.shop.example/api/member.php");
        postFormBuilder.addParams("data", qd);

        LoadDialog.start(mContext);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                int flag = MapUtil.getInt(res, "flag");
                if (flag == 1) {
                    Map<String, Object> retData = (Map<String, Object>) res.get("data");
                    // A count above 0 means the number is taken. For example, count 2 with has 0
                    // leads to checkMobileWhitWeichat, count 0 with has 1 leads to updateMobile,
                    // and count 0 with has 0 leads to doWeichatLogin2.
                    int l = MapUtil.getInt(retData,"count");
                    if (l>0 ) {
                        //有
                        if (has_weichat_account == 1) {
                            //提示错误
                            Mytoast.show(mContext, "该手机号已存在帐号无法绑定,请绑定其他手机号");
                        } else {
                            //没有登录过微信
                            checkMobileWhitWeichat(tel);
                        }

                    } else {
                        //没有
                        if (has_weichat_account == 1) {
                            //直接绑定手机号
                            updateMobile(tel);
                        } else {
                            //没有登录过微信,自动注册
                            doWeichatLogin2(tel);
                        }
                    }

                } else {
                    // A non-1 flag ends the flow here; no binding or login request is made.
                    Mytoast.show(mContext, "判断失败");
                }
            }
        });
    }


    /**
     * Reached only when the mobile already belongs to a member and has_weichat_account is not 1;
     * it checks whether that member's mobile is already tied to a WeChat account.
     */
    void checkMobileWhitWeichat(String tel) {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送查询请求
        Map<String, Object> queryMap = new HashMap<>();
        // Only the mobile and uniacid are sent; no openid from App.getInstance().res goes with
        // this check.
        queryMap.put("cmd", "member_check_mobileandopenid");
        queryMap.put("mem_mobile", tel);
        queryMap.put("uniacid","0");
        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        Logger.e(queryMap.toString());
        Logger.e(qd);

        LoadDialog.start(mContext);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.shop.example/api/member.php");
        postFormBuilder.addParams("data", qd);

        LoadDialog.start(mContext);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                int flag = MapUtil.getInt(res, "flag");
                if (flag == 1) {
                    Map<String,Object> data = (Map<String, Object>) res.get("data");
                    // A count above 0 rejects the number; 0 goes on to bind the WeChat profile to
                    // the existing member.
                    if (MapUtil.getInt(data,"count")>0) {
                        //已经存在
                        Mytoast.show(mContext,"该手机号已绑定微信,请绑定其他手机号");
                    } else {
                        //更新微信信息
                        updateWeichat(tel);
                    }
                } else {
                    Mytoast.show(mContext, "判断失败");
                }
            }
        });
    }

//    更新微信（已存在账户生成openid时）
    void updateWeichat(String tel) {
        // Uses the same App-wide WeChat map as doWeichatLogin2, so both paths send the same
        // profile fields.
        HashMap<String, Object> res = App.getInstance().res;
        String code = etCodeNum.getText().toString().trim();
        // Checks the code again even though the submit handler has already required it; an empty
        // field stops here before any network check.
        if (code.length() == 0) {
            Mytoast.show(mContext, "请输入验证码");
            return;
        }
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> queryMap = new HashMap<>();
        // Binds the WeChat profile to the member who owns tel, sending vcode and the push id with
        // it.
        queryMap.put("cmd", "wechat_bindmobile_app");
        queryMap.put("wx_openid", res.get("openid") + "");
        queryMap.put("wx_unionid", res.get("unionid") + "");
        queryMap.put("wx_nickname", res.get("nickname") + "");
        queryMap.put("wx_icon", res.get("headimgurl") + "");
        queryMap.put("wx_sex", res.get("sex") + "");
        queryMap.put("wx_city", res.get("city") + "");
        queryMap.put("mem_mobile", tel);
        queryMap.put("c_id", c_id);
        queryMap.put("vcode", code);

        queryMap.put("mem_phone_type", "android");
        queryMap.put("uniacid","0");
        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        Logger.e(queryMap.toString());
        Logger.e(qd);
        LoadDialog.start(mContext);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("data", qd);
        postFormBuilder.url("https://app.shop.example/api/member.php");
        LoadDialog.start(mContext);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                int flag = MapUtil.getInt(res, "flag");
                if (flag == 1) {
                    // Expects a "data" map holding a "user" map when flag is 1, the same reply
                    // shape doWeichatLogin2 reads.
                    Map<String, Object> userData = (Map<String, Object>) ((Map<String, Object>) res.get("data")).get("user");
                    LocalDate.SaveUserInfo(mContext, userData);
                    Mytoast.show(mContext, "登录成功");
                    upDateClintID(userData);
                    // Closes right away; the upDateClintID request sent just before keeps running
                    // on its own.
                    finish();
                } else {
                    // Shows the same text as a failed code request in getCode.
                    Mytoast.show(mContext, "发送失败");
                }
            }
        });
    }


    //    已存在账户情况下
    // 提前保存微信登陆信息到APP
    void updateMobile(String tel) {
        // Binds tel to a member identified by the "mem_id" intent extra; reached when the number
        // is unused and has_weichat_account is 1.
        String code = etCodeNum.getText().toString().trim();
        if (code.length() == 0) {
            Mytoast.show(mContext, "请输入验证码");
            return;
        }
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("cmd", "update_mobile_single");
        queryMap.put("mem_mobile", tel);
        queryMap.put("vcode", code);
        // Without a "mem_id" extra this sends "0"; the value goes out as text.
        queryMap.put("mem_id", getIntent().getIntExtra("mem_id",0) + "");
        queryMap.put("uniacid","0");
        String qd = new Gson().toJson(queryMap);
        qd = EncryptionManager.encry(qd);

        Logger.e(queryMap.toString());
        Logger.e(qd);
        LoadDialog.start(mContext);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("data", qd);
        postFormBuilder.url("https://app.shop.example/api/member.php");
        LoadDialog.start(mContext);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                String resource = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + resource);

                Map<String, Object> res = new Gson().fromJson(resource, new TypeToken<Map<String, Object>>() {
                }.getType());
                int flag = MapUtil.getInt(res, "flag");
                if (flag == 1) {

                    // In-place update of the app-wide WeChat map, so other holders of that map see
                    // the new mem_mobile.
                    Map<String, Object> userData = App.getInstance().weichatLoginInfo;
                    // The server reply is not read for user data; the new mobile is put into the
                    // App map, and that map is what gets saved and passed to upDateClintID.
                    userData.put("mem_mobile", tel);
                    LocalDate.SaveUserInfo(mContext, userData);
                    Mytoast.show(mContext, "登录成功");
                    upDateClintID(userData);
                    finish();
                } else {
                    Mytoast.show(mContext, "绑定失败,请检查验证码");
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        ButterKnife.bind(this);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        initData();
    }

    @OnClick({R.id.iv_back, R.id.tv_get_code, R.id.btn_login})
    public void onViewClicked(View view) {
        // One handler for the back arrow, the code button and submit; each validates input before
        // any request is made.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                String getCodeTel = etPhoneNum.getText().toString().trim();
                if (getCodeTel.length() == 0) {
                    Mytoast.show(mContext, "请输入手机号");
                    return;
                }
                // Only the length after trimming is checked, so any 11 characters pass, for
                // example "1380013800a"; the server decides whether the number is real.
                if (getCodeTel.length() != 11) {
                    Mytoast.show(mContext, "手机号何格式不正确");
                    return;
                }
                getCode(getCodeTel);

                break;
//            登陆
            case R.id.btn_login:
                // Both fields are read fresh on each tap; the code is only checked for emptiness
                // here and is verified by the server later in the chosen request.
                String tel = etPhoneNum.getText().toString().trim();
                String code = etCodeNum.getText().toString().trim();
                if (tel.length() == 0) {
                    Mytoast.show(mContext, "请输入手机号");
                    return;
                }
                // The same 11-character rule as the code button, so a number accepted there is
                // accepted here.
                if (tel.length() != 11) {
                    Mytoast.show(mContext, "手机号何格式不正确");
                    return;
                }
                if (code.length() == 0) {
                    Mytoast.show(mContext, "请输入验证码");
                    return;
                }

                //有帐号无微信->判断手机号是否已插入微信, 无->插入微信
                //有帐号有微信->提示错误
                //无帐号有微信->绑定手机号
                //无帐号无微信->注册
                checkMobile(tel);

                break;
        }
    }


    /**
     * 倒计时并且控制获取验证码按钮的点击状态
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长，和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Making the label clickable again lets the user ask for another code, which starts a
            // new countdown.
            tvGetCode.setClickable(true);
            tvGetCode.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59400 ms left shows "59秒后重试", and any remainder under
            // 1000 ms shows 0 until onFinish changes the text.
            tvGetCode.setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }
}
