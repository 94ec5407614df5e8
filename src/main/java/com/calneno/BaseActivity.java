/*
 * Common base for the app's activities. onCreate registers each activity with the WjApplication
 * instance and onDestroy removes it, keeping the application's list in step with live activities.
 * The screen-on flag is set in onCreate. onStop stores in timeMillis the moment the app's process
 * stops being foreground, found by scanning running processes in isAppForeground. Subclasses must
 * call super.onCreate so that app and context are set, and may use hideBottomUIMenu and getWh for
 * full-screen layout.
 */
package com.calneno;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import common.app.WjApplication;

import java.util.List;

public abstract class BaseActivity extends Activity {
    public WjApplication app;
    public Context context;
    protected Dialog dialog;
    /**
     * Wall-clock milliseconds; stays 0 until the first onStop that finds the app in the
     * background.
     */
    public long timeMillis = 0;

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        /******************** 隐藏虚拟按键 ***********************/
        /** 设置全屏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature just above must run before setContentView, so this method has to be
        // called in onCreate before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 12 to 18 can only hide the navigation bar, which returns on the next touch. From API
        // 19 the status bar is hidden too, and IMMERSIVE_STICKY lets a swipe show the bars
        // briefly. API 11 and lower get no change.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = BaseActivity.this;
        super.onCreate(savedInstanceState);
        app = WjApplication.getInstance();
        app.addActivity(this);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 用于判断是否在前台
     * @param context Context
     * @return boolean
     */
    private static boolean isAppForeground(Context context) {
        // Only the process named exactly like the package is matched. A null process list yields
        // false, so the app counts as background.
        boolean isForeground = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                mActivityManager.getRunningAppProcesses();   // 获取所有进程信息
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo runningApp : runningAppProcessInfoList) {
                if (runningApp.processName.equals(context.getPackageName())) {
                    if (runningApp.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForeground = true;
                        break;
                    }
                }
            }
        }
        return isForeground;
    }

    private boolean mDestroyed;

    @Override
    public boolean isDestroyed() {
        // From API 18 the platform's answer is used; below that, the mDestroyed flag set in
        // onDestroy.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? super.isDestroyed() : mDestroyed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (app != null) {
            app.removeActivity(this);
        }
        BaseActivity.this.finish();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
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
        // timeMillis records when the app left the foreground.
        boolean isForeground = isAppForeground(context);

        // Only a background result updates timeMillis; otherwise the earlier value stays.
        if (isForeground == false) {
            timeMillis = System.currentTimeMillis();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 屏幕宽高（像素）
    public int[] getWh(){
        // Index 0 holds the width and index 1 the height, in pixels of the default display. The
        // two swap when the orientation changes.
        int[]wh=new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
         wh[0] =dm.widthPixels;         // 屏幕宽度（像素）
         wh[1]=dm.heightPixels; // 屏幕高度（像素）
        return wh;
    }

}
