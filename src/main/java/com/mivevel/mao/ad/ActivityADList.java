/*
 * Lists the current member's ads and is the entry point for placing a new one. getAdList posts an
 * encrypted api_ad_member_list request, stores the decrypted list in a shared field, sorts it and
 * installs a fresh adapter. The adapter reads that same field for its count and rows. The list is
 * fetched on create and again on every restart. Tapping a row or its info line opens
 * ActivityADShow2 with the row serialized as JSON, and the add button first requires a mobile
 * number in the stored user info.
 */
package com.mivevel.mao.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.member.ActivityMemberPerson;
import com.mivevel.mao.net.LocalDate;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.StringUtil;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.MyLine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityADList extends AppCompatActivity {


    /**
     * Null until the first successful response, then replaced by each one. The adapter, the
     * item-click listener and sortAd all work on this field.
     */
    List<Map<String, Object>> list;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.empty)
    LinearLayout empty;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_list);
        ButterKnife.bind(this);
        ((App) getApplication()).activities.add(this);
        mContext = this;
        init();
    }

    @Override
    protected void onRestart() {
        // Refetches whenever the activity comes back from another screen, so changes made
        // elsewhere show up.
        super.onRestart();
        getAdList();
    }

    private void init() {
        getAdList();
        // ListView shows the empty view while it has no adapter or the adapter reports zero rows,
        // so it is visible until the first successful load.
        lv.setEmptyView(empty);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list directly; the whole row map travels as JSON
                // under "infoStr".
                Map<String, Object> info = list.get(position);
                int at_id = MapUtil.getInt(info, "at_id");
                startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", new Gson().toJson(info)));
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                //需要完善手机号
                Map<String, Object> info = LocalDate.getUserInfo(mContext);
                String mem_mobile = MapUtil.getString(info, "mem_mobile");
                // A null or empty mem_mobile blocks adding and offers a jump to
                // ActivityMemberPerson instead.
                if (TextUtils.isEmpty(mem_mobile)) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("投放广告必须完善手机号")
                            .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(mContext, ActivityMemberPerson.class));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                } else {
                    startActivity(new Intent(mContext, ActivityADType.class));
                }

                break;
        }
    }


    void getAdList() {
        try {
            // As in ActivityADDate, a failure inside the connectivity check is only printed and
            // the request still runs.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "api_ad_member_list");
        params.put("uniacid", "0");
        // mem_id comes from the locally stored user and is sent as a string.
        params.put("mem_id", "" + LocalDate.getUserID(mContext));
        String jsonString = new Gson().toJson(params);
        final String url_public = EncryptionManager.encry(jsonString);
        Logger.e(params.toString());
        Logger.e(url_public);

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
                        // Errors only log here; the screen keeps whatever list it already had.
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
                            // Any flag other than 1 leaves the list and adapter unchanged, with no
                            // message to the user.
                            if (flag == 1) {
                                Map<String, Object> data = (Map<String, Object>) info.get("data");
                                // A missing "list" makes the sort throw, which lands in the catch
                                // below and leaves the old adapter in place.
                                list = (List<Map<String, Object>>) data.get("list");
                                sortAd(list);
                                // A new adapter is built on every load instead of notifying the
                                // existing one.
                                lv.setAdapter(new ADAdapter());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.e("TRY--ERR:%s", ex.toString());
                        }
                    }
                });
    }

    class ADAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            Holder holder = null;
            // Standard view recycling: a new row stores its Holder in the tag, and a reused row
            // reads it back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ad_list, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final Map<String, Object> info = list.get(position);
            // The banner is sized to full screen width at half that height, for example 1080 wide
            // gives 540 high.
            ViewGroup.LayoutParams params = holder.imAd.getLayoutParams();
            params.width = MyWindowUtil.getWidth(mContext);
            params.height = MyWindowUtil.getWidth(mContext) / 2;
            holder.imAd.setLayoutParams(params);

            int at_id = MapUtil.getInt(info, "at_id");
            int dc_id = MapUtil.getInt(info, "dc_id");
            int a_order = MapUtil.getInt(info, "a_order");
            String a_pic = MapUtil.getString(info, "a_pic");
            String a_day = MapUtil.getString(info, "a_day");
            String dc_name = MapUtil.getString(info, "dc_name");

            String temp = "";
            // at_id 1 is a carousel slot and shows the image with its order, e.g. "轮播第2张". Types 2
            // and 3 are text-only, so the image is hidden. Any other value gives an empty title.
            if (at_id == 1) {
                holder.imAd.setVisibility(View.VISIBLE);
                temp = dc_name + "轮播第" + a_order + "张";
            }
            if (at_id == 2) {
                holder.imAd.setVisibility(View.GONE);
                temp = dc_name + "焦点消息";
            }
            if (at_id == 3) {
                holder.imAd.setVisibility(View.GONE);
                temp = dc_name + "置顶消息";
            }
            holder.tvTitle.setText(temp);

            //判断日期 过期或者正在投放的
            String date = StringUtil.getTime("yyyy-MM-dd");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date();//获取当前时间
            Date strDate = new Date();
            // If a_day does not parse, strDate keeps a Date taken just after curDate. before() is
            // then false, and the row is shown plain in black.
            try {
                strDate = sdf.parse(a_day);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (TextUtils.equals(date, a_day)) {
                holder.mlInfo.setText1_text(a_day + "  正在投放中");
                holder.mlInfo.setText1_color(Color.rgb(2, 149, 215));
            } else {
                // A parsed past day, whose midnight is before now, is marked expired in red;
                // future days stay black.
                if (strDate.before(curDate)) {
                    holder.mlInfo.setText1_text(a_day + "  已过期");
                    holder.mlInfo.setText1_color(Color.rgb(255, 0, 0));
                } else {
                    holder.mlInfo.setText1_text(a_day);
                    holder.mlInfo.setText1_color(Color.rgb(0, 0, 0));
                }
            }

            // a_pic is appended to the host as a relative path; the placeholder shows while the
            // image loads or when it fails.
            Glide.with(mContext)
                    .load("https://app.adhost.example/" + a_pic)
                    .apply(new RequestOptions().placeholder(R.drawable.no_pic2).centerCrop())
                    .into(holder.imAd);

            // The info line opens the same detail screen as the row click, using the captured row
            // map.
            holder.mlInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String infoStr = new Gson().toJson(info);
                    startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", infoStr));
                }
            });
            return convertView;
        }

        class Holder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.im_ad)
            ImageView imAd;
            @BindView(R.id.ml_info)
            MyLine mlInfo;

            Holder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * Sorts the list in place. Entries for today come first, and all others follow in ascending
     * date order. For today T, [T+2, T-1, T] becomes [T, T-1, T+2]. Two entries for today compare
     * equal.
     */
    void sortAd(List<Map<String, Object>> list) {

        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {


                // Today's string is recomputed on every comparison.
                String date = StringUtil.getTime("yyyy-MM-dd");//获取当前时间
                String day1 = MapUtil.getString(o1, "a_day");
                String day2 = MapUtil.getString(o2, "a_day");

                if (TextUtils.equals(date, day1)) {
                    return TextUtils.equals(date, day2) ? 0 : -1;
                } else {
                    if (TextUtils.equals(date, day2)) {
                        return 1;
                    } else {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


                        Date strDate1 = new Date();
                        Date strDate2 = new Date();
                        // If one day fails to parse, it keeps the Date made at the start of this
                        // comparison and sorts as the current moment. If day1 fails, day2 is never
                        // parsed.
                        try {
                            strDate1 = sdf.parse(day1);
                            strDate2 = sdf.parse(day2);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        if (strDate1.before(strDate2)) {
                            return -1;
                        } else {
                            if (strDate2.before(strDate1)) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            }
        });

    }
}
