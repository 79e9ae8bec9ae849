/*
 * Shows a single-choice list of business circles headed by a fixed 全部商圈 row with cir_id 0, and
 * pre-checks the row whose cir_id matches the one passed in the intent. A tap finishes with
 * RESULT_OK carrying that row's cir_id and cir_name. Rows come asynchronously from
 * App.getBusinessList, so only the header entry exists until success runs.
 */
package com.mivevel.mao.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.eldaria.pattonutil1_0.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择商圈: 全部商圈 (cir_id 0) and the business circles; returns cir_id and cir_name.
 */
public class ActivityCommunityBusinessSelect extends AppCompatActivity {

    Context mContext;
    ListView lv;
    /**
     * Row data that backs the adapter by position; index 0 is always the 全部商圈 entry, because
     * fetched circles are appended after it.
     */
    List<Map<String, Object>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        // Defaults to 0, so a caller that passes no cir_id gets the 全部商圈 row checked.
        int cir_id = getIntent().getIntExtra("cir_id", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("选择商圈");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        lv = findViewById(R.id.lv);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        Map<String, Object> all = new HashMap<>();
        all.put("cir_id", 0);
        all.put("cir_name", "全部商圈");
        list.add(all);
        App.getInstance().getBusinessList(new App.ListCallback() {
            @Override
            public void success(List<Map<String, Object>> circles) {
                list.addAll(circles);
                List<String> names = new ArrayList<>();
                // The adapter holds names only, in the same order as list, which onItemClick
                // relies on to map a position back to its row.
                for (Map<String, Object> circle : list) names.add(MapUtil.getString(circle, "cir_name"));
                lv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
                for (int i = 0; i < list.size(); i++) {
                    // There is no break here: in single-choice mode each setItemChecked call moves
                    // the check, so if several rows share the cir_id, the last match stays
                    // checked.
                    if (MapUtil.getInt(list.get(i), "cir_id") == cir_id) lv.setItemChecked(i, true);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
        // Position indexes list directly; taps can only reach rows once success has set the
        // adapter.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("cir_id", MapUtil.getInt(list.get(position), "cir_id"));
                intent.putExtra("cir_name", MapUtil.getString(list.get(position), "cir_name"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
