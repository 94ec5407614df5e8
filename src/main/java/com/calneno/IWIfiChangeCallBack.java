/*
 * Callback that receives a NetworkInfo whenever the Wi-Fi state changes.
 */
package com.calneno;

import android.net.NetworkInfo;

public interface IWIfiChangeCallBack {
    public void onChange(NetworkInfo info);
}
