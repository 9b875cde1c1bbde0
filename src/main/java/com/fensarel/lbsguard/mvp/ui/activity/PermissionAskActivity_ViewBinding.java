/*
 * Butter Knife binding for PermissionAskActivity: the constructor looks up each bound id in the
 * source view and stores the view in the matching activity field, and unbind clears those fields
 * again. findRequiredView and findRequiredViewAsType fail with a message naming the field when an
 * id is absent or the view has the wrong type. The layout must therefore contain all thirteen
 * views.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class PermissionAskActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound. unbind sets it to null, and it also serves as the marker that the
     * bindings were already cleared.
     */
    private PermissionAskActivity target;

    @UiThread
    public PermissionAskActivity_ViewBinding(PermissionAskActivity target, View source) {
        this.target = target;

        // Assignment order does not matter, since each lookup is independent; the first missing
        // view stops binding with an exception naming that field.
        target.location_permis_icon = Utils.findRequiredViewAsType(source, R.id.jc, "field 'location_permis_icon'", ImageView.class);
        target.location_is_check_text = Utils.findRequiredViewAsType(source, R.id.ja, "field 'location_is_check_text'", TextView.class);
        target.location_check_icon = Utils.findRequiredViewAsType(source, R.id.j_, "field 'location_check_icon'", ImageView.class);
        target.info_permis_icon = Utils.findRequiredViewAsType(source, R.id.hp, "field 'info_permis_icon'", ImageView.class);
        target.info_is_check_text = Utils.findRequiredViewAsType(source, R.id.hn, "field 'info_is_check_text'", TextView.class);
        target.info_check_icon = Utils.findRequiredViewAsType(source, R.id.hm, "field 'info_check_icon'", ImageView.class);
        target.back_permis_icon = Utils.findRequiredViewAsType(source, R.id.c9, "field 'back_permis_icon'", ImageView.class);
        target.back_is_check_text = Utils.findRequiredViewAsType(source, R.id.c7, "field 'back_is_check_text'", TextView.class);
        target.back_check_icon = Utils.findRequiredViewAsType(source, R.id.c6, "field 'back_check_icon'", ImageView.class);
        target.location_layout = Utils.findRequiredView(source, R.id.jb, "field 'location_layout'");
        target.info_layout = Utils.findRequiredView(source, R.id.ho, "field 'info_layout'");
        target.back_layout = Utils.findRequiredView(source, R.id.c8, "field 'back_layout'");
        target.enter_button = Utils.findRequiredViewAsType(source, R.id.fl, "field 'enter_button'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionAskActivity target = this.target;
        if (target == null) {
            // A second unbind lands here, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field is set to null so the activity keeps no references to views after unbinding.
        target.location_permis_icon = null;
        target.location_is_check_text = null;
        target.location_check_icon = null;
        target.info_permis_icon = null;
        target.info_is_check_text = null;
        target.info_check_icon = null;
        target.back_permis_icon = null;
        target.back_is_check_text = null;
        target.back_check_icon = null;
        target.location_layout = null;
        target.info_layout = null;
        target.back_layout = null;
        target.enter_button = null;
    }
}
