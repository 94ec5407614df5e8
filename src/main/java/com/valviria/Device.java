package com.valviria;

/**
 * A device found on the LAN by FindDevicesThread.
 */
public class Device {

    private String ipAddress;

    public Device(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
