/*
 * Base class for the app's fragments that supplies shared helpers: a short toast, a progress
 * dialog that is created once and then reused, the screen size in pixels, and four send methods.
 * Each send method starts LoginService with an Intent whose "action" extra names the command and
 * whose "byte" or "str" extra carries the payload, so they need the fragment to be attached to an
 * activity. The nested interfaces are callback contracts implemented elsewhere, for example
 * ChangedListener by HomeFirstGridFragment.
 */
package com.calneno.three.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.calneno.three.CommonUI;
import com.calneno.three.service.LoginService;

import common.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment{

    /**
     * UI 相关变量
     */
    protected Dialog dialog;
    /**
     * Captured in onCreate, so showToast has no context before that callback has run.
     */
    private Context mContext;

    public interface OnStatusListener {
        void onPlay(boolean isStart);
        void onScr();
        void onAudio(boolean isAudio);
        void onRec(boolean isRec);
        void onVoice(int voice);
        void onRationChanged(int resolutionIndex);
        void onStopPlay();
    }

    public interface ChangedListener {
        void onChanged(Object obj, int type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate", this.getClass().getName());
        mContext = getContext();
        super.onCreate(savedInstanceState);
    }

    public void showToast(String str){
        ToastUtils.showShort(mContext,str);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void showProgressDialog() {
        // The first call builds the dialog through CommonUI and keeps it; later calls only show it
        // again when it is hidden. Without an attached activity nothing happens.
        if (dialog == null) {
            if (getActivity() != null) {
                dialog = CommonUI.ShowProgressDialog(getActivity(), "");
            }
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // The dialog is only hidden, not released, so showProgressDialog can reuse it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setMobclickAgent(String ClickSerialNumber, String ids) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", ids);
    }

    public int[] getWh() {
        // Returns {widthPixels, heightPixels} of the default display; getActivity must not be
        // null, so call it only while attached.
        int[] wh = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        wh[0] = dm.widthPixels;
        wh[1] = dm.heightPixels;
        LogUtils.d("getWh w=" + wh[0] + "=h=" + wh[1]);
        return wh;
    }

    /**
     * 发送指令
     */
    public void sendMes(byte[] bytes){
        // The service receives the raw bytes under "byte" with action "mes"; the other send
        // methods pass a string under "str".
        Intent mIntent = new Intent(getActivity(), LoginService.class);
        mIntent.putExtra("action","mes");
        mIntent.putExtra("byte",bytes);
        getActivity().startService(mIntent);
    }

    /**
     * 发送主动获取指令
     */
    public void sendSelect(String str){
        Intent mIntent = new Intent(getActivity(), LoginService.class);
        mIntent.putExtra("action","mesSelect");
        mIntent.putExtra("str",str);
        getActivity().startService(mIntent);
    }

    /**
     * 发送设置指令
     */
    public void sendSetting(String str){
        Intent mIntent = new Intent(getActivity(), LoginService.class);
        mIntent.putExtra("action","mesSetting");
        mIntent.putExtra("str",str);
        getActivity().startService(mIntent);
    }

    /**
     * 发送图片指令
     */
    public void sendSelectPhoto(String str){
        Intent mIntent = new Intent(getActivity(), LoginService.class);
        mIntent.putExtra("action","photo");
        mIntent.putExtra("str",str);
        getActivity().startService(mIntent);
    }
}
