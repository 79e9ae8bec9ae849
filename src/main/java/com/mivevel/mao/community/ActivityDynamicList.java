/*
 * Shows the post list of one category, chosen by the dc_id passed in the Intent, below a list
 * header that holds a rotating banner, a menu grid and an optional ad card. The first load and
 * pull-to-refresh go through the ad request first: getADInfo's reply fills the banner, ad_map2 and
 * the card, and only then calls getDynamicList. On page 1, getDynamicList builds a new
 * MessageAdapter with ad_map2. The list state lives in fields: page, dt_id, cir_id and
 * search_name. Load-more, the search and top buttons, and the selector results in onActivityResult
 * change these fields and then reload. Both requests send their parameters as Gson JSON, encrypted
 * by EncryptionManager, in a single "data" form field, and they decrypt each reply before parsing
 * it.
 */
package com.mivevel.mao.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.mivevel.mao.App;
import com.mivevel.mao.MainTabActivity;
import com.mivevel.mao.MessageAdapter;
import com.mivevel.mao.R;
import com.mivevel.mao.ad.ActivityADList;
import com.mivevel.mao.ad.ActivityADShow2;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 分类信息
 */
public class ActivityDynamicList extends AppCompatActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set to this activity in onCreate. It is the Context used for views, toasts, dialogs and
     * image loads.
     */
    Context mContext;
    @BindView(R.id.swipe_target)
    ListView lv;
    @BindView(R.id.swipe)
    SwipeToLoadLayout swipe;

    /**
     * 1-based page of the post list. It is reset to 1 for a fresh load and stepped back when a
     * later page fails or comes back empty, so it holds the last page that loaded.
     */
    int page = 1;

    @BindView(R.id.swipe_load_more_footer)
    FooterView swipeLoadMoreFooter;
    @BindView(R.id.swipe_refresh_header)
    HeaderView swipeRefreshHeader;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    private View _headView;
    private RollPagerView roll;
    private ImageView ivBg;
    private NoScrollGridView menu;
    /**
     * Local banner images used when ad_list1 is null or empty. FocusLoopAdapter then reports three
     * pages.
     */
    private int[] focus_default = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};
    /**
     * Banner items from ad_list1. This stays null until an ad reply with flag 1 arrives.
     */
    List<Map<String, Object>> focus_list;
    /**
     * Menu entries from App.getMenuList. MenuAdapter and the click listener index into this list
     * directly.
     */
    List<Map<String, Object>> menuList;
    private LinearLayout ll_top;
    private TextView cell_content;
    private NoScrollGridView cell_photos;
    private TextView tv_time;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    List<Map<String, Object>> dynamicList = new ArrayList<>();
    MessageAdapter messageAdapter;
    /**
     * Total page count from the last list reply with flag 1.
     */
    int allpage = 0;
    /**
     * Overwritten in onCreate from the Intent extra; if that extra is missing or 0, the activity
     * finishes.
     */
    int dc_id = 1;//获取上层传递参数，或者使用默认
    /**
     * Selected type filter. 0 means no filter, and the list request then leaves dt_id out.
     */
    int dt_id = 0;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    /**
     * Business area id from the area selector. It is always sent with the list request, as 0 until
     * an area is chosen.
     */
    int cir_id = 0;
    /**
     * Label shown on the 商圈选择 menu entry in place of that entry's own name.
     */
    String cir_name = "";
    @BindView(R.id.im_top)
    ImageView imTop;
    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * Mirrors the search box text. It only affects results on the next list request.
     */
    String search_name = "";
    @BindView(R.id.im_search)
    ImageView imSearch;
    @BindView(R.id.im_search_pic)
    ImageView imSearchPic;
    Unbinder unbinder;
    String packagePath;
    @BindView(R.id.ll_fabu)
    LinearLayout llFabu;
    App app;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    /**
     * Request codes that onActivityResult uses to route results from the area selector, the type
     * selector and the post editor.
     */
    static final int REQUEST_FOR_BUSINESS = 9000;
    static final int REQUEST_FOR_TYPE = 9001;
    static final int REQUEST_FOR_CREATE = 9002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_list);
        ButterKnife.bind(this);
        mContext = this;
        ((App) getApplication()).activities.add(this);//添加到销毁队列
        dc_id = getIntent().getIntExtra("dc_id", 0);
        String strName = getIntent().getStringExtra("name");
        // A missing name extra shows an empty title instead of null.
        if (strName == null) {
            strName = "";
        }
        tvTitle.setText(strName);
        if (dc_id == 0) {
            finish();
        } else {
            initStep1();
        }
    }

    /**
     * Sets the area label, runs init, and wires the search box and the list's scroll listener. It
     * runs again after a post is created, which reloads ads and posts from page 1.
     */
    private void initStep1() {
        // Before an area is chosen, the area menu entry shows 全部商圈.
        if (cir_id == 0) {
            cir_name = "全部商圈";
        }
        init();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the text. Searching happens when im_search is tapped.
                search_name = etSearch.getText().toString();
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position, and the header counts as position 0. The top
                // button therefore appears once the first visible row is at position 6 or later,
                // e.g. i = 6 shows it and i = 5 hides it.
                if (i > 5) {
                    try {
                        imTop.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        imTop.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts the ad request, which calls getDynamicList once it is answered. Posts therefore load
     * only after the ad response.
     */
    private void init() {
        page = 1;
        getADInfo();
        // Refresh restarts at page 1 through the ad request, so the banner and card reload
        // together with the posts.
        swipe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getADInfo();
                // The swipe spinner stops at once rather than when the reply arrives; the request
                // shows LoadDialog meanwhile.
                swipe.setRefreshing(false);
            }
        });
        swipe.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request. An empty or failed later page steps it back in
                // getDynamicList.
                page++;
                getDynamicList();
                // Stopped right away for the same reason as refresh; the request shows LoadDialog
                // while it runs.
                swipe.setLoadingMore(false);
            }
        });
        // The header is inflated and added to the list only once. Later calls, such as after
        // creating a post, only refresh the menu adapter, provided the menu has arrived.
        if (_headView == null) {
            _headView = getLayoutInflater().inflate(R.layout.fragment_include_head1, null);

            roll = _headView.findViewById(R.id.head_roll);
            ivBg = _headView.findViewById(R.id.iv_bg);
            menu = _headView.findViewById(R.id.head_menu);
            ll_top = _headView.findViewById(R.id.ll_top);
            cell_content = _headView.findViewById(R.id.cell_content);
            cell_photos = _headView.findViewById(R.id.cell_photos);
            tv_time = _headView.findViewById(R.id.tv_time);

            int iw = MyWindowUtil.getWidth(mContext);
            ViewGroup.LayoutParams paramsBg = ivBg.getLayoutParams();
            paramsBg.width = iw;
            // The background height is 0.342 of the screen width, e.g. a 1080 px wide screen gives
            // (int) 369.36 = 369 px.
            paramsBg.height = (int) (iw * 0.342);//这里用比例，请自己心算
            ivBg.setLayoutParams(paramsBg);

            ViewGroup.LayoutParams params = roll.getLayoutParams();
            //设置图片广告轮播
            int iw2 = MyWindowUtil.getWidth(mContext) - DensityUtils.dp2px(mContext, 20);
            params.width = iw2;
            params.height = (int) (iw2 * 1 / 2.0);//这里用比例，请自己心算

            roll.setLayoutParams(params);
            roll.setPlayDelay(3000);
            roll.setFocusable(true);
            roll.setFocusableInTouchMode(true);
            roll.requestFocus();

            // Menu entries arrive asynchronously. Until success runs, menuAdapter is null and the
            // grid is empty; fail leaves it that way.
            App.getInstance().getMenuList(new App.ListCallback() {
                @Override
                public void success(List<Map<String, Object>> list) {
                    menuList = list;
                    menuAdapter = new MenuAdapter();
                    // Up to four entries sit in four columns; five or more use five columns, e.g.
                    // 7 entries make rows of 5 and 2.
                    if (menuList.size() <= 4) {
                        menu.setNumColumns(4);
                    } else {
                        menu.setNumColumns(5);
                    }
                    menu.setAdapter(menuAdapter);
                    menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Map<String, Object> menuItem = menuList.get(i);
                            String mm_icon = MapUtil.getString(menuItem, "mm_icon");
                            String mm_name = MapUtil.getString(menuItem, "mm_name");
                            int mm_type = MapUtil.getInt(menuItem, "mm_type");
                            // Type 1 entries are actions picked by exact name match, and unmatched
                            // names do nothing. Any other type opens this screen for the entry's
                            // dc_id, titled with mm_name.
                            if (mm_type == 1) {
                                if (TextUtils.equals(mm_name, "商圈选择")) {
                                    //选择商圈
                                    startActivityForResult(new Intent(mContext, ActivityCommunityBusinessSelect.class).putExtra("dc_id", dc_id).putExtra("cir_id", cir_id), REQUEST_FOR_BUSINESS);
                                } else if (TextUtils.equals(mm_name, "广告投放")) {
                                    // A user who is not logged in gets a toast and the login
                                    // screen, and the main tabs switch to Tab1.
                                    if (LocalDate.ifLogin(mContext)) {
                                        startActivity(new Intent(mContext, ActivityADList.class));
                                    } else {
                                        Mytoast.show(mContext, "请先登录");
                                        startActivity(new Intent(mContext, ActivityLogin.class));
                                        MainTabActivity.toFragment(MainTabActivity.Tab1);
                                    }
                                } else if (TextUtils.equals(mm_name, "免费积分")) {
                                    PopFreePointUtil.show(mContext, llParent);
                                } else if (TextUtils.equals(mm_name, "客服电话")) {
                                    String sys_phone = (String) SPUtils.get(mContext, "sys_phone", "");
                                    // The stored number is dialed only if it is all digits after
                                    // trimming and removing dashes. Any other value is shown as
                                    // text in a dialog.
                                    if (TextUtils.isDigitsOnly(sys_phone.trim().replace("-", ""))) {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sys_phone));
                                        startActivity(intent);
                                    } else {
                                        new AlertDialog.Builder(mContext).setMessage(sys_phone).setPositiveButton("知道了", null).show();
                                    }
                                }
                            } else {
                                int dc_id_bc = MapUtil.getInt(menuItem, "dc_id");
                                // Picking the category already on screen shows a toast instead of
                                // opening another copy of this activity.
                                if (dc_id != dc_id_bc) {
                                    startActivity(new Intent(mContext, ActivityDynamicList.class).putExtra("dc_id", dc_id_bc).putExtra("name", mm_name));
                                } else {
                                    Mytoast.show(mContext, "您已在此页");
                                }
                            }
                        }
                    });
                }

                @Override
                public void fail(String msg) {

                }
            });

            ll_top.setVisibility(View.GONE);
            cell_content.setVisibility(View.GONE);
            cell_photos.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            lv.addHeaderView(_headView);
        } else if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until the menu list arrives. init and the area result call notifyDataSetChanged on it
     * to refresh the area label.
     */
    MenuAdapter menuAdapter;

    /**
     * Grid adapter over menuList. getItem and getItemId return placeholders, because the click
     * listener reads menuList by position.
     */
    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuList.size();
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
            ViewHolder vh = null;
            // Recycled cells reuse the ViewHolder stored in the view's tag, so Butter Knife binds
            // each inflated cell only once.
            if (view == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                view = layoutInflater.inflate(R.layout.item_home_menu, viewGroup, false);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            Map<String, Object> item = menuList.get(i);
            String mm_icon = MapUtil.getString(item, "mm_icon");
            String mm_name = MapUtil.getString(item, "mm_name");
            // The area entry shows cir_name, so refreshing the adapter after an area pick relabels
            // it.
            if (TextUtils.equals(mm_name, "商圈选择")) {
                vh.tvWord.setText(cir_name);
            } else {
                vh.tvWord.setText(mm_name);
            }
            // The icon path comes from mm_icon and is appended to the server base address.
            Glide.with(mContext).load("https://app.backend.example/" + mm_icon).into(vh.imPic);
            return view;
        }

        /**
         * Its fields are assigned by ActivityDynamicList$MenuAdapter$ViewHolder_ViewBinding when
         * the constructor calls ButterKnife.bind.
         */
        class ViewHolder {
            @BindView(R.id.im_pic)
            ImageView imPic;
            @BindView(R.id.tv_word)
            TextView tvWord;
            @BindView(R.id.ll_menu)
            LinearLayout llMenu;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One handler for all header-bar and list controls, dispatched by view id. Searches use the
     * current search_name and restart at page 1 without refetching ads.
     */
    @OnClick({R.id.iv_back, R.id.ll_type, R.id.ll_search, R.id.ll_fabu, R.id.im_search, R.id.im_search_pic, R.id.im_top})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_type:
                // The type selector receives the current dt_id, and its answer returns under
                // REQUEST_FOR_TYPE.
                startActivityForResult(new Intent(mContext, ActivityCommunityTypeSelect.class).putExtra("dc_id", dc_id).putExtra("dt_id", dt_id), REQUEST_FOR_TYPE);
                break;
            case R.id.ll_search:
                break;
            case R.id.ll_fabu:
                if (LocalDate.ifLogin(mContext)) {
                    // Only logged-in users reach the editor. A successful post returns under
                    // REQUEST_FOR_CREATE.
                    startActivityForResult(new Intent(mContext, ActivityCommunityCreate.class).putExtra("dc_id", dc_id), REQUEST_FOR_CREATE);
                } else {
                    Mytoast.show(mContext, "请先登录");
                    startActivity(new Intent(mContext, ActivityLogin.class));
                }
                break;
            case R.id.im_search:
                page = 1;
                getDynamicList();
                break;
            case R.id.im_search_pic:
                startActivity(new Intent(mContext, ActivitySearchPic.class));
                break;
            case R.id.im_top:
                // Jumps to the first row and reloads page 1 directly, without the ad request.
                lv.scrollTo(0, 0);
                lv.setSelection(0);
                page = 1;
                getDynamicList();
                break;
        }
    }

    /**
     * Requests page `page` of posts for dc_id, cir_id, the optional dt_id and search_name. A reply
     * with a non-empty page 1 replaces the adapter, and later pages append to it. With no network,
     * a request error, a flag other than 1, an empty later page or a parse exception, page steps
     * back by one, e.g. a failed page 3 leaves page at 2, so the next load-more asks for page 3
     * again.
     */
    void getDynamicList() {
        try {
            // If the connectivity check itself throws, that is only logged and the request goes
            // ahead.
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                if (page > 1) page--;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();

        params.put("cmd", "api_type_page");
        params.put("uniacid", "0");
        params.put("cir_id", "" + cir_id);
        // With no type selected, dt_id is left out rather than sent as 0.
        if (dt_id != 0) {
            params.put("dt_id", "" + dt_id);
        }
        params.put("search_name", search_name);
        params.put("dc_id", "" + dc_id);
        params.put("page", "" + page);
        // The whole parameter map becomes one JSON string, which is encrypted and posted as the
        // only form field.
        String encry = EncryptionManager.encry(new Gson().toJson(params));

        Logger.e(params.toString());
        Logger.e(encry);
        // Shown while the request runs; both callbacks stop it before anything else.
        LoadDialog.start(mContext);
        OkHttpUtils
                .post()
                .url("https://app.backend.example/api/dynamic.php")
                .addParams("data", encry)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        LoadDialog.stop();

                        try {
                            Logger.i("返回参数解密前:" + result);
                            result = EncryptionManager.decry(result);
                            Logger.i("返回参数解密后:" + result);
                            Map<String, Object> map = new Gson().fromJson(result,
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());
                            int flag = MapUtil.getInt(map, "flag");
                            if (flag == 1) {
                                // Unchecked casts of Gson's generic map. A reply whose shape
                                // differs throws here, and the catch below steps page back.
                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                                allpage = MapUtil.getInt(data, "allpage");
                                if (list != null && list.size() > 0) {
                                    // Page 1 always gets a fresh MessageAdapter, which picks up
                                    // the ad_map2 from the latest ad reply.
                                    if (page == 1) {
                                        dynamicList = list;
                                        messageAdapter = new MessageAdapter(mContext, dynamicList, dc_id, ad_map2);
                                        lv.setAdapter(messageAdapter);
                                    } else {
                                        // This needs a page-1 load to have created messageAdapter
                                        // first. If it is null, the exception is caught below and
                                        // page steps back.
                                        messageAdapter.addList(list);
                                        messageAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page still installs an empty adapter, so
                                    // posts from an earlier filter disappear.
                                    if (page == 1) {
                                        dynamicList = new ArrayList<>();
                                        messageAdapter = new MessageAdapter(mContext, dynamicList, dc_id, ad_map2);
                                        lv.setAdapter(messageAdapter);
                                        Mytoast.show(mContext, "暂无动态");
                                    } else {
                                        // An empty later page marks the end of the list. page
                                        // steps back so the count stays at the last real page.
                                        Mytoast.show(mContext, "已经到底了");
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                }
                            } else {
                                flag = MapUtil.getInt(map, "flag");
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
     * Ad data from the last ad reply, passed to each new MessageAdapter. It is null until an ad
     * reply with flag 1 arrives.
     */
    Map<String, Object> ad_map2 = null;

    /**
     * On flag 1 this fills the banners, ad_map2 and the ad card. Any reply then loads the list; on
     * a network error the list is not loaded.
     */
    void getADInfo() {
        try {
            if (!NetWorkStatus.isNetworkAvailable(mContext)) {
                Mytoast.show(mContext, "网络未连接,请检查网络");
                // With no network nothing is requested, and the post list is not loaded either,
                // since only the reply triggers it.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();

        params.put("cmd", "api_ad_load");
        params.put("uniacid", "0");
        params.put("dc_id", "" + dc_id);
        String encry = EncryptionManager.encry(new Gson().toJson(params));

        Logger.e(params.toString());
        Logger.e(encry);
        LoadDialog.start(mContext);
        OkHttpUtils
                .post()
                .url("https://app.backend.example/api/ad.php")
                .addParams("data", encry)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("ERR:%s", e.toString());
                        LoadDialog.stop();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        LoadDialog.stop();

                        try {
                            Logger.i("返回参数解密前:" + result);
                            result = EncryptionManager.decry(result);
                            Logger.i("返回参数解密后:" + result);
                            Map<String, Object> map = new Gson().fromJson(result,
                                    new TypeToken<Map<String, Object>>() {
                                    }.getType());
                            int flag = MapUtil.getInt(map, "flag");
                            if (flag == 1) {
                                Map<String, Object> data = (Map<String, Object>) map.get("data");
                                List<Map<String, Object>> list = null;
                                // Each field is cast in its own try, so one field of the wrong
                                // type falls back to an empty value without losing the others. A
                                // missing field yields null rather than throwing.
                                try {
                                    list =
                                            (List<Map<String, Object>>) data.get("ad_list1");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    list = new ArrayList<>();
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
                                // The card is shown here, and a later response without ad_map3
                                // hides it again.
                                if (ad_map3 != null && ad_map3.size() > 0) {
                                    // setTop also rebuilds the card's photo grid and click
                                    // handlers from this map.
                                    setTop(ad_map3);
                                } else {
                                    ll_top.setVisibility(View.GONE);
                                }

                                // A null or empty ad_list1 makes FocusLoopAdapter fall back to
                                // focus_default.
                                focus_list = list;
                                //展示顶部轮播图
                                roll.setAdapter(new FocusLoopAdapter(roll));
                            } else {
                                flag = MapUtil.getInt(map, "flag");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("TRY--ERR:%s", e.toString());
                        }
                        // Runs after any reply, whatever its flag or parse result, so the posts
                        // still load when the ad part fails. It does not run on onError.
                        getDynamicList();
                    }
                });
    }

    /**
     * Fills the header ad card from ad_map3. a_photos is parsed as a JSON array of image names,
     * and a_describe is the text. The date line comes from StringUtil.getTime with the yyyy-MM-dd
     * pattern, not from the ad. Tapping the card opens ActivityADShow2 with ad_map3 serialized
     * back to JSON.
     */
    void setTop(Map<String, Object> ad_map3) {
        ll_top.setVisibility(View.VISIBLE);
        cell_content.setVisibility(View.VISIBLE);
        cell_photos.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);

        String a_photos = MapUtil.getString(ad_map3, "a_photos");
        List<String> lspic = new Gson().fromJson(a_photos, new TypeToken<List<String>>() {
        }.getType());
        String a_describe = MapUtil.getString(ad_map3, "a_describe");
        cell_content.setText(a_describe);
        tv_time.setText(StringUtil.getTime("yyyy-MM-dd"));

        // A null photo list, e.g. when a_photos is absent, gives an empty grid instead of failing
        // in getCount.
        PicAdapter picAdapter = new PicAdapter(lspic == null ? new ArrayList<>() : lspic);
        cell_photos.setAdapter(picAdapter);

        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String infoStr = new Gson().toJson(ad_map3);
                mContext.startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", infoStr));
            }
        });
        // The photo grid loses focus and forwards every touch to the card, so taps on photos act
        // as taps on the card instead of being taken by the grid.
        cell_photos.setFocusable(false);
        cell_photos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return ll_top.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Builds a new square ImageView for each cell, without recycling. The side is a third of the
     * screen width less 40 dp, e.g. (1080 - 120) / 3 = 320 px at density 3, so three photos fill a
     * row.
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
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                    (
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
            params.width = (MyWindowUtil.getWidth(mContext)
                    - DensityUtils.dp2px(mContext, 40)) / 3;
            params.height = params.width;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String a_pic = list.get(i);

            // The image name gets an s_ prefix before it is loaded from the server, and no_pic1
            // shows until the image arrives.
            Glide.with(mContext).load("https://app.backend.example/s_" + a_pic).apply(new RequestOptions().placeholder(R.drawable.no_pic1)).into(imageView);
            return imageView;
        }
    }

    /**
     * Loop adapter for the banner. getRealCount and getView use the same null-or-empty test on
     * focus_list, so every position stays within whichever list is in use.
     */
    class FocusLoopAdapter extends LoopPagerAdapter {
        public FocusLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (focus_list == null || focus_list.size() == 0) {
                // On the default path, position ranges over the three focus_default entries, and
                // these images have no click action.
                Glide.with(mContext).load(focus_default[position]).into(view);
            } else {
                final Map<String, Object> item = focus_list.get(position);
                String a_pic = "https://app.backend.example/" + MapUtil.getString(item, "a_pic");
                final int a_id = MapUtil.getInt(item, "a_id");

                // Loaded with no_pic2 as placeholder and GlideRoundTransform with argument 10 for
                // rounded corners.
                Glide.with(mContext).load(a_pic).apply(new RequestOptions().placeholder(R.drawable.no_pic2).transform(new GlideRoundTransform(mContext, 10))).into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only items with a positive a_id open the ad detail. Taps on other items
                        // do nothing.
                        if (a_id > 0) {
                            String infoStr = new Gson().toJson(item);
                            startActivity(new Intent(mContext, ActivityADShow2.class).putExtra("infoStr", infoStr));
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public int getRealCount() {
            return focus_list == null || focus_list.size() == 0 ? focus_default.length : focus_list.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_TYPE && resultCode == RESULT_OK) {
            dt_id = data.getIntExtra("dt_id", 0);
            String dt_name = data.getStringExtra("dt_name");
            // The selector's 全部 choice is shown on the filter label as 分类; dt_id still takes
            // whatever id the selector returned.
            if (TextUtils.equals("全部", dt_name)) {
                dt_name = "分类";
            }
            tvType.setText(dt_name);
            page = 1;
            getDynamicList();
        } else if (requestCode == REQUEST_FOR_BUSINESS && resultCode == RESULT_OK) {
            //返回商圈
            cir_id = data.getIntExtra("cir_id", 0);
            // Feeds the area menu label, which the next line refreshes.
            cir_name = data.getStringExtra("cir_name");
            menuAdapter.notifyDataSetChanged();
            page = 1;
            getDynamicList();
        } else if (requestCode == REQUEST_FOR_CREATE && resultCode == RESULT_OK) {
            initStep1();
        }
    }
}
