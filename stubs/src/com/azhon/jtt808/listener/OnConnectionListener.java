// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// Callbacks of the connection to the platform.
package com.azhon.jtt808.listener;

import com.azhon.jtt808.bean.JTT808Bean;
import com.azhon.jtt808.bean.TerminalParamsBean;

import java.util.List;

public interface OnConnectionListener {
    int CONNECTED = 1000;
    int DIS_CONNECT = 1001;
    int RE_CONNECT = 1002;

    /** state is CONNECTED, DIS_CONNECT or RE_CONNECT. */
    void onConnectionSateChange(int state);

    void receiveData(JTT808Bean bean);

    void terminalParams(List<TerminalParamsBean> params);

    void audioVideoLive(String ip, int port, int channelNum, int dataType);

    void audioVideoLiveControl(int channelNum, int control, int closeAudio, int streamType);

    void stopLive(int channelNum);
}
