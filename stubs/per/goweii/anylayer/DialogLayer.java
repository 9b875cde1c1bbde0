// Stand-in for AnyLayer (per.goweii.anylayer): a dialog layer, shown in a full-screen platform
// Dialog whose background takes the given colour and holds the content at the given gravity.
// Written from this app's callers.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class DialogLayer extends Layer {
    private final Context context;
    private final FrameLayout background;
    private View content;
    private Dialog dialog;
    private int gravity = android.view.Gravity.CENTER;
    private AnimatorCreator animatorCreator;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private DataBinder dataBinder;
    private OnDismissListener onDismissListener;
    private boolean dismissing;

    public DialogLayer(Context context) {
        this.context = context;
        this.background = new FrameLayout(context);
        background.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) dismiss(true);
        });
    }

    public DialogLayer contentView(int layoutId) {
        content = LayoutInflater.from(context).inflate(layoutId, background, false);
        content.setClickable(true);
        return this;
    }

    public DialogLayer backgroundColorRes(int colorRes) {
        background.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLayer contentAnimator(AnimatorCreator creator) {
        this.animatorCreator = creator;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public DialogLayer bindData(DataBinder binder) {
        this.dataBinder = binder;
        return this;
    }

    public DialogLayer onDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    @Override
    public DialogLayer show() {
        if (dialog == null) {
            ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
            background.addView(content);
            // The stub hosts the layer in a separate translucent Dialog window, while AnyLayer's
            // DialogLayer adds its views to the activity's decor view instead.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(background);
            dialog.setCancelable(false);
            dialog.setOnKeyListener((d, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                if (cancelableOnClickKeyBack && event.getAction() == KeyEvent.ACTION_UP) dismiss(true);
                return true;
            });
        }
        if (dialog.isShowing()) return this;
        dismissing = false;
        if (dataBinder != null) dataBinder.bindData(this);
        dialog.show();
        onShow();
        if (animatorCreator != null) animatorCreator.createInAnimator(content).start();
        return this;
    }

    @Override
    public void dismiss(boolean withAnim) {
        if (dialog == null || dismissing || !dialog.isShowing()) return;
        dismissing = true;
        if (onDismissListener != null) onDismissListener.onDismissing(this);
        if (withAnim && animatorCreator != null) {
            Animator out = animatorCreator.createOutAnimator(content);
            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishDismiss();
                }
            });
            out.start();
        } else {
            finishDismiss();
        }
    }

    private void finishDismiss() {
        dialog.dismiss();
        if (onDismissListener != null) onDismissListener.onDismissed(this);
    }

    @Override
    public <V extends View> V getView(int id) {
        return content.findViewById(id);
    }
}
