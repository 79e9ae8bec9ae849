/*
 * Shows one community post. The post id from the launching Intent is sent with the user id in an
 * encrypted POST request, and the `data.map` object of the decrypted JSON reply is kept in
 * `detail`. `setInfo` then writes that object into the bound text views. The post's picture paths,
 * a JSON string array, feed `PicAdapter`, which draws each as a square image, and tapping one
 * opens `Photo_LookActivity` at that index. Pull-to-refresh repeats the same request, and every
 * method after `onCreate` relies on ButterKnife having filled the view fields first.
 */
package com.mivevel.mao.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.photo_look.Photo_LookActivity;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.HeaderView;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityCommunityDetail2 extends AppCompatActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.swipe_refresh_header)
    HeaderView swipeRefreshHeader;
    @BindView(R.id.tv_business)
    TextView tvBusiness;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.cell_content)
    TextView cellContent;
    @BindView(R.id.lv_pic)
    NoScrollListView lvPic;
    @BindView(R.id.cell_read)
    TextView cellRead;
    @BindView(R.id.cell_addtime)
    TextView cellAddtime;
    @BindView(R.id.swipe_target)
    ScrollView swipeTarget;
    @BindView(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;

    /**
     * Set in `onCreate` and used as the `Context` for toasts, the network check, the loading
     * dialog and image loading.
     */
    Context mContext;
    /**
     * Post id read from the `d_id` Intent extra. The default of 0 means the extra was absent or
     * zero, and then `init` sends no request.
     */
    int d_id = 0;
    /**
     * Reply object from the last load whose `flag` was 1, read by `setInfo`. It stays null until
     * such a reply arrives.
     */
    Map<String,Object> detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail2);
        // Binding must come after `setContentView` so the annotated fields are found in the
        // inflated layout before `init` uses `swipeLayout`.
        ButterKnife.bind(this);

        mContext = ActivityCommunityDetail2.this;
        App app = (App) getApplication();
        // Adds this activity to the application's shared `activities` collection.
        app.activities.add(this);

        init();
    }
    private void init() {
        d_id = getIntent().getIntExtra("d_id", 0);
        // With no usable id the screen stays empty for 5*1000 = 5000 ms, then a parameter-error
        // toast is shown and the activity finishes.
        if (d_id == 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Mytoast.show(mContext,"参数错误,退出界面");
                    finish();
                }
            },5*1000);
        } else {
            getDetail();
        }

        // The refresh listener is installed even when `d_id` is 0, so a pull during the 5-second
        // wait still sends a request carrying `d_id` "0".
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新步骤
                swipeLayout.setRefreshing(false);
                // The swipe spinner is closed at once, and `LoadDialog` shows progress for the
                // reload instead.
                getDetail();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        // `iv_back` is the only view bound to this handler, so the id check matches for every
        // click that reaches it.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    void getDetail(){
        try {
            // When offline, the load stops with a toast. If the check itself throws, the trace is
            // printed and the request is still sent.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every request value is a string: the fixed command, `uniacid` "0", the post id and the
        // stored user id, so `d_id` 42 is sent as "42".
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("cmd", "api_detail_mine");
        requestMap.put("uniacid", "0");
        requestMap.put("d_id", d_id+"");
        requestMap.put("from_mem", "" + LocalDate.getUserID(mContext));
        Gson gson = new Gson();
        // The map is turned into JSON, passed through `EncryptionManager.encry`, and sent as the
        // single form parameter `data`.
        String requestStr = EncryptionManager.encry(gson.toJson(requestMap));
        Logger.e(requestMap.toString());
        Logger.e(requestStr);
        // The dialog opened here is closed in both `onError` and `onResponse`, before any parsing.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.service.example/api/dynamic.php").addParams("data", requestStr).build()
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
                            // The body is passed through `EncryptionManager.decry` and the result
                            // is parsed as a generic JSON object.
                            String respJson = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + respJson);
                            Type maptype = new TypeToken<Map<String, Object>>() {
                            }.getType();
                            // Reuses the `gson` created above. In an untyped map Gson stores JSON
                            // numbers as `Double`, and `flag` is read through `MapUtil.getInt`.
                            Map<String, Object> respInfos = gson.fromJson(respJson, maptype);
                            int flag = MapUtil.getInt(respInfos, "flag");

                            // Any other flag leaves detail and the views unchanged, and a message
                            // is shown.
                            if (flag == 1) {//请求成功
                                // A missing `data` field or a non-object value throws here and
                                // lands in the catch below, with `detail` unchanged.
                                Map<String, Object> data = (Map<String, Object>) respInfos.get("data");
                                detail = (Map<String, Object>) data.get("map");
                                setInfo();
                            } else {//其他异常
                                flag = MapUtil.getInt(respInfos, "flag");
                                Mytoast.show(mContext, "加载失败");
                            }
                        } catch (Exception e) {
                            // Parse and cast errors are logged and the user is told.
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                            Mytoast.show(mContext, "加载失败");
                        }
                    }
                });
    }

    /**
     * Runs only after a `flag` 1 reply has stored `detail`, and copies its fields into the views
     * by key.
     */
    private void setInfo() {

        tvBusiness.setText(MapUtil.getString(detail, "cir_name"));
        tvType.setText(MapUtil.getString(detail, "dt_name"));
        tvAddress.setText(MapUtil.getString(detail, "d_address"));

        cellContent.setText(MapUtil.getString(detail, "d_content"));

        cellAddtime.setText(MapUtil.getString(detail, "d_addtime"));
        // The read count gets the 人浏览 suffix, so a `d_read` of "12" shows as 12人浏览.
        cellRead.setText(MapUtil.getString(detail, "d_read")+"人浏览");

        // `d_pic_json` holds a JSON array of relative image paths, so ["a.jpg","b.jpg"] gives two
        // rows. A null or empty array skips the list, which leaves any earlier adapter in place.
        String pic = MapUtil.getString(detail,"d_pic_json");
        Gson gson = new Gson();
        Type json = new TypeToken<String[]>(){}.getType();
        String[] picString = gson.fromJson(pic, json);
        if ( picString==null || picString.length<=0 ){
        }else {
            List<String> tmpList = Arrays.asList(picString);
            // The paths are copied into an `ArrayList`, which is handed both to the adapter and,
            // as the `pics` extra, to `Photo_LookActivity`.
            ArrayList<String> picList = new ArrayList<>(tmpList);
            PicAdapter adapter = new PicAdapter(picList);
            lvPic.setAdapter(adapter);
            lvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The viewer gets the full path list plus the tapped index as `tag`, so
                    // tapping the second image sends `tag` 1.
                    startActivity(new Intent(mContext, Photo_LookActivity.class)
                            .putExtra("pics", picList)
                            .putExtra("tag",position)
                    );
                }
            });
        }
    }

    /**
     * Adapter over the picture path list, where each row is one image built from its path.
     */
    class PicAdapter extends BaseAdapter {

        List<String> list;

        public PicAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler reads the position and `picList` directly, so this null item and
            // the 0 ids are not used in this file.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new `ImageView` is created for every row, and `convertView` is not reused.
            ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Each row is a square whose side is the screen width minus 20 dp. If `getWidth`
            // returns 1080 and `dp2px(20)` returns 60, each image is 1020 by 1020.
            int width = MyWindowUtil.getWidth(mContext)- DensityUtils.dp2px(mContext,20);
            // Each stored path is appended to the server's base address before loading.
            String url = "https://app.service.example/"+list.get(position);
            layoutParams.width=width;
            layoutParams.height=width;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide loads the image into the view asynchronously, and `CENTER_CROP` makes it fill
            // the square.
            Glide.with(mContext).load(url).into(imageView);
            return imageView;
        }
    }
}
