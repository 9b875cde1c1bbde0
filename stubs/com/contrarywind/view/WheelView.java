// Stand-in for WheelView (com.contrarywind.view): shows the current item of its adapter; a tap on
// the upper half selects the previous item, on the lower half the next (wrapping when cyclic), and
// tells the listener. Written from this app's callers.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends TextView {
    private WheelAdapter adapter;
    private boolean cyclic = true;
    private int currentItem;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        setText(adapter == null || index < 0 || index >= adapter.getItemsCount() ? "" : String.valueOf(adapter.getItem(index)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            // Each tap moves exactly one item; the library's WheelView instead scrolls by drag and
            // fling and draws the neighbouring items too.
            int next = currentItem + (event.getY() < getHeight() / 2f ? -1 : 1);
            next = cyclic ? (next + count) % count : Math.max(0, Math.min(count - 1, next));
            if (next != currentItem) {
                setCurrentItem(next);
                if (listener != null) listener.onItemSelected(next);
            }
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
