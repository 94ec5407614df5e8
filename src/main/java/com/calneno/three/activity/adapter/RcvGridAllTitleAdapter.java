/*
 * Shows a flat list of GridItems as grid cells, reusing RcvGridTitleAdapter_'s view holder and the
 * item_grid_management__ layout. Each bind sets the text, loads the icon and attaches a new click
 * listener for that cell's item.
 */
package com.calneno.three.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valviria.GridItem;
import com.calneno.R;
import com.calneno.three.ui.OnclickCallback;

import java.util.ArrayList;

/**
 * Grid adapter with item rows only (no titles, no status). Each cell shows the item text and the
 * icon assets/img/<alarmId> (in RcvGridTitleAdapter_'s cell holder); a tap hands the item to the callback.
 */
public class RcvGridAllTitleAdapter extends RecyclerView.Adapter<RcvGridTitleAdapter_.MyViewHolder> {
    private Context mContext;
    private ArrayList<GridItem> dataList;
    private OnclickCallback onclickCallback;

    public RcvGridAllTitleAdapter(Context mContext, ArrayList<GridItem> dataList, OnclickCallback onclickCallback) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.onclickCallback = onclickCallback;
    }

    @Override
    public RcvGridTitleAdapter_.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_management__, parent, false);
        return new RcvGridTitleAdapter_.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RcvGridTitleAdapter_.MyViewHolder holder, int position) {
        final GridItem item = dataList.get(position);
        holder.tv.setText(item.getText());
        // Glide loads asynchronously and cancels any earlier load into the same ImageView, so a
        // recycled cell does not end up showing the previous item's icon.
        Glide.with(mContext).load("file:///android_asset/img/" + item.getAlarmId()).into(holder.iv);
        // A new listener is set on every bind and captures the final item, so a recycled holder
        // reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, taps are ignored.
                if (onclickCallback != null)
                    onclickCallback.clickItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
