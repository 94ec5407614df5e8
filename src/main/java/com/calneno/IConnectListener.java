/*
 * Callback for reporting a connection success, or a failure with a code.
 */
package com.calneno;

public interface IConnectListener {
    /**
     * 成功
     */
    void onConnected();

    /**
     * 错误
     */
    void onConnectFail(int code);
}
