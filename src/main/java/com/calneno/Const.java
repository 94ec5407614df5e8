/*
 * Holds app-wide mutable static state that screens share, such as display size, the scale limit,
 * the video left edge and calibration point arrays, together with small helpers. The helpers cache
 * and return the device address, pull a dotted address out of text, map icon keys to drawables and
 * reduce the app's language string to a short code.
 */
package com.calneno;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import common.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Const {
    public static Integer INDEX_AI = -1;
    public static String  baseUrl="file:///android_asset/ywb/index.html";
    public static String ipAddress = "127.0.0.1";
    public static int video_port = 0;
    public static int video_historyDown_port = 7500;
    public static int video_history_port = 2000;
    public static int[] AVM1 = new int[]{644, 486, 888, 669};
    public static int[] AVM2 = new int[]{1400, 512, 1644, 695};
    /**
     * Set by CMSVideoActivity.checkScreenSize to 1.5, 1.4 or 1.0 according to the display size
     * class.
     */
    public static float swMax = 1.5f;
    public static String jsonRight = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":288,\"y\":572},{\"x\":248,\"y\":195},{\"x\":498,\"y\":208},{\"x\":547,\"y\":573}],\"nSecondRcPts\":[{\"x\":547,\"y\":573},{\"x\":498,\"y\":208},{\"x\":743,\"y\":210},{\"x\":852,\"y\":578}],\"nThirdRcPts\":[{\"x\":852,\"y\":578},{\"x\":743,\"y\":210},{\"x\":1000,\"y\":214},{\"x\":1084,\"y\":581}]}";
    public static String jsonFront = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":870,\"y\":629},{\"x\":443,\"y\":622},{\"x\":480,\"y\":471},{\"x\":810,\"y\":471}],\"nSecondRcPts\":[{\"x\":810,\"y\":471},{\"x\":480,\"y\":471},{\"x\":503,\"y\":312},{\"x\":790,\"y\":320}],\"nThirdRcPts\":[{\"x\":790,\"y\":320},{\"x\":503,\"y\":312},{\"x\":493,\"y\":146},{\"x\":781,\"y\":158}]}";
    public static String jsonLeft = "{\"SetBsdCalib\":\"0\",\"nFirstRcPts\":[{\"x\":1024,\"y\":225},{\"x\":972,\"y\":573},{\"x\":704,\"y\":579},{\"x\":766,\"y\":214}],\"nSecondRcPts\":[{\"x\":766,\"y\":214},{\"x\":704,\"y\":579},{\"x\":440,\"y\":578},{\"x\":508,\"y\":200}],\"nThirdRcPts\":[{\"x\":508,\"y\":200},{\"x\":440,\"y\":578},{\"x\":188,\"y\":574},{\"x\":257,\"y\":187}]}";
    public static int type = 0;
    public static boolean isEye = false;
    public static float[] dsm = {0F,0F,0F,0F};
    public static float[] dsmDirection = {0F,0F,0F,0F};
    public static int[][] xy1 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static int[][] xy2 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static int[][] xy3 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static int[][] tempXY = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static int videoLeft = 0;
    public static int scrW = 1920, scrH = 1080;
    /**
     * Built at class load from the 1920x1080 defaults. init() rebuilds it from whatever scrW/scrH
     * hold at that moment.
     */
    public static int[][] hv = {{0, 0}, {scrW, 0}, {0, 0}, {0, scrH}};
    public static int[][] vertical = {{0, 0}, {0, 0}};
    public static int[][] CMSXY = {{0, 0}, {0, 0}, {0, 0}, {0, 0}};

    /**
     * Replaces the point arrays with fresh zeroed ones. CMSXY, tempXY, dsm and dsmDirection are
     * not reset here.
     */
    public static void init() {
        xy1 = new int[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}};
        xy2 = new int[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}};
        xy3 = new int[][]{{0, 0}, {0, 0}, {0, 0}, {0, 0}};
        vertical = new int[][]{{0, 0}, {0, 0}};
        hv = new int[][]{{0, 0}, {scrW, 0}, {0, 0}, {0, scrH}};
    }

    /**
     * @取地址
     */
    public static String getIpContent(String key, Context context) {
        // Reads the stored preference only when AppConfig.path is empty and a context is given,
        // and caches the result in AppConfig.path. Once the path is set it is returned directly
        // and key is ignored.
        if (TextUtils.isEmpty(AppConfig.path) && context != null) {
            AppConfig.path = PreferencesUtils.getString(context, key, "192.168.161.1");
            return AppConfig.path;
        } else {
            return AppConfig.path;
        }
    }

    /**
     * Returns the first match of four dot-separated numbers, each 0 to 255. If nothing matches, or
     * text is empty, the input comes back unchanged.
     */
    public static String getIp(String text) {
        Log.e("ip", text);
        if (!TextUtils.isEmpty(text)) {
            String regEx = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}" +
                    "(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(text);
            if (m.find()) {
                text = m.group();
            }
        }
        return text;
    }

    /**
     * Filling the static map happens in the constructor, so getIcon returns the advanced drawable
     * for every key until a Const instance has been created.
     */
    public Const() {
        mapIcons.put("maintain", String.valueOf(R.drawable.maintain));
        mapIcons.put("wizard", String.valueOf(R.drawable.wizard));
    }

    public static Map<String, String> mapIcons = new HashMap<>();

    /**
     * Values are resource ids stored as decimal strings and parsed back here. A missing key falls
     * back to the advanced drawable.
     */
    public static int getIcon(String key) {
        String str = mapIcons.get(key);
        if (TextUtils.isEmpty(str)) {
            return R.drawable.advanced;
        } else {
            return Integer.valueOf(str);
        }
    }


    /**
     * Checks the app_la string in the order cn, ru, tw, so both cn and tw map to "zh". Anything
     * else, including an empty value, gives "en".
     */
    public static String getLanguage(Context mContext) {
        String lang = "";
        lang = mContext.getString(R.string.app_la);
        Log.e("lang", "lang->" + lang);
        if (!TextUtils.isEmpty(lang)) {
            if (lang.contains("cn")) {
                lang = "zh";
            } else if (lang.contains("ru")) {
                lang = "ru";
            } else if (lang.contains("tw")) {
                lang = "zh";
            } else {
                lang = "en";
            }
        } else {
            lang = "en";
        }
        return lang;
    }
}
