/*
 * Reads a whole file into a byte array by copying it through a 1024-byte buffer into an in-memory
 * stream until read returns -1.
 */
package com.azhon.jtt808.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

public class FileUtil {
    /**
     * 文件转byte数组
     */
    public static byte[] file2Bytes(String filePath) {
        // Stays null on any exception, even one thrown mid-read, because it is assigned only after
        // the loop finishes.
        byte[] result = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = baos.toByteArray();
            baos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
