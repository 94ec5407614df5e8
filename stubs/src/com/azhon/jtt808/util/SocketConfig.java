// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// Message header settings and the message flow number.
package com.azhon.jtt808.util;

public class SocketConfig {
    /** Encryption bits of the body attributes: none. */
    public static String JT808HEADER_ENCRYPT = "000";
    /** Reserved bits of the body attributes. */
    public static String JT808HEADER_RESERVE = "00";

    private static int count;

    /** The next message flow number (1, 2, 3, ...); written as a WORD, so it wraps at 65536. */
    public static synchronized int getSocketMsgCount() {
        return ++count;
    }
}
