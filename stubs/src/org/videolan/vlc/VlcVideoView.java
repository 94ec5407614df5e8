// Stand-in for the Vlc-sdk-lib player view (org.videolan.vlc), written for this project. It decodes
// nothing: startPlay asks the stream's RTSP server for the stream (DESCRIBE) and reports whether it
// is there, as the player's events on the main thread.
package org.videolan.vlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.videolan.vlc.listener.MediaListenerEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class VlcVideoView extends SurfaceView {
    /** libVLC's MediaPlayer.Event.Buffering and MediaPlayer.Event.EncounteredError. */
    private static final int EVENT_BUFFERING = 0x103;
    private static final int EVENT_ERROR = 0x10a;
    private static final int RTSP_PORT = 554;
    private static final int TIMEOUT_MS = 4000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaListenerEvent listener;
    /** Raised by every startPlay and stop; a reply is reported only if no newer call came in (main thread only). */
    private int session;
    /** True from a reported play until the next startPlay, pause or stop (main thread only). */
    private boolean playing;

    public VlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaListenerEvent(MediaListenerEvent listener) {
        this.listener = listener;
    }

    /**
     * Asks the server off the main thread. A "RTSP/1.0 200" reply is reported as opened, fully
     * buffered and playing; anything else (refused, timeout, other status) as an error that stopped
     * the player.
     */
    public void startPlay(final String url) {
        final int mySession = ++session;
        playing = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = rtspStatus(url) == 200;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mySession != session || listener == null) {
                            return;
                        }
                        if (ok) {
                            playing = true;
                            listener.eventPlayInit(true);
                            listener.eventBuffing(EVENT_BUFFERING, 100f);
                            listener.eventPlay(true);
                        } else {
                            listener.eventError(EVENT_ERROR, true);
                            listener.eventStop(true);
                        }
                    }
                });
            }
        }, "VlcVideoView").start();
    }

    /** Like the player, a pause of a playing stream is reported as eventPlay(false). */
    public void pause() {
        session++;
        if (playing && listener != null) {
            listener.eventPlay(false);
        }
        playing = false;
    }

    public void onStop() {
        session++;
        playing = false;
    }

    public void onDestory() {
        session++;
        playing = false;
    }

    /** The status code of the server's DESCRIBE reply, or -1 when there is no RTSP reply. */
    public static int rtspStatus(String url) {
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
