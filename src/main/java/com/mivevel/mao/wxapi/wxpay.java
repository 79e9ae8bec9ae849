/*
 * dopay packs the order from WeChatData into a map, serializes it with Gson, encrypts it and posts
 * it as the single data parameter. The reply is decrypted and parsed back into a map. On flag 1,
 * the fields of its data object fill a PayReq that the WeChat SDK is asked to send, and the
 * outcome later reaches WXPayEntryActivity. A loading dialog covers the request and is stopped on
 * both the error path and the response path.
 */
package com.mivevel.mao.wxapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * WeChat Pay of WeChatData's order: the server makes the prepay order, then WeChat is asked to pay
 * it. The result comes back to WXPayEntryActivity.
 */
public class wxpay {

    Context mContext;

    public wxpay(Context context) {
        mContext = context;
    }

    public void dopay() {
        Map<String, String> maps = new HashMap<>();
        maps.put("cmd", "api_wxpay_prepay");
        maps.put("uniacid", "0");
        // These values are read from the static WeChatData fields when dopay runs, so they have to
        // be set before the call.
        maps.put("order_num", WeChatData._order_num);
        maps.put("cash", WeChatData._cash);
        String JsonMap = new Gson().toJson(maps);
        String s = EncryptionManager.encry(JsonMap);
        Logger.e(maps.toString());
        // The dialog is shown before the post, and every callback path below stops it.
        LoadDialog.start(mContext);
        OkHttpUtils.post()
                .url("https://app.example/api/wxpay.php")
                .addParams("data", s)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is stopped first, so an exception while parsing below cannot
                        // leave it on screen.
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            String decrypstr = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + decrypstr);
                            Map<String, Object> result = new Gson().fromJson(decrypstr, new TypeToken<Map<String, Object>>() {}.getType());
                            // Only flag 1 goes on to pay. Any other value ends with the failure
                            // toast.
                            if (MapUtil.getInt(result, "flag") == 1) {
                                // Gson parses JSON objects nested in a Map<String, Object> as
                                // maps, so this cast holds when data is an object.
                                Map<String, Object> data = (Map<String, Object>) result.get("data");
                                PayReq req = new PayReq();
                                // The app id comes from WeChatData, not from the server's reply.
                                req.appId = WeChatData.APP_ID;
                                req.partnerId = MapUtil.getString(data, "partnerid");
                                req.prepayId = MapUtil.getString(data, "prepayid");
                                req.packageValue = MapUtil.getString(data, "package");
                                req.nonceStr = MapUtil.getString(data, "noncestr");
                                req.timeStamp = MapUtil.getString(data, "timestamp");
                                req.sign = MapUtil.getString(data, "sign");
                                // A false return from sendReq is taken to mean WeChat is not
                                // installed. A fresh IWXAPI is built here with the same app id
                                // that WXPayEntryActivity uses.
                                if (!WXAPIFactory.createWXAPI(mContext, WeChatData.APP_ID).sendReq(req)) {
                                    Mytoast.show(mContext, "请先安装微信");
                                }
                            } else {
                                Mytoast.show(mContext, "创建支付失败");
                            }
                        } catch (Exception e) {
                            // Decryption, parsing and cast failures all end here. They are only
                            // logged, and no toast is shown.
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
}
