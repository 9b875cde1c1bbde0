/*
 * Builds one tab page that shows a single text. newInstance stores the text in the fragment's
 * arguments under "content", and onCreateView reads it back into a plain TextView, so the page can
 * be rebuilt from its arguments alone.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One tab page: shows its content text. There is no ad content.
 */
public class AdFragment extends Fragment {

    public static AdFragment newInstance(String content) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        // getArguments() holds "content" only when the fragment was made through newInstance, so
        // pages must be created that way.
        text.setText(getArguments().getString("content"));
        return text;
    }
}
