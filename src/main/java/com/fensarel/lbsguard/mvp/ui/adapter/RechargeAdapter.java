/*
 * Lists recharge plans as single-choice cards and reports the chosen plan's cost. The selected
 * array runs parallel to items and marks exactly one card; the first plan is selected at
 * construction. A tap calls selectItem, which notifies the listener, moves the mark and redraws
 * every row. onBindViewHolder then gives the marked card background aw and a short scale-up, and
 * every other card background ax with its animation cleared.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.bean.RechargeBean;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RechargeBean> items;
    /**
     * Sized to items at construction and never resized, so the list must keep that length while
     * this adapter uses it.
     */
    private boolean[] selected;
    private RechargeAdapter.OnRechargeSelectListener listener;
    public RechargeAdapter(Context context, List<RechargeBean> items) {
        this.context = context;
        this.items = items;
        this.selected = new boolean[items.size()];
        clearSelection();
        // Needs at least one plan: with an empty list index 0 is out of range and the constructor
        // throws.
        this.selected[0] = true;
    }

    /**
     * Trims trailing zeros only when a dot follows at least one character: "20.00" -> "20." ->
     * "20", "19.90" -> "19.9"; "100" and ".5" pass unchanged.
     */
    public static String formatPrice(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            this.selected[i] = false;
        }
    }

    /**
     * Does nothing unless a listener is set. The listener hears of the new choice before the mark
     * moves, and notifyDataSetChanged rebinds all rows, replaying the selected card's animation.
     */
    private void selectItem(int pos, RechargeBean item, View v) {
        if (this.listener != null) {
            this.listener.onRechargeSelected(pos, item.getCost());
            this.clearSelection();
            this.selected[pos] = true;
            this.notifyDataSetChanged();
        }
    }

    public void setListener(OnRechargeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RechargeViewHolder viewHolder = (RechargeViewHolder) holder;
        RechargeBean item = items.get(position);
        // The plan name is shown without "会员" and without string resource av.
        String itemName = item.getNm().replace("会员", "").replace(context.getResources().getString(R.string.av), "");
        viewHolder.nameText.setText(itemName);
        viewHolder.priceText.setText(formatPrice(item.getCost()));
        viewHolder.originalPriceText.setText(item.getRk());
        // The original price is drawn struck through.
        viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.discountText.setText(item.getDrk());
        // The recommend badge follows the discount text: it is shown only when that text contains
        // "推荐".
        if (item.getDrk().contains("推荐")) {
            viewHolder.recommendBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recommendBadge.setVisibility(View.GONE);
        }

        AnimationSet animationSet = new AnimationSet(true);
        // Grows the card by 5% in width and 7% in height around its centre over 100 ms; fillAfter
        // keeps it enlarged until clearAnimation runs on a later bind.
        ScaleAnimation sa = new ScaleAnimation(1, 1.05f, 1, 1.07f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(100);
        animationSet.addAnimation(sa);
        animationSet.setFillAfter(true);

        if (this.selected[position]) {
            viewHolder.clickContainer.setBackgroundResource(R.mipmap.aw);
            viewHolder.scaleContainer.startAnimation(animationSet);
        } else {
            viewHolder.clickContainer.setBackgroundResource(R.mipmap.ax);
            viewHolder.scaleContainer.clearAnimation();
        }
        // The handler keeps the position of this bind; every selection rebinds all rows, so that
        // position is refreshed each time.
        viewHolder.clickContainer.setOnClickListener(v -> {
            selectItem(position, item, v);
        });
        // Only the first card shows the top divider and only the last the bottom one; a single
        // plan shows both.
        if (position == 0) {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topDivider.setVisibility(View.GONE);
        }
        if(position == items.size() - 1) {
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomDivider.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.b7, parent, false);
        return new RechargeViewHolder(itemLayoutView);
    }


    /**
     * Holds the views of one inflated b7 card so binding does not look them up again.
     */
    class RechargeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        LinearLayout clickContainer;
        LinearLayout scaleContainer;
        TextView nameText;
        TextView priceText;
        TextView originalPriceText;
        TextView discountText;
        ImageView recommendBadge;
        View topDivider;
        View bottomDivider;
        public RechargeViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.n3);
            clickContainer = itemView.findViewById(R.id.iq);
            scaleContainer = itemView.findViewById(R.id.ir);
            nameText = itemView.findViewById(R.id.r3);
            priceText = itemView.findViewById(R.id.qw);
            originalPriceText = itemView.findViewById(R.id.r6);
            discountText = itemView.findViewById(R.id.qz);
            recommendBadge = itemView.findViewById(R.id.i6);
            topDivider = itemView.findViewById(R.id.ig);
            bottomDivider = itemView.findViewById(R.id.ih);
        }
    }

    public interface OnRechargeSelectListener {
        /**
         * price is the raw cost string, not the trimmed text shown on the card.
         */
        void onRechargeSelected(int pos, String price);
    }
}
