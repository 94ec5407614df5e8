/*
 * Shows Menus items in a RecyclerView, each row with an icon that Picasso loads from AppConfig.img
 * plus the item's subicon and with the subtitle as its text, followed by a load-more footer once
 * any data is present. Callers use setData to load a fresh list or addData to append a page. Both
 * copy into the data and showData lists, which stay identical, and then rebind everything. Tapping
 * a row reports Action.View with the item and its position to the listener given to the
 * constructor. The footer is drawn from the flag set by setNoMoreData and from an optional
 * listener set by setOnFooterClickListener, and both are read only when the footer is bound.
 */
package com.calneno.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.Menus;
import com.squareup.picasso.Picasso;
import com.calneno.R;

import common.AppConfig;
import common.view.HeaderRecyclerViewAdapter;
import common.view.OnActionShoppingListener;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends HeaderRecyclerViewAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * data and showData always receive the same clears and additions; showData feeds row binding
     * and the row count, while data only decides whether the footer is used.
     */
    private final List<Menus> data;
    private final List<Menus> showData;
    private final OnActionShoppingListener<Menus> listener;
    private Context mContext;

    public CouponAdapter(Context context, OnActionShoppingListener<Menus> listener) {
        mLayoutInflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        showData = new ArrayList<>();
        this.listener = listener;
        mContext = context;
    }

    @Override
    public boolean useHeader() {
        // With the header switched off, the header hooks below return null and bind nothing.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public boolean useFooter() {
        // A footer row is added only once at least one item has been loaded, so an empty list
        // shows neither rows nor a footer.
        return data != null && data.size() > 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The inflated footer layout must hold an ImageView whose drawable is an
        // AnimationDrawable, because the holder casts it on creation.
        return new CashingBillFooterViewHolder(mLayoutInflater.inflate(R.layout.view_normal_refresh_footer, parent, false));
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        CashingBillFooterViewHolder footerViewHolder = (CashingBillFooterViewHolder) holder;
        // The flag is read only here, and setNoMoreData does not notify, so a change appears the
        // next time the footer is bound, for example after setData or addData.
        if (noMoreData) {
            footerViewHolder.mTvFootViewStatus.setText("");
            footerViewHolder.mTvFootViewStatus.setClickable(false);
            footerViewHolder.mImFootViewRefreshDrawable.stop();
            footerViewHolder.mImFootViewRefresh.setVisibility(View.GONE);
            // The whole footer is hidden only when no rows are shown; otherwise it stays in place
            // with blank text and no spinner.
            if (showData.isEmpty()) {
                footerViewHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            // Visibility is set back because a recycled footer may have been hidden by the branch
            // above.
            footerViewHolder.itemView.setVisibility(View.VISIBLE);
            footerViewHolder.mTvFootViewStatus.setText("加载更多");
            footerViewHolder.mImFootViewRefreshDrawable.start();
            footerViewHolder.mImFootViewRefresh.setVisibility(View.VISIBLE);
            // Without a registered listener the text is not made clickable, so tapping it does
            // nothing.
            if (getOnFootClickListener() != null) {
                footerViewHolder.mTvFootViewStatus.setClickable(true);
                footerViewHolder.mTvFootViewStatus.setOnClickListener(getOnFootClickListener());
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

        return new GuestViewHolder(
                mLayoutInflater.inflate(R.layout.item_recycler_menu, parent, false));
    }

    /**
     * Written by setSelectIndex and starts at the first row.
     */
    int selectIndex = 0;

    /**
     * Strips trailing zeros after a decimal point and then a dangling point. For example, "12.500"
     * becomes "12.5", and "3.000" becomes "3." and then "3". A string with no dot, or with the dot
     * first, is returned unchanged, so the zeros in "100" survive. A null argument throws
     * NullPointerException from indexOf.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉后面无用的零
            s = s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return s;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
        final GuestViewHolder viewHolder = (GuestViewHolder) holder;
        final Menus item = showData.get(position);
        // The listener captures the item and position at bind time, and a rebind after setData or
        // addData refreshes both.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(OnActionShoppingListener.Action.View, item, position, viewHolder.itemView);
            }
        });

        // With no subicon, no image load is started: a recycled cell's load is cancelled and the
        // default icon replaces its old picture.
        if (!TextUtils.isEmpty(item.subicon)){
            // Placeholder and error both use ic_def, so a slow or failed download still shows the
            // default icon.
            Picasso.with(mContext).load(AppConfig.img+item.subicon).placeholder(R.drawable.ic_def).error(R.drawable.ic_def).into(viewHolder.icon);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.icon);
            viewHolder.icon.setImageResource(R.drawable.ic_def);
        }
        viewHolder.tv_Remark.setText(item.subtitle);
    }

    @Override
    public int getBasicItemCount() {
        // Row count comes from showData, which mirrors data.
        return showData.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every row shares one view type, so onCreateBasicItemViewHolder ignores viewType.
        return 0;
    }

    /**
     * Replaces the whole list, clearing both lists first so no row of the old list remains; a null
     * list throws from addAll.
     */
    public void setData(List<Menus> list) {
        data.clear();
        showData.clear();
        data.addAll(list);
        showData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows, so 20 shown plus 10 new gives 30 rows; duplicates
     * are kept.
     */
    public void addData(List<Menus> list) {
        data.addAll(list);
        showData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Stores the index and rebinds every row.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Holds the icon and text views of one row so that binding does not search the layout again.
     */
    public static class GuestViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView tv_Remark;

        public GuestViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            tv_Remark = (TextView) itemView.findViewById(R.id.tv);

        }
    }


    private View.OnClickListener onFootClickListener;

    public static class CashingBillFooterViewHolder extends RecyclerView.ViewHolder {

        TextView mTvFootViewStatus;
        ImageView mImFootViewRefresh;
        private final AnimationDrawable mImFootViewRefreshDrawable;


        public CashingBillFooterViewHolder(View itemView) {
            super(itemView);

            mTvFootViewStatus = (TextView) itemView.findViewById(R.id.tv_normal_refresh_footer_status);
            mImFootViewRefresh = (ImageView) itemView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
            // The cast throws ClassCastException at creation unless the footer ImageView's
            // drawable is an AnimationDrawable; start and stop in onBindFooterView act on this one
            // instance.
            mImFootViewRefreshDrawable = (AnimationDrawable) mImFootViewRefresh.getDrawable();
        }

    }


    /**
     * The listener is attached only in the load-more branch of onBindFooterView, so it takes
     * effect at the next footer bind.
     */
    public void setOnFooterClickListener(View.OnClickListener listener) {
        onFootClickListener = listener;
    }

    public View.OnClickListener getOnFootClickListener() {
        return onFootClickListener;
    }

    private boolean noMoreData;

    /**
     * Only stores the flag; the footer changes when it is next bound.
     */
    public void setNoMoreData(boolean b) {
        this.noMoreData = b;
    }
}
