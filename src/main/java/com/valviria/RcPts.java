package com.valviria;

import com.calneno.Const;

public class RcPts {

    private int x;
    private int y;

    public RcPts() {

    }

    public int getX() {
        int x_ = (int) (x * Const.swMax);
        return x_;
    }

    public int getXOld() {
        return x;
    }

    /**
     * Takes x on the screen: a positive x is stored divided by Const.swMax, so that getX gives it
     * back, less what the int casts drop. Zero or negative is stored as given. getXOld returns the
     * stored value.
     */
    public void setX(int x) {
        if (x > 0) {
            int x_ = (int) (x / Const.swMax);
            this.x = x_;
        } else {
            this.x = x;
        }

    }

    public int getY() {
        int y_ = (int) (y * Const.swMax);
        if (y > 720) {
            y_ = (int) (720 * Const.swMax);
        }
        return y_;
    }

    public int getYOld() {
        return y;
    }

    public void setY(int y) {
        if (y > 0) {
            int y_ = (int) (y / Const.swMax);
            this.y = y_;
        } else {
            this.y = y;
        }
    }

    /**
     * Stores x and y unscaled, unlike setX and setY.
     */
    public RcPts(int x, int y) {
        this.x = x;
        this.y = y;

    }


}
