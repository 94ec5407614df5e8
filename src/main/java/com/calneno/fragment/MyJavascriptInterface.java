/*
 * Exposes a sendHttp method that page JavaScript can call once this object is added to a WebView.
 * Each call posts one fixed request to the device at the stored ip and returns the reply to the
 * page through its callJSResult function. A failure shows an error toast.
 */
package com.calneno.fragment;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.calneno.Const;

import common.service.HttpClient;
import common.service.OnResultListener;

class MyJavascriptInterface {
    private Context mContext;
    private WebView mWebView;

    public MyJavascriptInterface(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
    }

    /**
     * str is only logged, so the request is the same on every call.
     */
    @JavascriptInterface
    public void sendHttp(String str) {

        LogUtils.e(str);
        String val = "0";
        StringBuilder builder = new StringBuilder();
        // Builds {"Type":56051,"Calib":"0"}, with Type as a bare number and Calib as a quoted
        // string. It is sent as the Data parameter beside a separate Type parameter.
        builder.append("{").append("\"").append("Type").append("\"").append(":").append(("56051")).append(",").append("\"").append("Calib").append("\"").append(":").append("\"").append(val).append("\"").append("}");

        HttpClient httpClient = new HttpClient.Builder().url("/cgi-bin/action.cgi").param("Type", "56051").param("Data", builder.toString()).
                setContext(mContext).setCode(true).baseUrl(Const.getIpContent("ip",mContext)).build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result != null) {
                    String s = (String) result;
                    // escape so the response stays inside the JS string literal
                    String escaped = s.toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    mWebView.evaluateJavascript("javascript:callJSResult('" + escaped + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtils.e(s);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
