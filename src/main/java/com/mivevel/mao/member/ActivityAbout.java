/*
 * Shows the app name and the installed version name, read from the package manager, under the
 * title 关于; the back arrow finishes the screen.
 */
package com.mivevel.mao.member;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivevel.mao.App;
import com.mivevel.mao.R;

/**
 * 关于: the app name and the installed version name.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((App) getApplication()).activities.add(this);
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_name)).setText(R.string.app_name);
        try {
            // Flag 0 asks for no extra package details, since only versionName is needed. If the
            // lookup throws, the version view keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本号:" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
