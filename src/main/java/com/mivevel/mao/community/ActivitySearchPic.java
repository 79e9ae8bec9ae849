/*
 * Lets the user pick or shoot one photo, uploads it, runs an image search on the stored copy and
 * shows the matches in a grid. Control runs from the search button to a source dialog, then
 * through the picture selector callback into toUploadImg, whose success hands the server path to
 * search, which rebuilds list and refreshes the adapter. Every request JSON-encodes its
 * parameters, encrypts them into one form field named data, and decrypts the reply before reading
 * its flag, where 1 means success. The list field is shared by the adapter and the item click
 * listener, so both see whatever search last stored there.
 */
package com.mivevel.mao.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.utils.MyGlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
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
 * 图片搜索
 */

public class ActivitySearchPic extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be read before it runs.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.btn_search)
    Button btnSearch;

    /**
     * Holds this activity so anonymous listeners and network callbacks can reach a Context.
     */
    Context mContext;

    /**
     * Rows of the current search result. Each successful search replaces it with a new list rather
     * than clearing it, and both the adapter and the click listener read it by position.
     */
    List<Map<String, Object>> list;
    PicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pic);
        // Binding has to follow setContentView, which creates the views, and precede init, which
        // uses gv and empty.
        ButterKnife.bind(this);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        // Registration in the application's activities list happens just before init.
        init();
    }

    void init() {
        // While the adapter reports zero rows the grid shows the empty layout instead, which is
        // the state until a search returns matches.
        gv.setEmptyView(empty);
        // The list must exist before setAdapter, because the grid asks getCount for list.size()
        // right away.
        list = new ArrayList<>();
        adapter = new PicAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from, so the tapped cell's
                // productId opens the detail screen as d_id, with isMy false.
                Map<String, Object> map = list.get(position);
                int productId = MapUtil.getInt(map, "productId");
                startActivity(new Intent(mContext, ActivityCommunityDetail.class)
                        .putExtra("d_id", productId).putExtra("isMy", false));
            }
        });
    }

    /**
     * Uploads a video file under the upload_video command, showing the loading dialog and a toast
     * while it runs. The file part is named video plus the source extension, so /sdcard/clip.mp4
     * goes up as video.mp4; a path with no dot makes lastIndexOf return -1, so the whole path
     * becomes the suffix.
     */
    void toUploadVideo(String path) {
        try {
            // If the status check itself throws, the error is only printed and the upload still
            // goes ahead.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> parms = new HashMap<>();
        parms.put("cmd", "upload_video");
        parms.put("uniacid", "0");
        String jsonStr = new Gson().toJson(parms);
        String mStr = EncryptionManager.encry(jsonStr);
        Logger.e(parms.toString());
        Logger.e(mStr);
        // Both callbacks, error and response, stop this dialog again.
        LoadDialog.start(mContext);//开启加载
        Mytoast.show(mContext,"正在上传视频");
        PostFormBuilder post = OkHttpUtils.post();
        post.url("https://app.shop.example/api/system.php");
        post.addParams("data", mStr).addFile("file", "video." + path.substring(path.lastIndexOf(".") + 1), new File(path)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("视频返回参数解密前:" + response);
                String result = EncryptionManager.decry(response);
                Logger.i("视频返回参数解密后:" + result);
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(result, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (MapUtil.getInt(map, "flag") == 1) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                } else {
                    //失败
                }
            }
        });
    }

    /**
     * Both bound clicks arrive here through the debouncing listener; the search button always asks
     * for images only.
     */
    @OnClick({R.id.btn_search, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                getPhotoAndVideo(true);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取图片或视频
     */
    void getPhotoAndVideo(boolean onlyImg) {
        // Dialog indexes map onto these entries. With onlyImg true the video entry is absent, so
        // index 2 cannot be chosen from this screen.
        String[] items = {"获取本地照片", "拍照", "本地视频"};
        String[] items1 = {"获取本地照片", "拍照"};
        String[] temp = onlyImg ? items1 : items;
        new AlertDialog.Builder(mContext)
                .setItems(temp, (di, i) -> {
                    switch (i) {
                        case 0:
                            // Gallery pick of one image with compression on. selectionData passes
                            // the previous pick so the picker can show it as chosen, and the
                            // compressed path of the first result is uploaded.
                            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE).isSingleDirectReturn(false)
                                    .isCompress(true).minimumCompressSize(30)
                                    .selectionData(selectList)
                                    .imageEngine(MyGlideEngine.createGlideEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // A cancelled or empty result leaves selectList and the grid
                                    // unchanged.
                                    if (result != null && result.size() >= 1) {
                                        selectList = result;
                                        String mImgPath = selectList.get(0).getCompressPath();
                                        toUploadImg(mImgPath);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        case 1://拍照，照片
                            // A camera capture is used only when exactly one result comes back;
                            // any other count is ignored.
                            PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).isCompress(true)
                                    .minimumCompressSize(30)
                                    .imageEngine(MyGlideEngine.createGlideEngine())
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            if (result != null && result.size() == 1) {
                                                selectList = result;
                                                String mImgPath = selectList.get(0).getCompressPath();
                                                toUploadImg(mImgPath);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                            break;
                        case 2://视频
                            break;
                    }
                }).show();
    }

    /**
     * 上传图片
     */
    void toUploadImg(String mImgPath) {
        // Sends the picked image under the upload_photo command. On flag 1 the reply's data.path,
        // the location of the stored copy, goes straight to search; otherwise a failure toast is
        // shown. The file part takes the name video plus the image's extension, so a.jpg is sent
        // as video.jpg.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> parms = new HashMap<>();
        parms.put("cmd", "upload_photo");
        parms.put("uniacid", "0");
        String jsonStr = new Gson().toJson(parms);
        String mStr = EncryptionManager.encry(jsonStr);
        Logger.e(parms.toString());
        Logger.e(mStr);
        LoadDialog.start(mContext);//开启加载
        PostFormBuilder post = OkHttpUtils.post();
        post.url("https://app.shop.example/api/system.php");
        post.addParams("data", mStr).addFile("file", "video." + mImgPath.substring(mImgPath.lastIndexOf(".") + 1),
                new File(mImgPath)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure is only logged, so the user sees the dialog close with no
                // message.
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("图片返回参数解密前:" + response);
                String result = EncryptionManager.decry(response);
                Logger.i("图片返回参数解密后:" + result);
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(result, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (MapUtil.getInt(map, "flag") == 1) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    // This server path is the only input search needs.
                    final String path = MapUtil.getString(data, "path");
                    search(path);
                } else {
                    //失败
                    Mytoast.show(mContext, "上传失败");
                }
            }
        });
    }

    /**
     * Runs the server's image search on an uploaded path and keeps only matches whose first score
     * passes the filter below, then refreshes the grid.
     */
    void search(String path) {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> parms = new HashMap<>();
        // This command takes the uploaded path and, unlike the upload commands, sends no uniacid.
        parms.put("cmd", "aliyun_dynamic_query");
        parms.put("path", path);
        String jsonStr = new Gson().toJson(parms);
        String mStr = EncryptionManager.encry(jsonStr);
        Logger.e(parms.toString());
        Logger.e(mStr);
        LoadDialog.start(mContext);//开启加载
        PostFormBuilder post = OkHttpUtils.post();
        post.url("https://app.shop.example/api/dynamic.php");
        post.addParams("data", mStr).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.stop();
                        Logger.e("ERR:%s", e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.stop();
                        Logger.i("图片返回参数解密前:" + response);
                        String result = EncryptionManager.decry(response);
                        Logger.i("图片返回参数解密后:" + result);
                        Gson gson = new Gson();
                        Map<String, Object> map = gson.fromJson(result, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        if (MapUtil.getInt(map, "flag") == 1) {
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            // Matches sit under data.response.auctions; when auctions is missing,
                            // the grid ends up empty.
                            Map<String, Object> response1 = (Map<String, Object>) data.get("response");
                            String code = MapUtil.getString(response1, "code");
                            List<Map<String, Object>> auctions = (List<Map<String, Object>>) response1.get("auctions");
                            // A fresh list replaces the old one before filtering, so rows from an
                            // earlier search never mix in.
                            list = new ArrayList<>();
                            if (auctions != null) {
                                for (int i = 0; i < auctions.size(); i++) {
                                    Map<String, Object> m = auctions.get(i);
                                    // Only the first semicolon-separated part of sortExprValues is
                                    // tested as the score. Worked cases: 8.2;x is kept since 8.2 >
                                    // 5, 3.1;x is dropped, 1.5e+3;x is kept by the e+ test without
                                    // parsing, and abc;x is kept because parsing fails.
                                    String sortExprValues = MapUtil.getString(m, "sortExprValues");
                                    String[] split = sortExprValues.split(";");
                                    if (split[0].indexOf("e+") > 0)
                                        list.add(m);
                                    else {
                                        try {
                                            if (Double.parseDouble(split[0]) > 5)
                                                list.add(m);
                                        } catch (NumberFormatException e) {
                                            list.add(m);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Matches may be missing, or exist yet all fall at or below 5, which
                            // also counts as no result.
                            if (list.size() == 0)
                                Mytoast.show(mContext, "暂无搜索结果");
                            // The adapter reads the list field on every call, so notifying is
                            // enough to show the replaced list.
                            adapter.notifyDataSetChanged();
                        } else {
                            //失败
                            Mytoast.show(mContext, "暂无搜索结果");
                        }
                    }
                });
    }

    /**
     * Last picked media, handed back to the gallery as its preselection.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private int MaxPicNum = 1;

    /**
     * Draws list into the grid. getCount tracks list.size(), while getItem and getItemId return
     * fixed values, so callers index list by position instead.
     */
    class PicAdapter extends BaseAdapter {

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
            Holder holder;
            // Cells are recycled: a view is inflated and its Holder stored in the tag only once,
            // and later reuses read the tag back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_search_pic, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Map<String, Object> map = list.get(position);
            String picName = MapUtil.getString(map, "picName");
            int productId = MapUtil.getInt(map, "productId");
            String customContent = MapUtil.getString(map, "customContent");
            String sortExprValues = MapUtil.getString(map, "sortExprValues");
            // picName is appended to the site root to build the image URL; customContent becomes
            // the caption.
            Glide.with(mContext).load("https://app.shop.example/" + picName).into(holder.im);
            holder.tvContent.setText(customContent);
            return convertView;
        }

        class Holder {
            @BindView(R.id.im)
            ImageView im;
            @BindView(R.id.tv_content)
            TextView tvContent;
            @BindView(R.id.ll_parent)
            LinearLayout llParent;

            /**
             * Sizing runs once per inflated cell, so recycled cells keep their square size.
             */
            Holder(View view) {
                ButterKnife.bind(this, view);
                ViewGroup.LayoutParams layoutParams = im.getLayoutParams();
                // The square image side is half the screen width minus 15dp. On a 1080 px screen
                // at density 3 that is 540 - 45 = 495 px.
                layoutParams.height = layoutParams.width = MyWindowUtil.getWidth(mContext) / 2 - DensityUtils.dp2px(mContext, 15F);
                im.setLayoutParams(layoutParams);
            }
        }
    }

}
