/*
 * Lets a member type a cash amount, shows the points it buys using a ratio fetched from the
 * server, creates a points-recharge order, and hands that order to the WeChat Pay helper. Every
 * request puts its fields in a map, turns it into JSON with Gson, encrypts it, and posts it as one
 * "data" form field. Every response is decrypted, parsed into a map and checked on "flag". Two
 * fields carry state between steps: setPointRate fills ratio for the text watcher, and createOrder
 * fills o_code for checkOrder. When WX gets a success code it calls checkOrder, which ends the
 * screen with RESULT_OK once the server confirms the order is paid.
 */
package com.mivevel.mao.member;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.wxapi.WeChatData;
import com.mivevel.mao.wxapi.wxpay;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ActivityMemberRecharge extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    
    /**
     * Set in onCreate to this activity, and used for toasts, the loading dialog and the network
     * checks.
     */
    Context mContext;

    /**
     * Points per yuan. It stays 1.00 until the ratio response arrives, and if that request fails
     * the points shown simply equal the money.
     */
    double ratio = 1.00D;

    /**
     * Order code from the create-order response, which checkOrder sends back. It is null until an
     * order has been created.
     */
    String o_code;


    /**
     * Static reference assigned on every onCreate and never cleared in this class, so it always
     * points at the newest instance.
     */
    public static ActivityMemberRecharge instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_recharge);
        // Must run after setContentView and before init, because the binding looks the views up in
        // the inflated layout and init uses etMoney and tvPoint.
        ButterKnife.bind(this);
        instance=this;
        mContext=this;
        ((App) getApplication()).activities.add(this);
        init();

    }

    void init() {

        // The request is asynchronous, so amounts typed before its response arrives are converted
        // with the default ratio.
        setPointRate();


        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Recomputes the points on every edit. For example, with ratio 1.5 the input "7"
                // gives 10.5, and the int cast truncates that to 10.
                String money = etMoney.getText().toString().trim();
                int point = 0;
                try {
                    // Integer.parseInt throws on an empty field or a decimal such as "7.5", and
                    // that lands in the catch below.
                    double cung = ratio * Integer.parseInt(money);
                    point = (int) cung;
                    tvPoint.setText(point + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Clearing the points is what makes the confirm check refuse to create an
                    // order for unparseable input.
                    tvPoint.setText("");
                }

            }
        });


    }


    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_confirm:

                // The points text is the only validation, so any whole number that parses,
                // including 0, passes.
                String point = tvPoint.getText().toString().trim();
                if (point.length() == 0) {
                    Mytoast.show(mContext, "请输入想要充值的积分");
                    return;
                }
                

                createOrder();

                break;
        }

    }


    /**
     * Stores the amount and order number in WeChatData's static fields for wxpay to read, then
     * starts the payment. createOrder passes the yuan amount times 100, so 25 becomes 2500.
     */
    void doRechage(int cash, String order_num) {
        WeChatData._cash=cash+"";
        WeChatData._order_num=order_num;
        wxpay wxpay=new wxpay(mContext);
        wxpay.dopay();


    }

    /*积分换算比*/
    void setPointRate() {
        try {

            // With no network it returns before the loading dialog is shown. If the check itself
            // throws, the error is only logged and the request still goes out.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_point_ratio");
        params.put("uniacid", "0");
        params.put("mem_id", "" + LocalDate.getUserID(mContext));

        Gson gson = new Gson();
        String jsonstr = gson.toJson(params);
        // The server receives only this encrypted JSON string, in the "data" parameter.
        jsonstr = EncryptionManager.encry(jsonstr);

        Logger.e(params.toString());
        Logger.e(jsonstr);
        // Each callback below stops this dialog, on error and on response alike.
        LoadDialog.start(mContext);
        OkHttpUtils
                .post()
                .url("https://service.example/api/point.php")
                .addParams("data", jsonstr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LoadDialog.stop();

                        try {
                            Logger.i("返回参数解密前:" + response);
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);

                            Gson gson = new Gson();
                            // Gson turns untyped JSON numbers into Double values, so the map is
                            // read through MapUtil's typed getters.
                            Map<String, Object> map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {}.getType());

                            // Flag 0, or any other flag, changes nothing, and ratio keeps its
                            // current value.
                            if (MapUtil.getInt(map, "flag") == 1) {
                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                               
                                ratio = MapUtil.getDouble(data, "ratio");
                                // The hint shows the server's ratio as text, for example
                                // "1元=1.5积分".
                                tvPoint.setHint("1元=" + MapUtil.getString(data, "ratio") + "积分");

                            } else if (MapUtil.getInt(map, "flag") == 0) {

                            }

                        } catch (Exception e) {
                            // Parse or cast failures here are only logged, and the user sees
                            // nothing.
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }

                    }
                });
    }

    /*创建积分充值订单*/
    void createOrder() {
        try {

            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_point_create_order");
        params.put("uniacid", "0");
        params.put("mem_id", "" + LocalDate.getUserID(mContext));
        // The point and money values are sent exactly as displayed, with the points computed on
        // the client from ratio.
        params.put("o_point", "" + tvPoint.getText().toString().trim());
        params.put("o_money", "" + etMoney.getText().toString().trim());

        Gson gson = new Gson();
        String jsonstr = gson.toJson(params);
        jsonstr = EncryptionManager.encry(jsonstr);

        Logger.e(params.toString());
        Logger.e(jsonstr);
        LoadDialog.start(mContext);
        OkHttpUtils
                .post()
                .url("https://service.example/api/point.php")
                .addParams("data", jsonstr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                        Mytoast.show(mContext,"创建订单失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LoadDialog.stop();

                        try {
                            Logger.i("返回参数解密前:" + response);
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);

                            Gson gson = new Gson();
                            Map<String, Object> map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {}.getType());

                            if (MapUtil.getInt(map, "flag") == 1) {
                                Map<String, Object> data = (Map<String, Object>) map.get("data");

                                o_code = MapUtil.getString(data, "o_code");
                                // The money field is parsed again when the response arrives and
                                // converted to the smaller unit before payment starts.
                                int cash = Integer.parseInt(etMoney.getText().toString().trim());
                                doRechage(cash*100, o_code);

                            } else {
                                // Any flag other than 1 counts as a failed order.
                                Mytoast.show(mContext,"创建订单失败");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                            // Any exception in this handler shows the same failure toast as a
                            // server-side failure.
                            Mytoast.show(mContext,"创建订单失败");
                        }

                    }
                });
    }
    
    public void WX(int errCode) {
        // Only ERR_OK leads to the server-side order query. Result codes other than these three
        // are ignored.
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            Mytoast.show(mContext, "支付成功");
            checkOrder();
        } else if (BaseResp.ErrCode.ERR_COMM == errCode) {
            Mytoast.show(mContext, "支付失败");
        } else if (BaseResp.ErrCode.ERR_USER_CANCEL == errCode) {
            Mytoast.show(mContext, "支付取消");
        }
    }


    /*订单查询*/
    void checkOrder() {
        try {

            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_wxpay_order_query");
        params.put("uniacid", "0");
        params.put("mem_id", "" + LocalDate.getUserID(mContext));
        // Relies on createOrder having stored o_code, because the payment can only have started
        // after that response.
        params.put("o_code", o_code);

        Gson gson = new Gson();
        String jsonstr = gson.toJson(params);
        jsonstr = EncryptionManager.encry(jsonstr);

        Logger.e(params.toString());
        Logger.e(jsonstr);
        LoadDialog.start(mContext);
        OkHttpUtils
                .post()
                .url("https://service.example/api/wxpay.php")
                .addParams("data", jsonstr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.stop();
                        Logger.e("ERR:%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        LoadDialog.stop();

                        try {
                            Logger.i("返回参数解密前:" + response);
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);

                            Gson gson = new Gson();
                            Map<String, Object> map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {}.getType());

                            // Flag 1 means the server considers the order paid, so the result is
                            // reported to the caller and the screen closes.
                            if (MapUtil.getInt(map, "flag") == 1) {
                                
                                setResult(Activity.RESULT_OK);
                                finish();

                            } else if (MapUtil.getInt(map, "flag") == -1) {
                                Mytoast.show(mContext,"订单未支付");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }

                    }
                });
    }

    public ActivityMemberRecharge getInstance(){
        return this;
    }
}
