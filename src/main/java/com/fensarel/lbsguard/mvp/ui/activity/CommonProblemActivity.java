/*
 * Help screen that shows one paragraph in which a fixed character range is a blue, non-underlined
 * link. Tapping the link opens the permission settings tutorial via PermissionSettings.start. The
 * screen creates a presenter but handles no message codes, and its loading hooks do nothing.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.util.PermissionSettings;
import com.fensarel.lbsguard.mvp.presenter.CommonProblemPresenter;

public class CommonProblemActivity extends BaseActivity implements IView {

    @BindView(R.id.e3)
    TextView permissionText;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.f;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // 权限跳转授权
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span offsets below count from the start of this text, including its six leading
        // spaces. Editing the text means recomputing 41 and 47.
        builder.append("      位置定位不准，好友离线，请及时通知好友是否应用授权成功，详细设置请参考权限设置教程");
        // Clickable span over characters 41 to 46 (the end index is exclusive). The drawing
        // override removes the default underline.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PermissionSettings.start(CommonProblemActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same range blue so the link stands out from the rest of the paragraph.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0066ff")), 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        permissionText.setMovementMethod(LinkMovementMethod.getInstance());
        permissionText.setText( builder);

    }

    @Nullable
    public CommonProblemPresenter createPresenter() {
        return new CommonProblemPresenter(ToastUtils.obtainAppComponent(this));
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Logger.checkNotNull(msg);
        // No codes are handled, so every message is ignored after the null check.
        switch (msg.what) {
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.checkNotNull(message);
        ToastUtils.show(message);
    }

    /**
     * Requires a non-null context because there is no guard here.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CommonProblemActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

}
