/*
 * Shows a privacy consent dialog and reports agree or refuse to a listener. onCreate builds the
 * text from a string resource with two clickable, coloured ranges that each open a web page in
 * WebActivity, then wires the two buttons. Agreeing calls onAgree and dismisses. Refusing first
 * opens a GuideDialog and calls onRefuse only when that dialog closes, so refusal is reported
 * later than agreement.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.ResourceUtils;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;

public class PrivacyDialog extends Dialog {
    public Context context;

    private AgreementListener listener;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void showRefuseDialog() {
        // Casts the context to Activity, so this dialog must be built with an Activity. The
        // GuideDialog's close event becomes the refusal signal.
        GuideDialog guideDialog = new GuideDialog((Activity) context);
        guideDialog.show();
        guideDialog.setListener(new GuideDialog.GuideListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        });
    }

    private void onRefuseClick(View view) {
        showRefuseDialog();

        // This dialog goes away while the GuideDialog stays on screen.
        dismiss();
    }

    private void onAgreeClick(View view) {
        if (listener != null) {
            listener.onAgree();
        }

        dismiss();
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = View.inflate(context, R.layout.ay, null);
        setContentView(contentView);
        TextView text = contentView.findViewById(R.id.bf);
        TextView agree = contentView.findViewById(R.id.ld);
        TextView refuse = contentView.findViewById(R.id.sd);
        // Neither outside taps nor the back key close the dialog, so the two buttons are the only
        // way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //设置对话框位于屏幕中央
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ResourceUtils.getString(R.string.ar));

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Casts the context to Activity as well, and opens the page titled by string ed.
                WebActivity.start((Activity) context, ResourceUtils.getString(R.string.ed),
                        "https://api.trackhub.example/UserProtocol.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super sets the link colour and an underline, and only the underline is turned
                // off here.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start((Activity) context, ResourceUtils.getString(R.string.ec),
                        "https://api.trackhub.example/yinsi.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Offsets 26–32 and 33–39 (end exclusive) are fixed character positions in string ar. If
        // that text changes in any locale, the links cover the wrong characters, and setSpan
        // throws once the text is shorter than 39 characters.
        builder.setSpan(clickableSpan1, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, 33, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two separate colour spans are needed because one span object covers only one range;
        // setting the same object again would move it.
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#0176E5"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0176E5"));

        builder.setSpan(span1, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, 33, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the ClickableSpans would not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(builder);

        agree.setOnClickListener(this::onAgreeClick);
        refuse.setOnClickListener(this::onRefuseClick);
    }

    public interface AgreementListener {
        void onAgree();

        void onRefuse();
    }
}
