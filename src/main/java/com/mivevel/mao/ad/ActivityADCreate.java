/*
 * Gathers the pictures and text for an ad booking and submits them. The booking values come from
 * the intent, and the picture grid is backed by selectList through PicAdapter. Confirm first
 * checks the input, then calls toUploadImg, which uploads one picture at a time and fills paths in
 * selection order. After the last upload it calls createAd, which sends every path along with the
 * booking values. Because the uploads run one after another, paths.get(0) always belongs to the
 * first chosen picture.
 */
package com.mivevel.mao.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.MyGlideEngine;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Last step of booking an ad: picture(s) (one for the carousel, at_id 1, else up to 9) and a text.
 * Each picture is uploaded (upload_photo), then api_ad_create books the days; on success the
 * booking screens close so that ActivityADList shows again.
 */
public class ActivityADCreate extends AppCompatActivity {

    Context mContext;
    /**
     * Ad type. Type 1 allows one picture; any other value allows nine.
     */
    int at_id;
    int dc_id;
    int a_order;
    /**
     * Sent to the server unchanged as a JSON array.
     */
    String[] days;
    int maxPicNum;
    /**
     * Replaced as a whole by each picker result rather than appended to.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Server paths of the uploaded pictures, in the order of selectList.
     */
    List<String> paths = new ArrayList<>();
    GridView gv;
    EditText etContent;
    PicAdapter picAdapter = new PicAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_create);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        at_id = getIntent().getIntExtra("at_id", 0);
        dc_id = getIntent().getIntExtra("dc_id", 0);
        a_order = getIntent().getIntExtra("a_order", 0);
        days = getIntent().getStringArrayExtra("days");
        // For example, at_id 1 gives a single-cell limit; 0 or 2 gives 9.
        maxPicNum = at_id == 1 ? 1 : 9;
        ((TextView) findViewById(R.id.tv_title)).setText("广告内容");
        ((TextView) findViewById(R.id.tv_pic_tip)).setText(at_id == 1 ? "上传图片(1张)" : "上传图片(最多9张)");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        etContent = findViewById(R.id.et_content);
        gv = findViewById(R.id.gv);
        gv.setAdapter(picAdapter);
        // Any cell opens the picker. The current selection is preselected, so the user edits the
        // whole set.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPhoto();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (selectList.size() == 0) {
                Mytoast.show(mContext, "请选择图片");
                return;
            }
            if (etContent.getText().toString().trim().length() == 0) {
                Mytoast.show(mContext, "请输入内容");
                return;
            }
            // Cleared so a second confirm does not add new paths to those of an earlier attempt.
            paths.clear();
            toUploadImg(0);
        });
    }

    void getPhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxPicNum)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .minimumCompressSize(30)
                .selectionData(selectList)
                .imageEngine(MyGlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A cancelled or empty result keeps the earlier selection.
                        if (result == null || result.size() < 1) return;
                        selectList = result;
                        picAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Uploads picture i, then the next; after the last one the ad is created.
     */
    void toUploadImg(int i) {
        // i equal to the size means every picture has been uploaded, and paths holds one entry per
        // picture.
        if (i == selectList.size()) {
            createAd();
            return;
        }
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the compressed copy, because the picker is set to compress.
        String path = selectList.get(i).getCompressPath();
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "upload_photo");
        map.put("uniacid", "0");
        String json = new Gson().toJson(map);
        String data = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(data);
        // Each upload shows the dialog, and both callbacks close it.
        LoadDialog.start(mContext);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://app.example/api/system.php")
                .addParams("data", data);
        // The file is sent as "video." plus the extension of the compressed path, so "/a/b/c.jpg"
        // is sent as "video.jpg".
        String pin = "video" + "." + path.substring(path.lastIndexOf(".") + 1);
        builder.addFile("file", pin, new File(path));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("图片返回参数解密前:" + response);
                response = EncryptionManager.decry(response);
                Logger.i("图片返回参数解密后:" + response);
                Map<String, Object> map = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
                // The chain only moves on when flag is 1. An error or any other flag stops it with
                // nothing created.
                if (MapUtil.getInt(map, "flag") == 1) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    paths.add(MapUtil.getString(data, "path"));
                    // Called from the response callback, so the next upload starts only after this
                    // one has finished.
                    toUploadImg(i + 1);
                }
            }
        });
    }

    void createAd() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "api_ad_create");
        map.put("uniacid", "0");
        // Every value is sent as a string, apart from days and a_photos, which are JSON text.
        map.put("mem_id", "" + LocalDate.getUserID(mContext));
        map.put("at_id", "" + at_id);
        map.put("dc_id", "" + dc_id);
        map.put("a_order", "" + a_order);
        map.put("days", gson.toJson(days));
        // The first picture is the cover. confirm has already required at least one picture.
        map.put("a_pic", paths.get(0));
        map.put("a_photos", gson.toJson(paths));
        map.put("a_describe", etContent.getText().toString().trim());
        String json = EncryptionManager.encry(gson.toJson(map));
        Logger.e(map.toString());
        Logger.e(json);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://app.example/api/ad.php")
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
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> result = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (MapUtil.getInt(result, "flag") == 1) {
                                Mytoast.show(mContext, "投放成功");
                                // Closes the earlier booking screens still open in App.activities,
                                // so the screen that started the booking is shown again.
                                for (Activity activity : ((App) getApplication()).activities) {
                                    if (activity instanceof ActivityADType || activity instanceof ActivityADPlace
                                            || activity instanceof ActivityADDate || activity instanceof ActivityADPayWay) {
                                        activity.finish();
                                    }
                                }
                                finish();
                            } else {
                                // Any flag other than 1, including an unreadable reply (read as
                                // 0), shows the failure toast and keeps this screen open.
                                Mytoast.show(mContext, "投放失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * Shows the chosen pictures as square cells in the grid, with an extra add cell while the
     * limit has not been reached.
     */
    class PicAdapter extends BaseAdapter {

        /**
         * The chosen pictures plus one trailing "add" cell while fewer than maxPicNum are chosen.
         */
        @Override
        public int getCount() {
            // With a limit of 9, three pictures give 4 cells and nine pictures give 9. With a
            // limit of 1, no pictures give the add cell only, and one picture gives just that
            // picture.
            return selectList.size() < maxPicNum ? selectList.size() + 1 : selectList.size();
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
            ImageView iv = new ImageView(mContext);
            // Three cells per row, across the screen width minus 40 dp. A 1080 px screen at
            // density 3 gives (1080 - 120) / 3 = 320 px cells.
            int width = (MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 40)) / 3;
            iv.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position just after the last picture is the add cell. It exists only while
            // getCount includes it.
            if (position == selectList.size()) {
                Glide.with(mContext).load(R.drawable.add_pic_video).into(iv);
            } else {
                Glide.with(mContext).load(selectList.get(position).getCompressPath()).into(iv);
            }
            return iv;
        }
    }
}
