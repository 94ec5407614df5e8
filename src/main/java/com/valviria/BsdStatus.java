/*
 * Holds a version string and eight int settings, each reached only through a getter and setter
 * pair that returns or stores the value unchanged. No method checks, converts or links one field
 * to another.
 */
package com.valviria;

public class BsdStatus {

    /**
     * Null until set; nothing here reads or checks its form.
     */
    private String JsonVersion;
    /**
     * The int fields start at 0, so a field never set reads the same as one set to 0; no range is
     * checked and any int is kept, negatives included.
     */
    private int SetBsdWarnAreaDouble;
    private int SetBsdInstallType;
    private int SetBsdWarnAreaDirection;
    private int SetBsdCalib;
    private int SetBsdAlarmIntervalTime;
    private int SetBsdWarnImgSize;
    private int SetAttachTurnRightLight;
    /**
     * An int here, unlike the String field of the same name in BsdSpeed, so a value can't pass
     * between the two classes under this name without conversion.
     */
    private int SetBsdAlarmSpeedLimit;

    public String getJsonVersion() {
        return JsonVersion;
    }

    public void setJsonVersion(String JsonVersion) {
        this.JsonVersion = JsonVersion;
    }

    public int getSetBsdWarnAreaDouble() {
        return SetBsdWarnAreaDouble;
    }

    public void setSetBsdWarnAreaDouble(int SetBsdWarnAreaDouble) {
        this.SetBsdWarnAreaDouble = SetBsdWarnAreaDouble;
    }

    public int getSetBsdInstallType() {
        return SetBsdInstallType;
    }

    public void setSetBsdInstallType(int SetBsdInstallType) {
        this.SetBsdInstallType = SetBsdInstallType;
    }

    public int getSetBsdWarnAreaDirection() {
        return SetBsdWarnAreaDirection;
    }

    public void setSetBsdWarnAreaDirection(int SetBsdWarnAreaDirection) {
        this.SetBsdWarnAreaDirection = SetBsdWarnAreaDirection;
    }

    public int getSetBsdCalib() {
        return SetBsdCalib;
    }

    public void setSetBsdCalib(int SetBsdCalib) {
        this.SetBsdCalib = SetBsdCalib;
    }

    public int getSetBsdAlarmIntervalTime() {
        return SetBsdAlarmIntervalTime;
    }

    public void setSetBsdAlarmIntervalTime(int SetBsdAlarmIntervalTime) {
        this.SetBsdAlarmIntervalTime = SetBsdAlarmIntervalTime;
    }

    public int getSetBsdWarnImgSize() {
        return SetBsdWarnImgSize;
    }

    public void setSetBsdWarnImgSize(int SetBsdWarnImgSize) {
        this.SetBsdWarnImgSize = SetBsdWarnImgSize;
    }

    public int getSetAttachTurnRightLight() {
        return SetAttachTurnRightLight;
    }

    public void setSetAttachTurnRightLight(int SetAttachTurnRightLight) {
        this.SetAttachTurnRightLight = SetAttachTurnRightLight;
    }

    public int getSetBsdAlarmSpeedLimit() {
        return SetBsdAlarmSpeedLimit;
    }

    public void setSetBsdAlarmSpeedLimit(int SetBsdAlarmSpeedLimit) {
        this.SetBsdAlarmSpeedLimit = SetBsdAlarmSpeedLimit;
    }
}
