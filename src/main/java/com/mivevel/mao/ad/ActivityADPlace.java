/*
 * Lists the ad slots for the ad type in at_id and lets the user pick one before going on to the
 * date screen. init expands each channel from the app's channel list into slot rows: five ordered
 * positions for type 1, and one slot per channel for types 2 and 3. The adapter draws those rows
 * with a selection marker. selectIndex, which the adapter and the click handler share, records the
 * chosen row, and next passes that row's at_id, dc_id and a_order to ActivityADDate.
 */
package com.mivevel.mao.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.views.MyLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityADPlace extends AppCompatActivity {
    int at_id;
    Context mContext;
    /**
     * Stays null until the channel list loads, and the adapter that reads it is created only then.
     */
    List<Map<String, Object>> placeList;
    /**
     * -1 means no row is chosen. A row tap sets it to that row's position.
     */
    int selectIndex;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_previous)
    TextView tvPrevious;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        at_id = 0;
        selectIndex = -1;
        setContentView(R.layout.activity_ad_place);
        ButterKnife.bind(this);
        ((App) getApplication()).activities.add(this);
        mContext = this;
        init();
    }

    private void init() {
        // Defaults to type 1 when the caller passes no at_id.
        at_id = getIntent().getIntExtra("at_id", 1);
        App.getInstance().getChannelList(new App.ListCallback() {
            @Override
            public void success(List<Map<String, Object>> list) {
                placeList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Example: two channels with at_id 1 give ten rows, a_order 1 to 5 for each
                    // channel. at_id 2 or 3 gives one row per channel with a_order 1, and any
                    // other value gives an empty list.
                    if (at_id == 1) {
                        Map<String, Object> map = list.get(i);
                        int dc_id = MapUtil.getInt(map, "dc_id");
                        String page_name = MapUtil.getString(map, "dc_name");
                        addList(placeList, page_name + "轮播第1张", at_id, 1, dc_id, page_name);
                        addList(placeList, page_name + "轮播第2张", at_id, 2, dc_id, page_name);
                        addList(placeList, page_name + "轮播第3张", at_id, 3, dc_id, page_name);
                        addList(placeList, page_name + "轮播第4张", at_id, 4, dc_id, page_name);
                        addList(placeList, page_name + "轮播第5张", at_id, 5, dc_id, page_name);
                    } else if (at_id == 2) {
                        Map<String, Object> map = list.get(i);
                        int dc_id = MapUtil.getInt(map, "dc_id");
                        String page_name = MapUtil.getString(map, "dc_name");
                        addList(placeList, page_name + "页焦点消息", at_id, 1, dc_id, page_name);
                    } else if (at_id == 3) {
                        Map<String, Object> map = list.get(i);
                        int dc_id = MapUtil.getInt(map, "dc_id");
                        String page_name = MapUtil.getString(map, "dc_name");
                        addList(placeList, page_name + "页置顶消息", at_id, 1, dc_id, page_name);
                    }
                }
                // The adapter is set only on success. On failure the list stays empty, placeList
                // stays null and a message says so.
                lv.setAdapter(new ADAdapter());
            }

            @Override
            public void fail(String msg) {
                Mytoast.show(mContext, "加载失败");
            }
        });
    }

    /**
     * Each row map holds the display label, the three ids that next forwards, and the channel name
     * that the adapter uses for the group header.
     */
    void addList(List<Map<String, Object>> list, String des, int at_id, int a_order, int dc_id, String dc_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("des", des);
        map.put("at_id", at_id);
        map.put("a_order", a_order);
        map.put("dc_id", dc_id);
        map.put("dc_name", dc_name);
        list.add(map);
    }

    @OnClick({R.id.tv_next, R.id.tv_previous})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id != R.id.tv_next) {
            if (id == R.id.tv_previous) {
                finish();
            }
        } else if (selectIndex == -1) {
            Mytoast.show(mContext, "请选择广告位");
        } else {
            Map<String, Object> map = placeList.get(selectIndex);
            Intent intent = new Intent(mContext, ActivityADDate.class);
            intent.putExtra("at_id", MapUtil.getInt(map, "at_id"));
            intent.putExtra("dc_id", MapUtil.getInt(map, "dc_id"));
            intent.putExtra("a_order", MapUtil.getInt(map, "a_order"));
            startActivity(intent);
        }
    }

    class ADAdapter extends BaseAdapter {
        /**
         * placeList is non-null here because the adapter is attached only inside the success
         * callback.
         */
        public int getCount() {
            return placeList.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows are recycled through the Holder kept in the view's tag. Header visibility, label,
         * marker and listener are therefore set on every call, so a reused row does not keep
         * another row's state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ad_place_list, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Map<String, Object> ad = placeList.get(position);
            int a_order = MapUtil.getInt(ad, "a_order");
            String dc_Name = MapUtil.getString(ad, "dc_name");
            holder.tvName.setText(dc_Name + "页");
            // The channel header shows only on the channel's first slot (a_order 1), grouping that
            // channel's rows under one title.
            if (a_order == 1) {
                holder.tvName.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setVisibility(View.GONE);
            }
            holder.mlType1.setText1_text(MapUtil.getString(ad, "des"));
            // Only the row whose position equals selectIndex gets the chosen marker, which makes
            // the list behave as a single choice.
            if (selectIndex == position) {
                holder.mlType1.setImage2_rsc(R.drawable.chose_yes);
            } else {
                holder.mlType1.setImage2_rsc(R.drawable.chose_no);
            }
            // A new listener is set on each bind so it captures this row's position. Tapping
            // stores that position and redraws every row so the marker moves.
            holder.mlType1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectIndex = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Its fields are filled by the generated Holder_ViewBinding when the constructor binds
         * against the row view.
         */
        class Holder {
            @BindView(R.id.ml_type1)
            MyLine mlType1;
            @BindView(R.id.tv_name)
            TextView tvName;

            Holder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
