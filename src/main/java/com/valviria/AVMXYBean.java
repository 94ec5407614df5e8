package com.valviria;

/**
 * One AVM calibration point {"x":..,"y":..} in device coordinates.
 */
public class AVMXYBean {

    private int x;
    private int y;

    public AVMXYBean(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "AVMXYBean{x=" + x + ", y=" + y + "}";
    }
}
