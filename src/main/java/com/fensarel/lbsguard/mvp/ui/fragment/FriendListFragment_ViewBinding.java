/*
 * Connects FriendListFragment's bound fields to views in the inflated layout and later disconnects
 * them. The constructor looks up the recycler and help icon by id and sets a debounced click
 * listener on R.id.ba that calls onClickAddFriend. unbind reverses all of this and can run only
 * once.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class FriendListFragment_ViewBinding implements Unbinder {
    private FriendListFragment target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View addFriendView;

    @UiThread
    public FriendListFragment_ViewBinding(final FriendListFragment target, View source) {
        this.target = target;

        View view;
        target.friendListRecycler = Utils.findRequiredViewAsType(source, R.id.ge, "field 'friendListRecycler'", RecyclerView.class);
        target.helpIcon = Utils.findRequiredViewAsType(source, R.id.rp, "field 'helpIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ba, "method 'onClickAddFriend'");
        addFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickAddFriend();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared before the views, so a second unbind finds null and throws.
        FriendListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.friendListRecycler = null;
        target.helpIcon = null;

        addFriendView.setOnClickListener(null);
        addFriendView = null;
    }
}
