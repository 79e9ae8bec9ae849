/*
 * Fills the avatar, name, phone and phone-action label from the stored member map in onResume.
 * Because of this, a number saved in ActivityUpdatePhone shows as soon as the member returns.
 * onCreate only wires the title, the back arrow and the phone row.
 */
package com.mivevel.mao.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivevel.mao.App;
import com.mivevel.mao.R;
import com.mivevel.mao.login.ActivityUpdatePhone;
import com.mivevel.mao.net.LocalDate;
import com.eldaria.pattonutil1_0.util.GlideRoundTransform;
import com.eldaria.pattonutil1_0.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料: avatar, name and phone of the stored member. The phone row adds or changes the number
 * through ActivityUpdatePhone's has=1 path, which saves App.weichatLoginInfo with the new number,
 * so that field is set to a copy of the member's map first. onResume shows the saved result.
 */
public class ActivityMemberPerson extends AppCompatActivity {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_person);
        mContext = this;
        ((App) getApplication()).activities.add(this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.ll_phone).setOnClickListener(v -> {
            // getUserInfo returns an empty map when nobody is signed in, so the seeded map then
            // has no keys.
            App.getInstance().weichatLoginInfo = new HashMap<>(LocalDate.getUserInfo(mContext));
            // The mem_id extra comes from the stored UserId, which is 0 when signed out.
            startActivity(new Intent(mContext, ActivityUpdatePhone.class)
                    .putExtra("mem_id", LocalDate.getUserID(mContext))
                    .putExtra("has", 1));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> map = LocalDate.getUserInfo(mContext);
        String nickname = MapUtil.getString(map, "wx_nickname");
        // With no nickname, the name reads 手机用户: followed by the phone. An empty phone shows 未绑定,
        // and the action label becomes 绑定手机号 instead of 更换手机号.
        String phone = MapUtil.getString(map, "mem_mobile");
        // The logo shows while the avatar loads, and GlideRoundTransform is applied to the loaded
        // image.
        Glide.with(mContext).load(MapUtil.getString(map, "wx_icon")).apply(new RequestOptions().placeholder(R.drawable.logo).transform(new GlideRoundTransform(mContext))).into((ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(nickname) ? "手机用户:" + phone : nickname);
        ((TextView) findViewById(R.id.tv_phone)).setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        ((TextView) findViewById(R.id.tv_phone_action)).setText(TextUtils.isEmpty(phone) ? "绑定手机号" : "更换手机号");
    }
}
