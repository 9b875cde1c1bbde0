/*
 * Binds each UserEntity into a friend-list row from layout b4 and sends the row's taps to a
 * FriendActionListener. bindUserItem first picks a row mode: a trial row whose nickname equals
 * string resource c4, the own row nicknamed "我", or a friend row. Friend rows are split further on
 * the stored VIP flag and the friend's status. It then fills the parts every row shares: distance
 * or its placeholder, last update time, place name, a battery gauge and a status overlay. Every
 * click handler calls listener directly, so setListener must run before the first tap.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FriendListAdapter extends BaseQuickAdapter {

    /**
     * Receives row and button taps; it is read only inside click handlers, never during binding.
     */
    public FriendListAdapter.FriendActionListener listener;

    public FriendListAdapter() {
        // Every row uses the single layout b4; the row mode only changes which of its views are
        // shown.
        super(R.layout.b4);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items must be UserEntity instances; any other type fails this cast with
        // ClassCastException.
        bindUserItem(helper, (UserEntity) item);
    }

    /**
     * 绑定联系人列表Item
     *
     * @param helper holder
     * @param user   联系人数据
     */
    protected void bindUserItem(@NonNull BaseViewHolder helper, UserEntity user) {
        // Rows are recycled. Each branch below sets the visibility, text and click listener of the
        // views it touches; a skipped one would keep the state of the row bound there before.
        // The own user id and VIP flag are read from shared preferences on every bind, so a change
        // there appears on the next rebind.
        String userId = SpUtils.getString(helper.itemView.getContext(), "new_sp_key_user_id");
        boolean isMyVip = SpUtils.getBoolean(helper.itemView.getContext(), "sp_key_user_is_vip");
        //函数参数是view的id
        ImageView mIvAvatar = helper.getView(R.id.m3);
        TextView mTxtNick = helper.getView(R.id.gf);
        LinearLayout locLayout = helper.getView(R.id.f3);
        TextView retrievingTxt = helper.getView(R.id.og);
        LinearLayout disLayout = helper.getView(R.id.f6);
        TextView disTxt = helper.getView(R.id.f5);
        TextView tvTime = helper.getView(R.id.ef);
        ImageView locImg = helper.getView(R.id.i9);
        TextView locTxt = helper.getView(R.id.bd);
        TextView freeTryTxt = helper.getView(R.id.gc);
        Button mBtnTrial = helper.getView(R.id.gj);
        View footer = helper.getView(R.id.rq);
        TextView tip = helper.getView(R.id.rx);
        //体验项
        if (user.getNick_name().equals(mContext.getResources().getString(R.string.c4))) {
            // Trial row, recognised only by its nickname equalling string resource c4; it always
            // shows the free-trial button and text.
            footer.setVisibility(View.VISIBLE);
            locTxt.setVisibility(View.VISIBLE);
            mBtnTrial.setVisibility(View.VISIBLE);
            mBtnTrial.setText("免费体验");
            mBtnTrial.setOnClickListener(v -> {
                onTrialClick(user, v);
            });
            tip.setText("");
            locLayout.setVisibility(View.VISIBLE);
            freeTryTxt.setVisibility(View.VISIBLE);
            // Clears any row-tap handler a recycled friend row may carry, so tapping a trial row
            // does nothing.
            helper.itemView.setOnClickListener(null);
        } else {
            freeTryTxt.setVisibility(View.GONE);
            // Own row, nickname "我": the place text starts as "获取中" until a non-empty place name
            // below replaces it.
            if (user.getNick_name().equals("我")) {
                footer.setVisibility(View.VISIBLE);
                tip.setText("");
                disLayout.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                locLayout.setVisibility(View.VISIBLE);
                locTxt.setText("获取中");
                // Non-VIP users see an upgrade button on their own row; VIP users get no button,
                // though the handler set below stays attached to the hidden view.
                if (!isMyVip) {
                    mBtnTrial.setText("开通会员");
                    mBtnTrial.setVisibility(View.VISIBLE);
                } else {
                    mBtnTrial.setVisibility(View.GONE);
                }
                mBtnTrial.setOnClickListener(v -> {
                    onGetVipClick(v);
                });
                locTxt.setVisibility(View.VISIBLE);
                helper.itemView.setOnClickListener(null);
            } else {
                // Friend row: tapping anywhere on it locates the friend, the same action as the
                // "查看位置" button.
                disLayout.setVisibility(View.VISIBLE);
                helper.itemView.setOnClickListener(v -> {
                    onRowClick(user, v);
                });
                mBtnTrial.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                // Without VIP the location area is hidden and the button asks for VIP, whatever
                // the friend's status.
                if (!isMyVip) {
                    mBtnTrial.setText("获取会员");
                    locLayout.setVisibility(View.GONE);
                    locTxt.setVisibility(View.GONE);
                    tip.setText("无法获取好友位置，请先获取VIP权限");
                    mBtnTrial.setOnClickListener(v -> {
                        onOpenVipClick(v);
                    });
                } else {
                    // With VIP, any status other than 1 counts as not yet agreed; for example
                    // status 0 shows the notify button and hides the location area.
                    if (user.getStatus() != 1) {
                        mBtnTrial.setText("通知对方");
                        tip.setText("好友还未同意，请通知对方");
                        locLayout.setVisibility(View.GONE);
                        locTxt.setVisibility(View.GONE);
                        mBtnTrial.setOnClickListener(v -> {
                            onNotifyClick(user, v);
                        });
                    } else {
                        // Status 1: the location area is shown and the button opens the friend's
                        // location.
                        mBtnTrial.setText("查看位置");
                        tip.setText("");
                        locLayout.setVisibility(View.VISIBLE);
                        locTxt.setVisibility(View.VISIBLE);
                        mBtnTrial.setOnClickListener(v -> {
                            onLocateClick(user, v);
                        });
                    }
                }

            }
        }

        mIvAvatar.setImageResource(user.getImageId());
        mTxtNick.setText(user.getNick_name());
        /**
         * 根据距离判断:
         * -1 获取中
         * -2 未知
         * 其它 显示公里数
         */
        if (user.getDistance() == -1.0) {
            // Distance -1.0 means still retrieving: the retrieving text takes the place of the
            // distance block.
            disLayout.setVisibility(View.GONE);
            retrievingTxt.setVisibility(View.VISIBLE);
        } else {
            // The own row never shows the distance block; its footer is shown instead.
            if (!user.getNick_name().equals("我")) {
                disLayout.setVisibility(View.VISIBLE);
            } else {
                footer.setVisibility(View.VISIBLE);
            }
            retrievingTxt.setVisibility(View.GONE);
            if (user.getDistance() == -2.0) {
                // Distance -2.0 means unknown: the update time is hidden and, for friends, a
                // location icon and placeholder text appear.
                disTxt.setText("未知");
                tvTime.setVisibility(View.GONE);
                if (!user.getNick_name().equals("我")) {
                    locImg.setVisibility(View.VISIBLE);
                    locTxt.setText("暂未获取到对方位置信息");
                } else {
                    locImg.setVisibility(View.GONE);
                }
                // Net result: the icon is visible only on a friend row when the viewer is VIP and
                // the friend's status is 1.
                if (!isMyVip || user.getStatus() != 1) {
                    locImg.setVisibility(View.GONE);
                }
            } else {
                tvTime.setVisibility(View.VISIBLE);
                locImg.setVisibility(View.GONE);
                // Any other value is metres shown as kilometres with one decimal, e.g. 1234 ->
                // 1.234 -> "1.2".
                DecimalFormat df = new DecimalFormat("0.0");
                double m = user.getDistance() / 1000.0;
                disTxt.setText(df.format(m));
            }
        }
        // The update time is in seconds; multiplying by 1000L gives milliseconds, formatted in the
        // device time zone. The text is set even when tvTime is hidden.
        tvTime.setText("自" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(user.getLocation_update_time() * 1000L)));
        // A non-empty place name overrides any placeholder set earlier in locTxt.
        if (!TextUtils.isEmpty(user.getLocation_name()))
            locTxt.setText(user.getLocation_name());
        View mLayBattery = helper.getView(R.id.k7);
        View mImgBattery1 = helper.getView(R.id.ka);
        View mImgBattery2 = helper.getView(R.id.kb);
        TextView mTxtBattery = helper.getView(R.id.k8);
        RelativeLayout mLayMyStatus = helper.getView(R.id.k_);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mImgBattery2.getLayoutParams();
        // The filled bar is battery percent of 11 dp: 50 gives 5.5 dp, which at density 2 is 11.0
        // px; the int cast drops any fraction.
        layoutParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) ((user.getBattery() / 100.00) * 11), mContext.getResources().getDisplayMetrics());
        mImgBattery2.setLayoutParams(layoutParam);
        mTxtBattery.setText(user.getBattery() + "%");
        // Battery at or below 20 percent draws the gauge red, above it green; both branches set
        // all four views, so a recycled row doesn't keep the old colour.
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
            // The signed-in user's row, matched by the stored user id, never shows the status
            // overlay.
            mLayMyStatus.setVisibility(View.GONE);
        } else {
            // Other users hide the overlay only for a VIP viewer and a status other than 0;
            // otherwise the overlay replaces the battery gauge.
            if (isMyVip && user.getStatus() != 0) {
                mLayMyStatus.setVisibility(View.GONE);
            } else {
                mLayMyStatus.setVisibility(View.VISIBLE);
                mImgBattery1.setVisibility(View.GONE);
                mImgBattery2.setVisibility(View.GONE);
                mTxtBattery.setVisibility(View.GONE);
                mLayBattery.setVisibility(View.GONE);
                // Returns early so the battery views stay hidden; the lines after the branch
                // restore them on rows that show the gauge.
                return;
            }
        }
        mImgBattery1.setVisibility(View.VISIBLE);
        mImgBattery2.setVisibility(View.VISIBLE);
        mTxtBattery.setVisibility(View.VISIBLE);
        mLayBattery.setVisibility(View.VISIBLE);

    }

    private void onOpenVipClick(View v) {
        // Non-VIP friend row button; same callback as the own row's upgrade button.
        listener.onVipRequest();
    }

    private void onLocateClick(UserEntity user, View v) {
        // Locate button on a friend row with status 1.
        listener.onLocateUser(user);
    }

    private void onGetVipClick(View v) {
        listener.onVipRequest();
    }

    private void onNotifyClick(UserEntity user, View v) {
        // Notify button for a friend whose status is not 1.
        listener.onNotifyUser(user);
    }

    private void onRowClick(UserEntity user, View v) {
        // Whole-row tap on friend rows, in every VIP and status case.
        listener.onLocateUser(user);
    }

    private void onTrialClick(UserEntity item, View v) {
        // Only the nickname is passed, which on the trial row is the c4 text.
        listener.onTrialStart(item.getNick_name());
    }

    public void setListener(FriendListAdapter.FriendActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the four actions a row can trigger; the adapter itself changes no data in
     * response.
     */
    public static interface FriendActionListener {
        public void onLocateUser(UserEntity user);

        public void onNotifyUser(UserEntity user);

        public void onTrialStart(String trialName);

        public void onVipRequest();
    }
}
