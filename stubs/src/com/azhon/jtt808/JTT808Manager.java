// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// The link to the unit: a TCP connection over which the app registers and authenticates as a JT/T 808 terminal,
// sends its text commands and receives the unit's text replies. Frames are built by JTT808Util.generate808.
package com.azhon.jtt808;

import android.util.Log;

import com.azhon.jtt808.bean.MessageWrap;
import com.azhon.jtt808.listener.OnConnectionListener;
import com.azhon.jtt808.util.JTT808Util;
import com.azhon.jtt808.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JTT808Manager {
    // Message ids (JT/T 808-2013; JT/T 1078-2016 for the video ones).
    /** Terminal registration: province, city, maker, model, terminal id, plate colour, plate. */
    public static final int TERMINAL_REGISTER = 0x0100;
    /** Terminal authentication: the authentication code from the registration reply. */
    public static final int TERMINAL_AUTH = 0x0102;
    /** Platform general reply: reply flow number, reply message id, result (0 = success). */
    public static final int PLATFORM_REPLY = 0x8001;
    /** Registration reply: reply flow number, result (0 = success), authentication code. */
    public static final int REGISTER_REPLY = 0x8100;
    /** Text message: flag byte and GBK text; the unit's text replies. */
    public static final int TEXT_MESSAGE = 0x8300;
    /** sendSelect: query terminal parameters. */
    public static final int QUERY_PARAMS = 0x8104;
    /** sendSetting: set terminal parameters. */
    public static final int SET_PARAMS = 0x8103;
    /** sendSelectPhoto: the app's own photo message (StartAction "native_8f06"), in the custom range 0x8F00-0x8FFF. */
    public static final int PHOTO = 0x8F06;
    /** openVideo: real-time audio/video transmission request. */
    public static final int LIVE_REQUEST = 0x9101;
    /** stopVideo: real-time audio/video transmission control. */
    public static final int LIVE_CONTROL = 0x9102;
    /** searchVideoHistory: query the audio/video resource list. */
    public static final int QUERY_RESOURCES = 0x9205;
    /** openVideoHistory: remote playback request. */
    public static final int PLAYBACK_REQUEST = 0x9201;
    /** openVideoHistoryPlay: remote playback control. */
    public static final int PLAYBACK_CONTROL = 0x9202;

    private static final String TAG = "JTT808Manager";
    private static final Charset GBK = Charset.forName("GBK");
    /** Wait before each new connection attempt after the link dropped or could not be made. */
    private static final int RECONNECT_DELAY_MS = 2000;

    private static JTT808Manager instance;

    /** Writes the frames off the caller's (main) thread. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return daemon(r);
        }
    });
    private OnConnectionListener listener;
    private boolean isInit;
    private String phone;
    private Link link;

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

    /** Connects to ip:port and logs in as the terminal; does nothing while already initialised (disconnect() allows a new init). */
    public synchronized void init(String phone, String terminalId, String ip, int port) {
        if (isInit) {
            return;
        }
        isInit = true;
        this.phone = phone;
        link = new Link(terminalId, ip, port);
        daemon(link).start();
    }

    /** Ends the link without reporting a state. */
    public synchronized void disconnect() {
        isInit = false;
        if (link != null) {
            link.close();
            link = null;
        }
    }

    public void sendSelect(String str) {
        send(QUERY_PARAMS, str);
    }

    public void sendSelectPhoto(String str) {
        send(PHOTO, str);
    }

    public void sendSetting(String str) {
        send(SET_PARAMS, str);
    }

    public void openVideo(String str) {
        send(LIVE_REQUEST, str);
    }

    public void searchVideoHistory(String str) {
        send(QUERY_RESOURCES, str);
    }

    public void openVideoHistory(String str) {
        send(PLAYBACK_REQUEST, str);
    }

    public void openVideoHistoryPlay(String str) {
        send(PLAYBACK_CONTROL, str);
    }

    public void stopVideo(String str) {
        send(LIVE_CONTROL, str);
    }

    /** Sends the text (GBK) as the body of one message; dropped while the unit has not accepted the terminal. */
    private synchronized void send(int msgId, String text) {
        final Link current = link;
        final byte[] frame = JTT808Util.generate808(msgId, phone, text.getBytes(GBK));
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (current == null || !current.accepted || !current.write(frame)) {
                    Log.e(TAG, "not connected, message dropped");
                }
            }
        });
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    }

    private void report(int state) {
        OnConnectionListener l = listener;
        if (l != null) {
            l.onConnectionSateChange(state);
        }
    }

    /** One connection session: connects, logs in and reads until closed, reconnecting whenever the link drops. */
    private final class Link implements Runnable {
        private final String terminalId;
        private final String ip;
        private final int port;
        private volatile boolean closed;
        private volatile boolean accepted;
        private volatile Socket socket;

        Link(String terminalId, String ip, int port) {
            this.terminalId = terminalId;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            while (!closed) {
                Socket s = new Socket();
                socket = s;
                if (closed) {
                    return;
                }
                accepted = false;
                boolean opened = false;
                try {
                    s.connect(new InetSocketAddress(ip, port), 5000);
                    opened = true;
                    write(JTT808Util.generate808(TERMINAL_REGISTER, phone, registration()));
                    read(s.getInputStream());
                } catch (IOException e) {
                    Log.e(TAG, "link to " + ip + ":" + port + ": " + e);
                }
                closeSocket(s);
                if (closed) {
                    return;
                }
                if (opened) {
                    report(OnConnectionListener.DIS_CONNECT);
                }
                try {
                    Thread.sleep(RECONNECT_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!closed) {
                    report(OnConnectionListener.RE_CONNECT);
                }
            }
        }

        /** Registration body (JT/T 808-2013): province, city, maker[5], model[20], terminal id[7], plate colour, plate. */
        private byte[] registration() {
            ByteBuffer body = ByteBuffer.allocate(37);
            body.putShort((short) 0).putShort((short) 0).put(new byte[5]);
            body.put(fixed(Util.MODEL == null ? "" : Util.MODEL, 20)).put(fixed(terminalId, 7)).put((byte) 0);
            return body.array();
        }

        private byte[] fixed(String text, int size) {
            byte[] out = new byte[size];
            byte[] in = text.getBytes(GBK);
            System.arraycopy(in, 0, out, 0, Math.min(size, in.length));
            return out;
        }

        /** Splits the stream at the 0x7E flags and handles each frame until the unit closes the link. */
        private void read(InputStream in) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != 0x7E) {
                    frame.write(b);
                } else if (frame.size() > 0) {
                    handle(unescape(frame.toByteArray()));
                    frame.reset();
                }
            }
        }

        private byte[] unescape(byte[] data) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 0x7D && i + 1 < data.length) {
                    out.write(data[++i] == 0x02 ? 0x7E : 0x7D);
                } else {
                    out.write(data[i]);
                }
            }
            return out.toByteArray();
        }

        /** One unescaped frame: header (id, attributes, phone, flow number), body, check code. */
        private void handle(byte[] data) throws IOException {
            int check = 0;
            for (int i = 0; i < data.length - 1; i++) {
                check ^= data[i];
            }
            if (data.length < 13 || (byte) check != data[data.length - 1]) {
                Log.e(TAG, "bad frame dropped");
                return;
            }
            ByteBuffer frame = ByteBuffer.wrap(data, 0, data.length - 1);
            int msgId = frame.getShort() & 0xFFFF;
            int attributes = frame.getShort() & 0xFFFF;
            frame.position((attributes & 0x2000) != 0 ? 16 : 12);
            byte[] body = new byte[attributes & 0x3FF];
            frame.get(body);
            ByteBuffer b = ByteBuffer.wrap(body);
            if (msgId == REGISTER_REPLY) {
                b.getShort();
                if (b.get() != 0) {
                    throw new IOException("registration refused");
                }
                byte[] code = new byte[b.remaining()];
                b.get(code);
                write(JTT808Util.generate808(TERMINAL_AUTH, phone, code));
            } else if (msgId == PLATFORM_REPLY && (b.getShort(2) & 0xFFFF) == TERMINAL_AUTH) {
                if (b.get(4) != 0) {
                    throw new IOException("authentication refused");
                }
                accepted = true;
                report(OnConnectionListener.CONNECTED);
            } else if (msgId == TEXT_MESSAGE) {
                EventBus.getDefault().post(new MessageWrap(200, new String(body, 1, body.length - 1, GBK)));
            }
        }

        synchronized boolean write(byte[] frame) {
            Socket s = socket;
            if (closed || s == null || !s.isConnected()) {
                return false;
            }
            try {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
                return true;
            } catch (IOException e) {
                closeSocket(s);
                return false;
            }
        }

        void close() {
            closed = true;
            Socket s = socket;
            if (s != null) {
                closeSocket(s);
            }
        }

        private void closeSocket(Socket s) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
