/*
 * Update prompt filled from an UpdateBean, with an optional title and message, a download button
 * that opens the bean's download URL, and an ignore button. Type 2 makes the update mandatory by
 * disabling cancel and hiding ignore. For other types, cancelling resets the static showing flag.
 * show records whether the dialog actually appeared.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.ObjectUtils;
import com.fensarel.lbsguard.app.net.bean.UpdateBean;

public class UpdateDialog extends SafeDialog implements View.OnClickListener {
    /**
     * Static, so other screens can tell a prompt is up. It is set when show displays the dialog and
     * cleared by ignore or cancel. Download leaves it true.
     */
    public static boolean showing = false;
    private UpdateBean updateBean;
    private boolean downloadStarted = false;
    private boolean forced = false;

    private TextView messageView;

    public UpdateDialog(@NonNull Activity context, UpdateBean updateBean, boolean forced) {
        super(context, R.style.ez);
        this.updateBean = updateBean;
        this.forced = forced;
    }

    @Override
    public void dismiss() {
            super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every click ends in dismiss, and the download branch opens the URL first.
        switch (v.getId()) {
            //忽略
            case R.id.qu:
                showing = false;
                break;
            case R.id.i2:
                downloadStarted = true;
                ObjectUtils.openUrl(v.getContext(), updateBean.getDownload());
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        // Title and message views are touched only when the bean has text. Empty values keep the
        // layout defaults and leave messageView null.
        if (!TextUtils.isEmpty(updateBean.getTitle())) {
            TextView tv = findViewById(R.id.ra);
            tv.setText(updateBean.getTitle());
        }
        if (!TextUtils.isEmpty(updateBean.getMessage())) {
            messageView = findViewById(R.id.qv);
            messageView.setText(updateBean.getMessage());
        }
        findViewById(R.id.i2).setOnClickListener(this);
        findViewById(R.id.qu).setOnClickListener(this);
        //强制升级
        if (2 == updateBean.getType()){
            setCancelable(false);
            findViewById(R.id.qu).setVisibility(View.INVISIBLE);
        }else {
            //可选升级才会执行忽略更新操作
            setOnCancelListener(this::onDialogCancel);
        }
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
            showing = false;
            dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Uses isShowing rather than true, so if the superclass show did not display the window
        // the flag stays false.
        showing = isShowing();
    }
}
