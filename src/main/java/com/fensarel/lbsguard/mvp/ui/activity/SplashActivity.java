/*
 * Drives the launch screen. It gates startup on privacy consent and a guide dialog, then fetches
 * remote config while holding the screen for about two seconds. Depending on the stored audit
 * mode, it either shows a splash ad or routes straight away. Routing goes through the presenter
 * and comes back as a Message to handleMessage, which opens the next screen or shows an exit
 * dialog when the config fetch fails. The save_app_data preference and the routeWaiting field are
 * shared by the config callback and syncAppData, so routing waits for this launch's saved config
 * whichever finishes first.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.lib.base.BaseActivity;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ObjectUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.UserInfoFetcher;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.util.AsyncUtils;
import com.fensarel.lbsguard.mvp.presenter.SplashPresenter;
import com.fensarel.lbsguard.mvp.ui.dialog.GuideDialog;

import java.util.UUID;

public class SplashActivity extends BaseActivity<SplashPresenter> implements IView {

    private static String EMPTY_TEXT = "";
    Handler handler = new Handler();
    private FrameLayout splashContainer;
    private View logoView;
    private View bottomView;
    /**
     * Created in initData before any startup path runs, and used by showSplashAd to request the
     * ad.
     */
    private TTAdNative adNative;
    private boolean splashReady = true;
    // Set when syncAppData ran before the config was saved; the config's arrival then routes.
    private boolean routeWaiting;

    /**
     * 处理隐私政策对话框的同意按钮点击事件。
     * 关闭对话框并弹出引导页。
     */
    private void onPrivacyAgreed(AlertDialog dialog, View v) {
        // The guide is shown before the privacy dialog is dismissed. The consent flag itself is
        // saved only once the guide finishes, in onGuideFinished.
        showGuideDialog();
        dialog.dismiss();
    }

    /**
     * 退出弹窗的确定按钮点击事件。
     * 结束当前进程。
     */
    private static void exitApp(DialogInterface dialog, int which) {
        // Kills this app's own process outright rather than finishing the activity, so no further
        // screen appears after the exit dialog.
        Process.killProcess(Process.myPid());
    }

    /**
     * 处理隐私政策对话框的拒绝按钮点击事件。
     * 直接关闭当前Activity。
     */
    private void onPrivacyRefused(View v) {
        // Finishes without saving consent, so startup does not continue on this path.
        finish();
    }

    /**
     * 异步加载网络数据完成后，根据审核模式决定跳转方式。
     * 如果审核模式已开启，直接交由Presenter路由跳转；否则展示开屏广告。
     */
    private void navigateByAuditMode(Void unused) {
        // Reads whatever config is stored under sp_key_config at this moment, and this launch's
        // request may not have saved its copy yet. With a null config or any audit mode other than
        // 1, the splash ad is shown.
        ConfigBean config = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (config != null && config.getAuditMode() == 1) {
            // Audit mode 1 skips the ad entirely and goes straight to routing.
            syncAppData();
        } else {
            showSplashAd();
        }
    }

    /**
     * 准备网络数据：拉取远程配置并获取用户信息。
     */
    private void prepareNetwork(Message message) {
        // The same Message is passed on, so a failure can set what to 3 and deliver it back to
        // this activity's handleMessage.
        requestConfig(message);

        // Both callbacks are empty, so the user info result has no effect on routing here.
        UserInfoFetcher.fetchUserInfo(new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onSuccess(String fetchedUUID) {
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    /**
     * 请求远程配置信息。
     * 从远程接口拉取App配置（含审核模式标识），并持久化到本地。
     */
    private void requestConfig(Message message) {
        try {
            // An exception thrown while issuing the request is caught at the bottom and treated
            // like a failed response.
            HttpUtils.get("https://app.backend.example" + "/locating/config/ConfigInfo",
                    "", new ResponseHandler(new ResponseHandler.Callback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            /**加载失败时，通知页面弹出退出提示 */
                            message.what = 3;
                            message.handleMessageToTarget();
                        }

                        @Override
                        public void onSuccess(BaseBean bean) {
                            try {
                                // Empty data counts as a failure, and so does a parse error, which
                                // is caught below.
                                if (ObjectUtils.isNotEmpty(bean.getData())) {
                                    ConfigBean configBean = JSON.parseObject(bean.getData(), ConfigBean.class);
                                    SpUtils.putObject(LbsApp.getApplication(), "sp_key_config", configBean);
                                    // The flag must be set before syncAppData runs on the next
                                    // line. Otherwise syncAppData would take its waiting branch
                                    // again and routing would never happen.
                                    PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("save_app_data", true).apply();
                                    // Routes here only if syncAppData already ran and found no
                                    // config. If it has not run yet, it will find the flag set and
                                    // route by itself.
                                    if (routeWaiting) syncAppData();
                                } else {
                                    /**拉取失败时，通知页面弹出退出提示 */
                                    message.what = 3;
                                    message.handleMessageToTarget();
                                }
                            } catch (Throwable throwable) {
                                /**拉取失败时，通知页面弹出退出提示 */
                                message.what = 3;
                                message.handleMessageToTarget();
                            }
                        }
                    }));
        } catch (Throwable throwable) {

            /**拉取失败时，通知页面弹出退出提示 */
            message.what = 3;
            message.handleMessageToTarget();
        }
    }

    /**
     * 构建并展示隐私政策弹窗。
     * 尚未同意隐私协议时展示，协议文字可点击查看详情页。
     */
    private void showPrivacyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.av, null);
        TextView textView = view.findViewById(R.id.bf);
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文本
        style.append(getResources().getString(R.string.aj));
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(SplashActivity.this, getString(R.string.ed), "https://app.backend.example/UserProtocol.html");
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(SplashActivity.this, getString(R.string.ec), "https://app.backend.example/yinsi.html");
            }
        };
        // The offsets 107–113 and 114–120 index into the text of R.string.aj, so editing that
        // string means updating them. If the text is shorter than 120 characters, setSpan throws
        // IndexOutOfBoundsException.
        style.setSpan(clickableSpan, 107, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpan2, 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0066ff"));
        // Each range needs its own span object, because setting the same span instance a second
        // time moves it instead of adding a copy.
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#0066ff"));
        style.setSpan(foregroundColorSpan, 107, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2, 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //配置给TextView
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);

        builder.setView(view);
        // Not cancelable, so neither back nor an outside tap can close the dialog without a
        // choice.
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();

        // The listeners are attached after show() because the agree handler needs the AlertDialog
        // instance in order to dismiss it.
        view.findViewById(R.id.sd).setOnClickListener(v -> onPrivacyAgreed(dialog, v));
        view.findViewById(R.id.ld).setOnClickListener(v -> onPrivacyRefused(v));
    }

    /**
     * 展示引导页弹窗。
     */
    private void showGuideDialog() {
        GuideDialog guideDialog = new GuideDialog(this);
        guideDialog.show();
        // Finishing the guide is the only way this path continues startup.
        guideDialog.setOnFinishListener(new GuideDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                onGuideFinished();
            }
        });

    }

    /**
     * 引导页关闭后的后续处理。
     * 保存隐私协议同意标记，执行最小延迟检查后继续启动流程。
     */
    private void onGuideFinished() {
        // Consent is recorded only after the guide finishes, not when the agree button is pressed.
        presenter.savePrivacyAgreement();
        startWithMinimumDelay();
    }

    /**
     * 配置拉取失败后，展示退出确认弹窗。
     */
    private void showExitDialog() {
        // Not cancelable, which leaves the positive button, and with it killing the process, as
        // the only way out.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.d4))
                .setPositiveButton(getString(R.string.ch), (dialog, which) -> exitApp(dialog, which))
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 启动带最小延迟保障的启动流程。
     * 异步预加载数据（含网络请求），完成后由 navigateByAuditMode 最终决定跳转去向。
     */
    private void startWithMinimumDelay() {
        // Clears the flag first, so a true value left by an earlier launch cannot let syncAppData
        // route before this launch's config is saved.
        PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit()
                .putBoolean("save_app_data", false).apply();
        // preloadData runs through the deferred manager, and navigateByAuditMode runs only after
        // it completes. The ad-or-route decision therefore comes after the minimum wait.
        AsyncUtils.getDeferredManager()
                .when(() -> preloadData())
                .done(unused -> navigateByAuditMode(unused));
    }

    /**
     * 配置已保存时交由Presenter路由跳转
     */
    private void syncAppData() {
        // If no config was saved in this launch yet, routing waits for it. A failed request leads
        // to the exit dialog through message 3 instead.
        if (PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("save_app_data", false)) {
            // The presenter picks the destination. Its result reaches handleMessage, where codes
            // 0, 1 and 2 each start a screen.
            presenter.route(Message.obtain(this));
        } else {
            routeWaiting = true;
        }
    }

    /**
     * 展示穿山甲广告开屏页
     */
    private void showSplashAd() {
        // Lets the ad SDK ask for any permissions it needs before the ad loads.
        AdSdkHelper.getAdManager().requestPermissionIfNecessary(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // The full display size becomes the accepted image size. For example, a 1080 x 2160 screen
        // asks for a 1080 x 2160 creative.
        display.getSize(point);
        int w = point.x;
        int h = point.y;
        UUID.randomUUID().toString();

        // Passed as the last argument of loadSplashAd. If no ad arrives within 3000 ms, onTimeout
        // moves on to routing.
        final int AD_TIME_OUT = 3000;
        String codeId = "YOUR_SPLASH_CODE_ID";

        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .build();

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // Error, timeout, an empty ad, skip and countdown end all fall through to
                // syncAppData, so a failed ad still leads on to routing.
                syncAppData();
            }

            @MainThread
            @Override
            public void onTimeout() {
                syncAppData();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                splashReady = true;
                handler.removeCallbacksAndMessages(null);
                // A null ad or a null splash view routes at once instead of leaving the logo
                // screen up.
                if (ad == null || ad.getSplashView() == null) {
                    syncAppData();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null) {
                    // Swaps the logo for the ad: the logo is hidden, and the container and bottom
                    // view are shown.
                    logoView.setVisibility(View.GONE);
                    splashContainer.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    splashReady = true;

                    //把SplashView 添加到容器中
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);

                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        syncAppData();
                    }

                    @Override
                    public void onAdTimeOver() {
                        syncAppData();
                    }
                });
                // Only download-type ads get a download listener.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * 执行数据预加载
     */
    private void preloadData() {
        // Obtained for this activity, so a failure code set on it returns to handleMessage.
        Message message = Message.obtain(this);
        prepareNetwork(message);
        {
            long startTime = System.currentTimeMillis();
            long elapsed = System.currentTimeMillis() - startTime;
            // This is the part of 2000 ms not yet used since startTime. startTime is read just
            // before elapsed, so elapsed is about 0 and the sleep comes close to the full 2000 ms.
            long remaining = 2000L - elapsed;
            if (remaining > 0) {
                AsyncUtils.sleep(remaining);
            }
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.z;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        splashContainer = findViewById(R.id.p2);
        logoView = findViewById(R.id.p3);
        bottomView = findViewById(R.id.ch);
        presenter.saveOaid();
        // adNative must exist before startWithMinimumDelay can reach showSplashAd.
        adNative = AdSdkHelper.getAdManager().createAdNative(this);
        // A matching channel id or saved consent skips the privacy dialog and starts loading right
        // away. Otherwise loading waits for the agree and guide steps.
        if ("oppo".equals(DeviceInfo.getChannelId()) || presenter.isPrivacyAgreed()) {
            startWithMinimumDelay();
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        // Codes 0 to 2 open the next screen and then reach finish(). Code 3 returns early, so the
        // activity stays behind the exit dialog, and any other code is ignored.
        switch (message.what) {
            case 0:
                NewMainActivity.start(this);
                break;
            case 1:
                WelcomeActivity.start(this);
                presenter.markWelcomeShown();
                break;
            case 2:
                LoginActivity.start(this);
                break;
            case 3:
                showExitDialog();
                return;
            default:
                return;
        }
        finish();

    }

    @Nullable
    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter(ToastUtils.obtainAppComponent(this));
    }
}
