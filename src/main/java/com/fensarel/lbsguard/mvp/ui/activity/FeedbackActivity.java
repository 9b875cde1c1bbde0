/*
 * Shows a feedback form with a wrapping list of problem-type chips, a free-text box with a live
 * character count and a contact field, and passes the chosen type and trimmed texts to
 * FeedbackPresenter when submit is tapped. initData wires the throttled submit click, builds the
 * chip list and attaches the counter. The chip click callback stores selectedType, which submit
 * reads later. Presenter results come back through the IView methods, which log, toast, or show
 * and hide a loading dialog that is created on first use.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.widget.LoadingDialog;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.mvp.presenter.FeedbackPresenter;
import com.fensarel.lbsguard.mvp.ui.adapter.SelectableTextAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class FeedbackActivity extends BaseActivity implements IView {
    @BindView(R.id.fx)
    RecyclerView problemTypeRv;
    @BindView(R.id.fu)
    EditText problemContentEt;
    @BindView(R.id.fz)
    TextView inputCountText;
    @BindView(R.id.fv)
    LinearLayout contactLayout;
    @BindView(R.id.fw)
    RelativeLayout refundLayout;
    @BindView(R.id.ft)
    EditText contactEt;
    @BindView(R.id.fy)
    TextView submitButton;

    /**
     * Filled once by addProblemTypes before the adapter is built; the order of adds decides each
     * chip's position.
     */
    private List<String> problemTypes = new ArrayList<>();
    private SelectableTextAdapter problemTypeAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Holds the value reported by the chip click listener; it stays 0 until a chip is clicked, so
     * a submit without a choice sends 0.
     */
    private int selectedType;

    public static void open(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        // Pan mode keeps the window size and shifts the content, so the focused field stays
        // visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.g;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // throttleFirst lets the first click through and drops further clicks for two seconds, so
        // a quick double tap sends one request.
        RxView.clicks(submitButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(unit -> submit(unit));

        initProblemTypeList();

        problemContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the raw character count after every edit, e.g. typing "ab " shows 3;
                // trimming happens only at submit.
                inputCountText.setText(problemContentEt.length() + "");
            }
        });
    }

    /**
     * Both texts are trimmed, so input made only of spaces reaches the presenter as an empty
     * string.
     */
    private void submit(Unit unit) {
        ((FeedbackPresenter) presenter).submitFeedback(
                Message.obtain(this),
                selectedType,
                problemContentEt.getText().toString().trim(),
                contactEt.getText().toString().trim());
    }

    private void setSelectedType(int type) {
        selectedType = type;
    }

    private void initProblemTypeList() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // The numeric arguments are Flexbox constants for the wrap mode, direction, cross-axis
        // alignment and justification of the chips.
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setAlignItems(4);
        flexboxLayoutManager.setJustifyContent(0);
        problemTypeRv.setLayoutManager(flexboxLayoutManager);

        // Types must be added before the adapter is created, because the adapter receives this
        // list.
        addProblemTypes();
        problemTypeAdapter = new SelectableTextAdapter(this, problemTypes);
        problemTypeRv.setAdapter(problemTypeAdapter);
        problemTypeAdapter.setClickListener(i -> setSelectedType(i));
    }

    private void addProblemTypes() {
        // The first type is added for every channel except one; on that channel the other three
        // types each sit one position earlier.
        if (!"kuaishou3".equals(DeviceInfo.getChannelId())) {
            problemTypes.add("\u652f\u4ed8\u95ee\u9898");
        }
        problemTypes.add("\u6539\u8fdb\u5efa\u8bae");
        problemTypes.add("\u95ee\u9898\u53cd\u9988");
        problemTypes.add("\u6295\u8bc9\u4e3e\u62a5");
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        switch (message.what) {

            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {
        // The first call creates the dialog and later calls show the same instance again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, false);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Nullable
    public FeedbackPresenter createPresenter() {
        // Builds the presenter from the application component, with this activity as its view.
        return new FeedbackPresenter(ToastUtils.obtainAppComponent(this), this);
    }
}
