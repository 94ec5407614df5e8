/*
 * Shows GridItems in a RecyclerView grid with title rows mixed in at chosen displayed positions.
 * Titles are kept in a SparseArray keyed by display position, and getItemViewType,
 * onBindViewHolder and the span lookup all ask isTitle about a position. Item rows map back to
 * dataList through dataIndex. The row count is items plus titles, so a title key only shows if it
 * falls within that range. The RecyclerView's layout manager must be a GridLayoutManager and must
 * be set before this adapter is attached.
 */
package com.calneno.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneno.R;
import com.valviria.GridItem;

import java.util.List;

/**
 * Grid of GridItems with full-width title rows. A title added at position p is shown at row
 * position p of the displayed list; the items fill the other positions in order.
 */
public class RcvGridTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<GridItem> dataList;
    /**
     * SparseArray keeps its keys sorted. Putting a title at a position that already has one
     * replaces it, so a duplicate does not raise the count.
     */
    private SparseArray<String> titles = new SparseArray<>();

    public RcvGridTitleAdapter(Context context, List<GridItem> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void addTitle(int position, String title) {
        titles.put(position, title);
        // Uses a full refresh because a new title shifts every row after it by one position.
        notifyDataSetChanged();
    }

    private boolean isTitle(int position) {
        return titles.get(position) != null;
    }

    /**
     * The data index of the item shown at position: position less the titles shown before it.
     */
    private int dataIndex(int position) {
        // Example: with titles at 0 and 5, position 6 counts both keys below it and shows
        // dataList[4]; position 3 counts only key 0 and shows dataList[2].
        int before = 0;
        for (int i = 0; i < titles.size(); i++) {
            if (titles.keyAt(i) < position) {
                before++;
            }
        }
        return position - before;
    }

    @Override
    public int getItemCount() {
        // For example, 8 items and 2 titles give 10 rows.
        return dataList.size() + titles.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_grid_title_, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.item_grid_management__, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows getItemViewType, so a TitleViewHolder is only ever bound at a
        // title position.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).tv.setText(titles.get(position));
        } else {
            GridItem item = dataList.get(dataIndex(position));
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.tv.setText(item.getText());
            itemHolder.iv.setImageResource(item.getDrawableId());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Needs a GridLayoutManager: a title takes the whole row, an item one column.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title takes getSpanCount() columns so it fills its row alone. With a span
                // count of 3, each item takes one of the three columns.
                return isTitle(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        TitleViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_grid_item_title);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_text);
            iv = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }
}
