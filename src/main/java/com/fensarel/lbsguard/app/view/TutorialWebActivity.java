/*
 * Shows a web page in an AgentWeb view inside a container, with the title and URL passed as Intent
 * extras by start. onCreate reads the extras, may show a network tip, sets up the toolbar and
 * title, then builds AgentWeb and loads the URL. The back, key and lifecycle callbacks forward to
 * that AgentWeb instance, so agentWeb must be created in onCreate before any of them run. Link
 * clicks are sent back into the same WebView by a custom WebViewClient.
 */
package com.fensarel.lbsguard.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.NetworkUtils;
import com.fensarel.lbsguard.mvp.ui.dialog.CustomToast;

import per.goweii.actionbarex.common.ActionBarCommon;

public class TutorialWebActivity extends AppCompatActivity {

    protected TextView titleView;
    protected FrameLayout webContainer;
    protected AgentWeb agentWeb;
    protected ActionBarCommon actionBar;
    private boolean isOppoChannel = false;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        //设置不用系统浏览器打开,直接显示在当前Web
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = "";
            // WebResourceRequest.getUrl needs API 21; below that, the request's toString() is what
            // gets loaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }
            view.loadUrl(url);
            // Returning true after loadUrl marks the navigation as handled here, so the WebView
            // does not load the link a second time itself.
            return true;
        }
    };

    protected int getLayoutId() {
        return R.layout.a2;
    }

    /**
     * The extra keys TITLE and URL must match the names read by getUrl and onCreate.
     */
    public static void start(Activity context, String title, String url) {
        Intent intent = new Intent(context, TutorialWebActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    public String getUrl() {
        return getIntent().getStringExtra("URL");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!agentWeb.back()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // A matching channel ID sets isOppoChannel; an empty or different ID leaves it false, so
        // the tip below is skipped.
        String channelId = DeviceInfo.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            isOppoChannel = "oppo".equals(channelId);
        }

        if (isOppoChannel) {
            //处理oppo渠道的视频教程
            if (getUrl().equals("https://static.service.example/app/Description/video-oppo.htm")) {
                String tip;
                // The tip is only for one fixed URL and appears before the page loads: type 0
                // shows a no-connection tip, 2 shows a data-usage warning, and 1 shows nothing.
                if (getNetworkType() == 0) {
                    tip = "请检查网络连接";
                    CustomToast.showToast(this, tip, Toast.LENGTH_SHORT);
                } else if (getNetworkType() == 2) {
                    tip = "当前非WIFI环境，请注意流量消耗";
                    CustomToast.showToast(this, tip, Toast.LENGTH_SHORT);
                }
            }
        }

        actionBar = findViewById(R.id.ah);
        titleView = findViewById(R.id.rb);
        webContainer = findViewById(R.id.e6);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // A single-space title blanks the system title, so only titleView shows text; an empty
            // TITLE extra leaves titleView with its layout text.
            getSupportActionBar().setTitle(" ");
        }
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // MATCH_PARENT both ways, so the web view fills webContainer.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(this.getResources().getColor(R.color.cl))
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    // 0: 无网络, 1: WIFI, 2: 其他网络
    private static int getNetworkType() {
        // Every code other than 0 and 1 counts as 2; for example, a code of 3 is reported as 2 and
        // triggers the data-usage tip.
        switch (NetworkUtils.getNetworkType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause and onResume forward to AgentWeb's WebLifeCycle before the framework call, and
        // onDestroy after it; all three rely on agentWeb built in onCreate.
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets each key first; only keys it does not consume reach the default activity
        // handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

}
