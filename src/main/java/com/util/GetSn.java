/*
 * Fetches the device serial number. It POSTs Type 52007 with empty Data to the CGI endpoint on
 * port 8080 of the stored ip, parses the JSON reply with Gson into SnBean, and reports through
 * CallbackSn. Callers construct it with a Context, optionally set the callback, then call
 * sendGetSn.
 */
package com.util;

import android.content.Context;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.valviria.SnBean;
import com.google.gson.Gson;
import com.calneno.Const;

import common.service.HttpClient;
import common.service.OnResultListener;

import java.util.List;

public class GetSn {

    private Gson mGson;
    private String ip;
    private Context mContext;
    private CallbackSn mCallbackSn;
    /**
     * Leaves context, ip and Gson unset, so sendGetSn needs an instance built with a Context.
     */
    public GetSn() {
    }

    public GetSn(Context mContext) {
        this.mContext = mContext;
        // Read once here for the url, while baseUrl below re-reads the stored ip on every call.
        ip = Const.getIpContent("ip", mContext);
        mGson = new Gson();
    }

    public void setCallbackSn(CallbackSn mCallbackSn) {
        this.mCallbackSn = mCallbackSn;
    }

    public void sendGetSn() {
        String url = "http://" + ip + ":8080/cgi-bin/action.cgi";
        HttpClient httpClient = new HttpClient.Builder().url(url).param("Type", "52007").param("Data", "")
                .setContext(mContext).baseUrl(Const.getIpContent("ip", mContext)).setCode(true).build();
        httpClient.post(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // A null result calls neither callback.
                if (result != null) {
                    try {
                        String sResult = (String) result;
                        SnBean snBean = mGson.fromJson(sResult, SnBean.class);
                        // Gson returns null for an empty body, and then no callback runs.
                        if (snBean != null) {
                            List<SnBean.DataBeanX> dataX = snBean.getData();
                            // Stays empty, and is still reported as success, when no entry is
                            // titled "equipmentInfo".
                            String equipmentInfo = "";
                            for (int i = 0; i < dataX.size(); i++) {
                                SnBean.DataBeanX bean = dataX.get(i);
                                if (bean.getTitle().equals("equipmentInfo")) {
                                    equipmentInfo = bean.getData().getSerialNum();
                                    break;
                                }
                            }
                            if (mCallbackSn != null){
                                mCallbackSn.success(equipmentInfo);
                            }
                        }
                        LogUtils.e(sResult);

                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                        e.printStackTrace();
                        if (mCallbackSn != null){
                            mCallbackSn.error(e.getMessage());
                        }
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                // Transport failures pass the listener's message straight to error.
                super.onFailure(msg);
                Log.e("error", msg);
                if (mCallbackSn != null){
                    mCallbackSn.error(msg);
                }
            }
        });
    }

}
