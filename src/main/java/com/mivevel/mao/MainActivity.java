/*
 * Runs the launch screen: it shows a welcome image and, when its window gains focus, either asks
 * for consent to the privacy policy and user agreement or, once consent is stored, checks whether
 * notifications are enabled. Consent is kept in shared preferences as "agree", and "notification"
 * records that notifications were once seen enabled. The two int flags stop the dialog and the
 * check from repeating on each focus gain. Moving on from the check waits three seconds, then
 * opens MainTabActivity and closes this screen; refusing consent finishes this screen after two
 * seconds.
 */
package com.mivevel.mao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mob.MobSDK;
import com.eldaria.pattonutil1_0.util.Mytoast;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.util.StringUtil;

public class MainActivity extends AppCompatActivity {
    @BindView(R.id.ll_parent)
    LinearLayout llParent;

    @BindView(R.id.im_welcome)
    ImageView imWelcome;
    Context mContext;
    /**
     * Set when the consent dialog is first shown, so focus changes while it is open or after it
     * closes don't show it again.
     */
    int open_once = 0;
    /**
     * Set once checkNotification has run, so a focus gain while the tab screen is scheduled or the
     * prompt shows doesn't run it again. Opening the settings clears it for the return.
     */
    int check_once = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        //添加至栈
        App app = (App) getApplication();
        // Registers this activity in the application's activity list.
        app.activities.add(this);

        //初始化
        mContext = this;
        init();

    }

    private void init() {
        Glide.with(mContext).load(R.drawable.welcome).into(imWelcome);
    }

    private void showPrivacyPop() {

        // Inflated without a parent so the dialog supplies the layout params when it hosts the
        // view.
        View view = getLayoutInflater().inflate(R.layout.view_text, null, false);
        TextView tvPrivacy = (TextView) view.findViewById(R.id.tv_privacy);
        TextView tvAgreement = (TextView) view.findViewById(R.id.tv_agreement);
        // Both links open ActivityWeb with a title and a page address passed as extras.
        tvPrivacy.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ActivityWeb.class)
                    .putExtra("title", "隐私政策")
                    .putExtra("url", "https://service.example/Privacy.html"));


        });
        tvAgreement.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ActivityWeb.class)
                    .putExtra("title", "用户协议")
                    .putExtra("url", "https://service.example/User.html"));
        });
        // setFlags replaces every paint flag, so anti-aliasing has to be switched back on after
        // it, as the next line does.
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvPrivacy.getPaint().setAntiAlias(true);//抗锯齿
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvAgreement.getPaint().setAntiAlias(true);//抗锯齿
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("用户协议与隐私政策概要")
                .setView(view)
                .setPositiveButton("同意", (dialog1, which) -> {
                    // Storing 1 here makes later launches skip the dialog in onWindowFocusChanged,
                    // which runs checkNotification when the focus comes back as the dialog closes.
                    SPUtils.put(mContext, "agree", 1);
                    MobSDK.submitPolicyGrantResult(true, null);
                }).setNegativeButton("暂不使用", (dialog1, which) -> {
                    // Declining shows a notice and finishes this activity two seconds later; the
                    // screen stays up until then.
                    Mytoast.show(mContext, "即将退出App");
                    new Handler().postDelayed(MainActivity.this::finish, 2000);
                }).show();
        // Cancelling with the back key takes the same exit path as declining.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Mytoast.show(mContext, "即将退出App");
                new Handler().postDelayed(MainActivity.this::finish, 2000);
            }
        });
        // Outside taps are blocked so only the buttons or the back key close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void startSecond() {

        // The Handler is created on the main thread, so the runnable runs there three seconds
        // after the call; the static StringUtil.fragment is set just before the tab screen starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StringUtil.fragment = 3;
                Intent intent = new Intent(mContext, MainTabActivity.class);
                startActivity(intent);
                // Finishing removes the launch screen, so back from the tabs does not return here.
                finish();
            }
        }, 3000);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Once consent is stored this runs again on the return from notification settings,
            // so the check sees any change made there.
            if ((int) SPUtils.get(mContext, "agree", 0) > 0) {
                // The grant is reported on each focus gain with consent, not only the first.
                MobSDK.submitPolicyGrantResult(true, null);
                if (check_once == 0) {
                    check_once = 1;
                    checkNotification();
                }
            } else if (open_once == 0) {
                open_once = 1;
                showPrivacyPop();
            }
        }
    }

    /**
     * Three outcomes: notifications enabled stores notification=1 and moves on; disabled with the
     * flag still 0, as on a first launch, moves on without asking; disabled after once being
     * enabled shows the full-screen popup.
     */
    private void checkNotification() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
        boolean isOpen = manager.areNotificationsEnabled();
        if (!isOpen) {

            if ((int) SPUtils.get(mContext, "notification", 0) > 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_pop, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setOutsideTouchable(true);
                TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
                TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
                // Anchored at the bottom of the root layout; since it matches the parent in both
                // directions it covers the screen.
                pop.showAtLocation(llParent, Gravity.BOTTOM, 0, 0);
                tvOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing check_once lets the focus gain on return from settings run this
                        // check again.
                        check_once = 0;
                        goSetting();
                        pop.dismiss();
                    }
                });
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining to open settings continues to the tab screen.
                        startSecond();
                        pop.dismiss();
                    }
                });

            } else {
                startSecond();
            }

        } else {
            //通知已开启，记录状态
            SPUtils.put(mContext, "notification", 1);
            startSecond();
        }
    }

    private void goSetting() {
        Intent intent = new Intent();
        // The settings screen is chosen by API level: Android 8.0 and later open the per-app
        // notification page with the package extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0引导
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // From 5.0 to 7.x the same page is opened by its action string, with the package name
            // and uid passed as extras.
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
        } else {
            //其他低版本
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Older versions only get the app details page, addressed by a package: URI.
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        }
        // NEW_TASK opens the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
