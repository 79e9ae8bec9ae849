/*
 * Shows what a chosen ad booking will cost in points and lets the user continue only when their
 * balance covers it. Each onResume hides the next button and the shortfall row, then getPoints
 * fetches the balance. Only after that succeeds does it call getPointConsume, which fetches the
 * per-day price for at_id and compares days times price with the balance. The order matters
 * because that comparison reads the points field set by the first reply. Both requests send a JSON
 * map encrypted into one "data" parameter and decrypt the reply before checking its flag.
 */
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

public class ActivityADPayWay extends AppCompatActivity {
    int a_order;
    /**
     * Dates handed over by the previous screen. Only their count is used here, as the number of
     * paid days, and the array is passed on unchanged to ActivityADCreate.
     */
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
    /**
     * Price per day from the consume request, while points below is the user's balance from the
     * balance request.
     */
    int point;
    int points;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_previous)
    TextView tvPrevious;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        points = 0;
        point = 0;
        day = 0;
        setContentView(R.layout.activity_ad_pay_way);
        ButterKnife.bind(this);
        ((App) getApplication()).activities.add(this);
        mContext = this;
        init();
    }

    private void init() {
        at_id = getIntent().getIntExtra("at_id", 0);
        dc_id = getIntent().getIntExtra("dc_id", 0);
        a_order = getIntent().getIntExtra("a_order", 0);
        // The caller must supply a days array, because its length becomes the day count shown. For
        // example, three dates display as "3天".
        days = getIntent().getStringArrayExtra("days");
        day = days.length;
        mlDay.setText2_text(day + "天");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are hidden on every resume so that a result from an earlier visit cannot let the
        // user go on before the balance and price are checked again.
        tvNext.setVisibility(View.GONE);
        mlNotEnough.setVisibility(View.GONE);
        getPoints();
    }

    @OnClick({R.id.ml_not_enough, R.id.tv_next, R.id.tv_previous})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Three ids are handled. The shortfall row offers a choice between the free-points popup
        // and the wallet screen, next forwards all four booking extras to ActivityADCreate, and
        // previous closes this screen.
        if (id != R.id.ml_not_enough) {
            if (id != R.id.tv_next) {
                if (id == R.id.tv_previous) {
                    finish();
                }
            } else {
                Intent intent = new Intent(mContext, ActivityADCreate.class);
                intent.putExtra("at_id", at_id);
                intent.putExtra("dc_id", dc_id);
                intent.putExtra("a_order", a_order);
                intent.putExtra("days", days);
                startActivity(intent);
            }
        } else {
            new AlertDialog.Builder(mContext).setItems(new String[]{"免费获取方法", "积分充值"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The index matches the order of the two dialog items: 0 opens the popup
                    // anchored on llParent and 1 opens the wallet.
                    if (which == 0) {
                        PopFreePointUtil.show(mContext, llParent);
                    } else if (which == 1) {
                        startActivity(new Intent(mContext, ActivityMemberWallet.class));
                    }
                }
            }).show();
        }
    }

    /**
     * Fetches the per-day price for the ad type, fills in the price and total rows, and then shows
     * either the remaining balance with the next button or the shortfall row. It is called from
     * getPoints' success path.
     */
    void getPointConsume(int at_id) {
        try {
            // If the connectivity check itself throws, the error is only printed and the request
            // still goes out.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_ad_point_day");
        params.put("uniacid", "0");
        params.put("at_id", "" + at_id);
        String data = EncryptionManager.encry(new Gson().toJson(params));
        Logger.e(params.toString());
        Logger.e(data);
        // The loading dialog is stopped in both the error and the response callbacks.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.service.example/api/ad.php").addParams("data", data).build().execute(new StringCallback() {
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
                    String decrypted = EncryptionManager.decry(response);
                    Logger.i("返回参数解密后:" + decrypted);
                    Map<String, Object> map = new Gson().fromJson(decrypted, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // Only a flag of 1 is treated as success. Any other value shows a load-failure
                    // toast and leaves the next button hidden.
                    if (MapUtil.getInt(map, "flag") == 1) {
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        point = MapUtil.getInt(data, "point");
                        mlWay.setText1_text("按固定日期收费，" + point + "积分/天");
                        mlWay.setVisibility(View.VISIBLE);
                        // Worked example: 5 days at 20 points a day gives a pay of 100. With a
                        // balance of 150 the end row shows 50 and next appears. With 80, the
                        // shortfall row shows instead.
                        int pay = day * point;
                        mlPay.setText2_text("-" + pay + "积分");
                        mlPay.setVisibility(View.VISIBLE);
                        // An exactly equal balance counts as enough and leaves 0 points.
                        if (pay <= points) {
                            int end = points - pay;
                            mlEnd.setVisibility(View.VISIBLE);
                            mlEnd.setText2_text(end + "积分");
                            tvNext.setVisibility(View.VISIBLE);
                            return;
                        }
                        mlNotEnough.setVisibility(View.VISIBLE);
                    } else {
                        Mytoast.show(mContext, "加载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("TRY--ERR:%s", e.toString());
                }
            }
        });
    }

    /**
     * Fetches the signed-in member's point balance, shows it, and then chains to getPointConsume,
     * so both rows are refreshed on every resume.
     */
    void getPoints() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmd", "api_point_mine");
        params.put("uniacid", "0");
        params.put("mem_id", "" + LocalDate.getUserID(mContext));
        String data = EncryptionManager.encry(new Gson().toJson(params));
        Logger.e(params.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.service.example/api/point.php").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e("ERR:%s", e.toString());
                LoadDialog.stop();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                try {
                    Logger.i("积分返回参数解密前:" + response);
                    String decrypted = EncryptionManager.decry(response);
                    Logger.i("积分返回参数解密后:" + decrypted);
                    Map<String, Object> map = new Gson().fromJson(decrypted, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    if (MapUtil.getInt(map, "flag") == 1) {
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        // This is stored before the price request starts, because that callback
                        // compares the total against it.
                        points = MapUtil.getInt(data, "points");
                        mlLast.setText2_text(points + "积分");
                        getPointConsume(at_id);
                    } else if (MapUtil.getInt(map, "flag") == -1) {
                        Mytoast.show(mContext, "创建订单失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("TRY--ERR:%s", e.toString());
                }
            }
        });
    }
}
