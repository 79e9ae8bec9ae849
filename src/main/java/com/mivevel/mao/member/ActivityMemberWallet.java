/*
 * Shows the member's point balance and one of three point-record lists: recharges, points earned
 * by sharing, and points spent. Radio buttons switch between the lists. The balance and each list
 * come from separate POST requests that send an encrypted JSON command and decrypt the reply. On
 * success, a list callback replaces its list field and attaches a fresh adapter. The shared field
 * tab picks which list that adapter counts and renders, so tab must be set and that list must be
 * non-null before an adapter is attached.
 */
package com.mivevel.mao.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityMemberWallet extends AppCompatActivity {

    Context mContext;
    @BindView(R.id.tv_flesh)
    TextView tvFlesh;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.lv_record)
    ListView lvRecord;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;

    /**
     * Selects the record list: 1 is recharges, 2 is share income and 3 is spending. Every adapter
     * method and the refresh branch read it.
     */
    int tab = 1;
    /**
     * Each list stays null until its tab is first opened or its request succeeds. Because the
     * adapter calls size() on the list that tab selects, that list must be non-null before the
     * adapter is attached.
     */
    List<Map<String, Object>> rechargeList;
    List<Map<String, Object>> shareList;
    List<Map<String, Object>> payList;
    /**
     * Request code that onActivityResult uses to recognise the return from the recharge screen.
     */
    static final int TO_RECHARGE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_wallet);
        // Fills the @BindView fields and registers the @OnClick handler. It must follow
        // setContentView, because the views are looked up in that layout.
        ButterKnife.bind(this);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        init();
    }


    public void init() {

        // The balance request and the tab 1 list request run in parallel. No adapter is set here,
        // so the list stays blank until the recharge response attaches one.
        getPoints();
        // Set before the request so that the adapter built in the response renders recharge rows.
        tab = 1;
        getRechargeList();

        // ListView shows this view whenever no adapter is attached or the adapter reports zero
        // rows, which covers the time before the first response arrives.
        lvRecord.setEmptyView(emptyView);

    }

    @OnClick({R.id.iv_back, R.id.tv_flesh, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.tv_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Refresh reloads only the list of the current tab. The balance is not fetched again.
            case R.id.tv_flesh:
                if (tab == 1) {
                    getRechargeList();
                }
                if (tab == 2) {
                    getShareList();
                }
                if (tab == 3) {
                    getPointsUseList();
                }
                break;
            case R.id.rb_1:
                tvEmpty.setText("暂无积分充值记录");
                tab = 1;
                // A list that already has rows is shown at once with no request. A null or empty
                // list is first replaced by an empty one so the new adapter counts zero rows, and
                // then it is fetched. This means a cached non-empty list stays stale until refresh
                // is pressed.
                if (rechargeList != null && rechargeList.size() > 0) {
                    lvRecord.setAdapter(new RecordListAdapter());
                } else {
                    rechargeList = new ArrayList<>();
                    lvRecord.setAdapter(new RecordListAdapter());
                    getRechargeList();
                }

                break;
            case R.id.rb_2:
                tvEmpty.setText("暂无分享获得积分记录");
                tab = 2;
                if (shareList != null && shareList.size() > 0) {
                    lvRecord.setAdapter(new RecordListAdapter());
                } else {
                    shareList = new ArrayList<>();
                    lvRecord.setAdapter(new RecordListAdapter());
                    getShareList();
                }

                break;
            case R.id.rb_3:
                tvEmpty.setText("暂无积分使用记录");
                tab = 3;
                if (payList != null && payList.size() > 0) {
                    lvRecord.setAdapter(new RecordListAdapter());
                } else {
                    payList = new ArrayList<>();
                    lvRecord.setAdapter(new RecordListAdapter());
                    getPointsUseList();
                }

                break;
            case R.id.tv_recharge:
                Intent intent = new Intent(mContext, ActivityMemberRecharge.class);
                // Started for a result so that onActivityResult can refresh the screen after a
                // recharge.
                startActivityForResult(intent, TO_RECHARGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recharge jumps back to tab 1 and reloads both the list and the
        // balance. tab and the adapter are set directly because setChecked does not fire the
        // click handler.
        if (requestCode == TO_RECHARGE && resultCode == RESULT_OK) {
            tab = 1;
            rb1.setChecked(true);
            tvEmpty.setText("暂无积分充值记录");
            // Made non-null because the new adapter counts this list before the reload completes.
            if (rechargeList == null) rechargeList = new ArrayList<>();
            lvRecord.setAdapter(new RecordListAdapter());
            getRechargeList();
            getPoints();
        }
    }

    /**
     * Holds no data of its own and reads the outer list chosen by tab each time it is called. The
     * code therefore attaches a new adapter after every tab change or list replacement so the
     * ListView queries the counts again.
     */
    class RecordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (tab == 1) {
                return rechargeList.size();
            } else if (tab == 2) {
                return shareList.size();
            } else if (tab == 3) {
                return payList.size();
            } else {
                return 2;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled. A row is inflated and its Holder stored as the tag only when no
            // view is offered; otherwise the Holder in the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_record, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each tab branch sets all three texts, so a recycled row keeps none of its previous
            // content.
            if (tab == 1) {
                Map<String, Object> map = rechargeList.get(position);
                holder.tvDes.setText("充值积分");
                // For example, an entry with o_point 50 shows +50 followed by the points suffix.
                holder.tvNumber.setText("+" + MapUtil.getString(map, "o_point") + "积分");
                holder.tvTime.setText(MapUtil.getString(map, "o_time"));
            }
            if (tab == 2) {
                Map<String, Object> map = shareList.get(position);
                holder.tvDes.setText("转发其他用户信息");
                holder.tvNumber.setText("+" + MapUtil.getString(map, "in_point") + "积分");
                holder.tvTime.setText(MapUtil.getString(map, "s_time"));
            }
            if (tab == 3) {
                Map<String, Object> map = payList.get(position);
                int type = MapUtil.getInt(map, "out_type");
                int number = MapUtil.getInt(map, "out_point");
                String time = MapUtil.getString(map, "out_time");
                // An out_type of 1 selects the first description, and any other value selects the
                // second.
                if (type == 1) {
                    holder.tvDes.setText("发布广告消耗");
                } else {
                    holder.tvDes.setText("发布动态消耗");
                }
                // Spending rows show the amount with a minus sign in red. For example, out_point
                // 20 becomes -20 followed by the points suffix.
                holder.tvNumber.setText("-" + number + "积分");
                holder.tvNumber.setTextColor(Color.rgb(255, 0, 0));
                holder.tvTime.setText(time);
            }
            return convertView;
        }

        /**
         * Holds a row's three text views. They are bound once per inflated row, so getView does no
         * repeated lookups.
         */
        class Holder {
            @BindView(R.id.tv_des)
            TextView tvDes;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_number)
            TextView tvNumber;

            Holder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Fetches the recharge records. It checks connectivity, then posts the encrypted command and
     * the user id as the single form parameter data. A loading dialog shows until a callback runs.
     * On flag 1, the reply's data.list replaces rechargeList and a fresh adapter is attached.
     */
    void getRechargeList() {
        // If the connectivity check itself throws, the error is only printed and the request still
        // goes out. Only a definite offline result stops it.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "api_point_order_list");
        map.put("uniacid", "0");
        // Concatenating with an empty string turns the user id into a String, because the map
        // holds only strings.
        map.put("mem_id", "" + LocalDate.getUserID(mContext));

        Gson gson = new Gson();
        // The command map is serialised to JSON and then encrypted. The ciphertext is the
        // request's only parameter.
        String json = gson.toJson(map);
        String data = EncryptionManager.encry(json);
        String url = "https://app.example/api/point.php";
        Logger.e(map.toString());
        Logger.e(data);
        // Both onError and onResponse stop the dialog, so it closes on every outcome that reaches
        // a callback.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url(url).addParams("data", data).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Stopped before parsing, so a decrypt or parse failure below still leaves
                        // the dialog closed.
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            String str = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + str);
                            // 解析返回的 JSON
                            Gson gson = new Gson();
                            // Gson turns numbers in an untyped map into Double, and flag is read
                            // back as an int through MapUtil.getInt.
                            Map<String, Object> retMap = gson.fromJson(str,
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());

                            if (MapUtil.getInt(retMap, "flag") == 1) {
                                Map<String, Object> dataMap = (Map<String, Object>) retMap.get("data");
                                // The server's list replaces the field as a whole. If the reply
                                // has no data object, dataMap.get throws inside the try, the error
                                // is only logged, and the previous list stays on screen.
                                rechargeList = (List<Map<String, Object>>) dataMap.get("list");
                                // The new adapter renders whichever tab is current when it runs.
                                // If the user switched tabs while the request was in flight, this
                                // re-renders that tab's list, and the fresh recharge data is kept
                                // for later.
                                lvRecord.setAdapter(new RecordListAdapter());

                            } else if (MapUtil.getInt(retMap, "flag") == -1) {
                                Mytoast.show(mContext, "创建订单失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * Uses the same request and response flow as getRechargeList, but sends the share-list command
     * to the member endpoint. On flag 1 it replaces shareList.
     */
    void getShareList() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "member_share_list");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));

        Gson gson = new Gson();
        String json = gson.toJson(map);
        String data = EncryptionManager.encry(json);
        String url = "https://app.example/api/member.php";
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url(url).addParams("data", data).build()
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
                            String str = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + str);
                            // 解析返回的 JSON
                            Gson gson = new Gson();
                            Map<String, Object> retMap = gson.fromJson(str,
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());

                            if (MapUtil.getInt(retMap, "flag") == 1) {
                                Map<String, Object> dataMap = (Map<String, Object>) retMap.get("data");
                                // Each entry is read in the tab 2 rows through in_point and
                                // s_time.
                                shareList = (List<Map<String, Object>>) dataMap.get("list");
                                lvRecord.setAdapter(new RecordListAdapter());

                            } else if (MapUtil.getInt(retMap, "flag") == -1) {
                                Mytoast.show(mContext, "创建订单失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * Uses the same flow to fetch spending records and replaces payList on flag 1. The tab 3 rows
     * read out_type, out_point and out_time from each entry.
     */
    void getPointsUseList() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "api_point_use");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));

        Gson gson = new Gson();
        String json = gson.toJson(map);
        String data = EncryptionManager.encry(json);
        String url = "https://app.example/api/point.php";
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url(url).addParams("data", data).build()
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
                            Logger.i("积分返回参数解密前:" + response);
                            String str = EncryptionManager.decry(response);
                            Logger.i("积分返回参数解密后:" + str);
                            // 解析返回的 JSON
                            Gson gson = new Gson();
                            Map<String, Object> retMap = gson.fromJson(str,
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());

                            if (MapUtil.getInt(retMap, "flag") == 1) {
                                Map<String, Object> dataMap = (Map<String, Object>) retMap.get("data");
                                // Replaced even if the user is on another tab, so the next visit
                                // to tab 3 shows this list without a new request when it has rows.
                                payList = (List<Map<String, Object>>) dataMap.get("list");
                                lvRecord.setAdapter(new RecordListAdapter());

                            } else if (MapUtil.getInt(retMap, "flag") == -1) {
                                Mytoast.show(mContext, "创建订单失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * Fetches the balance with the same request flow. It touches no list and does not depend on
     * tab; it only writes data.points into tvIntegral.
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
        Map<String, String> map = new HashMap<>();
        map.put("cmd", "api_point_mine");
        map.put("uniacid", "0");
        map.put("mem_id", "" + LocalDate.getUserID(mContext));

        Gson gson = new Gson();
        String json = gson.toJson(map);
        String data = EncryptionManager.encry(json);
        String url = "https://app.example/api/point.php";
        Logger.e(map.toString());
        Logger.e(data);
        // init and onActivityResult start this request next to a list request, so two
        // loading-dialog start and stop pairs overlap.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url(url).addParams("data", data).build()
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
                            Logger.i("积分返回参数解密前:" + response);
                            String str = EncryptionManager.decry(response);
                            Logger.i("积分返回参数解密后:" + str);
                            // 解析返回的 JSON
                            Gson gson = new Gson();
                            Map<String, Object> retMap = gson.fromJson(str,
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());

                            if (MapUtil.getInt(retMap, "flag") == 1) {
                                Map<String, Object> dataMap = (Map<String, Object>) retMap.get("data");
                                // Reads points from the nested data object rather than from the
                                // top level of the reply.
                                String integr = MapUtil.getString(dataMap, "points");
                                tvIntegral.setText(integr + "");

                            } else if (MapUtil.getInt(retMap, "flag") == -1) {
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
