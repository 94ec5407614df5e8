/*
 * Base for the app's activities: it fixes the creation order, tracks the activity in the
 * application's list, styles the status bar and keeps the screen on. Subclasses supply initLayout,
 * initView and initData, which onCreate calls in that order after the content view exists. It also
 * offers one reusable progress dialog, a destroyed check that also works below API 18, and helpers
 * that send actions to LoginService.
 */
package com.calneno.three.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.calneno.R;
import com.calneno.three.CommonUI;
import com.calneno.three.service.LoginService;

import common.app.WjApplication;
import common.util.ToastUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements
         SimulatedDestroyActivity {
    public Context context;
    protected Dialog dialog;
    public long timeMillis = 0;
    public WjApplication app;
    private boolean mDestroyed; // destroyed flag used below API 18

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("sp", "BaseActivity onCreate");
        context = this;
        // The no-title feature is requested before super.onCreate and setContentView, since window
        // features cannot be requested after content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        app = WjApplication.getInstance();
        app.addActivity(this);
        ImmersionBar.with(this).init();
        String v = getClass().getName();
        // Activities whose class name contains either string get a hidden status bar; all others
        // get a white bar with dark icons.
        if(v.contains("VideoActivityTestPlay")||v.contains("com.calneno.three.activity.LoginActivity")) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        }else
            ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//添加保持屏幕常亮
        setContentView(initLayout());
        // ButterKnife binds after setContentView so the views it looks up exist, and before
        // initView so subclasses can use bound fields there.
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
    }
    /**
     * Returns true only when a running process named after this package reports foreground
     * importance; a null process list gives false.
     */
    private static boolean isAppForeground(Context context) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (processInfo.processName.equals(context.getPackageName())
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Creates the loader once and later re-shows the same instance; nothing is created while the
     * activity is finishing.
     */
    protected void showProgressDialog() {
        if (dialog == null) {
            if (!isFinishing())
                dialog = CommonUI.ShowProgressDialog(this, "");
        } else if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    protected void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Below API 18 the platform method is missing, so the flag set in onDestroy is used instead.
     */
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return super.isDestroyed();
        } else {
            return mDestroyed;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that on older APIs isDestroyed answers true from here on,
        // including for a ToastDialog's pending dismiss.
        mDestroyed = true;
        if(app!=null)
            app.removeActivity(this);
        ImmersionBar.with(this).destroy();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the status bar styling after a configuration change.
        ImmersionBar.with(this).init();
    }
    /**
     * 初始化配置布局
     *
     * @return
     */
    public abstract int initLayout();

    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public void showToast(final String msg) {

        ToastUtils.showShort(context, msg);
    }
    /**
     * Returns the default display size in pixels as {width, height}.
     */
    public int[] getWh() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int [] i = new int [2];
        i[0] = dm.widthPixels;
        i[1] = dm.heightPixels;
        return i;
    }
    /**
     * Each send method starts LoginService with an action name (mesSelect here, photo and
     * mesSetting below) and the given string under the extra key str.
     */
    public void sendSelect(String con){
        Intent mIntent = new Intent(BaseActivity.this, LoginService.class);
        mIntent.putExtra("action", "mesSelect");
        mIntent.putExtra("str", con);
        startService(mIntent);
    }

    public void sendSelectPhoto(String con){
        Intent mIntent = new Intent(BaseActivity.this, LoginService.class);
        mIntent.putExtra("action", "photo");
        mIntent.putExtra("str", con);
        startService(mIntent);
    }

    public void sendSetting(String con){
        Intent mIntent = new Intent(BaseActivity.this, LoginService.class);
        mIntent.putExtra("action", "mesSetting");
        mIntent.putExtra("str", con);
        startService(mIntent);
    }
}
