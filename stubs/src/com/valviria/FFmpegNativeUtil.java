// Stand-in for the app's native FFmpeg decoder wrapper (com.valviria.FFmpegNativeUtil and its .so),
// written for this project. It decodes nothing: videoPlay asks the stream's RTSP server for the
// stream (DESCRIBE) and reports the outcome through the OnErrorListener with the decoder's messages:
// "Succes" when the stream is there, "error" when it is not, "Stop" when a started play is stopped.
package com.valviria;

import android.view.Surface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class FFmpegNativeUtil {
    private static final int RTSP_PORT = 554;
    private static final int TIMEOUT_MS = 4000;

    public interface OnErrorListener {
        void onError(int code, String msg);
    }

    private OnErrorListener onErrorListener;
    /** The play running on each channel; a reply is reported only if its play was not stopped or replaced meanwhile. */
    private final Map<Integer, Object> plays = new HashMap<>();

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /** Blocks the calling (worker) thread for the request; code is 0 on success, else the RTSP status or -1. */
    public void videoPlay(int ch, String url, Surface surface) {
        Object play = new Object();
        synchronized (plays) {
            plays.put(ch, play);
        }
        int status = rtspStatus(url);
        synchronized (plays) {
            if (plays.get(ch) != play) {
                return;
            }
            if (status != 200) {
                plays.remove(ch);
            }
        }
        if (status == 200) {
            report(0, "Succes");
        } else {
            report(status, "error");
        }
    }

    public void videoPlayStop(int ch) {
        Object play;
        synchronized (plays) {
            play = plays.remove(ch);
        }
        if (play != null) {
            report(0, "Stop");
        }
    }

    private void report(int code, String msg) {
        OnErrorListener listener = onErrorListener;
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    /** The status code of the server's DESCRIBE reply, or -1 when there is no RTSP reply. */
    private static int rtspStatus(String url) {
        Socket socket = new Socket();
        try {
            URI uri = new URI(url);
            int port = uri.getPort() < 0 ? RTSP_PORT : uri.getPort();
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(("DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes("US-ASCII"));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII")).readLine();
            // "RTSP/1.0 200 OK"
            String[] parts = line == null ? new String[0] : line.split(" ");
            if (parts.length >= 2 && parts[0].equals("RTSP/1.0")) {
                return Integer.parseInt(parts[1]);
            }
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
