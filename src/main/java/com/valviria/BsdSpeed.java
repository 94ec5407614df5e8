/*
 * Holds one speed-limit setting as a text field and four integer lists, one each for front, right,
 * left and back. Every setter stores its argument and every getter returns the field, with no
 * checks or copies.
 */
package com.valviria;

import java.util.List;

public class BsdSpeed {

    /**
     * Typed String here, while BsdStatus keeps a field of the same name as an int.
     */
    private String SetBsdAlarmSpeedLimit;
    /**
     * Each list setter keeps the caller's list object itself, so later changes to that list show
     * through the getter; an unset list reads as null.
     */
    private List<Integer> nFrontAlarmSpeedLimit;
    private List<Integer> nRightAlarmSpeedLimit;
    private List<Integer> nLeftAlarmSpeedLimit;
    private List<Integer> nBackAlarmSpeedLimit;


    public String getSetBsdAlarmSpeedLimit() {
        return SetBsdAlarmSpeedLimit;
    }

    public void setSetBsdAlarmSpeedLimit(String SetBsdAlarmSpeedLimit) {
        this.SetBsdAlarmSpeedLimit = SetBsdAlarmSpeedLimit;
    }

    public List<Integer> getNFrontAlarmSpeedLimit() {
        return nFrontAlarmSpeedLimit;
    }

    public void setNFrontAlarmSpeedLimit(List<Integer> nFrontAlarmSpeedLimit) {
        this.nFrontAlarmSpeedLimit = nFrontAlarmSpeedLimit;
    }

    public List<Integer> getNRightAlarmSpeedLimit() {
        return nRightAlarmSpeedLimit;
    }

    public void setNRightAlarmSpeedLimit(List<Integer> nRightAlarmSpeedLimit) {
        this.nRightAlarmSpeedLimit = nRightAlarmSpeedLimit;
    }

    public List<Integer> getNLeftAlarmSpeedLimit() {
        return nLeftAlarmSpeedLimit;
    }

    public void setNLeftAlarmSpeedLimit(List<Integer> nLeftAlarmSpeedLimit) {
        this.nLeftAlarmSpeedLimit = nLeftAlarmSpeedLimit;
    }

    public List<Integer> getNBackAlarmSpeedLimit() {
        return nBackAlarmSpeedLimit;
    }

    public void setNBackAlarmSpeedLimit(List<Integer> nBackAlarmSpeedLimit) {
        this.nBackAlarmSpeedLimit = nBackAlarmSpeedLimit;
    }
}
