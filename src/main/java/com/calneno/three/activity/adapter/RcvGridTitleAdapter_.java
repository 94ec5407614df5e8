/*
 * Shows a grid in which some adapter positions are full-width title rows and the rest are GridItem
 * cells. The titles SparseArray maps adapter positions to title text, and isTitle checks it for
 * every decision: the view type, which holder to create, the span size and how to bind. Because
 * titles and data rows share one position space, onBindViewHolder turns each cell position into an
 * index into dataList by subtracting the titles that come before it. Clicks on cells whose status
 * allows it are passed on to the OnclickCallback.
 */
package com.calneno.three.activity.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valviria.GridItem;
import com.calneno.R;
import com.calneno.three.ui.OnclickCallback;

import java.util.List;

public class RcvGridTitleAdapter_ extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GridItem> dataList;
    private OnclickCallback onclickCallback;

    /**
     * Keys are adapter positions, not data indexes; the caller's array is kept by reference, so
     * entries it adds later also change the layout.
     */
    private SparseArray<String> titles;

    /**
     * Single Toast reused by showTextToast, so repeated messages update one toast instead of
     * creating a new one each time.
     */
    private Toast toast = null;

    public RcvGridTitleAdapter_(Context mContext, List<GridItem> dataList, SparseArray<String> titles, OnclickCallback onclickCallback) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.titles = titles;
        this.onclickCallback = onclickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position for titles (see getItemViewType), so isTitle can be applied
        // to the type here.
        if (isTitle(viewType)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_title_, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_management__, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!isTitle(position)) {
            // Convert the adapter position into a data index by skipping the titles before it
            int dataIndex = position;
            // SparseArray keys are sorted ascending. Example with titles at 0 and 5: position 3
            // lies between keys 0 and 5, so dataIndex = 3 - 1 = 2; position 7 is past the last
            // key, so dataIndex = 7 - 2 = 5. With no titles, or a position before the first title,
            // dataIndex stays equal to position.
            for (int i = 0; i < titles.size(); i++) {
                int key = titles.keyAt(i);
                if (position > titles.keyAt(titles.size() - 1)) {
                    dataIndex = position - titles.size();
                    break;
                } else if(key < position && position < titles.keyAt(i + 1)){
                    dataIndex = position - (i + 1);
                    break;
                }
            }
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            String nameText = dataList.get(dataIndex).getText();
            String status = dataList.get(dataIndex).getStatus();
            myViewHolder.tv.setText(nameText);

            // Only the status strings below change the cell; any other value, such as VISIBLE,
            // takes the last branch, which makes the cell visible.
            if (status.equals("INVISIBLE")) {
                myViewHolder.tv.setVisibility(View.INVISIBLE);
                myViewHolder.iv.setVisibility(View.INVISIBLE);
            } else if (status.equals("RIGHT_VISIBLE")) {
                myViewHolder.myItemView.setBackgroundResource(R.drawable.shape_left_item_corners);
            } else if (status.equals("RIGHT_INVISIBLE")) {
                myViewHolder.tv.setVisibility(View.INVISIBLE);
                myViewHolder.iv.setVisibility(View.INVISIBLE);
                myViewHolder.myItemView.setBackgroundResource(R.drawable.shape_right_item_corners);
            } else if (status.equals("LEFT")) {
                myViewHolder.myItemView.setBackgroundResource(R.drawable.shape_left_item_corners);
            } else if (status.equals("RIGHT")) {
                myViewHolder.myItemView.setBackgroundResource(R.drawable.shape_right_item_corners);
            } else{
                myViewHolder.myItemView.setVisibility(View.VISIBLE);
            }

            // A drawable id of 0 means the icon comes from the app assets: the alarm id is used as
            // a file name under img/ and loaded with Glide.
            if (dataList.get(dataIndex).getDrawableId() == 0) {
                Glide.with(mContext).load("file:///android_asset/img/" + dataList.get(dataIndex).getAlarmId()).into(myViewHolder.iv);
            } else {
                myViewHolder.iv.setImageResource(dataList.get(dataIndex).getDrawableId());
            }


            // The listener keeps the data index, not the adapter position, and reads the item
            // again from dataList when clicked.
            final int finalPos = dataIndex;
            myViewHolder.myItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridItem item = dataList.get(finalPos);
                    // Only VISIBLE, RIGHT and LEFT cells reach the callback; INVISIBLE,
                    // RIGHT_VISIBLE, RIGHT_INVISIBLE and any other status are ignored.
                    if (item == null ||
                            (!item.getStatus().equals("VISIBLE") && !item.getStatus().equals("RIGHT") && !item.getStatus().equals("LEFT")))
                        return;
                    if (onclickCallback != null)
                        onclickCallback.clickItem(item);
                }
            });
        } else {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Title rows look up their text directly by adapter position.
            titleViewHolder.tv.setText(titles.get(position));
        }
    }

    private void showTextToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    public int getItemCount() {
        // Each title takes a row of its own, so the count is data items plus titles.
        return dataList.size() + titles.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, which lets onCreateViewHolder, which receives only
        // the type, tell a title from a cell; cell types are offset by 100000 so they miss the
        // title keys as long as positions stay below that offset.
        return isTitle(position) ? position : position + 100000;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Requires the RecyclerView to already have a GridLayoutManager when the adapter is
        // attached; titles then span the whole row and each cell takes one column.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isTitle(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    private boolean isTitle(int position) {
        return titles.get(position) != null;
    }

    public void addTitle(int position, String title) {
        // No notify call is made here, so the RecyclerView shows the new title only after the
        // caller notifies the adapter; the data index of every cell after this position shifts by
        // one.
        titles.put(position, title);
    }


    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_grid_item_title);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        /**
         * The whole cell view; background, visibility and the click listener are set on it.
         */
        View myItemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_text);
            iv = itemView.findViewById(R.id.iv_pic);
            myItemView = itemView;
        }
    }
}
