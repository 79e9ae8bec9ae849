/*
 * Builds and submits a community post, optionally carrying up to nine compressed pictures or one
 * video with a cover frame. Creation restores a locally saved draft, and onStop saves one under a
 * key that includes dc_id. On every resume the business list, the type list, the member's points
 * and the per-post point cost are fetched in a chain, and only the last step reveals the form and
 * may enable submission. A video post is sent in three steps: the video, then its cover picture,
 * then the post itself using the server paths returned by the first two. canSend acts as a gate
 * that is closed while a request is in flight and reopened by its callbacks.
 */
package com.mivevel.mao.community;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.lbs.LBSManager;
import com.mivevel.mao.lbs.LocationCallBack;
import com.mivevel.mao.member.ActivityMemberPerson;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.FillEditView;
import com.mivevel.mao.utils.MyGlideEngine;
import com.mivevel.mao.utils.PopFreePointUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.FileUtil;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.NoScrollGridView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;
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
 * Screen for creating one post. The confirm button shows the dark background while canSend is
 * false and the primary background once sending is allowed.
 */
public class ActivityCommunityCreate extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_circle_name)
    TextView tvCircleName;
    @BindView(R.id.tv_circle_des)
    TextView tvCircleDes;
    @BindView(R.id.ll_circle_view)
    LinearLayout llCircleView;
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.tv_type_des)
    TextView tvTypeDes;
    @BindView(R.id.ll_type_view)
    LinearLayout llTypeView;
    @BindView(R.id.et_content)
    FillEditView etContent;
    @BindView(R.id.gv)
    NoScrollGridView gv;
    @BindView(R.id.et_position)
    EditText etPosition;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.ll_pics)
    LinearLayout llPics;
    @BindView(R.id.tv_get_position)
    TextView tvGetPosition;
    @BindView(R.id.tv_get_info)
    TextView tvGetInfo;
    @BindView(R.id.tv_integral_tip)
    TextView tvIntegralTip;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.btn_get_point)
    Button btnGetPoint;
    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.tv_clear_all)
    TextView tvClearAll;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.ll_video)
    FrameLayout llVideo;
    @BindView(R.id.im_video_path)
    ImageView imVideoPath;

    /**
     * Business circles loaded by app.getBusinessList in onResume; each entry is read for
     * "cir_name" and "cir_id". It stays null until that callback succeeds, and the circle picker
     * needs it to be set.
     */
    List<Map<String, Object>> businessList;
    /**
     * Type list loaded by app.getTypeList in onResume, after businessList has been set.
     */
    List<Map<String, Object>> typeList;
    /**
     * Chosen pictures, in display order. A gallery pick replaces the whole list, while a camera
     * shot is appended to it. The list is also saved into the draft as JSON.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    PicAdapter picAdapter;
    /**
     * Picture limit passed to the gallery picker and used by PicAdapter.getCount to cap the grid
     * cells.
     */
    private final int MaxPicNum = 9;
    Context mContext;
    App app;
    //商圈id
    int cir_id = 0;
    /**
     * Name of the chosen circle, set only by the circle picker; the draft takes the circle name
     * from tvCircleName instead.
     */
    String cir_name = "";
    //动态类别id
    int dt_id = 0;
    String dt_name = "";
    //动态分类id
    int dc_id = 0;
    /**
     * Member phone, re-read from the stored user info on every resume, so editing the profile and
     * coming back refreshes it. The confirm check calls length() on it.
     */
    String phone;
    //允许选择的类别id
    List<Integer> canList = new ArrayList<>();
    //剩余积分
    int points = 0;
    //所需要的积分
    int point = 0;
    //可以提交
    boolean canSend = false;
    //选择的视频的路径
    String videoPath = "";
    //选择的视频第一帧的图片
    String videoImgPath = "";

    int d_type = 0;//动态类型，2=视频

    String d_video = "";//简单动态视频
    String d_video_pic = "";//简单动态视频封面

    /**
     * Binds the views, registers this activity in the application's activities list, then runs
     * init, which restores the draft.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_create);
        ButterKnife.bind(this);
        mContext = this;
        app = ((App) getApplication());
        app.activities.add(this);
        init();
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views. The adapter has to exist
     * before setSaveInfo, which calls picAdapter.notifyDataSetChanged.
     */
    private void init() {
        //动态分类ID
        dc_id = getIntent().getIntExtra("dc_id", 1);

        // The form stays invisible until getPointConsume succeeds. If any step of the resume chain
        // fails, the form is never shown.
        sv.setVisibility(View.INVISIBLE);
        try {
            btn_confirm.setBackgroundResource(R.drawable.bg_dark_radius7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        picAdapter = new PicAdapter();
        gv.setAdapter(picAdapter);

        setSaveInfo();


    }

    /**
     * Restores the draft saved by onStop under "saveInfo" plus dc_id. Ids go back into cir_id and
     * dt_id, while names, content and address only refill their views. With dc_id 5 the picture
     * section is hidden, whether or not a draft exists.
     */
    void setSaveInfo() {
        String saveInfo = (String) SPUtils.get(mContext, "saveInfo" + dc_id, "");

        if (dc_id == 5) {
            llPics.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(saveInfo)) {
            Gson gson = new Gson();
            // The draft is a flat string map. The "pics" entry is itself a JSON string, so it is
            // parsed a second time below into LocalMedia objects.
            Map map = gson.fromJson(saveInfo, new TypeToken<Map<String, Object>>() {
            }.getType());
            cir_id = MapUtil.getInt(map, "cir_id");
            dt_id = MapUtil.getInt(map, "dt_id");
            String cirName = MapUtil.getString(map, "cir_name");
            String dt_name = MapUtil.getString(map, "dt_name");
            String content = MapUtil.getString(map, "d_content");
            String address = MapUtil.getString(map, "d_address");
            // A name is shown only when its id is positive, so a draft saved with id 0 leaves the
            // view empty.
            if (cir_id > 0 && !TextUtils.isEmpty(cirName)) {
                tvCircleName.setText(cirName);
            }
            if (dt_id > 0 && !TextUtils.isEmpty(dt_name)) {
                tvTypeName.setText(dt_name);
            }
            if (!TextUtils.isEmpty(content)) {
                etContent.setText(content);
            }
            if (!TextUtils.isEmpty(address)) {
                etPosition.setText(address);
            }
            String jsonImgUrls = MapUtil.getString(map, "pics");
            selectList = gson.fromJson(jsonImgUrls, new TypeToken<List<LocalMedia>>() {
            }.getType());
            // A missing "pics" entry makes Gson return null. Replacing it with an empty list keeps
            // the adapter and the size checks working.
            if (selectList == null)
                selectList = new ArrayList<>();
            picAdapter.notifyDataSetChanged();
        }
    }

    void setEditModel() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add("");
        lines.add("");
        etContent.init(lines, 0);
    }

    /**
     * Runs on every resume, so the lists, points and cost are refetched each time the screen comes
     * back. For example, after returning from the points popup or the profile screen, the data is
     * current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        phone = MapUtil.getString((LocalDate.getUserInfo(mContext)), "mem_mobile");

        etPhone.setText(phone);
        // The calls are nested so that getPoints starts only after both lists have loaded. The
        // fail callbacks do nothing, which leaves the form hidden.
        app.getBusinessList(new App.ListCallback() {
            @Override
            public void success(List<Map<String, Object>> list) {
                businessList = list;
                app.getTypeList(new App.ListCallback() {
                    @Override
                    public void success(List<Map<String, Object>> list) {
                        typeList = list;
                        getPoints();
                    }

                    @Override
                    public void fail(String str) {

                    }
                });
            }

            @Override
            public void fail(String str) {

            }
        });

    }

    /**
     * Requests storage permission and, once it is granted, opens the system content picker for any
     * video. The chosen file comes back in onActivityResult with VIDEO_GET.
     */
    void getPermission2() {
        AndPermission.with(mContext)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale((context1, permissions, executor) -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("获取分享内容,需要获取储存权限");
                    builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();
                        }
                    });
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();
                            Mytoast.show(mContext, "储存权限无法开启");
                        }
                    });
                    builder.show();
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, VIDEO_GET);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            SettingService settingService = AndPermission.permissionSetting(mContext);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("储存权限已被禁止,无法获取分享内容,请到\"设置\"开启");
                            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    settingService.execute();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    settingService.cancel();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                })
                .start();

    }

    /**
     * isVideo==true的时候，其中包括了本地视频
     */
    void getPhotoAndVideo(boolean isVideo) {
        // When isVideo is true the dialog has a third item, "local video", at index 2; otherwise
        // only indices 0 (gallery) and 1 (camera) can be chosen.
        String[] items;
        String[] items1 = {"获取本地照片", "拍照", "本地视频"};
        String[] items2 = {"获取本地照片", "拍照"};
        items = isVideo ? items1 : items2;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext).setItems(items, (dialog, which) -> {
            switch (which) {
                case 0:
                    // Multi-select gallery with selectList preselected, so the result is the
                    // complete new selection, at most MaxPicNum items.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(MaxPicNum)
                            .isSingleDirectReturn(false)
                            .isCompress(true)
                            .minimumCompressSize(30)
                            .selectionData(selectList)
                            .imageEngine(MyGlideEngine.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // An empty or cancelled result keeps the current pictures. A
                                    // non-empty one replaces them and switches the view from the
                                    // video preview to the grid.
                                    if (result == null || result.size() < 1) return;
                                    selectList = result;
                                    picAdapter.notifyDataSetChanged();
                                    gv.setVisibility(View.VISIBLE);
                                    llVideo.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 1:
                    // Camera capture of one compressed photo; the grid later shows getCompressPath
                    // of each item.
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .isCompress(true)
                            .minimumCompressSize(30)
                            .imageEngine(MyGlideEngine.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    // Only a single-photo result is used. An empty list takes over
                                    // the result list itself; otherwise the photo is appended
                                    // after the existing ones.
                                    if (result == null || result.size() != 1) return;
                                    Log.e("PIC", result.get(0).getCompressPath());
                                    if (selectList.size() == 0) {
                                        selectList = result;
                                    } else {
                                        selectList.addAll(result);
                                    }
                                    picAdapter.notifyDataSetChanged();
                                    gv.setVisibility(View.VISIBLE);
                                    llVideo.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 2:
                    // Index 2 exists only in the three-item list, so this guard matches the item
                    // array built above.
                    if (isVideo) {
                        getPermission2();
                    }
                    break;
            }
        });
        builder.show();
    }

    /**
     * Request codes for the video picker, the playback screen and the type picker. RESULT_DELETE
     * is a custom result code from the playback screen, distinct from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int VIDEO_GET = 10002;
    public static final int VIDEO_SHOW = 10003;
    public static final int GET_TYPE = 10004;
    public static final int RESULT_DELETE = -2;

    /**
     * Handles three returns. VIDEO_GET sets up a video post, GET_TYPE applies the chosen type, and
     * VIDEO_SHOW with RESULT_DELETE removes the video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", requestCode + "----" + resultCode);

        // Only OK results are processed here. The VIDEO_SHOW branch below is therefore reached
        // only for results other than RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (data == null) return;
            if (requestCode == VIDEO_GET) {
                // Resolves the picked content Uri to a file path, which is later used for the size
                // check, the thumbnail and the upload.
                videoPath = FileUtil.getPath(this, data.getData());
                long videoSize = 0;
                try {
                    // If reading the size throws, videoSize stays 0 and the video passes the size
                    // check.
                    videoSize = FileUtil.getFileSize(new File(videoPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.e("videoPath== " + videoPath + " videoSize== " + videoSize);
                // Integer division by 1,000,000 must exceed 50 to reject the file. For example,
                // 50,999,999 gives 50 and is accepted, while 51,000,000 gives 51 and is rejected.
                // On rejection videoPath keeps the new path, but d_type is left unchanged.
                if (videoSize / 1000000 > 50) {//大于50M
                    Mytoast.show(mContext, "视频限制大小50M内");
                    return;
                }
                // Makes a full-screen thumbnail of the video and saves it under a timestamp name.
                // That file is both the preview and the cover uploaded by toUploadImg.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                //第一个参数是保存过的位图，第二个参数是文件名
                videoImgPath = FileUtil.saveBitmapToSDCard(bitmap, System.currentTimeMillis() + ".jpg");
                Glide.with(mContext).load(videoImgPath).into(imVideoPath);

                // The video replaces the picture grid on screen. Setting d_type to 2 makes confirm
                // take the three-step video upload path.
                gv.setVisibility(View.GONE);
                llVideo.setVisibility(View.VISIBLE);
                d_type = 2;
            } else if (requestCode == GET_TYPE) {
                dt_id = data.getIntExtra("dt_id", 0);
                dc_id = data.getIntExtra("dc_id", 0);
                dt_name = data.getStringExtra("dt_name");

                llPics.setVisibility(View.VISIBLE);
                tvTypeName.setText(dt_name);
                // A type template replaces whatever content was typed; without a template the
                // content is cleared.
                String template = data.getStringExtra("dt_template");
                if (null != template) {
                    etContent.setText(template);
                } else {
                    etContent.setText("");
                }
            }
        } else if (requestCode == VIDEO_SHOW) {
            // The playback screen reports deletion with RESULT_DELETE. All video state is reset,
            // and the picture grid comes back.
            if (resultCode == RESULT_DELETE) {
                videoPath = "";
                videoImgPath = "";
                d_type = 0;
                llVideo.setVisibility(View.GONE);
                gv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Grid adapter that shows selectList followed by one "add" tile while there is room. Views are
     * not recycled: each call builds a new ImageView.
     */
    class PicAdapter extends BaseAdapter {

        /**
         * For 3 pictures this gives 4 cells, with the add tile last. For 8 it gives 9, and the add
         * tile sits at position 8. For 9 it gives 9 cells and no add tile. The final cap also
         * keeps the count at 9 when the list holds more.
         */
        @Override
        public int getCount() {
            int size = selectList.size() < MaxPicNum ? selectList.size() + 1 : selectList.size();
            return size < MaxPicNum ? size : MaxPicNum;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Position equal to selectList.size() is the add tile; any lower position shows the
         * compressed file of that picture.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Square cells, a third of the screen width minus 40dp. For example, a 1080px screen
            // where 40dp is 120px gives (1080 - 120) / 3 = 320px.
            layoutParams.width = layoutParams.height = (MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 40)) / 3;
            iv.setLayoutParams(layoutParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position == selectList.size()) {
                // The add tile always offers the video option as well, because it passes true.
                Glide.with(mContext).load(R.drawable.add_pic_video).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhotoAndVideo(true);
                    }
                });
            } else {
                Log.e("pics", selectList.get(position).toString());
                Glide.with(mContext).load(selectList.get(position).getCompressPath()).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            return iv;
        }
    }

    /**
     * One ButterKnife handler for every clickable view, dispatched by view id.
     */
    @OnClick({R.id.iv_back, R.id.ll_circle_view, R.id.ll_type_view, R.id.btn_confirm, R.id.tv_get_position, R.id.tv_get_info, R.id.tv_integral_tip, R.id.btn_get_point, R.id.tv_clear_all, R.id.tv_clear, R.id.ll_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_circle_view:
                // Builds the dialog labels from businessList in order, so the index the user taps
                // maps straight back to the same entry for cir_id.
                int size = businessList.size();
                String[] business = new String[size];
                for (int i = 0; i < size; i++) {
                    business[i] = MapUtil.getString(businessList.get(i), "cir_name");
                }
                androidx.appcompat.app.AlertDialog.Builder builder3 = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                builder3.setItems(business, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cir_name = business[which];
                        tvCircleName.setText(cir_name);
                        cir_id = MapUtil.getInt(businessList.get(which), "cir_id");
                    }
                });
                builder3.show();
                break;
            case R.id.ll_type_view:
                // isCreate and the current dt_id go to the type screen; its answer arrives in
                // onActivityResult under GET_TYPE.
                Intent intent = new Intent(mContext, ActivityCommunityTypeSelect.class);
                intent.putExtra("isCreate", true);
                intent.putExtra("dt_id", dt_id);
                startActivityForResult(intent, GET_TYPE);
                break;
            case R.id.btn_confirm:
                // Checks run in a fixed order, and the first failure shows its toast and stops:
                // points allow sending, circle, type, content, phone.
                if (!canSend) return;
                if (cir_id == 0) {
                    Mytoast.show(mContext, "请选择商圈");
                    return;
                }
                if (dt_id == 0) {
                    Mytoast.show(mContext, "请选择动态类别");
                    return;
                }
                if (etContent.getText().toString().length() == 0) {
                    Mytoast.show(mContext, "请输入内容");
                    return;
                }
                if (phone.length() == 0) {
                    Mytoast.show(mContext, "请完善手机信息");
                    return;
                }
                // Closing the gate before any request prevents a second submission while uploads
                // run. Every success or failure callback of the network steps reopens it.
                canSend = false;
                btn_confirm.setBackgroundResource(R.drawable.bg_dark_radius7);
                // A video post uploads the video first. toUploadVideo then chains to toUploadImg
                // and finally to toUpload.
                if (d_type == 2) {
                    toUploadVideo(videoPath);
                } else {
                    toUpload();
                }
                break;

            case R.id.tv_get_position:
                getLocationPermission();
                break;
            case R.id.tv_get_info:
                startActivity(new Intent(mContext, ActivityMemberPerson.class));
                break;
            case R.id.tv_integral_tip:

                break;
            case R.id.btn_get_point:
                // The free-points popup is offered only when the balance is below the cost of one
                // post.
                if (points < point) {
                    PopFreePointUtil.show(mContext, llParent);
                }
                break;
            case R.id.tv_clear_all:
                clearAll();
                break;
            case R.id.tv_clear:
                etContent.setText("");
                break;
            // Opens playback of the chosen video. A RESULT_DELETE answer clears it in
            // onActivityResult.
            case R.id.ll_video:
                startActivityForResult(new Intent(mContext, ActivityVideoPlay.class)
                        .putExtra("path", videoPath).putExtra("videoImgPath", videoImgPath), VIDEO_SHOW);
                break;
        }
    }

    /**
     * Resets the circle and type ids, the text fields, the pictures and all video state, and shows
     * the grid again. The phone field and the point state are kept.
     */
    void clearAll() {
        cir_id = 0;
        tvCircleName.setText("");
        dt_id = 0;
        tvTypeName.setText("");
        etContent.setText("");
        etPosition.setText("");
        selectList = new ArrayList<>();
        picAdapter.notifyDataSetChanged();

        videoPath = "";
        videoImgPath = "";
        d_type = 0;
        llVideo.setVisibility(View.GONE);
        gv.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the draft every time the screen stops, under "saveInfo" plus the current dc_id.
     * setSaveInfo reads the same keys back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Map<String, Object> map = new HashMap<>();
        // Ids are stored as strings. Names come from the visible text views, so the restored names
        // match what was on screen.
        map.put("cir_id", cir_id + "");
        map.put("cir_name", tvCircleName.getText().toString() + "");
        map.put("dt_id", dt_id + "");
        map.put("dt_name", tvTypeName.getText().toString() + "");
        map.put("dc_id", dc_id + "");
        map.put("d_content", etContent.getText().toString().trim());
        map.put("d_address", etPosition.getText().toString().trim());
        // Pictures are stored as a JSON string inside the outer JSON map, which is why setSaveInfo
        // parses "pics" a second time.
        map.put("pics", new Gson().toJson(selectList));
        SPUtils.put(mContext, "saveInfo" + dc_id, new Gson().toJson(map));
        Logger.e("onStop");
    }

    /**
     * Sends the post itself. The whole field map is serialized to JSON, encrypted and sent as the
     * single form field "data", with the pictures as file parts. For a video post, d_video and
     * d_video_pic already hold the server paths from the two earlier uploads.
     */
    void toUpload() {
        try {
            //判断网络是否连接
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "app_dynamic_create2");
        map.put("uniacid", "0");
        map.put("cir_id", cir_id + "");
        map.put("dt_id", dt_id + "");
        map.put("dc_id", dc_id + "");
        map.put("mem_id", LocalDate.getUserID(mContext) + "");
        map.put("d_content", etContent.getText().toString().trim());
        map.put("d_address", etPosition.getText().toString().trim());

        map.put("d_type", d_type + "");

        map.put("d_video", d_video);
        map.put("d_video_pic", d_video_pic);

        String json = new Gson().toJson(map);
        // The server reply is decrypted with the same EncryptionManager before it is parsed.
        String data = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://api.community.example/api/dynamic.php")
                .addParams("data", data);
        // With dc_id 5 no pictures are attached. Otherwise each picture i is sent as part "myFile"
        // plus i, named "pic" plus i and the original extension.
        if (dc_id != 5)
            for (int i = 0; i < selectList.size(); i++) {
                String path = selectList.get(i).getCompressPath();
                // The extension is the text after the last dot of the compressed path. For
                // example, "/a/b/img.png" gives "png", so the file is named "pic0.png".
                String pin = path.substring(path.lastIndexOf(".") + 1);
                builder.addFile("myFile" + i, "pic" + i + "." + pin, new File(path));
                Log.e("PIC", "pic+" + i + "." + pin);
            }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
                // On a network error the gate reopens so the user can retry; the entered data is
                // kept.
                canSend = true;
                btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                canSend = true;
                btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
                Logger.i("返回参数解密前:" + response);
                response = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + response);
                Map<String, Object> map = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
                // Only flag 1 counts as success. Any other flag leaves the screen open with the
                // button enabled again and shows no message.
                if (MapUtil.getInt(map, "flag") == 1) {
                    Mytoast.show(mContext, "发布成功请等待审核");
                    // The form is cleared before finish, so the draft that onStop saves is empty
                    // and a later visit starts blank.
                    clearAll();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * 上传视频，成功后上传封面
     */
    void toUploadVideo(String videoPath) {
        // First step of a video post. It sends the upload_video command with the video as the
        // "file" part, named "video." plus its extension. On success the server path from
        // data.path is kept in d_video, and the cover upload starts.
        try {
            //判断网络是否连接
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        // Same envelope as the other requests: a small command map, encrypted into "data".
        map.put("cmd", "upload_video");
        map.put("uniacid", "0");
        String json = new Gson().toJson(map);
        String data = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        Mytoast.show(mContext, "正在上传视频");
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://api.community.example/api/system.php")
                .addParams("data", data);
        String pin = "video" + "." + videoPath.substring(videoPath.lastIndexOf(".") + 1);
        builder.addFile("file", pin, new File(videoPath));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
                canSend = true;
                btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("视频返回参数解密前:" + response);
                response = EncryptionManager.decry(response);
                Logger.i("视频返回参数解密后:" + response);
                Map<String, Object> map = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (MapUtil.getInt(map, "flag") == 1) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    d_video = MapUtil.getString(data, "path");

                    // The cover upload starts only after the video succeeded, so a failed video
                    // never leads to a post.
                    toUploadImg(videoImgPath);
                } else {
                    canSend = true;
                    btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
                    Mytoast.show(mContext, "上传失败");
                }
            }
        });
    }

    /**
     * Second step of a video post. It uploads the thumbnail saved in onActivityResult with the
     * upload_photo command, keeps the returned path in d_video_pic, and then calls toUpload. The
     * part file name also begins with "video.", followed by the thumbnail's own extension.
     */
    void toUploadImg(String videoImgPath) {
        try {
            //判断网络是否连接
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "upload_photo");
        map.put("uniacid", "0");
        String json = new Gson().toJson(map);
        String data = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://api.community.example/api/system.php")
                .addParams("data", data);
        String pin = "video" + "." + videoImgPath.substring(videoImgPath.lastIndexOf(".") + 1);
        builder.addFile("file", pin, new File(videoImgPath));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
                canSend = true;
                btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("图片返回参数解密前:" + response);
                response = EncryptionManager.decry(response);
                Logger.i("图片返回参数解密后:" + response);
                Map<String, Object> map = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
                // On any flag other than 1 the chain stops here with a toast and the gate reopens;
                // d_video keeps the path from the first step.
                if (MapUtil.getInt(map, "flag") == 1) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    d_video_pic = MapUtil.getString(data, "path");

                    toUpload();
                } else {
                    canSend = true;
                    btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
                    Mytoast.show(mContext, "上传失败");
                }
            }
        });
    }

    /**
     * Requests coarse and fine location, then locates the device once the permission is granted.
     * The rationale and always-denied dialogs follow the same pattern as the storage request.
     */
    void getLocationPermission() {
        AndPermission.with(mContext)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                        builder.setMessage("手机需要开启定位权限获取您所在的位置,是否同意开启定位");
                        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.execute();
                            }
                        });
                        builder.setCancelable(false);
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executor.cancel();
                                Mytoast.show(mContext, "无法开启定位");
                            }
                        });
                        builder.show();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        try {
                            // Exceptions thrown while starting location are caught and logged, so
                            // a failure there does not reach the permission library.
                            startLocate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            final SettingService settingService = AndPermission.permissionSetting(mContext);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                            builder.setMessage("定位权限已被禁止,用户将无法定位,无法定位,请到\"设置\"开启");
                            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    settingService.execute();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    settingService.cancel();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }
                    }
                })
                .start();

    }

    /**
     * Starts a location request through LBSManager. On success the address field is filled with
     * district, street and street number joined with no separator; on failure the message is shown
     * as a toast.
     */
    void startLocate() {
        LBSManager lbsManager = new LBSManager(mContext);
        lbsManager.StartLBS(new LocationCallBack() {
            @Override
            public void Success(BDLocation location) {
                StringBuffer sb = new StringBuffer();
                String district = location.getDistrict();
                String streetName = location.getStreet();
                String streetNumber = location.getStreetNumber();
                sb.append(district + streetName + streetNumber);
                etPosition.setText(sb);

                double lat = location.getLatitude();
                double lng = location.getLongitude();
            }

            @Override
            public void Fail(String msg) {
                Logger.e("LOSERR:%s" + msg);
                Mytoast.show(mContext, msg);
            }
        });
    }

    /**
     * 获得真实消耗积分
     */
    void getPointConsume() {
        // Fetches how many points one post costs; this is the last step of the resume chain. On
        // flag 1 it stores the cost in point, reveals the form and lets setPoints decide whether
        // sending is allowed.
        try {
            //判断网络是否连接
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "api_dynamic_point_use");
        map.put("uniacid", "0");
        String json = new Gson().toJson(map);
        String data = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post()
                .url("https://api.community.example/api/dynamic.php")
                .addParams("data", data)
                .build()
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
                            response = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + response);
                            Map<String, Object> map = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (MapUtil.getInt(map, "flag") == 1) {
                                Map<String, Object> usePon = (Map<String, Object>) map.get("data");
                                //发布一条需要消耗的积分
                                point = MapUtil.getInt(usePon, "point");
                                // This is the only place the form becomes visible. It happens only
                                // after the balance request and this cost request have both
                                // succeeded.
                                sv.setVisibility(View.VISIBLE);
                                setPoints();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });

    }

    /**
     * Compares the balance with the per-post cost. When the balance is short, it shows the
     * get-points button and does not open the gate. Otherwise it hides the button, opens the gate
     * and shows the balance with an estimate. A zero cost counts as enough.
     */
    private void setPoints() {
        String pointStr = "";
        // For example, 5 points against a cost of 10 is short. canSend keeps its current value, so
        // a fresh screen stays unable to send.
        if (points < point) {
            pointStr = "当前可用为" + points + "积分，积分不足!";
            btnGetPoint.setVisibility(View.VISIBLE);
        } else {
            btnGetPoint.setVisibility(View.GONE);
            // Estimated posts are points / point, rounded down by integer division. For example,
            // 25 points at 10 per post gives 2. Free posting shows no estimate.
            pointStr = "当前可用为" + points + "积分" + (point > 0 ? "，预计可发布" + (points / point) + "条信息" : "");
            btn_confirm.setBackgroundResource(R.drawable.bg_dark_radius7);
            canSend = true;
            btn_confirm.setBackgroundResource(R.drawable.bg_primary_radius7);
        }
        tvIntegralTip.setText(pointStr);
    }


    /**
     * Fetches the member's current points with api_point_mine for the stored user id. On flag 1 it
     * stores them in points and continues to getPointConsume; errors only close the loading
     * dialog.
     */
    void getPoints() {
        try {
            //判断网络是否连接
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "api_point_mine");
        map.put("uniacid", "0");
        map.put("mem_id", LocalDate.getUserID(mContext) + "");
        String json = new Gson().toJson(map);
        String data = EncryptionManager.encry(json);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post()
                .url("https://api.community.example/api/point.php")
                .addParams("data", data)
                .build()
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
                            response = EncryptionManager.decry(response);
                            Logger.i("积分返回参数解密后:" + response);
                            Map<String, Object> map = new Gson().fromJson(response, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            // Parsing and casting sit inside the try, so a malformed reply is
                            // logged and the chain stops without revealing the form.
                            if (MapUtil.getInt(map, "flag") == 1) {
                                Map<String, Object> pointMap = (Map<String, Object>) map.get("data");
                                points = MapUtil.getInt(pointMap, "points");//当前积分
                                getPointConsume();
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
