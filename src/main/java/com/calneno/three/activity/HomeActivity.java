/*
 * Main two-tab screen: a TabLayout drives a ViewPager holding a monitor grid fragment and an alarm
 * grid fragment, each tab drawn with a custom icon and title. Creation runs through
 * BaseActivity.onCreate, which calls initLayout (registering on the EventBus) and then initData
 * (building the pages and checking permissions). Only after that does this class read the saved
 * ip, port, name and session values and create the HTTP client. It shows toasts for two device
 * event ids, exits the app on a double back press, and unregisters from the EventBus in onDestroy.
 */
package com.calneno.three.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.azhon.jtt808.bean.MessageWrap;
import com.calneno.PreferencesUtils;
import com.calneno.R;
import com.calneno.three.activity.fragment.HomeFirstGridFragment;
import com.calneno.three.activity.fragment.HomeGridFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private static final String[] permissionManifest = {//在android6.0之后需要动态获得权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int PERMISSION_REQUEST_CODE = 1;//请求码
    /**
     * Set true only when the permissions are already granted at check time or the device is below
     * API 23.
     */
    private boolean mHasPermission = false;
    private List<Fragment> fragments;
    private List<String> titles;
    FragmentViewPagerAdapter adapter;
    /**
     * Indexed by tab position alongside titles, so both must keep the same order and size as
     * fragments.
     */
    private int[] tabIcons = {
            R.drawable.selector_tab_near,
            R.drawable.selector_tab_home
    };
    HomeFirstGridFragment homeFragment;
    HomeGridFragment alarmListFragment;
    Fragment currentFragment;
    String ip,port,name,sessionId;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // super.onCreate has already run initLayout, initView and initData, so the fields below
        // are still null or default while those run.
        super.onCreate(savedInstanceState);
        ip = PreferencesUtils.getString(this, "ip", "127.0.0.1");
        port = PreferencesUtils.getString(this, "port", "80");
        name = PreferencesUtils.getString(getApplicationContext(), "name", "");
        sessionId = PreferencesUtils.getString(getApplicationContext(), "sessionId", "");
        client = new OkHttpClient();
    }

    @Override
    public int initLayout() {

        // Registering here makes the subscriber live before the pages are built, because
        // BaseActivity.onCreate calls initLayout first; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        return R.layout.activity_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // Calls the private no-argument initView, not the empty initView(Bundle) override that
        // BaseActivity invokes.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android6.0需要动态获取权限
            permissionCheck();
        } else {
            mHasPermission = true;
        }
    }
    private void permissionCheck() {
        // Stays PERMISSION_GRANTED only if every listed permission is granted. One denial requests
        // the whole list. mHasPermission is not set while the request is pending.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        for (String permissionStr : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, permissionStr) != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = PackageManager.PERMISSION_DENIED;
            }
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        } else {
            mHasPermission = true;
        }
    }
    private void initView() {
        // Zero indicator height hides the selection underline, leaving the selected state to the
        // custom tab views.
        tabLayout.setSelectedTabIndicatorHeight(0);
        fragments = new ArrayList<>();
        homeFragment = HomeFirstGridFragment.newInstance(false);
        fragments.add(homeFragment);
        alarmListFragment = HomeGridFragment.newInstance(false);
        fragments.add(alarmListFragment);
        // currentFragment starts at page 0 and is updated only through setTabs.
        currentFragment = fragments.get(0);
        titles = new ArrayList<>();
        titles.add(getString(R.string.monitor));
        titles.add(getString(R.string.Alarm));

        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // With two pages, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);
        setupTabIcons();
    }

    /**
     * Unlike setTabs, this moves the pager without updating currentFragment.
     */
    public void setPage(int index){
        viewPager.setCurrentItem(index);
    }
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    /**
     * Clears translucent status and enables drawing system bar backgrounds so the color applies.
     * It then resets UI flags to visible, stops the first content child from fitting system
     * windows and asks for insets again.
     */
    @RequiresApi(api = 21)
    void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);

        window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE);

        ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);

        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }
    public void setTabs(int pos){
        currentFragment = fragments.get(pos);
        viewPager.setCurrentItem(pos);
    }
    private void setupTabIcons() {
        // Runs after setupWithViewPager has created one tab per adapter page, so getTabAt returns
        // a tab for each index.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are compared by identity; only positions 0 and 1 map to pages.
                if (tab == tabLayout.getTabAt(0)) {
                    setTabs(0);
                }else if(tab == tabLayout.getTabAt(1)){
                    setTabs(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * position indexes both titles and tabIcons, so it must be 0 or 1 here.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = view.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = view.findViewById(R.id.img_title);
        img_title.setImageResource(tabIcons[position]);
        return view;
    }

    //退出时间
    private long exitTime = 0;
    /**
     * Handles no messages of its own; onDestroy clears anything still queued on it.
     */
    Handler deviceHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
    boolean isTree = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double back to exit: a press more than 2000 ms after the stored time only records the
        // current time, while one within 2000 ms calls app.exit(). Example: presses at 10000 and
        // 11500 ms differ by 1500, so the second exits. Both paths return true, so the default
        // back action never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                app.exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    /**
     * Wraps the bytes as a body of type application/x-protobuf. contentLength is not overridden,
     * so the length is reported as unknown (-1), and each writeTo writes the whole array.
     */
    public RequestBody setBody(final byte[]  body) {
        RequestBody requestBody = new RequestBody() {
            @Nullable
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-protobuf");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(body);
            }
        };
        return requestBody;
    }

    OkHttpClient client;
    /**
     * Delivered on the main thread, so toasts are shown directly. Id 500 reports a device WiFi
     * fault and 501 a device reconnect; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageWrap mesageWrap) {

        switch (mesageWrap.getId()) {
            case 500: {//设备端WiFi异常
                Toast.makeText(this, "设备WIFI出现异常,请重启设备再次打开APP", Toast.LENGTH_SHORT).show();
                break;
            }
            case 501: {//重连设备
                Toast.makeText(this, "重连设备", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
