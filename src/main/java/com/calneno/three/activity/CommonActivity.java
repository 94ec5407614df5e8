/*
 * Hosts a single fragment chosen by the titleFlag extra. Only the value webView is handled, which
 * puts a WebFragment in the content area; any other or missing flag finishes the activity at once.
 */
package com.calneno.three.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.calneno.R;
import com.calneno.three.activity.fragment.BaseFragment;
import com.calneno.three.activity.fragment.WebFragment;
import com.calneno.three.ui.TitleBarView_;

public class CommonActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBarView_ titleBarView;
    String param;

    BaseFragment common = null;

    @Override
    public int initLayout() {
        return R.layout.activity_common;
    }

    @Override
    public void initData() {

    }

    /**
     * param is assigned only in the webView branch of initView. The title changes only if param
     * contains the marker TITLTE and the title bar is bound.
     */
    public void setWebTitle(String title){
        if(param.contains("TITLTE")){
            if(titleBarView!=null){
                titleBarView.setTitle(title);
            }
        }
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        String titleFlag = getIntent().getStringExtra("titleFlag");
        if (TextUtils.isEmpty(titleFlag)) {
            finish();
        } else {

            if (titleFlag.equals("webView")) {
                param = getIntent().getStringExtra("index");
                common = WebFragment.newInstance(param);
                titleBarView.setRightText(getIntent().getStringExtra("title"));
                titleBarView.setRightVisable(true);
                titleBarView.setRightText("LOG");
                // Left closes the activity. Right asks the WebFragment to show its dialog, and the
                // cast holds because common is a WebFragment in this branch.
                titleBarView.setTitleBarListener(new TitleBarView_.ClickListener() {
                    @Override
                    public void leftClick() {
                        finish();
                    }

                    @Override
                    public void rightClick() {
                        ((WebFragment) common).setDiaolog();
                    }
                });
                titleBarView.setVisibility(View.GONE);
            }

            if (common != null) {
                // Every intent extra is handed to the fragment as its arguments before the
                // transaction commits.
                common.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.content, common).commit();
                titleBarView.setTitle(getIntent().getStringExtra("title"));
            } else {
                finish();
            }
        }
    }
}
