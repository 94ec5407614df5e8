// Stand-in for the app's native FFmpeg decoder wrapper (com.valviria.FFmpegNativeUtil and its .so),
// written for this project. It decodes nothing: videoPlay asks the stream's RTSP server for the
// stream (DESCRIBE, as the player stand-in does) and reports the outcome through the OnErrorListener with the decoder's messages:
// "Succes" when the stream is there, "error" when it is not, "Stop" when a started play is stopped.
package com.valviria;

import android.view.Surface;

import org.videolan.vlc.VlcVideoView;

import java.util.HashMap;
import java.util.Map;

public class FFmpegNativeUtil {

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
        int status = VlcVideoView.rtspStatus(url);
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
}
