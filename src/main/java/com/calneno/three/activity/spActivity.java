/*
 * Chooser screen with two buttons: app1 opens the LoginActivity in package com.calneno, and app2
 * opens the LoginActivity in this package. Its layout is activity_sp, initData does nothing and
 * initView only writes a log line.
 */
package com.calneno.three.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.calneno.R;

/**
 * 选择打开两个登录界面之一
 */
public class spActivity extends BaseActivity {
    @Override
    public int initLayout() {
        return R.layout.activity_sp;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Log.e("sp", "initView");
    }

    @OnClick({R.id.app1, R.id.app2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app1:
                startActivity(new Intent(this, com.calneno.LoginActivity.class));
                break;
            case R.id.app2:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
}
