/*
 * Joins a named Wi-Fi network and reports success or timeout through IConnectListener. connect
 * builds a fresh open or passphrase configuration, drops any saved configuration with the same
 * SSID, adds and enables the new one, then registers a WifiChangeReceiver for network-state
 * broadcasts. When a broadcast shows Wi-Fi connected to this SSID, the receiver sets isConnect,
 * unregisters itself and reports success. A delayed task checks isConnect after timeOut
 * milliseconds and, if it is still false, unregisters, removes the new network, reconnects and
 * reports failure. isConnect and receiver are shared between those two paths.
 */
package com.calneno;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WifiConnectUtil {
    private boolean isConnect = false;
    private WifiManager wifiManager;
    private WifiChangeReceiver receiver;
    private Context mContext;

    public WifiConnectUtil(Context context, WifiManager wifiManager) {
        this.mContext = context;
        this.wifiManager = wifiManager;
    }

    /**
     * 查看当前以及配置的网络
     *
     * @param SSID SSID
     * @return 网络
     */
    private WifiConfiguration isExist(String SSID) {
        // Saved configurations hold the SSID inside double quotes, so a bare name like Lab is
        // matched against "\"Lab\"".
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * WIFI连接方法
     *
     * @param context       context
     * @param ssid          ssid
     * @param bssid         bssid
     * @param password      password
     * @param timeOut       连接超时时间
     * @param connectListener 连接回调
     */
    public void connect(Context context, String ssid, String bssid,
                        String password, int timeOut, final IConnectListener connectListener) {
        // Stripping quotes accepts both bare and quoted names; for example "\"Lab\"" becomes Lab
        // and is quoted again on wifiConfig.SSID below.
        final String mssid = ssid.replace("\"", "");
        // Reset on every call so the result of an earlier attempt cannot make the timeout check
        // pass.
        isConnect = false;
        final WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\"" + mssid + "\"";
        wifiConfig.BSSID = bssid;
        // Passes the bare name because isExist adds the quotes itself.
        WifiConfiguration tempConfig = this.isExist(mssid);
        if (tempConfig != null) {
            //如果当前已经配置此网络，先取消
            wifiManager.removeNetwork(tempConfig.networkId);
        }
        if (TextUtils.isEmpty(password)) {
            //wifi连接密码为空
            Log.e("pqy", "无密码连接");
            // No key management marks the network as open.
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            Log.e("pqy", "有连接");
            wifiConfig.hiddenSSID = false;
            // The surrounding quotes mark the key as a text passphrase rather than a hex key.
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        final int id = wifiManager.addNetwork(wifiConfig);
        // Passing true disables the other saved networks, so the device tries this one.
        wifiManager.enableNetwork(id, true);

        receiver = new WifiChangeReceiver(new IWIfiChangeCallBack() {
            @Override
            public void onChange(NetworkInfo networkInfo) {
                if (networkInfo.getDetailedState() ==
                        NetworkInfo.DetailedState.CONNECTED && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    //以连接上wifi
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // getSSID also returns the name in quotes, so they are stripped before
                    // comparing with mssid.
                    if (wifiInfo.getSSID().replace("\"", "").equals(mssid)) {
                        isConnect = true;

                        // The null check ensures unregister and onConnected run only once for this
                        // receiver.
                        if (receiver != null) {
                            mContext.unregisterReceiver(receiver);
                            receiver = null;
                            connectListener.onConnected();
                        }
                    }
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(receiver, filter);

        // new Handler() uses the calling thread's looper, so connect must be called on a thread
        // that has one, such as the main thread; timeOut is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isConnect) {
                    if (receiver != null) {
                        mContext.unregisterReceiver(receiver);
                    }
                    wifiManager.removeNetwork(id);
                    wifiManager.reconnect();
                    connectListener.onConnectFail(id);
                }
            }
        }, timeOut);
    }


}
