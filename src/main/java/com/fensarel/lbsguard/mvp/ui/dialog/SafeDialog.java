/*
 * Dialog whose show does nothing when its context is an Activity that is finishing, and which
 * silently swallows any exception thrown while showing.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;

import com.fensarel.lbsguard.app.net.ObjectUtils;

public class SafeDialog extends Dialog {
    public SafeDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            if (ObjectUtils.isNotNull(getContext())) {
                if (getContext() instanceof Activity) {
                    if (((Activity) getContext()).isFinishing()) {
                        return;
                    }
                }
            }
            // A non-Activity or null context skips the finishing check and tries to show normally.
            super.show();
        } catch (Exception ignored) {
        }
    }
}
