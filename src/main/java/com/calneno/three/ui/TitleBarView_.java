/*
 * Custom title bar that inflates view_titlebar_ into itself and reads the Title_bar XML attributes
 * for title, bottom line, back button, right button and search mode. Back and right clicks go to a
 * ClickListener when one is set. Without a listener, back hides the keyboard and finishes the host
 * Activity. Search text changes reach the TextWatcherListener only after setSearch(true) attaches
 * the watcher, because the XML search attribute only shows the search area.
 */
package com.calneno.three.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calneno.R;

public class TitleBarView_ extends RelativeLayout implements View.OnClickListener {
    Context context;
    String title;
    private View fl_back;
    private View fl_Right;
    private TextView tvTitle;
    private TextView tv_reg;
    private FrameLayout fl_bg;
    private ClickListener listener;
    private View search;

    public interface ClickListener {
        void leftClick();

        void rightClick();
    }

    public interface TextWatcherListener {
        void textWatcher(String text);
    }

    private TextWatcherListener edlistener;
    EditText edSearch;

    /**
     * Inflates the layout with the attribute defaults: the bottom line and back button shown, no
     * title.
     */
    public TitleBarView_(Context context) {
        this(context, null);
        this.context = context;
    }

    public TitleBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With null attrs, as from the one-argument constructor, every attribute falls back to the
        // defaults passed in init.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Title_bar);
        init(context, typedArray);
        // Recycling has to wait until init has copied every value into fields or views.
        typedArray.recycle();
    }

    private void init(Context context, TypedArray ta) {
        title = ta.getString(R.styleable.Title_bar_Title);
        boolean isLine = ta.getBoolean(R.styleable.Title_bar_isLine, true);
        boolean isLeft = ta.getBoolean(R.styleable.Title_bar_isLeft, true);
        boolean isRight = ta.getBoolean(R.styleable.Title_bar_isRight, false);
        boolean isSearch = ta.getBoolean(R.styleable.Title_bar_isSeach, false);
        LayoutInflater.from(context).inflate(R.layout.view_titlebar_, this);
        fl_back = findViewById(R.id.fl_back);
        fl_Right = findViewById(R.id.fl_Right);
        tvTitle = findViewById(R.id.tv_title);
        tv_reg = findViewById(R.id.tv_reg);
        search = findViewById(R.id.search);
        edSearch = findViewById(R.id.edSearch);
        fl_bg = findViewById(R.id.fl_bg);
        View line = findViewById(R.id.bottom_line);
        Log.e("pqy line", isLine + "");
        line.setVisibility(isLine ? View.VISIBLE : View.GONE);
        fl_back.setVisibility(isLeft ? View.VISIBLE : View.GONE);
        fl_Right.setVisibility(isRight ? View.VISIBLE : View.GONE);
        tvTitle.setText(title);
        // When search is on, the title keeps whatever visibility the layout gives it. Only
        // setSearch(true) hides it.
        if (isSearch) {
            search.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(VISIBLE);
        }
        fl_back.setOnClickListener(this);
        fl_Right.setOnClickListener(this);
    }

    public void setTitleBarListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setTitleEditTextListener(TextWatcherListener listener) {
        edlistener = listener;
    }

    /**
     * Each call with true adds another TextWatcher, so two calls make the listener fire twice per
     * edit.
     */
    public void setSearch(boolean isSearch) {
        if (isSearch) {
            search.setVisibility(VISIBLE);
            tvTitle.setVisibility(GONE);
            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // edlistener is read at edit time, so it may be set before or after setSearch.
                    if (edlistener != null) {
                        // Clearing the field hides the keyboard, and the listener still receives
                        // the empty string.
                        if (TextUtils.isEmpty(s.toString())) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(fl_back.getWindowToken(), 0); //强制隐藏键盘
                        }
                        edlistener.textWatcher(s.toString());
                    }
                }
            });
        } else {
            tvTitle.setVisibility(VISIBLE);
            search.setVisibility(GONE);
        }

    }

    public void setTitle(String str) {
        tvTitle.setText(str);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                if (listener != null) {
                    listener.leftClick();
                } else {
                    // If the context is not an Activity itself, for example a wrapped context,
                    // back does nothing without a listener.
                    if (context instanceof Activity) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(fl_back.getWindowToken(), 0); //强制隐藏键盘

                        ((Activity) context).finish();
                    }
                }
                break;

            case R.id.fl_Right:
                if (listener != null) {
                    listener.rightClick();
                }
                break;

            default:

                break;
        }
    }

    public void setLeftVisable(boolean flag) {
        if (flag) {
            fl_back.setVisibility(VISIBLE);
        } else {
            // GONE also removes the button's space from the layout, unlike INVISIBLE.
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

    public void setRightText(String text) {
        tv_reg.setText(text);
    }

    /**
     * Expects a colour value, not a colour resource id.
     */
    public void setBg(int color) {
        fl_bg.setBackgroundColor(color);
    }
}
