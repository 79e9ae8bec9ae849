/*
 * Shows one web page inside the app. The screen registers itself with App.activities, sets the
 * title from the intent, and loads the "url" extra through AgentWeb.
 */
package com.mivevel.mao;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.just.agentweb.AgentWeb;

/**
 * A web page (隐私政策, 用户协议). Extras: "title" for the title bar, "url" the page.
 */
public class ActivityWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((App) getApplication()).activities.add(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The back button only closes this screen.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // AgentWeb puts its web view inside ll_web at full size, with the default progress bar,
        // and loads the url extra.
        AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.ll_web), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }
}
