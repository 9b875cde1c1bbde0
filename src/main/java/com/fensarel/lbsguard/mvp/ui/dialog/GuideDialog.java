/*
 * Builds its layout in code, a text view above one button, and keeps the current page index as its
 * state. onCreate shows page 0 and sends button taps to onNextClick. That method moves forward
 * until the last page, then dismisses the dialog and calls the finish listener and then the close
 * listener. Set both listeners before the last tap, since each is read only at that moment.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Onboarding guide: a few pages of how the app is used, stepped through with one button. Tapping
 * the button on the last page closes the dialog and tells both listeners.
 */
public class GuideDialog extends Dialog {
    private static final String[] PAGES = {
            "添加好友：输入好友的手机号，对方同意后即可互相查看位置",
            "查看位置：在地图上查看好友的实时位置和历史轨迹",
            "到达提醒：好友离开你设置的区域时，及时提醒你"};

    private Activity activity;
    /**
     * Index into PAGES; it starts at 0 and rises by one per tap, up to PAGES.length - 1.
     */
    private int page = 0;
    private GuideListener listener;
    private OnFinishListener onFinishListener;

    public GuideDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 24 dp to pixels; for example, density 2.0 gives 48 px on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        Button next = new Button(activity);
        layout.addView(text);
        layout.addView(next);
        setContentView(layout);
        // Only the button closes it, on the last page.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Widens the window to the screen width and leaves the height as the window had it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        showPage(text, next);
        next.setOnClickListener(v -> onNextClick(text, next));
    }

    private void showPage(TextView text, Button next) {
        text.setText(PAGES[page]);
        // With three pages, pages 0 and 1 show the next-step label and page 2 shows the start
        // label.
        next.setText(page == PAGES.length - 1 ? "开始使用" : "下一步");
    }

    private void onNextClick(TextView text, Button next) {
        if (page < PAGES.length - 1) {
            page++;
            showPage(text, next);
            return;
        }
        // Dismiss runs first, so the listeners act after the dialog is gone; a null listener is
        // skipped.
        dismiss();
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    public interface GuideListener {
        void onClose();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
