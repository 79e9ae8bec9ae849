/*
 * Shows the signed-in member's profile page: avatar, display name, app version, service phone and
 * cache size, plus rows that open member screens or run actions. onCreateView binds the views,
 * then either sends a user with no stored login to the login screen and the first tab, or fills
 * the page from stored user info. onResume refreshes the cache size, and onDestroyView releases
 * the binding made in onCreateView, so each bind is paired with one unbind. Sign-out first posts
 * an encrypted request to clear the member's device record on the server, then drops the stored
 * user data and returns to login.
 */
package com.mivevel.mao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivevel.mao.ad.ActivityADList;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.member.ActivityAbout;
import com.mivevel.mao.member.ActivityFeedBack;
import com.mivevel.mao.member.ActivityMemberFavorites;
import com.mivevel.mao.member.ActivityMemberPerson;
import com.mivevel.mao.member.ActivityMemberReleaseCommunity;
import com.mivevel.mao.member.ActivityMemberWallet;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.PopFreePointUtil;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.CleanDataUtils;
import com.eldaria.pattonutil1_0.util.GlideRoundTransform;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class FragmentMember extends Fragment {
    /**
     * Inflated once and kept across view re-creation, so a later onCreateView reuses it instead of
     * inflating again.
     */
    View view;
    /**
     * Set only on first inflation, from the hosting activity; the other methods use it as their
     * context.
     */
    Context mContext;
    /**
     * Holds the binding from the latest onCreateView; onDestroyView unbinds it.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_service_phone)
    TextView tvServicePhone;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_member, container, false);
            mContext = getActivity();
        }
        // Binding runs before the login check so onDestroyView has a binding to release on both
        // paths.
        unbinder = ButterKnife.bind(this, view);

        // With no stored login the page is left unfilled: the login screen opens and the tab host
        // switches to Tab1.
        if (!LocalDate.ifLogin(mContext)) {
            Mytoast.show(mContext, "请先登录");
            startActivity(new Intent(mContext, ActivityLogin.class));
            MainTabActivity.toFragment(MainTabActivity.Tab1);
        } else {
            init();
        }

        return view;
    }

    /**
     * Fills the header from the stored user-info map. When the nickname is missing or empty the
     * name falls back to a prefix plus the phone, e.g. phone "555" shows "手机用户:555".
     */
    private void init() {
        Map<String, Object> map = LocalDate.getUserInfo(mContext);
        Logger.e(map.toString());
        String avatar = MapUtil.getString(map, "wx_icon");
        String nickname = MapUtil.getString(map, "wx_nickname");
        String phone = MapUtil.getString(map, "mem_mobile");
        // The logo shows as a placeholder until the avatar loads, and the loaded image goes
        // through the rounding transform.
        Glide.with(mContext).load(avatar).apply(new RequestOptions().placeholder(R.drawable.logo).transform(new GlideRoundTransform(mContext))).into(ivAvatar);
        tvName.setText(TextUtils.isEmpty(nickname) ? "手机用户:"+phone : nickname);

        // The service number comes from shared preferences under "sys_phone"; if it was never
        // stored, the row text is blank.
        String phoneService = (String) SPUtils.get(mContext, "sys_phone", "");
        tvServicePhone.setText(phoneService);
        // If package info can't be read the exception is logged and the version text stays as the
        // layout set it.
        try {
            tvVersion.setText(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputed on every resume so the size reflects cache changes made while the page was away.
     * If the fragment is detached, requireNonNull throws inside the try and the old text stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(Objects.requireNonNull(getContext()));
            tvCacheSize.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; unbinding the same binding twice throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * One handler for all twelve bound rows, dispatched on the clicked view's id.
     */
    @OnClick({R.id.tv_sign_out, R.id.ll_to_wallet, R.id.ll_to_integral,R.id.ll_to_release_community, R.id.ll_to_favorites,R.id.ll_to_release_ad ,
            R.id.ll_to_member_person, R.id.ll_to_feed_back, R.id.ll_to_check_version,
            R.id.ll_to_call_service, R.id.ll_to_clear_cache, R.id.ll_to_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_to_integral:
                // Opens the points popup anchored to the page's root layout.
                PopFreePointUtil.show(mContext,llParent);
                break;
            case R.id.ll_to_wallet:
                //钱包
                Intent wallet = new Intent(mContext, ActivityMemberWallet.class);
                startActivity(wallet);
                break;
            case R.id.ll_to_release_community:
                Intent communityRelease = new Intent(mContext, ActivityMemberReleaseCommunity.class);
                startActivity(communityRelease);
                break;
            case R.id.ll_to_release_ad:
                //广告投放
                Intent adRelease = new Intent(mContext, ActivityADList.class);
                startActivity(adRelease);
                break;
            case R.id.ll_to_favorites:
                Intent favorites = new Intent(mContext, ActivityMemberFavorites.class);
                startActivity(favorites);
                break;
            case R.id.ll_to_member_person:
                Intent intent = new Intent(mContext, ActivityMemberPerson.class);
                startActivity(intent);
                break;
            case R.id.ll_to_feed_back://意见反馈
                Intent intent2 = new Intent(mContext, ActivityFeedBack.class);
                startActivity(intent2);
                break;
            case R.id.ll_to_check_version://检查更新
                // Runs the list tabs' update check on whichever list tab the tab host has created.
                for (String tag : new String[]{MainTabActivity.Tab1, MainTabActivity.Tab2, MainTabActivity.Tab3, MainTabActivity.Tab4}) {
                    // Tags are tried from Tab1 to Tab4 and the loop stops at the first hit, which
                    // is cast to FragmentList1; with no tab found the click does nothing.
                    Fragment list = getParentFragmentManager().findFragmentByTag(tag);
                    if (list != null) {
                        ((FragmentList1) list).getVersion();
                        break;
                    }
                }
                break;
            case R.id.ll_to_call_service://联系客服
                // The number is read back from the shown text. Hyphens and surrounding blanks are
                // ignored only for the digit test; e.g. "12-34" passes and is dialled with its
                // hyphen kept, while text with other characters is shown in a dialog instead.
                // ACTION_DIAL only opens the dialer with the number filled in.
                String phone = tvServicePhone.getText().toString();
                if (TextUtils.isDigitsOnly(phone.trim().replace("-", ""))) {
                    Intent service = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(service);
                } else {
                    new AlertDialog.Builder(mContext).setMessage(phone).setPositiveButton("知道了", null).show();
                }
                break;
            case R.id.ll_to_clear_cache://清理缓存
                // Clears first, then measures again, so the label shows the size actually left
                // after clearing.
                CleanDataUtils.clearAllCache(Objects.requireNonNull(getContext()));
                String totalCacheSize = CleanDataUtils.getTotalCacheSize(Objects.requireNonNull(getContext()));
                tvCacheSize.setText(totalCacheSize);
                Mytoast.show(mContext, "清理成功");
                break;
            case R.id.ll_to_about://关于
                Intent intent3 = new Intent(mContext, ActivityAbout.class);
                startActivity(intent3);
                break;
            case R.id.tv_sign_out://退出登录
                //清除cid
                cleanClintID();
                SPUtils.remove(mContext, "UserInfo");
                SPUtils.remove(mContext, "UserId");
                // The tab host is reset to Tab1 before the login screen opens.
                MainTabActivity.toFragment(MainTabActivity.Tab1);
                Intent intent5 = new Intent(mContext, ActivityLogin.class);
                startActivity(intent5);
        }
    }

    /**
     * 去除当前cid
     */
    void cleanClintID() {
        Log.e("TAG", "11111");
        //没网络不处理
        try {
            // Without a network the request is skipped with a toast, but sign-out carries on
            // regardless; an exception from the check itself is logged and the request goes ahead.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Request body: command name, member code and id from the stored login, and a fixed "0"
        // for uniacid; the id becomes a string by concatenation.
        Map<String, Object> map = new HashMap<>();
        map.put("cmd", "member_clean_mobileinfo");
        map.put("mem_code", MapUtil.getString(LocalDate.getUserInfo(mContext), "mem_code"));
        map.put("mem_id", LocalDate.getUserID(mContext) + "");
        map.put("uniacid", "0");

        Log.e("TAG", "11111");
        // The map is serialised to JSON, encrypted, and sent as the single form field "data".
        String encry = EncryptionManager.encry(new Gson().toJson(map));
        Logger.e(map.toString());
        Logger.e(encry);
        // The loading dialog stays up until a callback stops it; both the error and the response
        // path stop it.
        LoadDialog.start(mContext);
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://service.example/api/member.php");
        builder.addParams("data", encry);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.stop();
                Logger.e("ERR:%s", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                LoadDialog.stop();
                Logger.i("返回参数解密前:" + response);
                // The reply is decrypted with EncryptionManager and parsed as a JSON object into a
                // map; any "flag" other than 1 shows a failure toast, while success shows nothing.
                String decStr = EncryptionManager.decry(response);
                Logger.i("返回参数解密后:" + decStr);
                Map<String, Object> map = new Gson().fromJson(decStr, new TypeToken<Map<String, Object>>() {
                }.getType());
                if (MapUtil.getInt(map, "flag") != 1) {
                    Mytoast.show(mContext, "登录失败");
                }
            }
        });
    }

}
