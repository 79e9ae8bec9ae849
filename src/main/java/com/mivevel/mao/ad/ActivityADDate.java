/*
 * Shows a web calendar page in which the user picks the days for an ad, then hands the chosen days
 * on to ActivityADPayWay. Once the page reports it has finished loading, an encrypted request to
 * the ad API fetches the days that are already taken. Their a_day values are pushed into the page
 * through its setDisableDate JavaScript function. The next button is revealed only when that call
 * returns. Pressing next reads the selection back through the page's getDateList function, asks
 * for confirmation and starts the payment screen with the same three ids and the chosen days.
 */
package com.mivevel.mao.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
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

public class ActivityADDate extends AppCompatActivity {

    @BindView(R.id.tv_previous)
    TextView tvPrevious;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.swipe_target)
    LinearLayout swipeTarget;
    Context mContext;
    AgentWeb mAgentWeb;
    /**
     * Read from the launching intent in init, sent to the server as strings and forwarded
     * unchanged to ActivityADPayWay.
     */
    int at_id, dc_id, a_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_date);
        ButterKnife.bind(this);
        ((App) getApplication()).activities.add(this);
        mContext = this;

        // Hidden until the disabled-day list has been handed to the page, so a selection cannot be
        // submitted before the page knows which days are taken.
        tvNext.setVisibility(View.GONE);
        init();
    }

    private void init() {
        // Missing extras fall back to 0, which is then sent to the server as "0".
        at_id = getIntent().getIntExtra("at_id", 0);
        dc_id = getIntent().getIntExtra("dc_id", 0);
        a_order = getIntent().getIntExtra("a_order", 0);

        /**
         * 清除缓存
         */
        AgentWebConfig.clearDiskCache(mContext);

        // The web view fills swipeTarget. The disk cache is cleared just before this, so the
        // calendar page is fetched fresh.
        mAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(swipeTarget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//
                .useDefaultIndicator()//
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        webFinish = true;
                        // Runs on every finished page load, so each reload of the calendar issues
                        // a fresh request and a fresh setDisableDate call.
                        getCantSelectDay(at_id, dc_id, a_order);
                    }
                })
                .createAgentWeb()//
                .ready()
                .go("https://app.adhost.example/ext/calendar/index.html");


    }

    boolean webFinish = false;

    /**
     * Bound to both views by ButterKnife through ActivityADDate_ViewBinding, which forwards each
     * click here.
     */
    @OnClick({R.id.tv_previous, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_previous:
                finish();
                break;
            case R.id.tv_next:
                // Calls the page's getDateList with no arguments; the callback receives the
                // JavaScript result serialized as JSON.
                mAgentWeb.getJsAccessEntrace().quickCallJs("getDateList", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.e("java" + value);
                        // The result is parsed twice: the JS value arrives as a JSON string whose
                        // content is itself a JSON array. For example
                        // "\"[\\\"d1\\\",\\\"d2\\\"]\"" first becomes the text ["d1","d2"], and
                        // the second parse yields a two-element array.
                        String vStr = new Gson().fromJson(value, new TypeToken<String>() {
                        }.getType());
                        final String[] selectDays = new Gson().fromJson(vStr, new TypeToken<String[]>() {
                        }.getType());
                        // An empty selection only shows a toast; no dialog is opened.
                        if (selectDays.length == 0) {
                            Mytoast.show(mContext, "请选择投放日期");
                            return;
                        }
                        // The message embeds the count, so picking three days asks to confirm
                        // "这3天".
                        new AlertDialog.Builder(mContext)
                                .setMessage("是否确定选择这" + selectDays.length + "天")
                                .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(mContext, ActivityADPayWay.class);
                                        intent.putExtra("at_id", at_id);
                                        intent.putExtra("dc_id", dc_id);
                                        intent.putExtra("a_order", a_order);
                                        // The days travel as a String array extra, next to the
                                        // three ids read in init.
                                        intent.putExtra("days", selectDays);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("再看看", null).show();


                    }
                });

                break;
        }
    }

    /**
     * 获取不可选日期
     */
    void getCantSelectDay(int at_id, int dc_id, int a_order) {

        // An exception thrown by the connectivity check itself is only printed, and the request
        // goes ahead.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All values are strings. The map becomes JSON, is encrypted and is sent as the single
        // form field "data".
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "api_ad_state_check");
        params.put("uniacid", "0");
        params.put("at_id", "" + at_id);
        params.put("dc_id", "" + dc_id);
        params.put("a_order", "" + a_order);

        String jsonString = new Gson().toJson(params);
        final String url_public = EncryptionManager.encry(jsonString);
        Logger.e(params.toString());
        Logger.e(url_public);

        // The loading dialog is closed in both onError and onResponse. A network error only logs,
        // with no toast.
        LoadDialog.start(mContext);
        OkHttpUtils//
                .post()//
                .url("https://app.adhost.example/api/ad.php")//
                .addParams("data", url_public)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String responseJiaMi, int id) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + responseJiaMi);
                            String response = EncryptionManager.decry(responseJiaMi);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> info = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            int flag = MapUtil.getInt(info, "flag");
                            // Only flag 1 counts as success; any other value, including a missing
                            // flag read by MapUtil, shows the failure toast.
                            if (flag == 1) {
                                Map<String, Object> data = (Map<String, Object>) info.get("data");
                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                                // A null or empty list still goes through setDisableDate, with an
                                // empty array in the else branch, so the next button appears in
                                // both cases.
                                if (list != null && list.size() > 0) {
                                    String[] list1 = new String[list.size()];
                                    for (int i = 0; i < list1.length; i++) {
                                        list1[i] = MapUtil.getString(list.get(i), "a_day");
                                    }

                                    // Wrapped as an object, for example {"list":["d1","d2"]},
                                    // which becomes the single argument of setDisableDate.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("list", list1);
                                    String param = new Gson().toJson(params);

                                    mAgentWeb.getJsAccessEntrace().quickCallJs("setDisableDate", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            // The next button is shown only once the page has
                                            // answered the call.
                                            tvNext.setVisibility(View.VISIBLE);
                                        }
                                    }, param);
                                } else {
                                    String[] list1 = new String[0];

                                    Map<String, Object> params = new HashMap<>();
                                    params.put("list", list1);
                                    String param = new Gson().toJson(params);

                                    mAgentWeb.getJsAccessEntrace().quickCallJs("setDisableDate", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            tvNext.setVisibility(View.VISIBLE);
                                        }
                                    }, param);
                                }
                            } else {
                                Mytoast.show(mContext, "加载失败");
                            }
                        } catch (Exception ex) {
                            // Decrypt, parse or cast failures land here; they are logged and shown,
                            // and the next button stays hidden.
                            ex.printStackTrace();
                            Logger.e("TRY--ERR:%s", ex.toString());
                            Mytoast.show(mContext, "加载失败");
                        }
                    }
                });
    }

}
