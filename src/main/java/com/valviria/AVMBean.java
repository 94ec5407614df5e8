/*
 * Holds one set of settings as plain fields: an int flag, car length and width ints, and eight
 * lists of AVMXYBean points, two each for front, right, back and left. Setters store the given
 * list references directly and getters return them, so later changes to a list are seen through
 * the bean. Unset lists read as null and unset ints as 0.
 */
package com.valviria;

import java.util.List;

public class AVMBean {
    /**
     * setSetAvmCalib assigns this field without this., which works only because its parameter name
     * differs in case.
     */
    private int SetAvmCalib;
    private int fCarLen;
    private int fCarWidth;
    private List<AVMXYBean> nFrontRcPts_1;
    private List<AVMXYBean> nFrontRcPts_2;
    private List<AVMXYBean> nRightRcPts_1;
    private List<AVMXYBean> nRightRcPts_2;
    /**
     * Declared out of order, with the back _2 list before back _1; field order does not affect the
     * accessors.
     */
    private List<AVMXYBean> nBackRcPts_2;
    private List<AVMXYBean> nLeftRcPts_1;
    private List<AVMXYBean> nLeftRcPts_2;
    private List<AVMXYBean> nBackRcPts_1;

    public int getSetAvmCalib() {
        return SetAvmCalib;
    }

    public void setSetAvmCalib(int setAvmCalib) {
        SetAvmCalib = setAvmCalib;
    }

    /**
     * Accessors keep the fields' lowercase first letter, as in getfCarLen and getnFrontRcPts_1, so
     * callers must use that exact spelling.
     */
    public int getfCarLen() {
        return fCarLen;
    }

    public void setfCarLen(int fCarLen) {
        this.fCarLen = fCarLen;
    }

    public int getfCarWidth() {
        return fCarWidth;
    }

    public void setfCarWidth(int fCarWidth) {
        this.fCarWidth = fCarWidth;
    }

    public List<AVMXYBean> getnFrontRcPts_1() {
        return nFrontRcPts_1;
    }

    public void setnFrontRcPts_1(List<AVMXYBean> nFrontRcPts_1) {
        this.nFrontRcPts_1 = nFrontRcPts_1;
    }

    public List<AVMXYBean> getnFrontRcPts_2() {
        return nFrontRcPts_2;
    }

    public void setnFrontRcPts_2(List<AVMXYBean> nFrontRcPts_2) {
        this.nFrontRcPts_2 = nFrontRcPts_2;
    }

    public List<AVMXYBean> getnRightRcPts_1() {
        return nRightRcPts_1;
    }

    public void setnRightRcPts_1(List<AVMXYBean> nRightRcPts_1) {
        this.nRightRcPts_1 = nRightRcPts_1;
    }

    public List<AVMXYBean> getnRightRcPts_2() {
        return nRightRcPts_2;
    }

    public void setnRightRcPts_2(List<AVMXYBean> nRightRcPts_2) {
        this.nRightRcPts_2 = nRightRcPts_2;
    }

    public List<AVMXYBean> getnBackRcPts_2() {
        return nBackRcPts_2;
    }

    public void setnBackRcPts_2(List<AVMXYBean> nBackRcPts_2) {
        this.nBackRcPts_2 = nBackRcPts_2;
    }

    public List<AVMXYBean> getnLeftRcPts_1() {
        return nLeftRcPts_1;
    }

    public void setnLeftRcPts_1(List<AVMXYBean> nLeftRcPts_1) {
        this.nLeftRcPts_1 = nLeftRcPts_1;
    }

    public List<AVMXYBean> getnLeftRcPts_2() {
        return nLeftRcPts_2;
    }

    public void setnLeftRcPts_2(List<AVMXYBean> nLeftRcPts_2) {
        this.nLeftRcPts_2 = nLeftRcPts_2;
    }

    public List<AVMXYBean> getnBackRcPts_1() {
        return nBackRcPts_1;
    }

    public void setnBackRcPts_1(List<AVMXYBean> nBackRcPts_1) {
        this.nBackRcPts_1 = nBackRcPts_1;
    }
}
