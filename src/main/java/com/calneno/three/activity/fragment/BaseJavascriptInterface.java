/*
 * Object handed to a WebView as its JavaScript bridge: the page calls the @JavascriptInterface
 * methods, which start CommonActivity, start LoginService, show a toast, or pass the request to
 * the owning screen as a Handler message whose what code identifies it (200 select, 201 setting,
 * 202 photo, 500 finish, 501 logs, 99 show and showTitle, 100 dismiss). startAI checks ADAS
 * calibration values from the page and saves them to preferences through storeField, then, for
 * ADAS and the two DSM types, records the AI index in Const.INDEX_AI and sends the "$AIINFO"
 * command. callJSResult goes the other way and calls the page's callJSResult function on the UI
 * thread.
 */
package com.calneno.three.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.calneno.Const;
import com.calneno.PreferencesUtils;
import com.calneno.R;
import com.calneno.three.activity.CommonActivity;
import com.calneno.three.service.LoginService;

public class BaseJavascriptInterface {
    private WebView mWebView;
    /**
     * Receives every message code the bridge sends; what each code does is decided by the
     * Handler's owner.
     */
    private Handler mHandler;
    private Context mContext;
    private String TAG = getClass().getName();

    public BaseJavascriptInterface(WebView mWebView, Handler mHandler, Context mContext) {
        this.mWebView = mWebView;
        this.mHandler = mHandler;
        this.mContext = mContext;
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void startActivity(String mTitle,String str) {
        Log.d(TAG, "startActivity-->" + str);
        // The page's title and index string go to CommonActivity as extras, with titleFlag set to
        // webView.
        mContext.startActivity(new Intent(mContext, CommonActivity.class).putExtra("index", str)
                .putExtra("titleFlag","webView").putExtra("title",mTitle));
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void updateWeb(String html,String title) {
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void finishWeb() {
        //finish activity返回到主页
        Message mes = new Message();
        mes.what = 500;
        mes.obj = "";
        mHandler.sendMessage(mes);
    }

    /**
     * 文本框处理工具
     */
    public String storeField(String text,String toast,String key,boolean showToast){
        // Not annotated, so the page cannot call it directly. Blank input saves nothing and
        // returns an empty string, which callers treat as a reason to stop; otherwise the trimmed
        // text is saved under key and returned.
        String value = "";
        if (text.trim().isEmpty()) {
            if(showToast){
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();}
        } else {
            value = text.trim();
            //如果检测到镜头离车辆左侧为0，则默认1/2
            if(key.equals("fRefCenter")&&value.equals("0")){
                // Example: with fCarWidth stored as "180", an fRefCenter of "0" is saved as
                // "90.0", yet the method still returns "0" because value is reset to the trimmed
                // input below; with no stored width the default "0" gives "0.0".
                float num = Float.valueOf(PreferencesUtils.getString(mContext,"fCarWidth","0")) / 2;
                value = num+"";
            }
            PreferencesUtils.putString(mContext, key, value);
            value = text.trim();
        }
        return value;
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void startAI(String json,String type,String num) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The page's calls arrive on the JavaBridge thread, which cannot toast: go on on the UI thread.
            mWebView.post(() -> startAI(json, type, num));
            return;
        }
        Log.d(TAG, "startAI-->" + json+ "-" + type+ "-" + num);
        String idex = "";
        if (type != null && type.equals("ADAS")) {
            idex = "$AIINFO_3";
            // A limit of -1 keeps empty trailing fields, so a blank last value reaches storeField
            // and gets its toast instead of being dropped; the string must still hold at least
            // four numeric fields.
            String[] fields = json.split("@", -1);

            // Fields are handled in the order width, top, center, height; the first blank or
            // out-of-range one shows a toast and ends the method, so no command is sent.
            String fCarWidth = storeField(fields[0],"宽度不能为空","fCarWidth",true);
            if(fCarWidth.isEmpty()){
               return;
            }
            // storeField has already saved the value, so a rejected value stays in preferences.
            // Values checked earlier also stay saved.
            if(Float.valueOf(fCarWidth)<100||Float.valueOf(fCarWidth)>320){
                Toast.makeText(mContext, mContext.getString(R.string.fCarWidthstr), Toast.LENGTH_SHORT).show();
                return;
            }

            String fRefTop = storeField(fields[1],"摄像头到车头保险杠距离","fRefTop",true);
            if(fRefTop.isEmpty()){
                return;
            }
            if(Float.valueOf(fRefTop)<0||Float.valueOf(fRefTop)>320){
                Toast.makeText(mContext, mContext.getString(R.string.refTop), Toast.LENGTH_SHORT).show();
                return;
            }

            String fRefCenter = storeField(fields[2],"摄像头到车辆左侧距离","fRefCenter",true);
            if(fRefCenter.isEmpty()){
                return;
            }
            // fRefCenter here is the returned input, so an entered 0 passes the check even though
            // half the width was saved.
            if(Float.valueOf(fRefCenter)<0||Float.valueOf(fRefCenter)>320){
                Toast.makeText(mContext, mContext.getString(R.string.refCenter), Toast.LENGTH_SHORT).show();
                return;
            }

            String fCameraHeight = storeField(fields[3], mContext.getString(R.string.cameraHeight),"fCameraHeight",true);
            if(fCameraHeight.isEmpty()){
                return;
            }
            if(Float.valueOf(fCameraHeight)<0||Float.valueOf(fCameraHeight)>400){
                Toast.makeText(mContext, mContext.getString(R.string.limitCamer), Toast.LENGTH_SHORT).show();
                return;
            }

            // These four keys are set to "0" on every ADAS call, with no toast.
            storeField("0","长度不能为空","fCarLen",false);
            storeField("0","镜头和前轮胎之间的距离不能为空","fDisLen2Tyre",false);
            storeField("0","相机焦距不能为空","fCameraFocus",false);
            storeField("0","两个轮胎外侧之间的距离不能为空","fCameraDx",false);
            /**
             * 长度：fCarLen、镜头和前轮胎之间的距离：fDisLen2Tyre、相机焦距：fCameraFocus、两个轮胎外侧之间的距离：fCameraDx
             */
        } else if (type != null && type.equals("DSM1")) {
            idex = "$AIINFO_1";
        } else if (type != null && type.equals("DSM2")) {
            idex = "$AIINFO_2";
        } else if (type != null && type.equals("BSD1")) {

        } else if (type != null && type.equals("BSD2")) {

        }

        // Example: "$AIINFO_3" is split on "_", so 3 goes into Const.INDEX_AI and "$AIINFO" is
        // sent as a mesSelect command. BSD1, BSD2 and unknown types leave idex empty, so nothing
        // is sent.
        if(!TextUtils.isEmpty(idex)){
            String[] str = idex.split("_");
            LogUtils.e((Object) str);
            Const.INDEX_AI = Integer.valueOf(str[1]);
            Intent mIntent = new Intent(mContext, LoginService.class);
            mIntent.putExtra("action","mesSelect");
            mIntent.putExtra("str",str[0]);
            mContext.startService(mIntent);
        }
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void sendSelect(String str) {
        Log.d(TAG, "sendSelect-->" + str);
        Message mes = new Message();
        // The page's string travels as obj with code 200; sendSetting and sendSelectPhoto do the
        // same with 201 and 202.
        mes.what = 200;
        mes.obj = str;
        mHandler.sendMessage(mes);
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void sendSelectPhoto(String str) {
        Log.d(TAG, "sendSelectPhoto-->" + str);
        Message mes = new Message();
        mes.what = 202;
        mes.obj = str;
        mHandler.sendMessage(mes);
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void sendSetting(String str) {
        Log.d(TAG, "sendSetting-->" + str);
        Message mes = new Message();
        mes.what = 201;
        mes.obj = str;
        mHandler.sendMessage(mes);
    }


    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void toast(String str) {
        // Posted to the WebView for the same thread reason as in startAI.
        mWebView.post(() -> Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show());
    }

    /**
     * Android调用JS方法,有Callback 非UI线程调用
     */
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void callJSResult(final String str) {
        // Escape the value so it stays inside the single-quoted JS string literal
        final String safeStr = str == null ? null : str.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // evaluateJavascript has to run on the UI thread, so the call is posted with a 100 ms
        // delay and its result in onReceiveValue is ignored. A null str is joined in as the text
        // null, so the page receives the string 'null'.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:callJSResult(" + "'" + safeStr + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        }, 100);
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void show() {
        // Only the message code is sent, with no payload.
        mHandler.sendEmptyMessage(99);
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showTitle(String title) {
        // Sends the same code 99 as show; the title argument is not passed to the Handler.
        mHandler.sendEmptyMessage(99);
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void dismiss() {
        mHandler.sendEmptyMessage(100);
    }

    /**
     * JS调用原生方法
     */
    @JavascriptInterface
    public void showLogs(String str) {
        // Page log text is written to logcat and also passed on as message 501.
        Log.d(TAG, "showLogs-->" + str);
        Message mes = new Message();
        mes.what = 501;
        mes.obj = str;
        mHandler.sendMessage(mes);
    }
}
