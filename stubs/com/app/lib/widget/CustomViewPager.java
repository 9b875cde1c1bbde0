// Stand-in for the MVP framework's view pager (com.app.lib.widget), written from this app's callers:
// the support ViewPager, inflated from layouts.
package com.app.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
