// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
package com.azhon.jtt808.util;

public class BCD8421Operater {
    /** Packed BCD, two digits a byte, with a leading 0 for an odd count ("13000000000" gives 01 30 00 00 00 00). */
    public static byte[] string2Bcd(String digits) {
        return ByteUtil.string2Bcd(digits);
    }
}
