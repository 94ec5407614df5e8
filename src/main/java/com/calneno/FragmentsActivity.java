/*
 * Runs a full-screen activity that watches Wi-Fi and connectivity broadcasts. When the Wi-Fi
 * network disconnects, it opens a dialog activity and starts checking the device's serial number
 * every 5 seconds. Each check goes through GetSn and posts an EventStrMsg on the EventBus: code
 * 100 when the serial matches the saved one, 101 when it differs or errors keep coming, and 102
 * for early errors. Polling runs on snPollHandler, which a match, a mismatch, a new disconnect or
 * onDestroy clears. getAlarm separately fetches alarm descriptions, shows them in a toast and
 * vibrates.
 */
package com.calneno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.valviria.EventStrMsg;
import com.valviria.Menus;
import com.valviria.Result;
import com.google.gson.Gson;
import com.util.AppConfig_TL;
import com.util.CallbackSn;
import com.util.GetSn;

import common.app.WjApplication;
import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FragmentsActivity extends AppCompatActivity {
    /**
     * Registered in onCreate with filter and unregistered in onDestroy.
     */
    WifiReceiver wifiReceiver;
    IntentFilter filter;
    WjApplication app;
    /**
     * Created on the first connectSn call and reused afterwards, so its callback is set only once.
     */
    GetSn mGetSn;
    LoadingView progressDialog;
    /**
     * Holds the self-reposting poll runnable; removeCallbacksAndMessages(null) is how polling
     * stops.
     */
    Handler snPollHandler = new Handler();
    Vibrator vibrator;
    boolean isWifi = true;

    protected void hideBottomUIMenu() {
        // Keep-screen-on is added for every version here, but onCreate calls this method only on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WjApplication.getInstance();
        app.addActivity(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // On API levels 12 to 18 only the navigation bar is hidden, and the screen is not kept on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {    // lower
            // api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideBottomUIMenu();
        }
        setContentView(R.layout.fragments);
        progressDialog = new LoadingView(this, R.style.TransparentDialog);
        // The receiver listens for Wi-Fi network state, Wi-Fi on/off state and general
        // connectivity changes.
        filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiReceiver();
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending poll so connectSn does not run after the activity is gone.
        if (snPollHandler != null) {
            snPollHandler.removeCallbacksAndMessages(null);
        }
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * 请求获取sn
     */
    public void pollSn() {
        // Each run checks once and then schedules the next run 5 s later. Calling this again
        // without clearing the handler would start a second chain, which is why the receiver
        // clears it first.
        snPollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("getSN()");
                connectSn();
                pollSn();
            }
        }, 5 * 1000);
    }

    /**
     * 获取sn并与本机保存的sn比对
     */
    public void connectSn() {
        // The callback is attached only when GetSn is first created; later calls just send a new
        // request.
        if (mGetSn == null) {
            mGetSn = new GetSn(FragmentsActivity.this);
            mGetSn.setCallbackSn(new CallbackSn() {
                @Override
                public void success(String sn) {
                    String savedSn = WjApplication.getInstance().getSn();
                    // Either outcome stops polling and hides the progress dialog. A match posts
                    // code 100, and a mismatch posts code 101.
                    if (savedSn.equals(sn)) {
                        LogUtils.e("一致");
                        progressDialog.dismiss();
                        snPollHandler.removeCallbacksAndMessages(null);
                        EventBus.getDefault().post(new EventStrMsg(100, "close"));
                    } else {
                        snPollHandler.removeCallbacksAndMessages(null);
                        progressDialog.dismiss();
                        EventBus.getDefault().post(new EventStrMsg(101, "closeAll"));
                        LogUtils.e("sn 不一致");
                    }
                }

                @Override
                public void error(String error) {
                    // Polling goes on after an error. Errors 1 to 9 post 102, the 10th posts
                    // nothing, and the 11th resets the count to 0 and posts 101.
                    LogUtils.e(error + "-indexConnect->" + indexConnect);
                    indexConnect++;
                    if (indexConnect < 10) {
                        EventBus.getDefault().post(new EventStrMsg(102, "closeAll"));
                    } else if (indexConnect > 10) {
                        indexConnect = 0;
                        EventBus.getDefault().post(new EventStrMsg(101, "closeAll"));
                    }
                }
            });
        }
        mGetSn.sendGetSn();
    }

    /**
     * Number of serial errors since the last reset. A Wi-Fi disconnect and the 11th error set it
     * back to 0.
     */
    public int indexConnect = 0;

    /**
     * 获取报警消息
     */
    void getAlarm() {
        // Posts Type=56053 to the device's action CGI and expects JSON that Gson maps to Result,
        // whose data is a list of Menus.
        HttpClient httpClient = new HttpClient.Builder().
                url("/cgi-bin/action.cgi").
                param("Type", "56053").
                setContext(this).
                baseUrl(Const.getIpContent("ip", this)).
                setCode(true).
                build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    String str = (String) obj;
                    Result result = new Gson().fromJson(str, com.valviria.Result.class);
                    if (result != null) {
                        ArrayList<Menus> alarms = result.getData();
                        String toastStr = "";
                        if (alarms != null && alarms.size() > 0) {
                            for (Menus item : alarms) {
                                toastStr = toastStr + item.getDescribe() + "\n";
                            }
                            // The toast is shown only when the joined text is longer than 3
                            // characters and does not contain the level-0 alarm recovery phrase.
                            if (!TextUtils.isEmpty(toastStr) && toastStr.length() > 3 && !toastStr.contains("0级报警恢复")) {
                                Toast.makeText(FragmentsActivity.this, toastStr, Toast.LENGTH_SHORT).show();
                                try {
                                    // Waits 1 s, vibrates 1 s, waits 2 s, then vibrates 50 ms; a
                                    // repeat index of -1 plays the pattern once.
                                    long[] pattern = {1000, 1000, 2000, 50}; // OFF/ON/OFF/ON...
                                    vibrator.vibrate(pattern, -1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * 获取wifi名称
     */
    public String getWIFISSID(ConnectivityManager connManager, WifiManager mWifiManager) {
        // Returns this default when there is no active network, it is not connected, or it has no
        // extra info.
        String ssid = "unknown id11";

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return ssid;
        }

        if (networkInfo.isConnected()) {
            if (networkInfo.getExtraInfo() != null) {
                // Strips the quotes around the name, so an extra info of "\"cam\"" gives cam.
                ssid = networkInfo.getExtraInfo().replace("\"", "");
            }
        }
        return ssid;
    }

    /**
     * Time in milliseconds when the Wi-Fi dialog was last opened, used to ignore repeats within 1
     * s.
     */
    long timeDialog = 0;

    public class WifiReceiver extends BroadcastReceiver {
        private static final String TAG = "wifiReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                LogUtils.e("wifi信号强度变化");
            }

            //wifi连接上与否
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // NETWORK_STATE_CHANGED broadcasts carry a NetworkInfo extra, and its state
                // decides the branch.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                LogUtils.e("WifiState-->" + info.getState());
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    LogUtils.e("WifiState-->wifi断开" + AppConfig_TL.isWifiDialog);
                    // Acts only when AppConfig_TL.isWifiDialog is set and more than 1 s has passed
                    // since the last dialog.
                    if (AppConfig_TL.isWifiDialog && System.currentTimeMillis() - timeDialog > 1000) {
                        LogUtils.e("WifiState-->wifi断开-DialogShow");
                        timeDialog = System.currentTimeMillis();
                        startActivity(new Intent(FragmentsActivity.this,
                                DialogActivity.class).putExtra("type", "wifi"));
                        indexConnect = 0;
                        // Clears any running poll before starting a new one, so only one 5 s chain
                        // runs after each disconnect.
                        snPollHandler.removeCallbacksAndMessages(null);
                        pollSn();
                        LogUtils.e("WifiState-->wifi断开-DialogShowEnd->" + AppConfig_TL.isWifiDialog);
                    }
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                }
            }
        }
    }
}
