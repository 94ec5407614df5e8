package com.calneno.three;

import java.util.Random;

public class Utils {

    private static final Random random = new Random();

    /**
     * Returns a random int in [min, max).
     */
    public static int randomCodeLength(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * Returns a copy of count bytes of src starting at begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
