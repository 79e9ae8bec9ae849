/*
 * Hosts a bottom bar of five tabs and swaps the fragment shown above it as the user picks a tab.
 * Each tab is built from the fragment class, icon and label at the same index of three parallel
 * arrays. The tab host and the activity are kept in static fields, so other code can switch tabs
 * or hide and show the bar through the static methods, but only after onCreate has run. onResume
 * applies a pending tab request left in StringUtil.fragment, and the back key returns to the first
 * tab before offering to exit.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.eldaria.pattonutil1_0.util.StringUtil;

/**
 * 最底部5个tab的入口，主要是切换各个Fragment
 */
public class MainTabActivity extends FragmentActivity {

    /**
     * Static so the static methods can reach it without an instance; it holds the host of the most
     * recently created instance, set in findViews.
     */
    private static FragmentTabHost mTabHost;

    /**
     * These labels are also the tab tags, so setCurrentTabByTag and the Tag field match against
     * these exact strings.
     */
    public final static String Tab1 = "尾货信息";
    public final static String Tab2 = "找货信息";
    public final static String Tab3 = "新品爆款";
    public final static String Tab4 = "信息服务";
    public final static String Tab5 = "我的";

    /**
     * The three arrays are parallel and must keep the same length, because init loops over
     * fragmentArray.length and reads the other two at the same index.
     */
    private Class<?> fragmentArray[] = {FragmentList1.class, FragmentList1.class, FragmentList1.class, FragmentList1.class, FragmentMember.class};
    private int mImageViewArray[] = {R.drawable.tabbar_weihuo, R.drawable.tabbar_find, R.drawable.tabbar_hot, R.drawable.tabbar_message, R.drawable.tabbar_me};
    private String mTextviewArray[] = {Tab1, Tab2, Tab3, Tab4, Tab5};
    public static Activity mainTabActivity;
    /**
     * Tracks the selected tab's tag through the change listener; it starts at Tab1 because the
     * first tab added is the one shown.
     */
    String Tag = Tab1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getApplication()).activities.add(this);
        setContentView(R.layout.main_tab_layout);
        // findViews must run before init, since init calls setup on mTabHost.
        findViews();
        init();
    }


    void findViews() {
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setLongClickable(true);
    }

    /**
     * 初始化组件
     */
    void init() {
        mainTabActivity = this;
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            Bundle bundle = new Bundle();
            // The chain maps index to type as 0→1, 1→2, 2→3, 3→5, 4→0. For example, i=3 fails the
            // first three tests and gets 5, while the FragmentMember tab gets 0.
            int type = i==0? 1 : 0;
            type = i==1? 2 : type;
            type = i==2? 3 : type;
            type = i==3? 5 : type;
            type = i==4? 0 : type;
            bundle.putInt("tab", type);
            mTabHost.addTab(tabSpec, fragmentArray[i], bundle);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        Tag = tabId;
                    }
                }

        );
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    public static void toFragment(String index) {
        mTabHost.setCurrentTabByTag(index);
        TabWidgetShow();
    }

    public static void TabWidgetHide() {
        mTabHost.getTabWidget().setVisibility(View.GONE);
    }

    public static void TabWidgetShow() {
        mTabHost.getTabWidget().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Values 1 to 5 select Tab1 to Tab5 and are then reset to 0, so a request is applied
            // only once. Any other value leaves the current tab unchanged.
            switch (StringUtil.fragment){
                case 1:
                    mTabHost.setCurrentTabByTag(Tab1);
                    StringUtil.fragment = 0;
                    break;
                case 2:
                    mTabHost.setCurrentTabByTag(Tab2);
                    StringUtil.fragment = 0;
                    break;
                case 3:
                    mTabHost.setCurrentTabByTag(Tab3);
                    StringUtil.fragment = 0;
                    break;
                case 4:
                    mTabHost.setCurrentTabByTag(Tab4);
                    StringUtil.fragment = 0;
                    break;
                case 5:
                    mTabHost.setCurrentTabByTag(Tab5);
                    StringUtil.fragment = 0;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View getTabItemView(int index) {
        View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);
        ImageView iv = view.findViewById(R.id.imageview);
        iv.setImageResource(mImageViewArray[index]);
        TextView tv = view.findViewById(R.id.textview);
        tv.setText(mTextviewArray[index]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On any tab but the first, back goes to Tab1 instead of leaving the app.
            if (!Tag.equals(Tab1)) {
                toFragment(Tab1);
            }else {
                // The negative button, labelled confirm, closes every registered activity and this
                // one. The positive button, labelled cancel, only dismisses the dialog.
                new AlertDialog.Builder(this).setMessage("是否离开"+getString(R.string.app_name))
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                App appState = ((App) getApplication());
                                appState.exitApplication(appState.activities);
                                finish();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
