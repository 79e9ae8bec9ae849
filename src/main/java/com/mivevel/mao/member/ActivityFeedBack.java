/*
 * Collects feedback text and sends it. The button handler refuses blank input; sendFeedBack then
 * checks the network, turns the request map into JSON, encrypts it and posts it as the form field
 * data. The reply is decrypted and parsed into a map. A flag of 1 thanks the member and finishes
 * the screen; any other flag shows a failure toast. A loading dialog stays up from the send until
 * either callback runs.
 */
package com.mivevel.mao.member;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 意见反馈: sends the typed text (api_feedback) and closes on success.
 */
public class ActivityFeedBack extends AppCompatActivity {

    Context mContext;
    EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Trimming means input of only spaces or newlines counts as empty and is refused.
            String content = etContent.getText().toString().trim();
            if (content.length() == 0) {
                Mytoast.show(mContext, "请输入反馈内容");
                return;
            }
            sendFeedBack(content);
        });
    }

    void sendFeedBack(String content) {
        try {
            // If the status check itself throws, the exception is only printed and the request
            // still goes out.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "api_feedback");
        map.put("uniacid", "0");
        // mem_id is sent as a string. With nobody signed in, getUserID gives 0, so "0" is sent.
        map.put("mem_id", "" + LocalDate.getUserID(mContext));
        map.put("content", content);
        String json = new Gson().toJson(map);
        json = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(json);
        // Started before the post so that both callbacks can stop it; onError stops it without
        // telling the member anything.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.example/api/system.php")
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
                            // Any failure in decrypting, parsing or reading flag lands in the
                            // catch below. The catch only logs, so the screen stays open with no
                            // toast.
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> result = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (MapUtil.getInt(result, "flag") == 1) {
                                Mytoast.show(mContext, "感谢您的反馈");
                                finish();
                            } else {
                                Mytoast.show(mContext, "提交失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
}
