/*
 * Holds one mutable static flag, true by default, shared across the app.
 */
package com.util;

public class AppConfig_TL {
    /** 连接wifi 弹出dialog **/
    public static boolean isWifiDialog = true;
}
