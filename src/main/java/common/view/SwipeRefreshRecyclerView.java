/*
 * A FrameLayout holding a pull-to-refresh RecyclerView, an empty panel and an ErrorView. Its show
 * methods make one of the three visible, stop the spinner and hide the rest. It matches
 * SwipeRefreshGridRecyclerView, except that init attaches no layout manager, yet the scroll
 * listener still casts the attached manager to LinearLayoutManager. It also adds
 * showEmptyLayoutShopping, which restyles the empty title into a white bordered control that
 * finishes the hosting Activity when tapped.
 */
package common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.util.DensityUtil;

public class SwipeRefreshRecyclerView extends FrameLayout {
    ImageView mEmptyImgView;
    TextView mEmptyTitleView;
    View mEmptyLayout;
    common.view.ErrorView mErrorView;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Load-more receiver; while it is null, reaching the bottom is ignored.
     */
    private SwipeRefreshRecyclerView.OnScrollListener scrollListener;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * The ErrorView keeps this listener and attaches it only in showErrorLayout(int).
     */
    public void setOnReloadBtnClickListener(OnClickListener listener) {
        mErrorView.setOnReloadBtnClickListener(listener);
    }

    public void setOnScrollChangeListener(SwipeRefreshRecyclerView.OnScrollListener listener) {
        scrollListener = listener;
    }

    private void init(Context context) {
        inflate(context, R.layout.swipe_refresh_recycler_view, this);
        mRecyclerView = findViewById(R.id.custom_recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_widget);

        mEmptyImgView = findViewById(R.id.iv_empty);
        mEmptyTitleView = findViewById(R.id.title);
        mEmptyLayout = findViewById(R.id.layout_empty);
        mErrorView = findViewById(R.id.view_error);
        // Setup runs after the lookups, because both setup methods use the found views.
        setUpRefreshLayout();
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates can
        // avoid relayout of this view.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // The sign of the last onScrolled dy. It is false at the start, so a stop without
            // downward movement does not request more items.
            boolean isSlidingToLast;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Requires the attached manager to be a LinearLayoutManager or a subclass, since
                // the cast depends on it.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 滚动停止时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 15 items, index 14 fully visible after a positive dy fires
                    // OnScrollChange(true). An empty list gives -1 on both sides, so the direction
                    // flag alone blocks the call.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (scrollListener != null) {
                            scrollListener.OnScrollChange(true);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
                // Child 0 is the first attached view, not necessarily adapter item 0. Refresh
                // stays enabled only while its top is 0 or more, or when there are no children.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?

                        0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }
        });
    }

    private void setUpRefreshLayout() {
        // The distance, in pixels, that the user must pull before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(128);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_);
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Shows empty layout
     *
     * @param emptyText text that the user can specify for the empty layout
     *                  text view
     */
    public void showEmptyLayout(@StringRes int emptyText, int Img) {
        // Ids of 0 or less keep the current text, but the image is set even when Img is 0.
        if (emptyText > 0) {
            mEmptyTitleView.setText(emptyText);
        }
        mEmptyImgView.setImageResource(Img);
        showEmptyLayout();
    }

    public void showEmptyLayout(@StringRes int emptyText) {
        if (emptyText > 0) {
            mEmptyTitleView.setText(emptyText);
        }
        showEmptyLayout();
    }

    public void showEmptyLayout(String emptyText) {
        mEmptyTitleView.setText(emptyText);
        showEmptyLayout();
    }

    /**
     * The white color, fixed size, background and click listener all stay on the title view for
     * later empty states, because nothing here resets them.
     */
    public void showEmptyLayoutShopping(String emptyText, final Context context) {
        mEmptyTitleView.setText(emptyText);
        mEmptyTitleView.setTextColor(Color.WHITE);
        mEmptyTitleView.setWidth(DensityUtil.dip2px(context, 120f));
        mEmptyTitleView.setHeight(DensityUtil.dip2px(context, 35f));
        // The tap casts context to Activity, so a non-Activity context fails only when the title
        // is clicked.
        mEmptyTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                  ((Activity)context).finish();
            }
        });
        mEmptyTitleView.setBackgroundResource(R.drawable.bg_textview_border);
        showEmptyLayout();
    }

    /**
     * Each overload calls this last, after setting text or image, so the panel appears already
     * filled.
     */
    private void showEmptyLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);

    }

    /**
     * Passing false also turns off the pull gesture, until onScrolled next re-enables it from the
     * first child's top.
     */
    public void setRefreshing(boolean flag) {
        mSwipeRefreshLayout.setEnabled(flag);
        mSwipeRefreshLayout.setRefreshing(flag);
    }

    public void showRecyclerView() {
        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(GONE);
    }

    public void scrollToPosition(int pos) {
        mRecyclerView.scrollToPosition(pos);
    }


    /**
     * All content is hidden, so only the spinner shows until a show method runs.
     */
    public void setLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
        mErrorView.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mRecyclerView.setVisibility(GONE);
    }

    /**
     * Stops the spinner first, then lets ErrorView show the message; the reload listener is not
     * attached on this path.
     */
    public void showErrorLayout(String errorMsg) {

        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.showErrorLayout(errorMsg);
        mRecyclerView.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
    }

    /**
     * ErrorView's int overload keeps the old text for ids of 0 or less and attaches the stored
     * reload listener.
     */
    public void showErrorLayout(@StringRes int errorMsg) {

        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.showErrorLayout(errorMsg);
        mRecyclerView.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
    }

    /**
     * Hides the whole refresh container, not only the list, while the ErrorView stays visible with
     * its inner panel hidden.
     */
    private void showCheckNetworkLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.showCheckNetworkLayout();
        mSwipeRefreshLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
    }


    public ImageView getEmptyImgView() {
        return mEmptyImgView;
    }


    public TextView getEmptyTitleView() {
        return mEmptyTitleView;
    }

    public View getEmptyLayout() {
        return mEmptyLayout;
    }

    public SwipeRefreshRecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }


    /**
     * Implemented by the owner to load more items; this class only ever passes true.
     */
    public interface OnScrollListener {
        void OnScrollChange(boolean flag);
    }

    public void setIcon(@DrawableRes int resId) {
        mEmptyImgView.setImageResource(resId);
    }

    /**
     * Unlike showEmptyLayout(int), this makes no id > 0 check.
     */
    public void setText(@StringRes int resId) {
        mEmptyTitleView.setText(resId);
    }

    public void setText(String message) {
        mEmptyTitleView.setText(message);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

}
