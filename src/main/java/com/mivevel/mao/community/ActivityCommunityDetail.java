/*
 * Shows one community post, chosen by the "d_id" intent extra, and lets a logged-in user call the
 * poster, favourite the post, share it and comment on it. Each server call turns a command map
 * into JSON, runs it through EncryptionManager.encry and posts it as the "data" field, then
 * decrypts and parses the reply, counting "flag" 1 as success. getDetail stores the post in detail
 * and its comments in evaList, and setInfo fills the views and builds the list adapters from them.
 * Favouriting only changes is_collect locally; ctrlCollection, run on pull-to-refresh and in
 * onStop, sends any difference from the server's have_collect.
 */
package com.mivevel.mao.community;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.RecordUtils;
import com.mivevel.mao.utils.ShareUtil;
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
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityCommunityDetail extends AppCompatActivity {

    /**
     * The fields below are filled by ButterKnife.bind in onCreate from the ids in
     * activity_community_detail, so none of them may be used before that call.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.im_phone)
    ImageView imPhone;
    @BindView(R.id.tv_business)
    TextView tvBusiness;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.im_like)
    ImageView imLike;
    @BindView(R.id.cell_content)
    TextView cellContent;
    @BindView(R.id.cell_addtime)
    TextView cellAddtime;
    @BindView(R.id.cell_read)
    TextView cellRead;
    @BindView(R.id.ll_to_like)
    LinearLayout llToLike;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.lv_pic)
    NoScrollListView lvPic;
    @BindView(R.id.lv_eva)
    NoScrollListView lvEva;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.et_eva)
    EditText etEva;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R.id.ll_video)
    FrameLayout llVideo;
    @BindView(R.id.im_video_path)
    ImageView imVideoPath;
    @BindView(R.id.im_collection)
    ImageView imCollection;
    @BindView(R.id.swipe_target)
    ScrollView swipeTarget;
    @BindView(R.id.swipe_refresh_header)
    HeaderView swipeRefreshHeader;
    @BindView(R.id.ll_red)
    LinearLayout llRed;
    @BindView(R.id.ll_shear)
    LinearLayout llShear;

    /**
     * The "map" object of the latest api_detail reply with flag 1. It is null until such a reply
     * arrives and may be an empty map when the post is gone. setInfo and the phone click read from
     * it.
     */
    Map<String, Object> detail;
    EvaAdapter evaAdapter;
    /**
     * Comment rows taken from the reply's "list"; each entry is one comment's field map.
     */
    List<Map<String, Object>> evaList;
    Context mContext;
    /**
     * Post id from the intent; 0 means the extra was absent, which makes init close the screen
     * instead of loading.
     */
    int d_id = 0;
    /**
     * The server's favourite state from the last loaded detail; ctrlCollection compares it with
     * is_collect.
     */
    int have_collect = 0;//是否有收藏 大于0是有
    /**
     * The local favourite choice. setInfo sets it from have_collect and the ll_red click flips it,
     * and no request is sent until ctrlCollection runs.
     */
    boolean is_collect = false;//点击反馈 true 收藏 false 取消收藏
    int have_share = 0;
    /**
     * mem_id of the post's author, taken from detail. EvaAdapter compares each comment's mem_id
     * with it to choose the row label.
     */
    int detail_mem_id = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        // Views must be bound before init runs, because init registers a listener on swipeLayout.
        ButterKnife.bind(this);
        mContext = this;
        ((App)getApplication()).activities.add(this);
        init();
    }

    /**
     * Reads the post id and starts the first load, then wires pull-to-refresh. The refresh
     * listener is registered even when d_id is 0, during the five seconds before the screen
     * closes.
     */
    private void init() {

        d_id = getIntent().getIntExtra("d_id",0);
        // When the id is missing, a Handler on the main thread waits 5000 ms, then shows a
        // parameter-error toast and finishes; no request is sent.
        if(d_id==0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Mytoast.show(mContext,"参数错误,退出界面");
                    finish();
                }
            },5000);
        }else{
            getDetail();
        }
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; progress for the reload comes from the
                // LoadDialog in getDetail.
                swipeLayout.setRefreshing(false);
                //收藏状态有变化时,稍后再刷新详情
                if(ctrlCollection()){
                    // setCollection and cancelCollection also call getDetail when they succeed, so
                    // after a change the post can be fetched twice: once from that reply and once
                    // from this 2000 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDetail();
                        }
                    },2000);
                }else{
                    getDetail();
                }
            }
        });
    }

    /**
     * Handles the five bound clicks. Every action except back first checks LocalDate.ifLogin; a
     * logged-out user instead gets a log-in toast and ActivityLogin opens.
     */
    @OnClick({R.id.iv_back, R.id.im_phone, R.id.ll_red, R.id.ll_shear, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.im_phone:
                // The number is the post author's mem_mobile, read from detail at click time.
                final String phone = MapUtil.getString(detail,"mem_mobile");
                Logger.e("test_phone:"+phone);
                // The log-in check comes after the number is read, so a logged-out user gets the
                // log-in prompt even on a post with no number. A logged-in user tapping a post
                // with an empty number sees nothing happen.
                if(LocalDate.ifLogin(mContext)){
                    if(!TextUtils.isEmpty(phone)){
                        new AlertDialog.Builder(mContext)
                                .setMessage("是否拨打电话"+phone)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The call is counted on the server before the dialer
                                        // opens. ACTION_DIAL only fills in the number, so no call
                                        // permission is needed and the user still presses call.
                                        addCallNum(d_id);
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                                        mContext.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("否",null)
                                .show();
                    }
                }else{
                    Mytoast.show(mContext,"请先登录");
                    mContext.startActivity(new Intent(mContext, ActivityLogin.class));
                }
                break;
            case R.id.ll_red:
                //收藏
                if(LocalDate.ifLogin(mContext)){
                    // Unfavouriting asks for confirmation, while favouriting below happens at
                    // once. Both only update is_collect, the local record_collect entry and the
                    // icon, and leave the request to ctrlCollection.
                    if(is_collect){
                        new AlertDialog.Builder(mContext).setMessage("是否取消收藏")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        is_collect = false;
                                        // RecordUtils keeps the post id under record_collect as
                                        // text; for example, d_id 37 is stored as "37".
                                        RecordUtils.delete(mContext,"record_collect",""+d_id);
                                        imCollection.setImageResource(R.drawable.collection_no);
                                    }
                                })
                                .setNegativeButton("取消",null)
                                .show();
                    }else{
                        is_collect = true;
                        RecordUtils.add(mContext,"record_collect",d_id+"");
                        imCollection.setImageResource(R.drawable.collection);
                    }
                }else{
                    Mytoast.show(mContext,"请先登录");
                    startActivity(new Intent(mContext, ActivityLogin.class));
                }
                break;
            case R.id.ll_shear:
                //分享
                if(LocalDate.ifLogin(mContext)){
                    // Storage access is requested before sharing. If the user denies it without
                    // blocking it for good, nothing further happens; if the permission is
                    // permanently denied, a dialog offers to open the system settings.
                    AndPermission.with(mContext)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .rationale(new Rationale() {
                                @Override
                                public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                                    dialog.setMessage("获取分享内容,需要获取储存权限");
                                    dialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            executor.execute();
                                        }
                                    });
                                    // The rationale dialog cannot be dismissed, so the pending
                                    // request always ends through either execute or cancel.
                                    dialog.setCancelable(false);
                                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            executor.cancel();
                                            Mytoast.show(mContext,"储存权限无法开启");
                                        }
                                    });
                                    dialog.show();
                                }
                            })
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Only a completed share reaches setShare, which records it;
                                    // errors and cancels are just logged.
                                    new ShareUtil(mContext).showShare(new ShareUtil.ShearCallback() {
                                        @Override
                                        public void onComplete() {
                                            setShare();
                                        }

                                        @Override
                                        public void onError(String error) {
                                            Logger.e("分享失败:"+error);
                                        }

                                        @Override
                                        public void onCancel() {
                                            Logger.e("取消分享");
                                        }
                                    });
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    if(AndPermission.hasAlwaysDeniedPermission(mContext,permissions)){
                                        final SettingService settingService = AndPermission.permissionSetting(mContext);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setMessage("储存权限已被禁止,无法获取分享内容,无法定位,请到\"设置\"开启");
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
                            }).start();
                }else{
                    Mytoast.show(mContext,"请先登录");
                    startActivity(new Intent(mContext, ActivityLogin.class));
                }
                break;
            case R.id.btn_send:
                //评论

                if(LocalDate.ifLogin(mContext)){
                    String content = etEva.getText().toString();
                    // Only zero-length text is rejected; text made only of spaces is passed to
                    // setSend unchanged.
                    if(content.length()==0){
                        Mytoast.show(mContext,"请输入评论内容");
                    }else{
                        setSend(d_id,content);
                    }
                }else{
                    Mytoast.show(mContext,"请先登录");
                    startActivity(new Intent(mContext, ActivityLogin.class));
                }
                break;
        }
    }

    /**
     * Fetches the post with cmd api_detail. On flag 1 with a non-empty map, it stores detail,
     * detail_mem_id and evaList and calls setInfo. An empty map or flag -1 shows the removed-post
     * toast after 3000 ms and finishes. Any other flag changes nothing beyond closing the loading
     * dialog.
     */
    void getDetail(){
        // With no network the method returns before sending anything. If the check itself throws,
        // the exception is printed and the request goes ahead.
        try {
            if(!NetWorkStatus.isNetworkAvailable(mContext)){
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Map<String,Object> map = new HashMap<>();
        map.put("cmd","api_detail");
        map.put("uniacid","0");
        map.put("d_id",d_id+"");
        // The "isMy" extra only chooses the key for the current user id: from_mem when true,
        // mem_id otherwise.
        if(getIntent().getBooleanExtra("isMy",false)){
            map.put("from_mem",LocalDate.getUserID(mContext)+"");
        }else{
            map.put("mem_id", LocalDate.getUserID(mContext)+"");
        }

        String data = gson.toJson(map);
        data = EncryptionManager.encry(data);
        Logger.e(map.toString());
        Logger.e(data);
        // The dialog started here is stopped in both onError and onResponse, before any parsing,
        // so a reply that fails to parse still closes it.
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://server.example/api/dynamic.php")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        // On a network failure only the dialog closes; detail keeps its previous
                        // value and the request is not retried.
                        LoadDialog.stop();
                    }
                    @Override
                    public void onResponse(String res, int i) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + res);
                            // Decryption, parsing and the casts of "data", "map" and "list" all
                            // happen inside the try, so a malformed reply is logged and does not
                            // crash the activity.
                            res = EncryptionManager.decry(res);
                            Logger.i("返回参数解密后:" + res);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String,Object>>(){}.getType();
                            Map<String,Object> map =gson.fromJson(res,type);
                            if(MapUtil.getInt(map,"flag")==1){
                                Map<String, Object> mapData = (Map<String, Object>) map.get("data");
                                detail = (Map<String, Object>) mapData.get("map");
                                if(detail==null||detail.size()==0){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Mytoast.show(mContext,"该动态已屏蔽或者已被移除");
                                            finish();
                                        }
                                    },3000);
                                }else{
                                    // Both values must be set before setInfo runs, because its new
                                    // EvaAdapter reads evaList for its size and detail_mem_id for
                                    // the row labels.
                                    detail_mem_id = MapUtil.getInt(detail,"mem_id");
                                    evaList = (List<Map<String, Object>>) mapData.get("list");
                                    setInfo();
                                }
                            }
                            if(MapUtil.getInt(map,"flag")==-1){
                                //被移除
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Mytoast.show(mContext,"该动态已屏蔽或者已被移除");
                                        finish();
                                    }
                                },3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }

    /**
     * Copies detail into the views: the text fields, then either the video cover or the picture
     * list, then the favourite icon and the share and comment labels. It ends by attaching a new
     * EvaAdapter over evaList.
     */
    private void setInfo() {
        tvBusiness.setText(MapUtil.getString(detail,"cir_name"));
        tvType.setText(MapUtil.getString(detail,"dt_name"));
        tvAddress.setText(MapUtil.getString(detail,"d_address"));
        cellContent.setText(MapUtil.getString(detail,"d_content"));
        cellAddtime.setText(MapUtil.getString(detail,"d_addtime"));
        // The read count gets a viewer suffix; for example, a d_read of "12" shows as "12人浏览".
        cellRead.setText(MapUtil.getString(detail,"d_read")+"人浏览");
        String d_pic_json = MapUtil.getString(detail,"d_pic_json");
        // A d_disable of 1 replaces the call button with the tvFinish label, so a disabled post
        // cannot be called from here.
        if(MapUtil.getInt(detail,"d_disable")==1){
            imPhone.setVisibility(View.GONE);
            tvFinish.setVisibility(View.VISIBLE);
        }else{
            imPhone.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.GONE);
        }
        // A d_type of 2 is a video post. The cover loads from d_video_pic under the server root
        // with a placeholder, and a tap opens ActivityVideoPlay with full URLs and hideDelete set
        // to 1. Any other type shows pictures instead.
        if(MapUtil.getInt(detail,"d_type")==2){
            llVideo.setVisibility(View.VISIBLE);
            lvPic.setVisibility(View.GONE);
            final String videoPath = MapUtil.getString(detail, "d_video");
            final String videoImgPath = MapUtil.getString(detail, "d_video_pic");
            Glide.with(mContext)
                    .load("https://server.example/"+videoImgPath)
                    .apply(new RequestOptions().placeholder(R.drawable.no_pic1))
                    .into(imVideoPath);
            llVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, ActivityVideoPlay.class)
                            .putExtra("path", "https://server.example/"+videoPath)
                            .putExtra("videoImgPath", "https://server.example/"+videoImgPath)
                            .putExtra("hideDelete",1));
                }
            });
        }else{
            llVideo.setVisibility(View.GONE);
            lvPic.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            Type type = new TypeToken<String[]>(){}.getType();
            // d_pic_json holds a JSON array of image paths relative to the server root; PicAdapter
            // adds the root prefix.
            String[] pics = gson.fromJson(d_pic_json,type);
            // A null or empty array leaves lvPic without a new adapter or click listener.
            if(pics!=null&&pics.length>0){
                final List<String> picList = new ArrayList<>(Arrays.asList(pics));
                PicAdapter picAdapter = new PicAdapter(picList);
                lvPic.setAdapter(picAdapter);
                lvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The whole list is passed as a Serializable ArrayList, with the tapped
                        // position as "tag".
                        startActivity(new Intent(mContext, Photo_LookActivity.class)
                                .putExtra("pics", (Serializable) picList)
                                .putExtra("tag",position));
                    }
                });
            }

        }

        //如果有收藏
        have_collect = MapUtil.getInt(detail,"have_collect");
        // is_collect is reset to the server value here. Any local favourite toggle that
        // ctrlCollection has not yet sent is therefore lost whenever a detail load completes, for
        // example after posting a comment. record_collect is updated to match.
        if(have_collect>0){
            is_collect = true;
            RecordUtils.add(mContext,"record_collect",d_id+"");
            imCollection.setImageResource(R.drawable.collection);
        }else{
            is_collect = false;
            RecordUtils.delete(mContext,"record_collect",""+d_id);
            imCollection.setImageResource(R.drawable.collection_no);
        }
        int count_collect = MapUtil.getInt(detail,"count_collect");
        tvCollection.setText("收藏");
        have_share = MapUtil.getInt(detail,"have_share");
        int count_share = MapUtil.getInt(detail,"count_share");
        // The points hint shows only while getShareTimes is below 3; the label is recomputed after
        // a share.
        if (RecordUtils.getShareTimes(mContext)<3){
            tvShare.setText("分享+100积分");
        }else {
            tvShare.setText("分享");
        }
        int count_comment = MapUtil.getInt(detail,"count_comment");
        // The comment count becomes the label; for example, 5 shows as "5评论".
        tvComment.setText(count_comment+"评论");
        // Creating a fresh adapter on each load makes the list rebind to the evaList that
        // getDetail just stored.
        evaAdapter = new EvaAdapter();
        lvEva.setAdapter(evaAdapter);
    }

    /**
     * Shows evaList as comment rows and reuses each row's Holder through the view tag. getItem
     * returns null and getItemId returns 0, so rows are identified only by position.
     */
    class EvaAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // getCount reads the activity's evaList directly, so the adapter keeps no copy of its
            // own.
            return evaList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Holder holder;
            if(view==null){
                // A new row inflates item_community_eva and stores its Holder as the tag, and
                // recycled rows reuse that Holder. Every field must therefore be set on each call,
                // which is why visibility and the listener are reassigned below.
                view = getLayoutInflater().inflate(R.layout.item_community_eva,viewGroup,false);
                holder = new Holder(view);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            Map<String,Object> thisMap = evaList.get(i);
            String content = MapUtil.getString(thisMap,"dc_content");
            String addTime = MapUtil.getString(thisMap,"dc_addtime");
            final String mem_mobile = MapUtil.getString(thisMap,"mem_mobile");
            holder.tvContent.setText(content);
            holder.tvTime.setText(addTime);
            // The call icon appears only when the commenter has a mem_mobile. The listener is
            // still replaced on every bind, so a recycled row dials its own number, not the
            // previous row's.
            if(TextUtils.isEmpty(mem_mobile)){
                holder.imTel.setVisibility(View.GONE);
            }else{
                holder.imTel.setVisibility(View.VISIBLE);
            }
            holder.imTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mem_mobile));
                    startActivity(intent);
                }
            });
            int thisMem_id = MapUtil.getInt(thisMap,"mem_id");
            // Rows by the post's author get the poster label. For example, with detail_mem_id 42,
            // a comment with mem_id 42 shows "楼主评论" and any other shows "用户评论".
            if(thisMem_id==detail_mem_id){
                holder.tvFrom.setText("楼主评论");
            }else{
                holder.tvFrom.setText("用户评论");
            }
            return view;
        }

        /**
         * Views of one comment row, bound in the constructor by ButterKnife.bind(this, view)
         * through the matching _ViewBinding class.
         */
        class Holder{
            @BindView(R.id.tv_content)
            TextView tvContent;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_from)
            TextView tvFrom;
            @BindView(R.id.im_tel)
            ImageView imTel;

            Holder(View view){
                ButterKnife.bind(this,view);
            }
        }
    }

    /**
     * Sends any unsent favourite change when the screen leaves view; the reload flag is ignored
     * here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ctrlCollection();
    }

    /**
     * Sends the difference between the local choice and the last loaded server state, and reports
     * whether it did. have_collect 1 with is_collect false calls cancelCollection; have_collect 0
     * with is_collect true calls setCollection; matching states send nothing. It returns true even
     * when the chosen call stops early for lack of network, and a negative have_collect matches
     * neither branch.
     */
    boolean ctrlCollection(){
         boolean reload;
        if(have_collect>0&&!is_collect){
            cancelCollection();
            reload = true;
        }else if(have_collect==0&&is_collect){
            setCollection();
            reload = true;
        }else{
            reload = false;
        }
        return reload;
    }

    //点击收藏
    void setCollection(){
        // Adds the favourite with cmd api_collect. On flag 1 it reloads the detail, so
        // have_collect is refreshed from the server before the next ctrlCollection. Other flags
        // and errors are only logged, and no loading dialog is shown.
        try {
            if(!NetWorkStatus.isNetworkAvailable(mContext)){
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Map<String,Object> map = new HashMap<>();
        map.put("cmd","api_collect");
        map.put("uniacid","0");
        map.put("d_id", d_id+"");
        map.put("mem_id",LocalDate.getUserID(mContext)+"");
        String data = gson.toJson(map);
        data = EncryptionManager.encry(data);
        Logger.e(map.toString());
        Logger.e(data);
        OkHttpUtils.post().url("https://server.example/api/dynamic.php")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                    }
                    @Override
                    public void onResponse(String res, int i) {
                        try {
                            Logger.i("返回参数解密前:" + res);
                            res = EncryptionManager.decry(res);
                            Logger.i("返回参数解密后:" + res);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String,Object>>(){}.getType();
                            Map<String,Object> map =gson.fromJson(res,type);
                            if(MapUtil.getInt(map,"flag")==1){
                                getDetail();
                            }else{
                                // A flag other than 1 is read but not acted on. have_collect stays
                                // 0 while is_collect stays true, so the next ctrlCollection sends
                                // the request again.
                                int msg = MapUtil.getInt(map,"flag");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
    //取消收藏
    void cancelCollection(){
        // Uses the same request flow as setCollection with cmd api_collect_remove; a flag-1 reply
        // reloads the detail so have_collect is refreshed.
        try {
            if(!NetWorkStatus.isNetworkAvailable(mContext)){
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Map<String,Object> map = new HashMap<>();
        map.put("cmd","api_collect_remove");
        map.put("uniacid","0");
        map.put("d_id", d_id+"");
        map.put("mem_id",LocalDate.getUserID(mContext)+"");
        String data = gson.toJson(map);
        data = EncryptionManager.encry(data);
        Logger.e(map.toString());
        Logger.e(data);
        OkHttpUtils.post().url("https://server.example/api/dynamic.php")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR: %s", e.toString());
                    }
                    @Override
                    public void onResponse(String res, int i) {
                        try {
                            Logger.i("返回参数解密前:" + res);
                            res = EncryptionManager.decry(res);
                            Logger.i("返回参数解密后:" + res);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String,Object>>(){}.getType();
                            Map<String,Object> map =gson.fromJson(res,type);
                            if(MapUtil.getInt(map,"flag")==1){
                                getDetail();
                            }else{
                                int msg = MapUtil.getInt(map,"flag");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
    //分享
    void setShare(){
        // The network check comes first, so no daily share is counted while offline. When
        // saveShareTimes returns false, no request is sent and the daily-limit toast is shown
        // instead.
        try {
            if(!NetWorkStatus.isNetworkAvailable(mContext)){
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (RecordUtils.saveShareTimes(mContext)){
            Gson gson = new Gson();
            Map<String,Object> map = new HashMap<>();
            map.put("cmd","api_share");
            map.put("uniacid","0");
            map.put("d_id", d_id+"");
            map.put("mem_id",LocalDate.getUserID(mContext)+"");
            String data = gson.toJson(map);
            data = EncryptionManager.encry(data);
            Logger.e(map.toString());
            Logger.e(data);
            LoadDialog.start(mContext);
            OkHttpUtils.post().url("https://server.example/api/dynamic.php")
                    .addParams("data", data)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Logger.e("ERR:%s", e.toString());
                            LoadDialog.stop();
                        }
                        @Override
                        public void onResponse(String res, int i) {
                            LoadDialog.stop();
                            try {
                                Logger.i("返回参数解密前:" + res);
                                res = EncryptionManager.decry(res);
                                Logger.i("返回参数解密后:" + res);
                                Gson gson = new Gson();
                                Type type = new TypeToken<Map<String,Object>>(){}.getType();
                                Map<String,Object> map =gson.fromJson(res,type);
                                if(MapUtil.getInt(map,"flag")==1){
                                    Mytoast.show(mContext,"分享记录成功");
                                    // Only the share label is refreshed; a favourite chosen here
                                    // stays local until ctrlCollection sends it.
                                    tvShare.setText(RecordUtils.getShareTimes(mContext)<3?"分享+100积分":"分享");
                                }else{
                                    int msg = MapUtil.getInt(map,"flag");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.e("TRY--ERR:%s", e.toString());
                            }
                        }
                    });
        }else {
            Mytoast.show(mContext,"您今日免费获取积分次数已达上限，请明天再来");
        }
    }
    //评论
    void setSend(int d_id,String content){
        try {
            if(!NetWorkStatus.isNetworkAvailable(mContext)){
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The d_id parameter hides the field of the same name, and onViewClicked passes that
        // field's value. dc_parent and title_id are sent as "0".
        Gson gson = new Gson();
        Map<String,Object> map = new HashMap<>();
        map.put("cmd","api_comment");
        map.put("uniacid","0");
        map.put("d_id", d_id+"");
        map.put("mem_id",LocalDate.getUserID(mContext)+"");
        map.put("dc_content",content);
        map.put("dc_parent","0");
        map.put("title_id","0");
        String data = gson.toJson(map);
        data = EncryptionManager.encry(data);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://server.example/api/dynamic.php")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }
                    @Override
                    public void onResponse(String res, int i) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + res);
                            res = EncryptionManager.decry(res);
                            Logger.i("返回参数解密后:" + res);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String,Object>>(){}.getType();
                            Map<String,Object> map =gson.fromJson(res,type);
                            // On success the detail is reloaded so the new comment and count
                            // appear, and the input is cleared. The reload also resets is_collect
                            // from the server, as described in setInfo.
                            if(MapUtil.getInt(map,"flag")==1){
                                Mytoast.show(mContext,"评论成功");
                                getDetail();
                                etEva.setText("");
                            }else{
                                int msg = MapUtil.getInt(map,"flag");
                                // Any flag other than 1 gives the same failure toast and leaves
                                // the typed text in etEva.
                                Mytoast.show(mContext,"评论失败");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }


    /**
     * Shows each picture path as a square image. getView builds a new ImageView on every call and
     * ignores the recycled view.
     */
    class PicAdapter extends BaseAdapter{
        List<String> list ;
        public PicAdapter(List<String> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView = new ImageView(mContext);
            // The MATCH_PARENT values are replaced right away by the computed square size.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The side length is the screen width minus 20 dp. For example, on a 1080 px screen
            // where dp2px turns 20 dp into 60 px, each picture is 1020 by 1020 px, centre-cropped.
            int with = MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 20);
            // The paths are relative, so the server root is added in front.
            String path = "https://server.example/"+list.get(i);
            params.width = with;
            params.height = with;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext)
                    .load(path)
                    .into(imageView);
            return imageView;
        }
    }


    //用户打电话
    void addCallNum(int d_id){
        try {
            if(!NetWorkStatus.isNetworkAvailable(mContext)){
                Mytoast.show(mContext,"网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports a call with cmd api_call_count. It runs alongside the dialer started right after
        // it, and the reply only closes the loading dialog.
        Gson gson = new Gson();
        Map<String,Object> map = new HashMap<>();
        map.put("cmd","api_call_count");
        map.put("uniacid","0");
        map.put("mem_id",LocalDate.getUserID(mContext)+"");
        map.put("d_id",d_id+"");

        String data = gson.toJson(map);
        data = EncryptionManager.encry(data);
        Logger.e(map.toString());
        Logger.e(data);
        LoadDialog.start(mContext);
        OkHttpUtils.post().url("https://server.example/api/dynamic.php")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }
                    @Override
                    public void onResponse(String res, int i) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + res);
                            res = EncryptionManager.decry(res);
                            Logger.i("返回参数解密后:" + res);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Map<String,Object>>(){}.getType();
                            Map<String,Object> map =gson.fromJson(res,type);
                            // A flag other than 1 is read and then dropped, so the user never sees
                            // a failed count.
                            if(MapUtil.getInt(map,"flag")!=1){
                                int msg = MapUtil.getInt(map,"flag");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
}
