// Stand-in for librestreaming and its "ws" wrapper (me.lake.librestreaming), written for this project.
// The camera preview view, as a plain View: it opens no camera and sends nothing over the network;
// it only keeps the options it was set up with, where it pushes, and whether it streams and records.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends View {
    private StreamAVOption option;
    private String pushUrl;
    private boolean streaming;
    private boolean recording;

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No camera is opened; the options (push url, video size) are kept. */
    public void init(Context context, StreamAVOption option) {
        this.option = option;
    }

    /** No connection is opened, so there is no connection result to report. */
    public void addStreamStateListener(RESConnectionListener listener) {
    }

    /** No frames are drawn, so the filter is not applied. */
    public void setHardVideoFilter(BaseHardVideoFilter filter) {
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void startStreaming(String rtmpUrl) {
        pushUrl = rtmpUrl;
        streaming = true;
    }

    public void stopStreaming() {
        pushUrl = null;
        streaming = false;
    }

    public boolean isRecord() {
        return recording;
    }

    public void startRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    /** Ends pushing and recording; the real view also releases its camera and stream client here. */
    public void destroy() {
        stopStreaming();
        stopRecord();
    }
}
