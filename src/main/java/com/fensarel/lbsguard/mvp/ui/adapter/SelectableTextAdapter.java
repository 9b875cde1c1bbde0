/*
 * Shows a list of strings as single-choice labels: the selected array parallels items, the first
 * label starts selected, and a tap reports its position to an ItemClickListener before the
 * highlight moves to it.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensarel.lbsguard.R;

import java.util.List;

public class SelectableTextAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> items;
    private boolean[] selected;
    private ItemClickListener clickListener;


    public SelectableTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.selected = new boolean[items.size()];
        clearSelection();
        // Needs a non-empty list, otherwise index 0 is out of range and construction throws; the
        // array keeps the starting length of items.
        this.selected[0] = true;
    }

    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            this.selected[i] = false;
        }
    }

    private void selectItem(int pos, View v) {
        // Without a listener taps change nothing; with one, it is called first, then the mark
        // moves and every row is rebound.
        if (this.clickListener != null) {
            this.clickListener.onClick(pos);
            this.clearSelection();
            this.selected[pos] = true;
            this.notifyDataSetChanged();
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextViewHolder viewHolder = (TextViewHolder) holder;
        viewHolder.label.setText(items.get(position));
        if (this.selected[position]) {
            // Selected label gets background a3 with white text, the others ak with grey text;
            // both branches set both values, so recycled rows never keep the old look.
            viewHolder.label.setBackgroundResource(R.drawable.a3);
            viewHolder.label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.label.setBackgroundResource(R.drawable.ak);
            viewHolder.label.setTextColor(Color.parseColor("#999999"));
        }
        viewHolder.root.setOnClickListener(v -> {
            // Captures the position of this bind; a selection rebinds all rows, so it is refreshed
            // each time.
            selectItem(position, v);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.b5, parent, false);
        return new TextViewHolder(itemLayoutView);
    }


    class TextViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.is);
            label = itemView.findViewById(R.id.q5);
        }
    }


    public interface ItemClickListener {
        void onClick(int pos);
    }
}
