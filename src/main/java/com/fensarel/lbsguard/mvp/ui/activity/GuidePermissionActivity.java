/*
 * Shows a consent screen before recharge, where the user can open an agreement page, tick or
 * untick an agree box, and continue. Clicks on the two buttons and the agree area arrive as
 * throttled RxBinding streams that initData subscribes, each routed to its own private handler.
 * The shared agreed flag starts true, is flipped by the toggle handler and is checked by the
 * continue handler. If it is set, continue opens the first-time recharge screen and finishes this
 * one; otherwise it shows a refusal message.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.mvp.presenter.GuidePermissionPresenter;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class GuidePermissionActivity extends BaseActivity<GuidePermissionPresenter> implements IView {

    @BindView(R.id.gq)
    Button buttonAgreement;                 //查看协议

    @BindView(R.id.gr)
    Button buttonContinue;                  //继续按钮

    @BindView(R.id.gs)
    ImageView imageAgree;                   //同意协议按钮

    @BindView(R.id.gt)
    RelativeLayout layoutAgree;             //同意按钮区域

    public boolean agreed = true;           //按钮勾选

    /**
     * With a null context it returns without doing anything, so callers need not check first.
     */
    public static void start(Context context){
        if(context==null) return;
        Intent intent = new Intent(context,GuidePermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.j;
    }

    @Nullable
    public GuidePermissionPresenter createPresenter() {
        return new GuidePermissionPresenter(ToastUtils.obtainAppComponent(this));
    }

    /**
     * 处理消息通知
     * @param message 消息
     */
    @Override
    public void handleMessage(@NonNull Message message) {

    }

    /**
     * 展示消息
     * @param message 消息
     */
    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // throttleFirst lets the first click through and drops further clicks on the same view for
        // the next two seconds, so a quick double tap opens the next screen or flips the box only
        // once.
        RxView.clicks(buttonContinue).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onContinueClick);
        RxView.clicks(buttonAgreement).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::showAgreement);
        RxView.clicks(layoutAgree).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::toggleAgreement);
    }

    @Override
    public void showLoading() {}

    @Override
    public void hideLoading() {}

    /**
     * 切换选择协议
     */
    private void toggleAgreement(Unit click){
        // The icon is chosen from the value before the flip: from agreed true, a tap shows
        // R.drawable.am and leaves agreed false, and the next tap shows R.mipmap.a3 and sets it
        // true again.
        imageAgree.setImageResource(agreed ? R.drawable.am : R.mipmap.a3);
        agreed = !agreed;
    }

    /**
     * 显示协议
     */
    private void showAgreement(Unit click){
        WebActivity.start(this,"付费协议","https://agreement.example/fuwuxieyi.html");
    }

    /**
     * 点击继续
     */
    private void onContinueClick(Unit click){
        if(agreed){
            // Passes true as the first-time flag, then finishes this activity so that going back
            // does not return to the consent screen.
            RechargeV2Activity.startWithFirstFlag(this,true);
            finish();
        }else{
            // With the box unticked nothing navigates; the string resource is only logged and
            // shown as a toast.
            showMessage(getString(R.string.e3));
        }
    }

}
