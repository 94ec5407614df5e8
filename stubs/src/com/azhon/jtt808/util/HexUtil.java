// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
package com.azhon.jtt808.util;

public class HexUtil {
    /** The XOR of all bytes (JT/T 808 check code) as 2 upper-case hex digits, e.g. "0A". */
    public static String getBCCStr(byte[] data) {
        int bcc = 0;
        for (byte b : data) {
            bcc ^= b;
        }
        return String.format("%02X", bcc & 0xFF);
    }

    /** Hex digits without separators ("7E0A") to bytes. */
    public static byte[] hexStringToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex, one space between bytes and none at the ends: "7E 00 0A". */
    public static String byte2HexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
