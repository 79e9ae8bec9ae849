/*
 * Fetches the member's favourites and shows them in a list. onCreate only wires the title, the
 * back arrow and the empty view. getCollectList checks the network, encrypts the request JSON,
 * posts it as the form field data and shows a loading dialog. A reply with flag 1 is decrypted,
 * and its data.list becomes a new MessageAdapter, replacing whatever rows were shown before.
 */
package com.mivevel.mao.member;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.MessageAdapter;
import com.mivevel.mao.R;
import com.mivevel.mao.net.LocalDate;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的收藏: the posts the member collected (member_collect_list), shown as feed rows that open the
 * detail. The list reloads on resume, so a favourite removed in the detail drops out.
 */
public class ActivityMemberFavorites extends AppCompatActivity {

    Context mContext;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        lv = findViewById(R.id.lv);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无收藏");
        // The empty view shows whenever the list has no adapter or an empty one, including before
        // the first reply arrives.
        lv.setEmptyView(tvEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the request here rather than in onCreate refetches each time the screen returns
        // to the front. The cost is one request and one loading dialog per resume.
        getCollectList();
    }

    void getCollectList() {
        try {
            // An exception from the status check is only printed, and the request still goes out.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "member_collect_list");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));
        String json = new Gson().toJson(map);
        json = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(json);
        // Stopped in both callbacks, so it never stays up after a request has finished.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.example/api/member.php")
                .addParams("data", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            // Every failure from here on is caught and only logged; the member
                            // sees no message.
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> result = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            // With any other flag nothing changes: the previous adapter, or the
                            // empty view, stays.
                            if (MapUtil.getInt(result, "flag") == 1) {
                                // If data is absent, data.get throws a NullPointerException, which
                                // the catch below only logs.
                                Map<String, Object> data = (Map<String, Object>) result.get("data");
                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                                // The third argument is the category; favourites span all of them.
                                lv.setAdapter(new MessageAdapter(mContext, list, 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
}
