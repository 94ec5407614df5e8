package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The unit's RTSP port: answers OPTIONS and DESCRIBE for the channel streams chn1..chn8 + s (substream) or m (main),
 * however many slashes precede the name, and 404 for any other path or a channel above the unit's cameras. It sends no media.
 */
final class RtspServer {

    private static final Pattern CHANNEL = Pattern.compile("^(?:rtsp://[^/]*)?/+(chn[1-8][sm])/?(?:\\?.*)?$");

    private final ServerSocket server;
    private final DeviceState state;

    RtspServer(int port, DeviceState state) throws IOException {
        this.server = new ServerSocket(port);
        this.state = state;
        daemon(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-rtsp");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                });
            } catch (IOException e) {
                // closed by close(), or one failed accept
            }
        }
    }

    /** Answers requests on one connection until the client closes it. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String requestLine = line;
                String cseq = null;
                int length = 0;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    if (name.equalsIgnoreCase("CSeq")) {
                        cseq = value;
                    } else if (name.equalsIgnoreCase("Content-Length")) {
                        length = Integer.parseInt(value);
                    }
                }
                in.skip(length);
                state.lastRtspRequest = requestLine;
                state.rtspRequests.add(requestLine);
                out.write(answer(requestLine, cseq, state.cameras).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException | NumberFormatException e) {
            // the client went away or sent garbage; drop the connection
        }
    }

    private static String answer(String requestLine, String cseq, int cameras) {
        String[] parts = requestLine.split(" ");
        String head = cseq == null ? "" : "CSeq: " + cseq + "\r\n";
        if (parts.length != 3 || !parts[2].startsWith("RTSP/")) {
            return "RTSP/1.0 400 Bad Request\r\n" + head + "\r\n";
        }
        Matcher m = CHANNEL.matcher(parts[1]);
        if (!m.matches() || m.group(1).charAt(3) - '0' > cameras) {
            return "RTSP/1.0 404 Not Found\r\n" + head + "\r\n";
        }
        if (parts[0].equals("OPTIONS")) {
            return "RTSP/1.0 200 OK\r\n" + head + "Public: OPTIONS, DESCRIBE\r\n\r\n";
        }
        if (parts[0].equals("DESCRIBE")) {
            String sdp = "v=0\r\no=- 0 0 IN IP4 0.0.0.0\r\ns=" + m.group(1) + "\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\n"
                    + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:trackID=0\r\n";
            return "RTSP/1.0 200 OK\r\n" + head + "Content-Base: " + parts[1] + (parts[1].endsWith("/") ? "" : "/") + "\r\n"
                    + "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp;
        }
        // SETUP, PLAY, PAUSE and TEARDOWN all land here and get 501, so a client can fetch the
        // stream description but can never open a session, unlike an RTSP server that streams,
        // which must answer SETUP and PLAY.
        return "RTSP/1.0 501 Not Implemented\r\n" + head + "\r\n";
    }
}
