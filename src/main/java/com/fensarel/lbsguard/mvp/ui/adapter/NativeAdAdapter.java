/*
 * Shows a list of Baidu CPU content entries in a RecyclerView and forwards taps to an
 * OnAdItemClickListener. onCreateViewHolder inflates container layout c0 and also creates a new
 * AdLoader, stored in one field that every row shares. bindAd empties the container, wraps the
 * entry in a new CpuAdView bound with that loader, adds it and records an impression.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ad.AdLoader;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.mvp.ui.dialog.CpuAdView;

import java.util.List;

public class NativeAdAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<IBasicCPUData> items;

    public NativeAdAdapter(Context context, List<IBasicCPUData> items) {
        this.context = context;
        this.items = items;
    }

    private OnAdItemClickListener listener;
    AdLoader adLoader;
    public AdViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("==Recy测试==", "onCreateViewHolder: " + viewType);
        View container = LayoutInflater.from(context).inflate(R.layout.c0, parent, false);
        // Replaces the shared loader, so rows bound afterwards use the one made with the newest
        // holder.
        adLoader = new AdLoader(context);
        return new AdViewHolder(container);
    }

    public void setListener(OnAdItemClickListener listener) {
        this.listener = listener;
    }

    public void bindAd(@NonNull AdViewHolder holder, int position) {
        // A rebound holder still contains its previous CpuAdView, so the container is emptied
        // before a new one is added.
        View container = holder.itemView;
        ((ViewGroup) container).removeAllViews();
        IBasicCPUData data = items.get(position);
        if (container != null) {
            CpuAdView cpuAdView = new CpuAdView(context);
            // AdView若已有父View，先将其移除
            if (cpuAdView.getParent() != null) {
                ((ViewGroup) cpuAdView.getParent()).removeView(cpuAdView);
            }
            cpuAdView.bindData(data, adLoader);

            ((ViewGroup) container).addView(cpuAdView);
            // Counts an impression on every bind, so a position that is bound again after
            // scrolling reports again.
            data.onImpression(container);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids and view types both equal the position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only recycled for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAd((AdViewHolder)holder, position);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the item
                        // is no longer laid out; that value is passed to the listener unchanged.
                        listener.onAdClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnAdItemClickListener {
        void onAdClick(View container, int position);
    }
}
