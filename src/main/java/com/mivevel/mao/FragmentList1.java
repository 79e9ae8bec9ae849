/*
 * Hosts one tab of a community feed: a ListView whose header carries a rolling ad banner, a
 * server-driven menu grid and an optional pinned ad, followed by paged posts. On first view
 * creation it wires the search and scroll listeners and calls getADInfo, whose HTTP response,
 * whatever it holds, chains into getDynamicList; pull-to-refresh repeats that chain and load-more
 * advances page. The fields page, dt_id, cir_id and search_name form the filter state read by
 * every feed request, and the picker screens opened with startActivityForResult write back into
 * them. Separately it checks the server's app version and can download, verify and install an
 * update APK.
 */
package com.mivevel.mao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.mivevel.mao.ad.ActivityADList;
import com.mivevel.mao.ad.ActivityADShow2;
import com.mivevel.mao.community.ActivityCommunityBusinessSelect;
import com.mivevel.mao.community.ActivityCommunityCreate;
import com.mivevel.mao.community.ActivityCommunityTypeSelect;
import com.mivevel.mao.community.ActivityDynamicList;
import com.mivevel.mao.community.ActivitySearchPic;
import com.mivevel.mao.login.ActivityLogin;
import com.mivevel.mao.net.LocalDate;
import com.mivevel.mao.utils.PopFreePointUtil;
import com.orhanobut.logger.Logger;
import com.eldaria.pattonutil1_0.util.DensityUtils;
import com.eldaria.pattonutil1_0.util.GlideRoundTransform;
import com.eldaria.pattonutil1_0.util.MapUtil;
import com.eldaria.pattonutil1_0.util.MyWindowUtil;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.NetWorkStatus;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.util.StringUtil;
import com.eldaria.pattonutil1_0.util.encry.EncryptionManager;
import com.eldaria.pattonutil1_0.views.FooterView;
import com.eldaria.pattonutil1_0.views.HeaderView;
import com.eldaria.pattonutil1_0.views.LoadDialog;
import com.eldaria.pattonutil1_0.views.NoScrollGridView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FragmentList1 extends Fragment {


    /**
     * ButterKnife fills these from fragment_list1 in onCreateView; they are usable only between
     * that bind and unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.im_search)
    ImageView imSearch;
    @BindView(R.id.im_search_pic)
    ImageView imSearchPic;
    /**
     * Feed list inside swipe; the ids swipe_target, swipe_refresh_header and
     * swipe_load_more_footer are the ones SwipeToLoadLayout uses to find its content, header and
     * footer.
     */
    @BindView(R.id.swipe_target)
    ListView lv;
    @BindView(R.id.swipe_refresh_header)
    HeaderView swipeRefreshHeader;
    @BindView(R.id.swipe_load_more_footer)
    FooterView swipeLoadMoreFooter;
    @BindView(R.id.swipe)
    SwipeToLoadLayout swipe;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ll_fabu)
    LinearLayout llFabu;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * Back-to-top button, shown by the scroll listener once more than five rows have scrolled
     * past.
     */
    @BindView(R.id.im_top)
    ImageView imTop;

    /**
     * Inflated root kept across view recreation, so the header, listeners and first requests set
     * up in onCreateView run only once.
     */
    View view;
    Unbinder unbinder;
    App app;
    Context mContext;

    /**
     * List header and its children; created once in init and added to lv, so later init calls only
     * redraw the menu.
     */
    private View _headView;
    private RollPagerView roll;
    private ImageView ivBg;
    private NoScrollGridView menu;
    private LinearLayout ll_top;
    private TextView cell_content;
    private TextView tv_time;
    private NoScrollGridView cell_photos;

    /**
     * 1-based feed page; reset to 1 for every new query, raised by load-more, and stepped back
     * when a later page fails, comes back empty or cannot be requested.
     */
    int page = 1;
    MessageAdapter messageAdapter;
    /**
     * Holds the rows of page 1; later pages are appended through messageAdapter.addList.
     */
    List<Map<String,Object>> dynamicList = new ArrayList<>();
    int allpage = 0;
    /**
     * Tab category id, read from the "tab" argument on each onCreateView and sent with the ad,
     * feed and picker requests.
     */
    int dc_id = 1;
    int dt_id = 0;//0所有分类；>0分类id
    int cir_id = 0;//0所有商圈；>0商圈分类
    String cir_name = "";
    String search_name = "";//搜索
    /**
     * Ad block from the last ad response, handed to each new MessageAdapter; null until getADInfo
     * has succeeded.
     */
    Map<String,Object> ad_map2 = null;
    /**
     * Banner ads; when null or empty, FocusLoopAdapter falls back to focus_default.
     */
    List<Map<String,Object>> focus_list;
    /**
     * Menu entries from App.getMenuList; null until that callback runs, which is why MenuAdapter
     * is only created inside it.
     */
    List<Map<String,Object>> menuList;
    MenuAdapter menuAdapter;

    /**
     * Three local banners used when focus_list is empty; getRealCount returns this length then, so
     * positions stay within 0..2.
     */
    private int[] focus_default = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First creation only: inflate, bind and start the initial requests. When the cached view
        // is reused, only the lines after this block run again.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_list1, container, false);
            mContext = getContext();
            // The arguments Bundle must be present; a missing Bundle throws here, while a missing
            // "tab" key yields 0.
            dc_id = getArguments().getInt("tab");
            Log.e("TAG",""+dc_id);
            unbinder = ButterKnife.bind(this, view);
            app = (App) getActivity().getApplication();

            // initStep1 needs the bound views and mContext, so it runs after bind; it starts the
            // ad request, which in turn loads page 1 of the feed.
            initStep1();
            getVersion();
            // When logged in, the push client id is compared case-insensitively with
            // mem_phone_code in the stored user info, and the server is told only when they
            // differ; e.g. "ab12" against "AB12" sends nothing. Any exception from these lookups
            // skips the update.
            if (LocalDate.ifLogin(mContext)) {
                try {
                    String ThisDevicesID = PushManager.getInstance().getClientid(mContext);
                    String oldid = MapUtil.getString(LocalDate.getUserInfo(mContext), "mem_phone_code");
                    if (!TextUtils.isEmpty(ThisDevicesID) && !TextUtils.equals(ThisDevicesID.toUpperCase(), oldid.toUpperCase())) {
                        //绑定新id
                        upDateClintID(LocalDate.getUserInfo(mContext), ThisDevicesID);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every onCreateView, including reuse of the cached view, to refresh the context
        // and tab id and to bind again what onDestroyView released.
        mContext = getContext();
        dc_id = getArguments().getInt("tab");
        Log.e("TAG",""+dc_id);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 更新推送id
     */
    void upDateClintID(Map<String, Object> userInfo, String ThisDevicesID) {
        // Returns early only when the network check reports offline; if the check itself throws,
        // the request still goes out.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every request in this class uses the same envelope: the map is turned into JSON by Gson,
        // encrypted by EncryptionManager and posted as the single form field "data".
        Map<String, String> maps = new HashMap<>();
        maps.put("cmd", "member_update_mobileinfo");
        maps.put("mem_code", MapUtil.getString(userInfo, "mem_code"));
        maps.put("mem_id", MapUtil.getInt(userInfo, "mem_id") + "");
        maps.put("mem_phone_code", ThisDevicesID);
        maps.put("mem_phone_type", "android");
        maps.put("uniacid", "0");
        Log.e("TAG","11111");
        String JsonMap = new Gson().toJson(maps);
        String s = EncryptionManager.encry(JsonMap);
        Logger.e(maps.toString());
        Logger.e(s);
        // The loading dialog is stopped in both callbacks, so each start is paired with a stop.
        LoadDialog.start(mContext);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://app.service.example/api/member.php");
        postFormBuilder.addParams("data",s);
        postFormBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.getMessage());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.stop();
                        Logger.i("返回参数解密前:"+response);
                        String decrypstr = EncryptionManager.decry(response);
                        Logger.i("返回参数解密后:"+decrypstr);
                        Map<String,Object> result = new Gson().fromJson(decrypstr, new TypeToken<Map<String,Object>>(){}.getType());
                        int success = MapUtil.getInt(result, "flag");
                    }
                });
    }

    private void initStep1() {
        // cir_id stays 0 until an area is picked, so the area menu entry first shows the all-areas
        // label; when initStep1 runs again after a post is created, an existing pick keeps its
        // name.
        if (cir_id == 0) {
            cir_name = "全部商圈";
        }
        init();

        // Only stores the query; nothing is fetched until the search icon is tapped, which also
        // resets page to 1.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search_name = etSearch.getText().toString();
            }
        });
        // 滑动监听
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header counts as list position 0, so the icon appears once the first visible
                // position is 6 or more, about five feed rows down.
                if (firstVisibleItem > 5) {
                    try {
                        imTop.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        imTop.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void init() {
        // Resets paging so the getDynamicList that follows the ad response replaces the list
        // instead of appending.
        page = 1;
        swipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the ads; their response reloads page 1 of the feed. The spinner
                // is hidden at once, not when the data arrives.
                page = 1;
                getADInfo();
                swipe.setRefreshing(false);
            }
        });
        swipe.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. If that page comes back empty or fails,
                // getDynamicList steps it back so the next pull retries it.
                page++;
                getDynamicList();
                swipe.setLoadingMore(false);
            }
        });
        //请求
        getADInfo();
        // The header is built only once; on later calls it stays in lv and only the menu labels
        // are redrawn, since cir_name may have changed.
        if (_headView==null) {
            _headView = getLayoutInflater().inflate(R.layout.fragment_include_head1, null);
            roll = _headView.findViewById(R.id.head_roll);
            ivBg = _headView.findViewById(R.id.iv_bg);
            menu = _headView.findViewById(R.id.head_menu);
            ll_top = _headView.findViewById(R.id.ll_top);
            cell_content = _headView.findViewById(R.id.cell_content);
            cell_photos = _headView.findViewById(R.id.cell_photos);
            tv_time = _headView.findViewById(R.id.tv_time);
            int screenWidth = MyWindowUtil.getWidth(mContext);
            ViewGroup.LayoutParams bgParams = ivBg.getLayoutParams();
            bgParams.width = screenWidth;
            // Background height is 0.342 of the screen width; e.g. 1080 px wide gives (int) 369.36
            // = 369 px.
            bgParams.height = (int) (screenWidth * 0.342);
            ivBg.setLayoutParams(bgParams);
            // Banner width is screen width minus 20 dp, at a 2:1 ratio; e.g. 1080 px at 3x density
            // gives 1080 − 60 = 1020 by 510 px.
            int roWidth = MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 20);
            ViewGroup.LayoutParams lp = roll.getLayoutParams();
            lp.width = roWidth;
            lp.height = (int) (roWidth * 0.5);
            roll.setLayoutParams(lp);
            // Slides advance every 3000 ms.
            roll.setPlayDelay(3000);
            roll.setFocusable(true);
            roll.setFocusableInTouchMode(true);
            roll.requestFocus();
            // Menu entries arrive asynchronously; the adapter and click handler are set up only in
            // success, and fail leaves the grid without an adapter.
            App.getInstance().getMenuList(new App.ListCallback(){
                @Override
                public void success(List<Map<String, Object>> maps) {
                    menuList = maps;
                    menuAdapter = new MenuAdapter();
                    // Up to four entries fill one row of 4 columns; five or more use 5 columns,
                    // e.g. 7 entries give rows of 5 and 2.
                    if (menuList.size()<=4){
                        menu.setNumColumns(4);
                    }else {
                        menu.setNumColumns(5);
                    }
                    menu.setAdapter(menuAdapter);
                    // Type-1 entries open fixed screens chosen by their display name, and a name
                    // that matches none of them does nothing; any other type opens a dynamic list
                    // for the entry's own dc_id.
                    menu.setOnItemClickListener((parent, view, position, id) -> {
                        Map<String, Object> map = menuList.get(position);
                        String mm_icon = MapUtil.getString(map, "mm_icon");
                        String mm_name = MapUtil.getString(map, "mm_name");
                        int mm_type = MapUtil.getInt(map, "mm_type");
                        if (mm_type == 1) {//单独页面
                            if (TextUtils.equals(mm_name, "商圈选择")) {
                                // The picked area comes back in onActivityResult under
                                // REQUEST_FOR_BUSINESS, with the current dc_id and cir_id passed
                                // along.
                                startActivityForResult(new Intent(mContext, ActivityCommunityBusinessSelect.class).putExtra("dc_id", dc_id).putExtra("cir_id", cir_id), REQUEST_FOR_BUSINESS);
                            } else if (TextUtils.equals(mm_name, "广告投放")) {
                                if (!LocalDate.ifLogin(mContext)) {
                                    Mytoast.show(mContext, "请先登录");
                                    startActivity(new Intent(mContext, ActivityLogin.class));
                                    // Besides opening the login screen, the main activity is
                                    // switched to Tab1.
                                    MainTabActivity.toFragment(MainTabActivity.Tab1);
                                } else {
                                    startActivity(new Intent(mContext, ActivityADList.class));
                                }
                            } else if (TextUtils.equals(mm_name, "免费积分")) {
                                PopFreePointUtil.show(mContext, llParent);
                            } else if (TextUtils.equals(mm_name, "客服电话")) {
                                String phonenumber = (String) SPUtils.get(mContext, "sys_phone", "");
                                // The stored number is dialled only if, after trimming the ends
                                // and removing hyphens, it is all digits; e.g. "123-456" dials,
                                // while text with words is shown in a dialog instead. The dial URI
                                // keeps the original string.
                                if (TextUtils.isDigitsOnly(phonenumber.trim().replace("-", ""))) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
                                    startActivity(intent);
                                } else {
                                    new AlertDialog.Builder(mContext).setMessage(phonenumber).setPositiveButton("知道了", null).show();
                                }

                            }
                        } else {//跳转动态列表
                            // This is the entry's own category id, not the tab's dc_id.
                            int dc_id_new = MapUtil.getInt(map, "dc_id");
                            startActivity(new Intent(mContext, ActivityDynamicList.class).putExtra("dc_id", dc_id_new).putExtra("name", mm_name));
                        }
                    });
                }

                @Override
                public void fail(String code) {

                }
            });



            // The pinned-ad row starts hidden; setTop shows it when the ad response carries a
            // non-empty ad_map3.
            ll_top.setVisibility(View.GONE);
            cell_content.setVisibility(View.GONE);
            cell_photos.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            // The header is added here, before any getDynamicList response sets an adapter on lv.
            lv.addHeaderView(_headView);
        }else if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

    }

    //商圈返回结果
    final static int REQUEST_FOR_BUSINESS = 9000;
    /**
     * Request codes for the type picker and the create screen, matched in onActivityResult; code
     * 10086 there belongs to the unknown-sources settings screen opened by installApkO.
     */
    final static int REQUEST_FOR_TYPE = 9001;
    final static int REQUEST_FOR_CREATE = 9002;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A type pick with RESULT_OK sets dt_id and reloads from page 1; when the picked name is
        // the all-types text, the label falls back to the generic category text.
        if (requestCode==REQUEST_FOR_TYPE&&resultCode == Activity.RESULT_OK){
            dt_id = data.getIntExtra("dt_id",0);
            String dt_name = data.getStringExtra("dt_name");
            String show_name = "";
            if (TextUtils.equals("全部",dt_name)){
                show_name = "分类";
            }else {
                show_name = dt_name;
            }
            tvType.setText(show_name);
            page = 1;
            getDynamicList();
        }
        // An area pick updates cir_id and cir_name, redraws the menu so the area entry shows the
        // new name, then reloads page 1. menuAdapter exists here because this picker is opened
        // only from a menu click.
        if (requestCode==REQUEST_FOR_BUSINESS&&resultCode == Activity.RESULT_OK){
            cir_id = data.getIntExtra("cir_id",0);
            cir_name = data.getStringExtra("cir_name");
            menuAdapter.notifyDataSetChanged();
            page = 1;
            getDynamicList();
        }
        // After a post is created, initStep1 runs again; its ad request reloads page 1 of the
        // feed, while the existing header is kept.
        if (requestCode==REQUEST_FOR_CREATE&&resultCode == Activity.RESULT_OK){
            initStep1();
        }
        //安卓8.0未知应用安装
        if(requestCode==10086){
            Log.i("TAG","设置了安装未知应用后的回调。。。");
            installApkO(this.mContext,packagePath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.ll_type, R.id.ll_search, R.id.ll_fabu, R.id.im_search, R.id.im_search_pic, R.id.im_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back-to-top also reloads page 1.
            case R.id.im_top:
                lv.scrollTo(0, 0);
                lv.setSelection(0);
                page = 1;
                getDynamicList();
                break;
            // Search restarts at page 1 with the text last stored by the TextWatcher.
            case R.id.im_search:
                page = 1;
                getDynamicList();
                break;
            case R.id.im_search_pic:
                startActivity(new Intent(mContext, ActivitySearchPic.class));
                break;
            case R.id.ll_type:
                startActivityForResult(new Intent(mContext, ActivityCommunityTypeSelect.class).putExtra("dc_id", dc_id).putExtra("dt_id", dt_id), REQUEST_FOR_TYPE);
                break;
            // Posting needs login; RESULT_OK from the create screen triggers initStep1.
            case R.id.ll_fabu:
                if (LocalDate.ifLogin(mContext)) {
                    startActivityForResult(new Intent(mContext, ActivityCommunityCreate.class).putExtra("dc_id", dc_id), REQUEST_FOR_CREATE);
                } else {
                    Mytoast.show(mContext, "请先登录");
                    startActivity(new Intent(mContext, ActivityLogin.class));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the cached view is bound again in the next
        // onCreateView.
        unbinder.unbind();
    }

    /**
     * 读取动态列表
     */
    void getDynamicList() {
        // When offline, a page already counted by load-more is stepped back, so the next pull asks
        // for it again.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                if (page > 1) page--;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("cmd", "api_type_page");
        maps.put("uniacid", "0");
        maps.put("cir_id", cir_id + "");
        // dt_id is sent only for a specific type, while cir_id is sent even when 0, the all-areas
        // value.
        if (dt_id!=0) {
            maps.put("dt_id", dt_id + "");
        }
        maps.put("search_name", search_name);
        maps.put("dc_id", dc_id + "");
        maps.put("page", page + "");

        String JsonMap = new Gson().toJson(maps);
        String s = EncryptionManager.encry(JsonMap);
        Logger.e(maps.toString());
        Logger.e(s);
        LoadDialog.start(mContext);
        // The response is decrypted and parsed as a JSON map; flag 1 means success, and data then
        // holds list and allpage.
        OkHttpUtils.post()
                .url("https://app.service.example/api/dynamic.php")
                .addParams("data", s)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadDialog.stop();
                        try {
                            Logger.i("返回参数解密前:" + response);
                            String decrypstr = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + decrypstr);
                            Map<String, Object> result = new Gson().fromJson(decrypstr, new TypeToken<Map<String, Object>>() {}.getType());
                            int success = MapUtil.getInt(result, "flag");
                            if (success == 1) {
                                Map<String, Object> data = (Map<String, Object>) result.get("data");
                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                                allpage = MapUtil.getInt(data, "allpage");
                                // Page 1 replaces the adapter with a new MessageAdapter over the
                                // returned list; later pages append through addList. E.g. 10 rows
                                // on page 1 and 10 on page 2 give 20 rows.
                                if (list != null && list.size() > 0) {
                                    if (page == 1) {
                                        dynamicList = list;
                                        messageAdapter = new MessageAdapter(mContext, dynamicList, dc_id, ad_map2);
                                        lv.setAdapter(messageAdapter);
                                    } else {
                                        messageAdapter.addList(list);
                                        messageAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page 1 installs an empty adapter so old rows
                                    // vanish. An empty later page means the end, and page returns
                                    // to the last filled one, e.g. from 3 back to 2.
                                    if (page == 1) {
                                        dynamicList = new ArrayList<>();
                                        messageAdapter = new MessageAdapter(mContext, dynamicList, dc_id, ad_map2);
                                        lv.setAdapter(messageAdapter);
                                        Mytoast.show(mContext, "暂无动态");
                                    } else {
                                        Mytoast.show(mContext, "已经到底了");
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                }
                            } else {
                                // A flag other than 1 shows nothing to the user; a failed later
                                // page is asked for again by the next pull.
                                int flag = MapUtil.getInt(result, "flag");
                                if (page > 1) page--;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                            if (page > 1) page--;
                        }
                    }
                });
    }

    /**
     * 广告信息
     */
    void getADInfo() {
        // Offline returns before any request, so this path does not load the feed either.
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("cmd", "api_ad_load");
        maps.put("uniacid", "0");
        maps.put("dc_id", dc_id + "");

        String JsonMap = new Gson().toJson(maps);
        String s = EncryptionManager.encry(JsonMap);
        Logger.e(maps.toString());
        Logger.e(s);
        LoadDialog.start(mContext);
        OkHttpUtils.post()
                .url("https://app.service.example/api/ad.php")
                .addParams("data", s)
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
                            String decrypstr = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + decrypstr);
                            Map<String, Object> result = new Gson().fromJson(decrypstr, new TypeToken<Map<String, Object>>() {}.getType());
                            int success = MapUtil.getInt(result, "flag");
                            if (success == 1) {
                                Map<String, Object> data = (Map<String, Object>) result.get("data");
                                // Each ad block is read on its own: a cast failure resets only
                                // that block to empty, and the others still apply.
                                List<Map<String, Object>> focus_list1 = new ArrayList<>();
                                try {
                                    focus_list1 = (List<Map<String, Object>>) data.get("ad_list1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    focus_list1 = new ArrayList<>();
                                }
                                try {
                                    ad_map2 = (Map<String, Object>) data.get("ad_map2");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ad_map2 = new HashMap<>();
                                }
                                Map<String, Object> ad_map3 = null;
                                try {
                                    ad_map3 = (Map<String, Object>) data.get("ad_map3");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ad_map3 = new HashMap<>();
                                }
                                // A non-empty ad_map3 fills and shows the pinned row; a missing or
                                // empty one hides it.
                                if (ad_map3 != null && ad_map3.size() > 0) {
                                    setTop(ad_map3);
                                } else {
                                    ll_top.setVisibility(View.GONE);
                                }
                                // A new FocusLoopAdapter is set on each response, so the banner
                                // recounts its pages from the new focus_list.
                                focus_list = focus_list1;
                                roll.setAdapter(new FocusLoopAdapter(roll));
                            } else {
                                int flag = MapUtil.getInt(result, "flag");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                        // The feed loads once the ad response is in, whatever it held. A failed ad
                        // call leaves the feed unchanged.
                        getDynamicList();
                    }
                });
    }

    /**
     * 置顶广告
     */
    void setTop(Map<String, Object> map) {
        // Shows the pinned row and fills it from the ad map: a_describe becomes the text, and
        // tv_time gets StringUtil.getTime with the pattern yyyy-MM-dd.
        ll_top.setVisibility(View.VISIBLE);
        cell_content.setVisibility(View.VISIBLE);
        cell_photos.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);

        String photos = MapUtil.getString(map, "a_photos");
        // a_photos holds a JSON array of file names as a string; a null parse result becomes an
        // empty list for PicAdapter.
        List<String> piclist = new Gson().fromJson(photos, new TypeToken<List<String>>() {}.getType());
        String a_describe = MapUtil.getString(map, "a_describe");//图文描述
        cell_content.setText(a_describe);
        tv_time.setText(StringUtil.getTime("yyyy-MM-dd"));
        cell_photos.setAdapter(new PicAdapter(piclist == null ? new ArrayList<>() : piclist));
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole ad map goes to the detail screen as a JSON string under infoStr.
                String infoStr = new Gson().toJson(map);
                mContext.startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", infoStr));
            }
        });
        // onTouch returns whatever ll_top.onTouchEvent returns, and a true return keeps the grid
        // from handling that event itself.
        cell_photos.setFocusable(false);
        // 图片区域的触摸交给置顶项处理
        cell_photos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ll_top.onTouchEvent(event);
            }
        });
    }

    /**
     * Thumbnail grid for the pinned ad; each call builds a new ImageView and ignores convertView.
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
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Square cells a third of the screen width minus 40 dp; e.g. (1080 − 120) / 3 = 320 px
            // at 3x density.
            int roWidth = (MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 40)) / 3;
            lp.height = roWidth;
            lp.width = roWidth;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String pic = list.get(position);
            // Thumbnails load from the file name with an s_ prefix, showing no_pic1 until they
            // arrive.
            Glide.with(mContext).load("https://app.service.example/s_" + pic).apply(new RequestOptions().placeholder(R.drawable.no_pic1)).into(imageView);
            return imageView;
        }
    }

    /**
     * Cells for the header menu grid, read straight from menuList; getCount dereferences menuList,
     * so the adapter may exist only after the list is set.
     */
    class MenuAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return menuList.size();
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
            ViewHolder holder = null;
            if (convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.item_home_menu, parent,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = menuList.get(position);
            String mm_icon = MapUtil.getString(map,"mm_icon");
            String mm_name = MapUtil.getString(map,"mm_name");
            // The area entry shows the currently picked cir_name instead of its own name, which is
            // why an area pick calls notifyDataSetChanged.
            if (TextUtils.equals(mm_name,"商圈选择")){
                holder.tvWord.setText(cir_name);
            }else {
                holder.tvWord.setText(mm_name);
            }

            Glide.with(mContext).load("https://app.service.example/" + mm_icon).into(holder.imPic);



            return convertView;
        }



        /**
         * Holds one cell's views, bound through the generated ViewHolder binding; it is stored as
         * the cell's tag, so recycled cells skip the lookups.
         */
        class ViewHolder{
            @BindView(R.id.im_pic)
            ImageView imPic;
            @BindView(R.id.tv_word)
            TextView tvWord;
            @BindView(R.id.ll_menu)
            LinearLayout llMenu;

            ViewHolder(View view){
                ButterKnife.bind(this, view);
            }
        }
    }

    //轮播
    class FocusLoopAdapter extends LoopPagerAdapter {
        public FocusLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView img = new ImageView(container.getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without server ads, the default drawable at this position is shown; getRealCount
            // limits positions to three in that case.
            if (focus_list == null || focus_list.size() == 0) {
                Glide.with(mContext).load(focus_default[position]).into(img);
            } else {
                Map<String, Object> map = focus_list.get(position);
                String image = "https://app.service.example/" + MapUtil.getString(map, "a_pic");
                int a_id = MapUtil.getInt(map, "a_id");
                Glide.with(mContext)
                        .load(image)
                        .apply(new RequestOptions().placeholder(R.drawable.no_pic2).transform(new GlideRoundTransform(mContext, 10)))//圆角
                        .into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only ads with a positive a_id open the detail screen; the others are
                        // display-only.
                        if (a_id > 0) {
                            String infoStr = new Gson().toJson(map);
                            startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", infoStr));
                        }
                    }
                });
            }
            return img;
        }

        @Override
        public int getRealCount() {
            // Loop length is the number of server ads, or the 3 defaults when there are none; e.g.
            // 5 ads give 5 pages.
            return (focus_list == null || focus_list.size() == 0) ? focus_default.length : focus_list.size();
        }
    }
    /**
     * Path of the update APK last located or downloaded; onActivityResult reuses it after the
     * unknown-sources settings screen.
     */
    String packagePath;
    /**
     * Asks the server for the latest Android build; when its version code is above the installed
     * one, a full-screen popup shows the notes and a button that passes the returned url to
     * toUpdate. No loading dialog is shown for this check.
     */
    void getVersion() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("cmd", "android-version");
        maps.put("uniacid", "0");

        String JsonMap = new Gson().toJson(maps);
        String s = EncryptionManager.encry(JsonMap);
        Logger.e(maps.toString());
        Logger.e(s);
        OkHttpUtils.post()
                .url("https://app.service.example/api/system.php")
                .addParams("data", s)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.i("返回参数解密前:" + response);
                            String decrypstr = EncryptionManager.decry(response);
                            Logger.i("返回参数解密后:" + decrypstr);
                            Map<String, Object> result = new Gson().fromJson(decrypstr, new TypeToken<Map<String, Object>>() {}.getType());
                            int success = MapUtil.getInt(result, "flag");
                            if (success == 1) {
                                Map<String, Object> map = (Map<String, Object>) result.get("data");
                                int version = MapUtil.getInt(map, "version");
                                String version_name = MapUtil.getString(map, "name");
                                String info = MapUtil.getString(map, "info");
                                // A missing info field becomes empty, so the popup then shows only
                                // its heading line.
                                if (info == null) {
                                    info = "";
                                }
                                String url = MapUtil.getString(map, "url");
                                // Integer version codes are compared: e.g. server 12 against
                                // installed 11 shows the popup, while 11 or lower shows nothing.
                                if (version > StringUtil.getAppVersionCode(mContext)) {
                                    View popV = LayoutInflater.from(mContext).inflate(R.layout.view_update_pop, null);
                                    popV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    PopupWindow pop = new PopupWindow(popV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    pop.setOutsideTouchable(true);
                                    TextView tv_update_info = popV.findViewById(R.id.tv_update_info);
                                    Button btn_update = popV.findViewById(R.id.btn_update);
                                    pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                    tv_update_info.setText("更新内容\n" + info);
                                    btn_update.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The popup is dismissed after the download flow
                                            // starts; that flow continues with its own dialogs.
                                            toUpdate(url);
                                            pop.dismiss();
                                        }
                                    });
                                }
                            } else {
                                int flag = MapUtil.getInt(result, "flag");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                    }
                });
    }
    /**
     * Storage read and write permission must be granted before progressDiaLog runs. The rationale
     * dialog lets the user continue or cancel, and exceptions thrown by progressDiaLog are caught.
     */
    public void toUpdate(String url) {
        AndPermission.with(mContext)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)//请求读写权限
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("手机需要存储权限");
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
                                Mytoast.show(mContext, "无法下载文件");
                            }
                        });
                        builder.show();
                    }
                }).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                try {
                    progressDiaLog(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // Only a permanent denial offers the settings page; an ordinary denial ends
                // without a message.
                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    final SettingService settingService = AndPermission.permissionSetting(mContext);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("存储权限已被禁止,请到\"设置\"开启");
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
    }
    public void progressDiaLog(String url) {
        // The file name carries the installed version code, e.g. install11.apk for code 11, so a
        // file left by an earlier update attempt from this version is found again.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "install" + StringUtil.getAppVersionCode(mContext) + ".apk");
        packagePath = file.getPath();
        // An existing file that fails the package and signature check is deleted first, so only a
        // verified file is installed without downloading.
        if (file.exists() && !isPackageFromThisApp(mContext, file.getAbsolutePath())) {
            file.delete();
        }
        if (file.exists()) {//文件已存在
            installApkO(mContext, file.getAbsolutePath());
        } else {
            // The progress dialog is shown right after the download starts and is dismissed in
            // both outcome callbacks.
            final ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setTitle("温馨提示");
            dialog.setMessage("正在下载...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            // FileCallBack writes into the same directory and file name built above.
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "install" + StringUtil.getAppVersionCode(mContext) + ".apk")
                    {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("下载错误", e.toString());
                            dialog.dismiss();
                            Mytoast.show(mContext, "下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            Log.e("下载成功", response.getName());
                            // packagePath is set to the written file before installing, so a retry
                            // from onActivityResult uses it.
                            packagePath = response.getPath();
                            installApkO(mContext, packagePath);
                            dialog.dismiss();
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // progress is a fraction and the dialog counts to 100; e.g. 0.37
                            // becomes 37.
                            dialog.setProgress((int) (100 * progress));
                        }
                    });
            dialog.show();
        }
    }
    /**
     * 8.0以上获取未知应用权限
     */
    private void installApkO(Context context, String apkPath) {
        // Every install goes through this check first; a failing file is deleted, so the next
        // progressDiaLog downloads it again.
        if (!isPackageFromThisApp(context, apkPath)) {
            if (apkPath != null) {
                new File(apkPath).delete();
            }
            Mytoast.show(mContext, "安装包校验失败");
            return;
        }
        // From Android 8.0 the app must be allowed to install unknown apps; without that, the user
        // is sent to the settings page, and onActivityResult with code 10086 retries this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                Log.i("TAG", "8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                // 拥有权限
                installApk(context, apkPath);
            } else {
                new AlertDialog.Builder(mContext)
                        .setMessage("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + mContext.getApplicationContext().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent, 10086);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else {
            installApk(context, apkPath);
        }
    }

    /**
     * 安装包的包名和签名需与当前应用一致
     */
    private static boolean isPackageFromThisApp(Context context, String apkPath) {
        // Accepts the archive only when its package name equals this app's and its signer set
        // equals the installed app's, compared as sets so order does not matter. A parse failure
        // or missing signatures returns false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !TextUtils.equals(archive.packageName, context.getPackageName())) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            if (a == null || b == null || a.length == 0 || b.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * From Android 7.0, file URIs passed to other apps are rejected, so a content URI from the
     * FileProvider is used there; older versions pass the file URI with NEW_TASK.
     */
    public static void installApk(Context context, String filePath) {
        Intent intentInstall = new Intent(Intent.ACTION_VIEW);
        File install = new File(filePath);

        Uri contentUri;
        //获取文件的Uri
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //authorities 需与清单文件中配置的一致
            contentUri = FileProvider.getUriForFile(context, "com.mivevel.mao.fileprovider", install);
            //给目标应用一个临时授权
            intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentInstall.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentInstall.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
        }
        context.startActivity(intentInstall);
    }
}
