// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// The TCP client that carries JT/T 1078 live-video packets to the platform (a plain socket here).
package com.azhon.jtt808.netty.live;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

public class LiveClient {
    private static final String TAG = "LiveClient";

    private final String ip;
    private final int port;
    private Socket socket;

    public LiveClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Writes the packet, connecting first if needed; on a failure the packet is dropped and the next one reconnects. */
    public synchronized void sendData(byte[] data) {
        try {
            if (socket == null) {
                socket = new Socket(ip, port);
            }
            socket.getOutputStream().write(data);
        } catch (IOException e) {
            Log.e(TAG, "send to " + ip + ":" + port + " failed: " + e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
    }
}
