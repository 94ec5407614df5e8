// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
package com.azhon.jtt808.util;

import io.netty.buffer.ByteBuf;

public class ByteBufUtil {
    /** Reads the buffer's readable bytes into a new array. */
    public static byte[] toArray(ByteBuf buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }
}
