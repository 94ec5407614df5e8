/*
 * Marker position with a status code. x, y and status are set only by the constructor and read
 * back through getters, because no setter exists.
 */
package com.valviria;

/**
 * A marker position on screen and its status (1 = placed).
 */
public class LoctionXY {

    private float x;
    private float y;
    private int status;

    public LoctionXY(float x, float y, int status) {
        this.x = x;
        this.y = y;
        this.status = status;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "LoctionXY{x=" + x + ", y=" + y + ", status=" + status + "}";
    }
}
