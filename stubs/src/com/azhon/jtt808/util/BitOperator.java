// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
package com.azhon.jtt808.util;

public class BitOperator {
    /** The low size bytes of num, big-endian. */
    public static byte[] numToByteArray(long num, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (num >>> (8 * (size - 1 - i)));
        }
        return bytes;
    }
}
