// Stand-in for Flexbox's FlexboxLayoutManager (com.google.android.flexbox): a RecyclerView layout
// manager laying items out in rows, wrapping to a new row when one is full (flexWrap 1), placed
// from the start, the end or centred (justifyContent 0/1/2), stretched to the row height
// (alignItems 4), left to right or right to left (flexDirection 0/1). It does not scroll.
// Written from this app's callers.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection;
    private int flexWrap;
    private int justifyContent;
    private int alignItems;

    /**
     * All four settings start at 0 here, so without setter calls items stay in one unwrapped row
     * at the top; the library's constructor starts with wrapping on and items stretched.
     */
    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = outerWidth(child);
            if (flexWrap != 0 && !line.isEmpty() && lineWidth + w > width) {
                top += layoutLine(line, lineWidth, width, top);
                line.clear();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += w;
        }
        layoutLine(line, lineWidth, width, top);
    }

    /** Places one row at top and returns its height. */
    private int layoutLine(List<View> line, int lineWidth, int width, int top) {
        int height = 0;
        for (View child : line) height = Math.max(height, outerHeight(child));
        // Only 1 and 2 are handled; the library's space-between, space-around and space-evenly (3
        // to 5) start at the left here, and column directions (2, 3) lay out as a plain row.
        int x = justifyContent == 1 ? width - lineWidth : justifyContent == 2 ? (width - lineWidth) / 2 : 0;
        for (View child : line) {
            if (alignItems == 4) {
                int inset = outerHeight(child) - child.getMeasuredHeight();
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height - inset, View.MeasureSpec.EXACTLY));
            }
            int w = outerWidth(child);
            int left = getPaddingLeft() + (flexDirection == 1 ? width - x - w : x);
            layoutDecoratedWithMargins(child, left, top, left + w, top + outerHeight(child));
            x += w;
        }
        return height;
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }
}
