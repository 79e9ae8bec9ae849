package com.mivevel.mao.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.member.ActivityMemberWallet;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.PopFreePointUtil;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.MyLine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Payment step of ad creation. It shows the point balance, the per-day price for the ad type and
 * the total cost. "Next" appears only when the balance covers the total.
 */
public class ActivityADPayWay extends AppCompatActivity {
    int a_order;
    String[] days;
    int at_id;
    int day;
    int dc_id;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    Context mContext;
    @BindView(R.id.ml_day)
    MyLine mlDay;
    @BindView(R.id.ml_end)
    MyLine mlEnd;
    @BindView(R.id.ml_last)
    MyLine mlLast;
    @BindView(R.id.ml_not_enough)
    MyLine mlNotEnough;
    @BindView(R.id.ml_pay)
    MyLine mlPay;
    @BindView(R.id.ml_way)
    MyLine mlWay;
    int point;
    int points;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_previous)
    TextView tvPrevious;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zeroed so that a price callback arriving before the balance compares against 0.
        this.points = 0;
        this.point = 0;
        this.day = 0;
        setContentView(R.layout.activity_ad_pay_way);
        ButterKnife.bind(this);
        ((App) getApplication()).activities.add(this);
        this.mContext = this;
        init();
    }

    private void init() {
        this.at_id = getIntent().getIntExtra("at_id", 0);
        this.dc_id = getIntent().getIntExtra("dc_id", 0);
        this.a_order = getIntent().getIntExtra("a_order", 0);
        // The "days" extra is required: without it, reading the length throws
        // NullPointerException. The day count is the number of selected dates, so three dates show
        // "3天".
        String[] stringArrayExtra = getIntent().getStringArrayExtra("days");
        this.days = stringArrayExtra;
        this.day = stringArrayExtra.length;
        this.mlDay.setText2_text(this.day + "天");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume, so "next" and "not enough" reflect only freshly fetched numbers.
        // Coming back from the wallet re-checks the balance.
        this.tvNext.setVisibility(View.GONE);
        this.mlNotEnough.setVisibility(View.GONE);
        getPoints();
    }

    @OnClick({R.id.ml_not_enough, R.id.tv_next, R.id.tv_previous})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id != R.id.ml_not_enough) {
            if (id != R.id.tv_next) {
                if (id == R.id.tv_previous) {
                    finish();
                }
            } else {
                Intent intent = new Intent(this.mContext, ActivityADCreate.class);
                intent.putExtra("at_id", this.at_id);
                intent.putExtra("dc_id", this.dc_id);
                intent.putExtra("a_order", this.a_order);
                intent.putExtra("days", this.days);
                startActivity(intent);
            }
        } else {
            // Item 0 shows the free-points popup and item 1 opens the wallet. Balance changes made
            // in the wallet are picked up by onResume.
            new AlertDialog.Builder(this.mContext).setItems(new String[]{"免费获取方法", "积分充值"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        PopFreePointUtil.show(ActivityADPayWay.this.mContext, ActivityADPayWay.this.llParent);
                    } else if (which == 1) {
                        ActivityADPayWay.this.startActivity(new Intent(ActivityADPayWay.this.mContext, ActivityMemberWallet.class));
                    }
                }
            }).show();
        }
    }

    void getPointConsume(int at_id2) {
        try {
            // Only a definite "no network" result stops the request. If the check itself throws,
            // the request still goes out.
            if (!NetWorkStatus.isNetworkAvailable(this.mContext)) {
                Mytoast.show(this.mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_ad_point_day");
        params.put("uniacid", "0");
        params.put("at_id", "" + at_id2);
        String data = EncryptionManager.encry(new Gson().toJson(params));
        Logger.e(params.toString());
        Logger.e(data);
        LoadDialog.start(this.mContext);
        // The request body is the encrypted JSON of params, sent as the single form field "data".
        // The reply is encrypted the same way.
        OkHttpUtils.post().url("https://app.service.example/api/ad.php").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", new Object[]{e.toString()});
                LoadDialog.stop();
            }

            @Override
            public void onResponse(String response, int id) {
                // Stopped before parsing, so a malformed reply cannot leave the dialog showing.
                LoadDialog.stop();
                try {
                    Logger.i("返回参数解密前:" + response);
                    String decrypted = EncryptionManager.decry(response);
                    Logger.i("返回参数解密后:" + decrypted);
                    Map<String, Object> map = (Map) new Gson().fromJson(decrypted, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (MapUtil.getInt(map, "flag") == 1) {
                        Map<String, Object> map2 = (Map) map.get("data");
                        ActivityADPayWay.this.point = MapUtil.getInt(map2, "point");
                        ActivityADPayWay.this.mlWay.setText1_text("按固定日期收费，" + ActivityADPayWay.this.point + "积分/天");
                        ActivityADPayWay.this.mlWay.setVisibility(View.VISIBLE);
                        // Total cost is days × per-day price, for example 3 days at 20 points = 60
                        // points. Both are int, so the product is int too.
                        int pay = ActivityADPayWay.this.day * ActivityADPayWay.this.point;
                        ActivityADPayWay.this.mlPay.setText2_text("-" + pay + "积分");
                        ActivityADPayWay.this.mlPay.setVisibility(View.VISIBLE);
                        // A balance exactly equal to the cost counts as enough and shows a
                        // remainder of 0 points.
                        if (pay <= ActivityADPayWay.this.points) {
                            int end = ActivityADPayWay.this.points - pay;
                            ActivityADPayWay.this.mlEnd.setVisibility(View.VISIBLE);
                            ActivityADPayWay.this.mlEnd.setText2_text(end + "积分");
                            ActivityADPayWay.this.tvNext.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Only the recharge option is offered here; "next" stays hidden.
                        ActivityADPayWay.this.mlNotEnough.setVisibility(View.VISIBLE);
                    } else {
                        MapUtil.getInt(map, "flag");
                        Mytoast.show(ActivityADPayWay.this.mContext, "加载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("TRY--ERR:%s", new Object[]{e.toString()});
                }
            }
        });
    }

    /**
     * Fetches the balance first. The price request is started only from its success branch, so
     * getPointConsume compares against the fresh balance.
     */
    void getPoints() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(this.mContext)) {
                Mytoast.show(this.mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_point_mine");
        params.put("uniacid", "0");
        params.put("mem_id", "" + LocalDate.getUserID(this.mContext));
        String data = EncryptionManager.encry(new Gson().toJson(params));
        Logger.e(params.toString());
        Logger.e(data);
        LoadDialog.start(this.mContext);
        OkHttpUtils.post().url("https://app.service.example/api/point.php").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", new Object[]{e.toString()});
                LoadDialog.stop();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                try {
                    Logger.i("积分返回参数解密前:" + response);
                    String decrypted = EncryptionManager.decry(response);
                    Logger.i("积分返回参数解密后:" + decrypted);
                    Map<String, Object> map = (Map) new Gson().fromJson(decrypted, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // Any flag other than 1 leaves the price rows and "next" hidden. Only -1 gets
                    // a toast.
                    if (MapUtil.getInt(map, "flag") == 1) {
                        Map<String, Object> map2 = (Map) map.get("data");
                        ActivityADPayWay.this.points = MapUtil.getInt(map2, "points");
                        ActivityADPayWay.this.mlLast.setText2_text(ActivityADPayWay.this.points + "积分");
                        ActivityADPayWay.this.getPointConsume(ActivityADPayWay.this.at_id);
                    } else if (MapUtil.getInt(map, "flag") == -1) {
                        Mytoast.show(ActivityADPayWay.this.mContext, "创建订单失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("TRY--ERR:%s", new Object[]{e.toString()});
                }
            }
        });
    }
}
