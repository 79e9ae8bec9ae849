/*
 * Shows one promotion read from the JSON object in the "infoStr" extra: a category label chosen
 * from at_id, a description and a photo list. A phone icon and a button both lead to the same dial
 * prompt. onCreate binds the views, and then init fills them from the parsed map. Photo paths are
 * relative, and PicAdapter joins each one to a fixed host. init stores the phone number in
 * mem_mobile for the dial prompt to read later.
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

//推广内容前台 显示
public class ActivityADShow2 extends AppCompatActivity {

    //标题栏
    @BindView(R.id.iv_back)
    ImageView ivBack;                       //返回按钮
    @BindView(R.id.im_phone)//电话
            ImageView imPhone;
    @BindView(R.id.im_ad)
    ImageView imAd;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.lv)
    NoScrollListView lv;
    @BindView(R.id.btn_link)
    Button btnLink;
    @BindView(R.id.tv_type)
    TextView tvType;//广告分类

    Context mContext;
    /**
     * Set once by init from the ad, falling back to the current user's stored number, and read by
     * the dial prompt and its tel: URI.
     */
    String mem_mobile;//广告商家手机号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_show2);
        ButterKnife.bind(this);
        App mainApp = (App) getApplication();
        mainApp.activities.add(this);//记录activity
        mContext = this;
        init();
    }

    private void init() {
        String infoStr = getIntent().getStringExtra("infoStr");
        Gson gson = new Gson();
        Map<String,Object> map = gson.fromJson(infoStr, new TypeToken<Map<String, Object>>() {
        }.getType());

        //广告类型
        int at_id = MapUtil.getInt(map,"at_id");
        // Types 1 and 3 show the same label and type 2 shows another; any other value leaves the
        // label text from the layout.
        if(at_id==1){
            tvType.setText("推广信息");
        }
        if(at_id ==2){
            tvType.setText("播报焦点");
        }
        if(at_id ==3){
            tvType.setText("推广信息");
        }

        String a_describe = MapUtil.getString(map,"a_describe");
        tvName.setText(a_describe);
        //多张图片
        String a_photos = MapUtil.getString(map,"a_photos");
        //解析图片后  加载列表里
        List<String> picList = gson.fromJson(a_photos, new TypeToken<List<String>>() {
        }.getType());
        if (picList == null) {
            picList = new ArrayList<>();
        }
        lv.setAdapter(new PicAdapter(picList));
        // The listener needs a final local, because picList may have been reassigned above.
        final List<String> finalPicList = picList;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, Photo_LookActivity.class);
                // Gson builds List values as ArrayList and the fallback is one too, so this cast
                // holds. The Serializable extra carries the relative paths, plus the tapped index
                // as tag.
                intent.putExtra("pics",(ArrayList)finalPicList);//这个是图片路径名称
                intent.putExtra("tag",position);
                startActivity(intent);
            }
        });


        //联系商家电话
        mem_mobile = MapUtil.getString(map,"mem_mobile");
        // TextUtils.isEmpty covers both null and zero-length numbers, and sends either one to the
        // current user's stored mem_mobile.
        if(TextUtils.isEmpty(mem_mobile)){
            //说明发布用户手机 为空呀 直接用 当前手机号
            Map<String,Object> userInfo= LocalDate.getUserInfo(mContext);
            mem_mobile = MapUtil.getString(userInfo,"mem_mobile");

        }

        btnLink.setText("联系他 "+mem_mobile);
    }

    @OnClick({R.id.iv_back,R.id.im_phone, R.id.btn_link})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;


            // The phone icon falls through to the button's case, so both open the same
            // confirmation.
            case R.id.im_phone:
            case R.id.btn_link://联系商家
                new AlertDialog.Builder(mContext)
                        .setMessage("是否拨打电话"+mem_mobile)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves placing the call to the user.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mem_mobile));
                                mContext.startActivity(intent);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                break;
        }
    }

    private void setView() {
        int screenPx = MyWindowUtil.getWidth(mContext);
        Double dx = 1.0*screenPx;
        ViewGroup.LayoutParams layoutParams = imAd.getLayoutParams();
        layoutParams.width = screenPx;
        layoutParams.height = (int)(dx*0.5);//按 比例缩放
        imAd.setLayoutParams(layoutParams);
    }

    /**
     * One square ImageView per relative path. Item clicks use the position directly, so getItem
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
            // Example: on a 1080 px screen where dp2px returns 60 px for 20 dp, each photo is 1020
            // by 1020 px, leaving a 20 dp margin in total.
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
