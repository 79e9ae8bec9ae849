/*
 * Shows one promotion read from a JSON object passed in the "infoStr" extra: a banner image, its
 * description, a list of photos and a button that offers to dial the advertiser. onCreate binds
 * the views first. Then setView sizes the banner to half the screen width, and init fills every
 * view from the parsed map. Image paths in the data are relative and are joined to one fixed host,
 * both for the banner and in PicAdapter. init stores the phone number in mem_mobile, which the
 * dial dialog reads later.
 */
package com.mivevel.mao.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.photo_look.Photo_LookActivity;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.views.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//推广内容前台 显示 通用
public class ActivityADShow extends AppCompatActivity {
    //标题栏
    @BindView(R.id.iv_back)
    ImageView ivBack;                       //返回按钮
    //主体数据
    @BindView(R.id.im_ad)
    ImageView imAd;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.lv)
    NoScrollListView lv;
    @BindView(R.id.btn_link)
    Button btnLink;


    Context mContext;
    /**
     * Set once by init, either from the ad or from the local user info, and later read by the dial
     * prompt and its tel: URI.
     */
    String mem_mobile;//广告商家手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_show);
        ButterKnife.bind(this);
        App mainApp = (App) getApplication();
        mainApp.activities.add(this);//记录activity

        mContext = this;
        setView();
        init();
    }

    private void init() {
        String infoStr = getIntent().getStringExtra("infoStr");
        Gson gson = new Gson();
        Map<String,Object> map = gson.fromJson(infoStr, new TypeToken<Map<String, Object>>() {
        }.getType());

        //主图片 和  标题名字
        String a_pic = MapUtil.getString(map,"a_pic");
        // The placeholder shows until the banner loads, and centerCrop fills the half-width box
        // that setView set before init runs.
        Glide.with(mContext)
                .load("https://app.shop.example/"+a_pic)
                .apply(new RequestOptions().placeholder(R.drawable.no_pic2).centerCrop())
                .into(imAd);  //显示主图片
        String a_describe = MapUtil.getString(map,"a_describe");
        tvName.setText(a_describe);

        //多张图片
        String a_photos = MapUtil.getString(map,"a_photos");
        //解析图片后  加载列表里
        List<String> picList = gson.fromJson(a_photos, new TypeToken<List<String>>() {
        }.getType());
        // An empty list lets the adapter and the click listener work with zero rows instead of a
        // null list.
        if (picList == null) {
            picList = new ArrayList<>();
        }
        lv.setAdapter(new PicAdapter(picList));
        // The anonymous listener can only capture a final local, so the list, which may have been
        // replaced, is copied into one.
        final List<String> finalPicList = picList;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, Photo_LookActivity.class);
                // Gson builds List values as ArrayList and the fallback is an ArrayList, so the
                // cast holds and putExtra takes the Serializable overload. The viewer gets the
                // relative paths, with the tapped row index as tag.
                intent.putExtra("pics",(ArrayList)finalPicList);//这个是图片路径名称
                intent.putExtra("tag",position);
                startActivity(intent);
            }
        });

        //联系商家电话
        mem_mobile = MapUtil.getString(map,"mem_mobile");
        // TextUtils.isEmpty treats a null number and a zero-length number alike, so either one
        // falls back to the mem_mobile stored for the current user.
        if(TextUtils.isEmpty(mem_mobile)){
            //说明发布用户手机 为空呀 直接用 当前手机号
            Map<String,Object> userInfo= LocalDate.getUserInfo(mContext);
            mem_mobile = MapUtil.getString(userInfo,"mem_mobile");

        }

        btnLink.setText("联系他 "+mem_mobile);
    }

    /**
     * Keeps the banner at 2:1. On a 1080 px wide screen the image gets 1080 by 540 px.
     */
    private void setView() {
        int screenPx = MyWindowUtil.getWidth(mContext);
        Double dx = 1.0*screenPx;
        ViewGroup.LayoutParams layoutParams = imAd.getLayoutParams();
        layoutParams.width = screenPx;
        layoutParams.height = (int)(dx*0.5);//按 比例缩放
        imAd.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.iv_back,  R.id.btn_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_link://联系商家
                new AlertDialog.Builder(mContext)
                        .setMessage("是否拨打电话"+mem_mobile)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mem_mobile));
                                mContext.startActivity(intent);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                break;
        }
    }

    /**
     * Serves one square image per relative path. Item clicks use the position directly, so getItem
     * and getItemId carry no data.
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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            int dp20 = DensityUtils.dp2px(mContext,20);
            int screenPx = MyWindowUtil.getWidth(mContext);
            // Example: on a 1080 px screen where dp2px gives 60 px for 20 dp, each photo is 1020
            // by 1020 px.
            int imgWidth = screenPx-dp20;

            String url = "https://app.shop.example/" + list.get(position);

            lp.width = imgWidth;
            lp.height = imgWidth;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(mContext).load(url).into(imageView);
            return imageView;
        }
    }






}
