// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
package com.azhon.jtt808.util;

public class ByteUtil {
    /** The low 2 bytes of value, big-endian (a JT/T 808 WORD). */
    public static byte[] int2Word(long value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    /** 8 bytes, big-endian. */
    public static byte[] long2Bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * (7 - i)));
        }
        return bytes;
    }

    /** Packed BCD, two digits a byte, high digit first; an odd count gets a leading 0. */
    public static byte[] string2Bcd(String digits) {
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        byte[] bcd = new byte[digits.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            bcd[i] = (byte) ((high << 4) | low);
        }
        return bcd;
    }

    /** The arrays one after another. */
    public static byte[] byteMergerAll(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] all = new byte[length];
        int pos = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, all, pos, array.length);
            pos += array.length;
        }
        return all;
    }
}
