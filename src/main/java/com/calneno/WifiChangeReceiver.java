/*
 * Takes the NetworkInfo extra from each broadcast it receives and passes it to the callback given
 * at construction; broadcasts without that extra are dropped. It does not check the action, so the
 * IntentFilter used at registration decides which broadcasts arrive.
 */
package com.calneno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

public class WifiChangeReceiver extends BroadcastReceiver {
    private IWIfiChangeCallBack iwIfiChangeCallBack;

    public WifiChangeReceiver(IWIfiChangeCallBack iwIfiChangeCallBack) {
        this.iwIfiChangeCallBack = iwIfiChangeCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (parcelableExtra != null) {
            // The cast assumes the extra is a NetworkInfo, which holds for the network-state
            // broadcast WifiConnectUtil registers for.
            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
            if (networkInfo != null) {
                iwIfiChangeCallBack.onChange(networkInfo);
            }
        }
    }
}
