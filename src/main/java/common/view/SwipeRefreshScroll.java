/*
 * Wraps a linear content container, an empty-state block and an error view under a
 * SwipeRefreshLayout inflated from one layout, and switches among them as a single-state screen.
 * Callers add child views with setAdapter, then drive the screen with setLoading,
 * showContentLayout, showEmptyLayout or showErrorLayout; each of these sets the refresh spinner
 * and hides the sibling panels. init runs from both constructors and must finish before the other
 * methods are used, since they rely on the views it looks up.
 */
package common.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一个自定义的视图，里边封装了一个列表容器以及一个swipeRefreshLayout
 */
public class SwipeRefreshScroll extends FrameLayout {

    /**
     * Receives the views passed to setAdapter; made visible only by showContentLayout.
     */
    LinearLayout mContentLayout;

    SwipeRefreshLayout mSwipeRefreshLayout;

    ScrollBottomScrollView bottomScrollView;

    ErrorView mErrorView;

    ImageView mEmptyImgView;

    TextView mEmptyTitleView;

    View mEmptyLayout;

    /**
     * Kept for getScrollListener.
     */
    private OnScrollListener scrollListener;

    public SwipeRefreshScroll(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void setOnReloadBtnClickListener(OnClickListener listener) {
        mErrorView.setOnReloadBtnClickListener(listener);
    }

    public void setOnScrollChangeListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // below find them; they must come after this call.
        inflate(context, R.layout.swipe_refresh_scroll_view, this);
        mContentLayout = findViewById(R.id.custom_recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_widget);
        bottomScrollView = findViewById(R.id.mScrollView);
        mEmptyImgView = findViewById(R.id.iv_empty);
        mEmptyTitleView = findViewById(R.id.title);
        mEmptyLayout = findViewById(R.id.layout_empty);
        mErrorView = findViewById(R.id.view_error);
        // These steps configure mSwipeRefreshLayout, so they follow the lookups.
        setUpRefreshLayout();
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {

    }

    private void setUpRefreshLayout() {
        // A drag must pass this distance, in pixels, before the refresh listener is triggered.
        mSwipeRefreshLayout.setDistanceToTriggerSync(128);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
    }


    /**
     * Appends rather than replaces, so two calls stack both views; call setDelte first to start
     * over.
     */
    public void setAdapter(View view) {
        mContentLayout.addView(view);
    }

    /**
     * Removes every child added by setAdapter but leaves the visibility of all panels unchanged.
     */
    public void setDelte() {
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
        }
    }

    /**
     * A text id of 0 or less keeps the current title, so passing 0 changes only the image; Img is
     * always applied.
     */
    public  void showEmptyLayout(@StringRes int emptyText, int Img) {
        if (emptyText > 0) {
            mEmptyTitleView.setText(emptyText);
        }
        mEmptyImgView.setImageResource(Img);
        showEmptyLayout();
    }

    public  void showEmptyLayout(@StringRes int emptyText) {
        if (emptyText > 0) {
            mEmptyTitleView.setText(emptyText);
        }
        showEmptyLayout();
    }

    /**
     * Unlike the id overloads, the text is always set, so an empty string clears the title.
     */
    public  void showEmptyLayout(String emptyText) {
        mEmptyTitleView.setText(emptyText);
        showEmptyLayout();
    }

    /**
     * Shared tail of the showEmptyLayout overloads: stops the spinner and shows only the empty
     * block.
     */
    private  void showEmptyLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
        mContentLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
    }

    /**
     * One flag drives both states: false stops the spinner and also disables the pull gesture
     * until a later call passes true.
     */
    public  void setRefreshing(boolean flag){
        mSwipeRefreshLayout.setEnabled(flag);
        mSwipeRefreshLayout.setRefreshing(flag);
    }

    public void showContentLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.setVisibility(GONE);
        mContentLayout.setVisibility(VISIBLE);
        mEmptyLayout.setVisibility(GONE);
    }

    /**
     * Hides all three panels, so only the spinner remains on screen while loading.
     */
    public void setLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
        mErrorView.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
        mContentLayout.setVisibility(GONE);
    }

    /**
     * mErrorView's own visibility is not set here; only the content and empty panels are hidden
     * around it.
     */
    public void showErrorLayout(String errorMsg) {
        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.showErrorLayout(errorMsg);
        mContentLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
    }

    public void showErrorLayout(@StringRes int errorMsg) {
        mSwipeRefreshLayout.setRefreshing(false);
        mErrorView.showErrorLayout(errorMsg);
        mContentLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(GONE);
    }

    /**
     * Hides the whole SwipeRefreshLayout rather than only the content panel; none of the other
     * state methods set its visibility.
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

    public OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Changes the empty-state image without switching state; pair with showEmptyLayout to display
     * it.
     */
    public void setIcon(@DrawableRes int resId){
        mEmptyImgView.setImageResource(resId);
    }

    public void setText(@StringRes int resId){
        mEmptyTitleView.setText(resId);
    }

    public void setText(String message){
        mEmptyTitleView.setText(message);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener){
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public LinearLayout getContentLayout() {
        return mContentLayout;
    }


    public interface OnScrollListener {
        void OnScrollChange(boolean scrolled);
    }
}
