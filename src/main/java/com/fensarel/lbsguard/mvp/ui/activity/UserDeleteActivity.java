/*
 * Screen that walks a user through deleting their account, driven by an int flagType that starts
 * from the launch extra and is later changed by messages handled in handleMessage. The action
 * button, throttled to one click per two seconds, does what the current flagType calls for: in the
 * code flow it checks the code (field shown only on the "oppo" channel) and asks for confirmation
 * before the presenter's destroy call; otherwise it deletes at once or returns to the main screen.
 * Message 0 moves the screen to the direct-delete state, message 1 to the login-again state, and
 * messages 3 and 4 drive the get-code button's countdown. Back and the action bar's left icon
 * share one exit rule keyed on flagType.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.widget.LoadingDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.mvp.presenter.UserDeletePresenter;
import com.fensarel.lbsguard.mvp.ui.dialog.CustomToast;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import per.goweii.actionbarex.common.ActionBarCommon;

public class UserDeleteActivity extends BaseActivity implements IView {
    /**
     * Values of flagType: the first two come from the launch intent, while FLAG_LOGIN_AGAIN is set
     * only by handleMessage on message 1.
     */
    private static final int FLAG_DELETE_VIA_CODE = 0;
    private static final int FLAG_DELETE_DIRECTLY = 1;
    private static final int FLAG_LOGIN_AGAIN = 2;
    private static final String FLAG_TYPE = "flag_type";

    @BindView(R.id.ao)
    Button actionButton;
    @BindView(R.id.ep)
    TextView deleteTitle;
    @BindView(R.id.eo)
    TextView deleteContent;
    @BindView(R.id.ah)
    ActionBarCommon actionbar;
    @BindView(R.id.gh)
    LinearLayout codeLayout;
    @BindView(R.id.fo)
    EditText codeEditText;
    @BindView(R.id.gg)
    TextView getDeleteCodeButton;

    /**
     * True only when the channel id is exactly "oppo"; set once in initData, it decides whether
     * the code field is shown and checked.
     */
    private boolean isOppo = false;
    private LoadingDialog loadingDialog;
    private int flagType;
    /**
     * Built lazily by validateAndConfirm or showConfirmDialog; since isOppo never changes after
     * initData, only one of the two is ever reached, so the cached dialog always carries that
     * path's confirm action.
     */
    private AlertDialog confirmDialog;

    public static void startForCode(Context context) {
        Intent intent = new Intent(context, UserDeleteActivity.class);
        intent.putExtra(FLAG_TYPE, FLAG_DELETE_VIA_CODE);
        context.startActivity(intent);
    }

    public static void startWithoutCode(Context context) {
        Intent intent = new Intent(context, UserDeleteActivity.class);
        intent.putExtra(FLAG_TYPE, FLAG_DELETE_DIRECTLY);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.a1;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String channelId = DeviceInfo.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            isOppo = "oppo".equals(channelId);//oppo 渠道走验证码流程
        }
        // A missing extra falls back to the code flow.
        flagType = getIntent().getIntExtra(FLAG_TYPE, FLAG_DELETE_VIA_CODE);
        if (flagType == FLAG_DELETE_VIA_CODE) {
            //正常的删除流程
            deleteTitle.setText(R.string.i);
            deleteContent.setText(R.string.g);
            actionButton.setText(R.string.f);
            // Outside the oppo channel the code flow still asks for confirmation, just with no
            // code field.
            codeLayout.setVisibility(isOppo ? View.VISIBLE : View.GONE);
        } else {
            //不需要验证码
            deleteTitle.setText(R.string.d);
            deleteContent.setText(R.string.b);
            actionButton.setText(R.string.a);
            codeLayout.setVisibility(View.GONE);
        }
        // throttleFirst keeps the first click and drops others within the next two seconds, so a
        // double tap sends one request.
        RxView.clicks(actionButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(this::onActionButtonClick);
        actionbar.setOnLeftIconClickListener(v -> {
            onLeftIconClick(v);
        });
        RxView.clicks(getDeleteCodeButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(this::onGetCodeClick);
    }

    private void onGetCodeClick(Unit unit) {
        ((UserDeletePresenter) presenter).sendCodeToUserPhone(Message.obtain(this));
    }

    /**
     * In the login-again state it opens the main screen and then finishes; in the direct-delete
     * state it opens login through startClearTask and returns without calling finish(); in the
     * code flow it only finishes.
     */
    private void onLeftIconClick(View v) {
        if (flagType == FLAG_LOGIN_AGAIN) {
            goToMain();
        } else if (flagType == FLAG_DELETE_DIRECTLY) {
            LoginActivity.startClearTask(this);//跳转到登录
            return;
        }
        finish();
    }

    /**
     * FLAG_LOGIN_AGAIN falls to the else branch, which opens the main screen and closes this one.
     */
    private void onActionButtonClick(Unit unit) {
        if (flagType == FLAG_DELETE_VIA_CODE) {
            if (isOppo) {
                validateAndConfirm();
            } else {
                showConfirmDialog();
            }
        } else if (flagType == FLAG_DELETE_DIRECTLY) {
            submitDeleteWithoutCode();
        } else {
            goToMain();//跳转到首页
            finish();
        }
    }

    private void goToMain() {
        NewMainActivity.start(this);

    }

    private void submitDeleteWithoutCode() {
        //无需验证码删除，无需验证码逻辑
        ((UserDeletePresenter) presenter).destroyAccount(Message.obtain(this), flagType);
    }

    /**
     * Only an empty field is rejected up front besides the fixed invalid value; the code actually
     * sent is read again in onConfirmWithCode when confirm is pressed, so edits made while the
     * dialog is open are what go out.
     */
    private void validateAndConfirm() {
        //有验证码，走有验证码删除逻辑
        if (TextUtils.isEmpty(codeEditText.getText())) {
            CustomToast.showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        }
        //000000 视为无效验证码
        if (codeEditText.getText().toString().equals("000000")) {
            CustomToast.showToast(this, "验证码输入错误", Toast.LENGTH_SHORT);
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this)
                    .setMessage("点击确认您的账号数据将会被清空，是否继续？")
                    .setNegativeButton("取消", UserDeleteActivity::dismissDialog)
                    .setPositiveButton("确认", this::onConfirmWithCode)
                    .create();
        }
        confirmDialog.show();
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this)
                    .setMessage("点击确认您的账号数据将会被清空，是否继续？")
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("确认", (dialog, which) -> {
                        ((UserDeletePresenter) presenter).destroyAccount(Message.obtain(this), flagType);
                        dialog.dismiss();
                    }).create();
        }
        confirmDialog.show();
    }

    /**
     * Sends the field's text as it reads at the moment confirm is pressed, together with whatever
     * flagType holds at that moment.
     */
    private void onConfirmWithCode(DialogInterface dialog, int which) {
        ((UserDeletePresenter) presenter).destroyAccountWithCode(Message.obtain(this), flagType,
                codeEditText.getText().toString());
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        // Messages 0 and 1 switch the screen into a new state by rewriting the texts and flagType,
        // so the next action-button press and back press follow that state.
        switch (message.what) {
            case 0:
                ((UserDeletePresenter) presenter).logout();
                deleteTitle.setText(R.string.h);
                deleteContent.setText(R.string.b);
                actionButton.setText(R.string.a);
                if (isOppo) {
                    codeLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message.str)) {
                        CustomToast.showToast(UserDeleteActivity.this, message.str, Toast.LENGTH_SHORT);
                    }
                }
                // From here the action button calls submitDeleteWithoutCode and back opens login.
                flagType = FLAG_DELETE_DIRECTLY;
                break;
            case 1:
                ((UserDeletePresenter) presenter).saveLoginState();
                deleteTitle.setText(R.string.c);
                deleteContent.setText("");
                actionButton.setText(R.string.e);
                codeLayout.setVisibility(View.GONE);
                // From here the action button and back both lead to the main screen.
                flagType = FLAG_LOGIN_AGAIN;
                break;
            case 3:
                startCountdown();
                break;
            // Countdown tick: a non-empty str is shown as the seconds left, e.g. "42" becomes
            // "42s重新获取"; an empty str restores the button and is the only place it becomes
            // clickable again.
            case 4:
                if (TextUtils.isEmpty(message.str)) {
                    //重新获取
                    getDeleteCodeButton.setClickable(true);
                    getDeleteCodeButton.setText("获取验证码");
                    getDeleteCodeButton.setBackgroundResource(R.drawable.a3);
                } else {
                    // Skips resetting the disabled background on every tick once the button is
                    // already disabled.
                    if (getDeleteCodeButton.isClickable()) {
                        getDeleteCodeButton.setClickable(false);
                        getDeleteCodeButton.setBackgroundResource(R.drawable.ac);
                    }
                    getDeleteCodeButton.setText(message.str + "s重新获取");
                }
                break;
        }
    }

    /**
     * Disables the get-code button before asking the presenter to count down; it turns clickable
     * again only when a message 4 with an empty str arrives.
     */
    private void startCountdown() {
        if (getDeleteCodeButton.isClickable()) {
            getDeleteCodeButton.setClickable(false);
            getDeleteCodeButton.setBackgroundResource(R.drawable.ac);
        }
        ((UserDeletePresenter) presenter).startCountdown(Message.obtain(this));
        CustomToast.showToast(this, "验证码已发送", Toast.LENGTH_SHORT);
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.showText(message);
    }

    @Override
    public void showLoading() {
        // The first call only creates the dialog through LoadingDialog.create; later calls show
        // the cached instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, false);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Nullable
    public UserDeletePresenter createPresenter() {
        return new UserDeletePresenter(ToastUtils.obtainAppComponent(this));
    }

    /**
     * Does not call super, so the default back behaviour never runs; follows the same rule as
     * onLeftIconClick.
     */
    @Override
    public void onBackPressed() {
        if (flagType == FLAG_LOGIN_AGAIN) {
            goToMain();
        } else if (flagType == FLAG_DELETE_DIRECTLY) {
            LoginActivity.startClearTask(this);//跳转到登录
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and dropped so the dialog is not left attached to a destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
