/*
 * Android service that takes commands from start intents and forwards them to the shared
 * JTT808Manager instance. Each intent carries an "action" extra that picks a manager call and a
 * "str" extra that is passed to it unchanged. "login" drops any current connection, then
 * re-initialises the manager with this service as its connection listener and the intent's "ip"
 * extra on port 8640. Connection state changes are sent to the rest of the app as MessageWrap
 * codes on EventBus. The other listener callbacks do nothing.
 */
package com.calneno.three.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.azhon.jtt808.JTT808Manager;
import com.azhon.jtt808.bean.JTT808Bean;
import com.azhon.jtt808.bean.MessageWrap;
import com.azhon.jtt808.bean.TerminalParamsBean;
import com.azhon.jtt808.listener.OnConnectionListener;
import com.azhon.jtt808.util.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginService extends Service implements OnConnectionListener {
    private static final String TAG = "LoginService";

    private Context mContext;

    /**
     * Obtained once in onCreate, which Android runs before any onStartCommand, so every command
     * uses the same instance.
     */
    private JTT808Manager manager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Set to the same string that the login branch later passes as the first argument to init.
        Util.MODEL = "13000000000";
        manager = JTT808Manager.getInstance();
        Log.d("service", "onCreate=" + getClass().getName());
    }

    private boolean sendMsg(byte[] msg) {
        if (manager == null) {
            return false;
        }

        return true;
    }

    /**
     * Pads any value up to 9 with a leading zero, so 5 gives "05" and 12 gives "12". A null
     * argument throws on unboxing.
     */
    public String getFormat(Integer i) {
        if (i <= 9) {
            return "0" + i;
        }
        return i + "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default START_STICKY returned by super lets the system restart the service with a
        // null intent, which this check ignores.
        if (intent != null) {
            try {
                String action = intent.getStringExtra("action");
                String str = intent.getStringExtra("str");


                Log.e("LoginService", "send action=" + action + "-->" + str);

                if (action != null && action.equals("login")) {
                    // Disconnecting first means a repeated login replaces the old connection
                    // rather than opening a second one with the new ip.
                    manager.disconnect();
                    manager.setOnConnectionListener(this).init("13000000000", "abc123", intent.getStringExtra("ip"), 8640);
                } else if (action != null && action.equals("mesSelect")) {
                    manager.sendSelect(str);
                } else if (action != null && action.equals("photo")) {
                    manager.sendSelectPhoto(str);
                } else if (action != null && action.equals("mesSetting")) {
                    manager.sendSetting(str);
                } else if (action != null && action.equals("openVideo")) {
                    manager.openVideo(str);
                } else if (action != null && action.equals("historyVideo")) {
                    manager.searchVideoHistory(str);
                } else if (action != null && action.equals("historyVideoOpen")) {
                    manager.openVideoHistory(str);
                } else if (action != null && action.equals("historyVideoPlay")) {
                    manager.openVideoHistoryPlay(str);
                } else if (action != null && action.equals("stopVideo")) {
                    manager.stopVideo(str);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("service", "onDestroy=" + getClass().getName());
    }

    @Override
    public void terminalParams(List<TerminalParamsBean> params) {

    }

    @Override
    public void onConnectionSateChange(int state) {
        // Maps manager states to EventBus codes: CONNECTED posts 201 "success", RE_CONNECT posts
        // 501 "connect", and DIS_CONNECT posts 500 "error". Any other state posts nothing.
        switch (state) {
            case CONNECTED:
                Log.d(TAG, "连接成功");
                EventBus.getDefault().post(new MessageWrap(201, "success"));

                break;
            case RE_CONNECT:
                EventBus.getDefault().post(new MessageWrap(501, "connect"));
                Log.d(TAG, "重连.................................");
                break;
            case DIS_CONNECT:
                Log.d(TAG, "断开连接");
                EventBus.getDefault().post(new MessageWrap(500, "error"));
                break;
        }
    }

    /**
     * Incoming data and live-video requests from the manager are ignored, and so are terminal
     * parameters.
     */
    @Override
    public void receiveData(JTT808Bean bean) {

    }

    @Override
    public void audioVideoLive(String ip, int tcpPort, int channelNum, int dataType) {

    }

    @Override
    public void audioVideoLiveControl(int channelNum, int controlCmd, int closeAudio, int streamType) {

    }

    @Override
    public void stopLive(int channelNum) {

    }
}
