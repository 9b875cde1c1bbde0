/*
 * Shows a web page in an AgentWeb view under a title bar, taking the title and URL from the extras
 * that start() puts on the intent. onCreate builds the AgentWeb into contentContainer and loads
 * the URL; the pause, resume and destroy callbacks forward to its web life cycle, and key presses
 * go to AgentWeb before the default handling.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.fensarel.lbsguard.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class WebActivity extends AppCompatActivity {

    protected FrameLayout contentContainer;
    protected ActionBarCommon actionBar;
    protected TextView titleView;
    /**
     * Assigned at the end of onCreate; every lifecycle and key override below dereferences it.
     */
    protected AgentWeb agentWeb;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    /**
     * Protected so a subclass can supply its own layout, which must still hold the ids looked up
     * in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.a2;
    }

    public String getUrl() {
        return this.getIntent().getStringExtra("URL");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!this.agentWeb.back()) {
            this.finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutId());
        this.actionBar = this.findViewById(R.id.ah);
        this.titleView = this.findViewById(R.id.rb);
        this.contentContainer = this.findViewById(R.id.e6);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
            // A single space keeps the support action bar's own title blank, since the page title
            // goes into titleView.
            this.getSupportActionBar().setTitle(" ");
        }

        String title = this.getIntent().getStringExtra("TITLE");
        // An empty or missing title leaves titleView with its layout text.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }

        // The web view fills contentContainer. A null URL is passed to go() unchanged.
        this.agentWeb = AgentWeb.with(this).setAgentWebParent(this.contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator(this.getResources().getColor(R.color.cl)).createAgentWeb().ready().go(this.getUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first; only when it reports the key unhandled does the activity's
        // default handling run.
        return this.agentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        this.agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
