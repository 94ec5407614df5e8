package com.calneno.three.activity;

import android.os.Bundle;

import com.calneno.R;
import com.calneno.three.activity.fragment.WebFragment;
import com.calneno.three.ui.TitleBarView_;

/**
 * Shows one web page: a WebFragment for the "index" extra under a title bar with the "title"
 * extra. The title bar's back button finishes the activity.
 */
public class WebActivity extends BaseActivity {

    @Override
    public int initLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TitleBarView_ titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle(getIntent().getStringExtra("title"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, WebFragment.newInstance(getIntent().getStringExtra("index")))
                .commit();
    }

    @Override
    public void initData() {

    }
}
