/*
 * Centered, full-width confirm/cancel dialog built from constructor values. The view is inflated
 * in onCreate, which fills in the title, message and cancel text. The confirm row is shown only
 * when showConfirm is true. Clicks go to listeners set through the setters; these are read at
 * click time, so they can be set before or after show.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fensarel.lbsguard.R;

public class MessageDialog extends Dialog {
    public Context context;
    /**
     * Fixed default title: no setter or constructor argument changes it.
     */
    private String title = "提示";
    private String message = "";

    private boolean showConfirm = false;
    private String confirmText = "";
    private String cancelText = "";
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    /**
     * Only stores values; nothing is inflated until onCreate runs on the first show.
     */
    public MessageDialog(@NonNull Context context, String message, boolean showConfirm, String confirmText, String cancelText) {
        super(context);
        this.context = context;
        this.message = message;
        this.showConfirm = showConfirm;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /**
     * Dismisses only when a confirm listener is set. With none, the click has no effect.
     */
    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
            dismiss();
        }
    }

    /**
     * Same rule as confirm: without a cancel listener the tap neither notifies nor closes the
     * dialog.
     */
    private void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
            dismiss();
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background so only the inflated layout's own shapes are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(context, R.layout.az, null);
        setContentView(view);

        TextView titleView = view.findViewById(R.id.lk);
        TextView messageView = view.findViewById(R.id.lg);
        RelativeLayout confirmLayout = view.findViewById(R.id.li);
        TextView confirmView = view.findViewById(R.id.lh);
        TextView cancelView = view.findViewById(R.id.lj);

        // Outside taps are ignored. The back key still cancels, because cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dims what is behind to half strength and stretches the window to full width at content
        // height.
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        titleView.setText(title);
        messageView.setText(message);
        cancelView.setText(cancelText);
        // Hides the whole confirm row, not only its text, when showConfirm is false.
        if (!showConfirm) {
            confirmLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.VISIBLE);
            confirmView.setText(confirmText);
        }

        confirmView.setOnClickListener(this::onConfirmClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    public interface ConfirmListener{
        void onConfirm();
    }
    public interface CancelListener{
        void onCancel();
    }
}
