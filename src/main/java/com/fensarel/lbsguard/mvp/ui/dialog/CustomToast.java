/*
 * Toast with a custom layout, kept in one static instance. Each showToast cancels the previous
 * toast, inflates a fresh view with the given text, centres it with a y offset of 70 pixels and
 * shows it. The show and cancel overrides swallow exceptions from the platform toast, and view
 * building catches its own errors.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensarel.lbsguard.R;

/**
 * 自定义toast
 */
public class CustomToast extends Toast {

    /**
     * Last toast built, shared by all callers so that a new toast replaces the one on screen.
     */
    private static CustomToast instance;

    public CustomToast(Context context) {
        super(context);
    }

    public static void cancelExisting() {
        if (instance != null) {
            instance.cancel();
        }
    }

    private static void createView(Context context, CharSequence content) {
        try {
            // Cancels the old toast before the static reference is overwritten, so at most one is
            // visible.
            cancelExisting();

            instance = new CustomToast(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.c5, null);

            RelativeLayout layout = view.findViewById(R.id.n7);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);

            TextView text = view.findViewById(R.id.qd);
            text.setText(content);

            instance.setView(view);
            instance.setGravity(Gravity.CENTER, 0, 70);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void showToast(Context context, CharSequence content, int duration) {
        showWithDuration(context, content, duration);
    }

    private static void showWithDuration(Context context, CharSequence content, int duration) {
        createView(context, content);

        // Only Toast.LENGTH_LONG (value 1) is kept, and any other number, for example 0 or 5,
        // becomes LENGTH_SHORT. AddFriendActivity passes 1, so its tips show long.
        if (duration == Toast.LENGTH_LONG) {
            instance.setDuration(Toast.LENGTH_LONG);
        } else {
            instance.setDuration(Toast.LENGTH_SHORT);
        }

        instance.show();
    }



    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

}
