/*
 * Provides a title bar with a back button, a right-side button, a title text and a search view,
 * configured from Title_bar XML attributes. init reads the attributes, inflates the bar into this
 * view and wires both buttons to onClick, which forwards clicks to a ClickListener set with
 * setTitleBarListener. Without a listener, the back button hides the soft keyboard and finishes
 * the hosting Activity with RESULT_OK, while the right button does nothing.
 */
package common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {

    private View fl_back;
    private View fl_Right;
    private TextView tvTitle;
    private FrameLayout fl_bg;
    /**
     * Holds the titleText attribute; null when the attribute is absent.
     */
    String title;
    private View search;
    private ClickListener listener;
    private TextView tv_reg;

    /**
     * Used by onClick to reach the hosting Activity; the default back behaviour needs this to be
     * an Activity.
     */
    Context context;

    /**
     * Inflates the layout with the attribute defaults: the bottom line and back button shown, no
     * title.
     */
    public TitleBarView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must read the TypedArray before recycle is called below, since a recycled array
        // must not be used again.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Title_bar);
        init(context, ta);
        ta.recycle();
    }

    private void init(Context context, TypedArray ta) {
        title = ta.getString(R.styleable.Title_bar_titleText);
        // Defaults when unset: bottom line and back button shown, right button and search hidden.
        boolean isLine = ta.getBoolean(R.styleable.Title_bar_line_visible, true);
        boolean isLeft = ta.getBoolean(R.styleable.Title_bar_left_visible, true);
        boolean isRight = ta.getBoolean(R.styleable.Title_bar_right_visible, false);
        boolean isSearch = ta.getBoolean(R.styleable.Title_bar_search_visible, false);

        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);
        fl_back = findViewById(R.id.fl_back);
        fl_Right = findViewById(R.id.fl_Right);
        tvTitle = findViewById(R.id.tv_title);
        tv_reg = findViewById(R.id.tv_reg);
        search = findViewById(R.id.search);
        fl_bg = findViewById(R.id.fl_bg);
        View line = findViewById(R.id.bottom_line);
        Log.e("pqy line", "" + isLine);

        line.setVisibility(isLine ? VISIBLE : GONE);
        fl_back.setVisibility(isLeft ? VISIBLE : GONE);
        fl_Right.setVisibility(isRight ? VISIBLE : GONE);
        tvTitle.setText(title);

        // Only one of the two views is turned on here; the other keeps its visibility from the
        // layout file, whereas setSearch sets both.
        if (isSearch) {
            search.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(VISIBLE);
        }

        // Only the two buttons get click handling; taps on the title or search view are not routed
        // through onClick.
        fl_back.setOnClickListener(this);
        fl_Right.setOnClickListener(this);
    }

    public void setTitleBarListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setSearch(boolean isSearch) {
        if (isSearch) {
            search.setVisibility(VISIBLE);
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            search.setVisibility(GONE);
        }
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the clicked view's id, which is one of the two buttons registered in init.
        if (id == R.id.fl_back) {
            if (listener != null)
                listener.leftClick();
            else {
                // With no listener and a context that is not an Activity, a back click does
                // nothing.
                if (context instanceof Activity) {
                    // no listener: hide the keyboard and close the hosting activity
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the back button's window token; flag 0 requests no special hide
                    // behaviour.
                    imm.hideSoftInputFromWindow(fl_back.getWindowToken(), 0);
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                }
            }

        }else if (id == R.id.fl_Right) {
            // A right click with no listener is ignored.
            if (listener != null)
                listener.rightClick();

        }
    }

    public void setLeftVisable(boolean flag) {
        if (flag) {
            fl_back.setVisibility(VISIBLE);
        } else {
            fl_back.setVisibility(GONE);
        }
    }

    public void setRightVisable(boolean flag) {
        if (flag) {
            fl_Right.setVisibility(VISIBLE);
        } else {
            fl_Right.setVisibility(GONE);
        }
    }

    /**
     * Sets only tv_reg's text; showing the right button is done separately through
     * setRightVisable.
     */
    public void setRightText(String text){
        tv_reg.setText(text);
    }

    /**
     * Takes a color value, not a color resource id, as setBackgroundColor expects.
     */
    public void setBg(int color) {
        fl_bg.setBackgroundColor(color);
    }

    /**
     * Setting one replaces the default back behaviour in onClick completely, including the
     * keyboard hiding and finish.
     */
    public interface ClickListener {
        void leftClick();

        void rightClick();
    }
}
