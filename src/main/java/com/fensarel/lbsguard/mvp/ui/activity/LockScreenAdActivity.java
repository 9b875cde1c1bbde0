/*
 * Shows a screen with a tabbed pager of fragments and a scrollable text area that the user can
 * drag right to close, plus an image that opens a popup with a dismiss row. Touches on the
 * ScrollView go through ScrollTouchListener into a GestureDetector driven by SwipeGestureListener.
 * The horizontal drag distance shifts the text sideways, and a tap or finger lift puts it back.
 * The popup's row writes a boolean preference and finishes the activity, and a drag past the
 * threshold also finishes it.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.mvp.ui.fragment.AdFragment;

public class LockScreenAdActivity extends AppCompatActivity  {
    private ScrollView scrollView;
    private TextView contentTextView;
    private ImageView adImageView;

    private GestureDetector gestureDetector;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Must run after scrollView is looked up in onCreate, and the detector must exist before any
     * touch reaches ScrollTouchListener, which calls it unconditionally.
     */
    private void setupGestures() {
        SwipeGestureListener gestureListener = new SwipeGestureListener();
        gestureDetector = new GestureDetector(this, gestureListener);
        scrollView.setOnTouchListener(new ScrollTouchListener());
    }

    public void showPopupWindow() {
        // Inflated with a null root, so the popup's size comes only from the WRAP_CONTENT values
        // passed to the PopupWindow below.
        View popupView = LayoutInflater.from(this).inflate(R.layout.bx, null, false);
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, w, h);
        popupWindow.setOutsideTouchable(true);
        RelativeLayout deleteRLayout = popupView.findViewById(R.id.n4);
        deleteRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before finish() so its window is not left attached to an
                // activity that is going away.
                PreferenceManager.getDefaultSharedPreferences(LockScreenAdActivity.this).edit().putBoolean("", false).apply();
                popupWindow.dismiss();
                finish();
            }
        });
        // Anchored under the ad image, which is also the view whose click opens it.
        popupWindow.showAsDropDown(adImageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l);
        tabLayout = findViewById(R.id.pq);
        viewPager = findViewById(R.id.rv);
        scrollView = findViewById(R.id.ni);
        contentTextView = findViewById(R.id.nj);
        adImageView = findViewById(R.id.dm);
        // The tabs take their labels from getPageTitle, and scrollable mode lets all fourteen tabs
        // stay reachable when they do not fit the width.
        viewPager.setAdapter(new TitlePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        setupGestures();
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The page count comes from mTitles while getItem indexes mContents, so both arrays must keep
     * the same length (fourteen each) or a page past the shorter one throws
     * ArrayIndexOutOfBoundsException.
     */
    class TitlePagerAdapter extends FragmentStatePagerAdapter {
        private String[] mTitles = {"",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
        };

        private String[] mContents = {"",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
        };

        public TitlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return AdFragment.newInstance(mContents[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * ACTION_UP resets the text offset so a drag that stopped short of the threshold snaps back.
     * Every event is then forwarded to the detector, and its result decides whether the
     * ScrollView's own handling of that event is skipped.
     */
    public class ScrollTouchListener implements View.OnTouchListener {
        ScrollTouchListener() {}

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                contentTextView.setTranslationX(0);
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    public class SwipeGestureListener implements GestureDetector.OnGestureListener {
        /**
         * Horizontal travel in pixels, measured from the down event, that closes the screen.
         */
        private int mSlideThreshold = 400;

        SwipeGestureListener() {}

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true on down lets the detector keep tracking the gesture and deliver
            // onScroll for it.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            contentTextView.setTranslationX(0);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Swiping right past the threshold closes the screen
            float slide = moveEvent.getX() - downEvent.getX();
            // A drag to the left clamps to 0, so the text only moves right. For example, a down at
            // x=100 and a move at x=50 give -50, which becomes 0, while a move at x=600 gives 500,
            // which is over 400 and finishes the activity.
            if (slide < 0) slide = 0;
            if (slide > mSlideThreshold) {
                finish();
            }
            contentTextView.setTranslationX(slide);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            return true;
        }
    }
}
