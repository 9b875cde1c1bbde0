/*
 * Pages through a fixed list of ready-made views: instantiateItem attaches the page view to the
 * container and returns it as the page key, which isViewFromObject matches by identity, and
 * destroyItem detaches it.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {


    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if (pages != null) {
            return pages.size();
        } else {
            return 0;
        }
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached; it stays in the list and is attached again when its page
        // comes back.
        container.removeView( pages.get(position));
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView( pages.get(position), 0);
        return pages.get(position);
    }
}
