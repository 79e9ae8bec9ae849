/*
 * Lists community post types in a single-choice list and returns the tapped one. Without isCreate,
 * it prepends 全部 (dt_id 0) and keeps only types whose dc_id equals the intent's dc_id. With
 * isCreate, every type is shown and the result also carries dc_id, dt_property and dt_template.
 * The row whose dt_id matches the incoming dt_id is checked once App.getTypeList delivers the
 * types.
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
 * 选择动态类别. Filter mode (dc_id, dt_id): 全部 (dt_id 0) and the types of dc_id, returns dt_id and
 * dt_name. Create mode (isCreate): the types of all categories, returns also dc_id, dt_property and
 * dt_template.
 */
public class ActivityCommunityTypeSelect extends AppCompatActivity {

    Context mContext;
    ListView lv;
    List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Read once in onCreate and used both by the filter in success and by the extras in
     * onItemClick, so the shown rows and the returned fields always follow the same mode.
     */
    boolean isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        // Both ids default to 0; in filter mode, a dt_id of 0 checks the 全部 row.
        int dc_id = getIntent().getIntExtra("dc_id", 0);
        int dt_id = getIntent().getIntExtra("dt_id", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(isCreate ? "选择动态类别" : "选择分类");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        lv = findViewById(R.id.lv);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Create mode has no 全部 row, so index 0 is the first fetched type, and a dt_id of 0 checks
        // nothing unless a fetched type carries that id.
        if (!isCreate) {
            Map<String, Object> all = new HashMap<>();
            all.put("dt_id", 0);
            all.put("dt_name", "全部");
            list.add(all);
        }
        App.getInstance().getTypeList(new App.ListCallback() {
            @Override
            public void success(List<Map<String, Object>> types) {
                for (Map<String, Object> type : types) {
                    // Example: with dc_id 3 in filter mode, a type with dc_id 5 is skipped and one
                    // with dc_id 3 is appended after 全部; in create mode both are kept.
                    if (isCreate || MapUtil.getInt(type, "dc_id") == dc_id) list.add(type);
                }
                List<String> names = new ArrayList<>();
                for (Map<String, Object> type : list) names.add(MapUtil.getString(type, "dt_name"));
                lv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names));
                for (int i = 0; i < list.size(); i++) {
                    if (MapUtil.getInt(list.get(i), "dt_id") == dt_id) lv.setItemChecked(i, true);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list directly because names was built from list in the same
                // order.
                Map<String, Object> type = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("dt_id", MapUtil.getInt(type, "dt_id"));
                intent.putExtra("dt_name", MapUtil.getString(type, "dt_name"));
                // The 全部 row never reaches this branch, since it exists only when isCreate is
                // false.
                if (isCreate) {
                    intent.putExtra("dc_id", MapUtil.getInt(type, "dc_id"));
                    intent.putExtra("dt_property", MapUtil.getString(type, "dt_property"));
                    intent.putExtra("dt_template", MapUtil.getString(type, "dt_template"));
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
