/*
 * Shows a two-option choice dialog and reports the chosen option, 1 or 2, to a listener when
 * confirm is pressed. onCreate inflates the layout, sizes the window, builds one scale animation
 * per option and wires the clicks. Tapping an option swaps the backgrounds, text colours and which
 * option is scaled, and records the choice in selectedType. The close icon dismisses without any
 * callback.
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fensarel.lbsguard.R;

public class ChoiceDialog extends Dialog {
    public Context context;
    private ChoiceListener listener;

    /**
     * Starts at 1 to match the first option, which is shown selected when the dialog opens. Only
     * the two option click handlers change it.
     */
    private int selectedType = 1;

    public ChoiceDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // With no listener set, confirm only dismisses the dialog.
        if (listener != null) {
            listener.onClick(selectedType);
        }

        dismiss();
    }

    private void selectSecondOption(AnimationSet animationSet1, TextView choice1,
                                    TextView choice2, AnimationSet animationSet2,
                                    View v) {
        selectedType = 2;

        // The other option's animation is cancelled and cleared because fillAfter would otherwise
        // keep it enlarged beside the newly selected one. selectFirstOption mirrors these steps.
        animationSet1.cancel();
        choice1.clearAnimation();
        choice2.startAnimation(animationSet2);

        // The selected option gets drawable an and dark text, and the other gets drawable ak and
        // lighter grey text.
        choice2.setBackgroundResource(R.drawable.an);
        choice1.setBackgroundResource(R.drawable.ak);

        choice2.setTextColor(Color.parseColor("#333333"));
        choice1.setTextColor(Color.parseColor("#666666"));
    }

    private void selectFirstOption(AnimationSet animationSet2, TextView choice2,
                                   TextView choice1, AnimationSet animationSet1,
                                   View v) {
        selectedType = 1;

        animationSet2.cancel();
        choice2.clearAnimation();
        choice1.startAnimation(animationSet1);

        choice1.setBackgroundResource(R.drawable.an);
        choice2.setBackgroundResource(R.drawable.ak);

        choice1.setTextColor(Color.parseColor("#333333"));
        choice2.setTextColor(Color.parseColor("#666666"));
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = View.inflate(context, R.layout.ax, null);
        setContentView(contentView);
        ImageView imgClose = contentView.findViewById(R.id.h2);
        TextView choice1 = contentView.findViewById(R.id.h0);
        TextView choice2 = contentView.findViewById(R.id.h1);
        TextView confirmButton = contentView.findViewById(R.id.h3);
        // Outside taps do not close the dialog. Cancelability is left at its default, so the back
        // key still dismisses it without calling the listener.
        setCanceledOnTouchOutside(false);
        //设置对话框位于屏幕中央
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The screen behind is dimmed by half, and the dialog spans the full width with its height
        // fitted to its content.
        params.dimAmount = 0.5f;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        //动画效果
        AnimationSet animationSet1 = new AnimationSet(true);
        // Scales to 115% wide and 116% tall over 100 ms, pivoting on the left edge and vertical
        // centre. The first option therefore grows rightward.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0f, 1.15f, 1.0f,
                1.16f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(100);
        animationSet1.addAnimation(scaleAnimation1);
        animationSet1.setFillAfter(true);

        AnimationSet animationSet2 = new AnimationSet(true);
        // The pivot sits on the right edge (1.0), so the second option grows leftward from it.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 1.15f, 1.0f,
                1.16f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(100);
        animationSet2.addAnimation(scaleAnimation2);
        animationSet2.setFillAfter(true);

        // The first option is animated at start so that its enlarged look matches selectedType =
        // 1.
        choice1.startAnimation(animationSet1);

        imgClose.setOnClickListener(this::onCloseClick);
        choice1.setOnClickListener((v) -> {
            selectFirstOption(animationSet2, choice2, choice1, animationSet1, v);
        });
        choice2.setOnClickListener((v) -> {
            selectSecondOption(animationSet1, choice1, choice2, animationSet2, v);
        });
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    public interface ChoiceListener {
        void onClick(int type);
    }
}
