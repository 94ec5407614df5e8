// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// The connection to the platform. For now it keeps the terminal, the platform address and the
// listener; the TCP connection and the sending of the commands are not written yet, so the command
// methods send nothing and no state change or reply is reported.
package com.azhon.jtt808;

import com.azhon.jtt808.listener.OnConnectionListener;

public class JTT808Manager {
    private static JTT808Manager instance;

    private OnConnectionListener listener;
    private boolean isInit;
    private String phone;
    private String terminalId;
    private String ip;
    private int port;

    private JTT808Manager() {
    }

    public static synchronized JTT808Manager getInstance() {
        if (instance == null) {
            instance = new JTT808Manager();
        }
        return instance;
    }

    public JTT808Manager setOnConnectionListener(OnConnectionListener listener) {
        this.listener = listener;
        return this;
    }

    /** Does nothing while already initialised; disconnect() allows a new init. */
    public void init(String phone, String terminalId, String ip, int port) {
        if (isInit) {
            return;
        }
        isInit = true;
        this.phone = phone;
        this.terminalId = terminalId;
        this.ip = ip;
        this.port = port;
    }

    public void disconnect() {
        isInit = false;
    }

    public void sendSelect(String str) {
    }

    public void sendSelectPhoto(String str) {
    }

    public void sendSetting(String str) {
    }

    public void openVideo(String str) {
    }

    public void searchVideoHistory(String str) {
    }

    public void openVideoHistory(String str) {
    }

    public void openVideoHistoryPlay(String str) {
    }

    public void stopVideo(String str) {
    }
}
