/*
 * Receives the serial number fetched by GetSn, or an error message.
 */
package com.util;

public interface CallbackSn {
    void success(String sn);
    void error(String message);
}
