/*
 * The process-wide Application. On start it builds one OkHttp client that both OkHttpUtils and
 * Glide use. post and decry carry out the request protocol: form field "data" holds the encrypted
 * JSON command, and the reply is decrypted into a map whose flag 1 means success. getList turns
 * that reply into a ListCallback result. Screens share state through the public fields: the open
 * activities and the WeChat login data.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Application: keeps the open activities, the WeChat login state handed between the login screens,
 * and loads the reference lists (menu, channels, circles, types) from system.php.
 */
public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static App instance;

    /**
     * Activities add themselves here in onCreate. exitApplication and ActivityADCreate walk this
     * list to close screens.
     */
    public List<Activity> activities = new ArrayList<>();
    /** WeChat profile of a user without an account, read by ActivityUpdatePhone (has=0). */
    public HashMap<String, Object> res;
    /** Account found by WeChat login that still lacks a phone number (has=1). */
    public Map<String, Object> weichatLoginInfo;

    /**
     * Receives either the reply's data.list or a failure text. The failure text is an exception
     * message or the returned flag.
     */
    public interface ListCallback {
        void success(List<Map<String, Object>> list);

        void fail(String msg);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        // One client for the API calls and Glide. When the setting "server_url" is set, every
        // request goes to that server with its path and query kept.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // The setting is read on every request, so a change takes effect without a restart.
            String server = (String) SPUtils.get(this, "server_url", "");
            if (!TextUtils.isEmpty(server)) {
                HttpUrl base = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
        OkHttpUtils.initClient(client);
        // Glide image loads go through the same client, so they are redirected too.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public void exitApplication(List<Activity> list) {
        for (Activity activity : list) {
            // Each activity is only finished here; the list itself is left as it is.
            activity.finish();
        }
    }

    public void getMenuList(ListCallback callback) {
        // Also stores the service phone number, through a separate request that runs independently
        // of the menu request.
        getSystemInfo();
        getList("api_menu_list", callback);
    }

    public void getChannelList(ListCallback callback) {
        getList("api_channel_list", callback);
    }

    public void getBusinessList(ListCallback callback) {
        getList("api_circle_list", callback);
    }

    public void getTypeList(ListCallback callback) {
        getList("api_type_list", callback);
    }

    /**
     * 客服电话
     */
    void getSystemInfo() {
        post("api_system_info", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Map<String, Object> result = decry(response);
                if (MapUtil.getInt(result, "flag") == 1) {
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    // Saved under "sys_phone" for other screens to read through SPUtils.
                    SPUtils.put(App.this, "sys_phone", MapUtil.getString(data, "sys_phone"));
                }
            }
        });
    }

    void getList(String cmd, final ListCallback callback) {
        post(cmd, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", e.toString());
                callback.fail(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Map<String, Object> result = decry(response);
                // An unreadable reply gives a null map, so MapUtil reads flag 0 and the callback
                // gets fail("0").
                int flag = MapUtil.getInt(result, "flag");
                if (flag == 1) {
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    // A reply without data.list passes null to success.
                    callback.success((List<Map<String, Object>>) data.get("list"));
                } else {
                    callback.fail(flag + "");
                }
            }
        });
    }

    void post(String cmd, StringCallback callback) {
        // Every command sends {"cmd": ..., "uniacid": "0"} as JSON, encrypted and Base64-encoded
        // into the single form field "data".
        Map<String, String> maps = new HashMap<>();
        maps.put("cmd", cmd);
        maps.put("uniacid", "0");
        String JsonMap = new Gson().toJson(maps);
        String s = EncryptionManager.encry(JsonMap);
        Logger.e(maps.toString());
        OkHttpUtils.post()
                .url("https://app.example/api/system.php")
                .addParams("data", s)
                .build()
                .execute(callback);
    }

    /** The reply as a map, or null when it cannot be read (callers then see flag 0). */
    Map<String, Object> decry(String response) {
        try {
            Logger.i("返回参数解密前:" + response);
            String decrypstr = EncryptionManager.decry(response);
            Logger.i("返回参数解密后:" + decrypstr);
            // A null decryption passes null to Gson, which returns null without throwing.
            return new Gson().fromJson(decrypstr, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (Exception e) {
            Logger.e("TRY--ERR:%s", e.toString());
            return null;
        }
    }
}
