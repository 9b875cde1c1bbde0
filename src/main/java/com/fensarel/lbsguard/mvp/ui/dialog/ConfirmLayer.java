/*
 * Confirmation layer on AnyLayer's DialogLayer that shows a formatted message with confirm and
 * cancel buttons. Instances come only from create. onShow fills the text and wires the buttons
 * each time the layer is shown. Either button calls the optional listener before dismissing the
 * layer.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;

import per.goweii.anylayer.DialogLayer;

public class ConfirmLayer extends DialogLayer {
    private Context context;
    private String message;
    private ConfirmListener listener;

    private ConfirmLayer(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;

        contentView(R.layout.cb);
    }

    public static ConfirmLayer create(Context context, String message) {
        return new ConfirmLayer(context, message);
    }

    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(message);
        }
    }

    private void onCancelClick(View v) {
        notifyCancel();
        dismiss(true);
    }

    private void onConfirmClick(View v) {
        notifyConfirm();
        dismiss(true);
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow() {
        super.onShow();

        TextView text = getView(R.id.b8);
        // The message is substituted as a format argument into string resource w.
        text.setText(context.getString(R.string.w, message));

        getView(R.id.b6).setOnClickListener(this::onConfirmClick);
        getView(R.id.b7).setOnClickListener(this::onCancelClick);

        // One extra view is shown only when the channel id equals a fixed string. It is hidden for
        // every other channel, including a null id.
        if ("vivo".equals(DeviceInfo.getChannelId())) {
            getView(R.id.b_).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.b_).setVisibility(View.GONE);
        }
    }

    public interface ConfirmListener {
        void onCancel();

        void onConfirm(String message);
    }
}
