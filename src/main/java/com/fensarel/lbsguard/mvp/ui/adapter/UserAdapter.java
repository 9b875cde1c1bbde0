/*
 * Binds each UserEntity into layout b6 as a pickable contact: a tick for chosen users, a status
 * label, and a battery gauge with a status overlay that follow the same rules as
 * FriendListAdapter. The own user id and VIP flag are read again from shared preferences on every
 * bind.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;

public class UserAdapter extends BaseQuickAdapter {

    public UserAdapter() {
        super(R.layout.b6);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items must be UserEntity; any other type fails this cast.
        bindUser(helper, (UserEntity) item);
    }

    public void bindUser(@NonNull BaseViewHolder helper, UserEntity user) {
        String userId = SpUtils.getString(helper.itemView.getContext(), "new_sp_key_user_id");
        boolean isMyVip = SpUtils.getBoolean(helper.itemView.getContext(), "sp_key_user_is_vip");
        //函数参数是view的id
        ImageView mIvStatus = helper.getView(R.id.ke);
        ImageView mIvAvatar = helper.getView(R.id.kc);
        TextView mTxtNick = helper.getView(R.id.kf);
        TextView mTxtStatus = helper.getView(R.id.kd);
        //已被选中
        if (user.isChoosed()) {
            // Chosen users show the tick; the others get INVISIBLE, so its space stays reserved.
            mIvStatus.setVisibility(View.VISIBLE);
        } else {
            mIvStatus.setVisibility(View.INVISIBLE);
        }
        mIvAvatar.setImageResource(user.getImageId());
        mTxtNick.setText(user.getNick_name());
        if (isMyVip && user.getStatus() == 0) {
            // The status label appears only for a VIP viewer and a user whose status is 0; in
            // every other case it is made invisible, not removed.
            mTxtStatus.setVisibility(View.VISIBLE);
        } else {
            mTxtStatus.setVisibility(View.INVISIBLE);
        }
        View mLayBattery = helper.getView(R.id.k7);
        View mImgBattery1 = helper.getView(R.id.ka);
        View mImgBattery2 = helper.getView(R.id.kb);
        TextView mTxtBattery = helper.getView(R.id.k8);
        RelativeLayout mLayMyStatus = helper.getView(R.id.k_);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mImgBattery2.getLayoutParams();
        // The filled part of the gauge is battery percent of 11 dp: 80 gives 8.8 dp, which is 13.2
        // px at density 1.5, truncated to 13.
        layoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) ((user.getBattery() / 100.00) * 11), mContext.getResources().getDisplayMetrics());
        mImgBattery2.setLayoutParams(layoutParam);
        mTxtBattery.setText(user.getBattery() + "%");
        // 20 percent or less is drawn red, anything higher green.
        if (user.getBattery() <= 20) {
            mLayBattery.setBackgroundResource(R.drawable.ar);
            mImgBattery1.setBackgroundColor(Color.RED);
            mImgBattery2.setBackgroundResource(R.drawable.ah);
            mTxtBattery.setTextColor(Color.RED);
        } else {
            mLayBattery.setBackgroundResource(R.drawable.aq);
            mImgBattery1.setBackgroundColor(Color.parseColor("#64DB96"));
            mImgBattery2.setBackgroundResource(R.drawable.af);
            mTxtBattery.setTextColor(Color.parseColor("#64DB96"));
        }
        // 等于自己
        if (user.getUser_id() != null && user.getUser_id().equals(userId)) {
            // The signed-in user's own row never shows the overlay.
            mLayMyStatus.setVisibility(View.GONE);
        } else {
            if (isMyVip && user.getStatus() != 0) {
                // For others, the overlay is hidden only when the viewer is VIP and the status is
                // not 0.
                mLayMyStatus.setVisibility(View.GONE);
            } else {
                mLayMyStatus.setVisibility(View.VISIBLE);
                mImgBattery1.setVisibility(View.GONE);
                mImgBattery2.setVisibility(View.GONE);
                mTxtBattery.setVisibility(View.GONE);
                mLayBattery.setVisibility(View.GONE);
                // The early return leaves the gauge hidden; rows that reach the end make all four
                // gauge views visible again, which recycled rows need.
                return;
            }
        }
        mImgBattery1.setVisibility(View.VISIBLE);
        mImgBattery2.setVisibility(View.VISIBLE);
        mTxtBattery.setVisibility(View.VISIBLE);
        mLayBattery.setVisibility(View.VISIBLE);
    }
}
