/*
 * Holds one set of settings as plain fields, each with a getter and a setter and with no checks,
 * conversions or derived values. The values fall into groups: camera placement and image size,
 * three warn distances with point lists nFirstRcPts to nThirdRcPts, three alarm doubles plus a
 * shield one, pairs of Set-prefixed and n-prefixed ints, and four per-side Integer speed limit
 * lists. Unset ints read as 0, doubles as 0.0, and strings and lists as null; lists are stored and
 * returned by reference.
 */
package com.valviria;

import java.util.List;

public class BsdContent {
    /**
     * Kept as a String, while the other scalar n-prefixed fields are ints.
     */
    private String nCarDirectionInImage;  //车辆在图像中的位置
    private int nBsdCameraType;   //是否使用鱼眼
    /**
     * The f-prefixed fields do not share one type: distances and camera height are ints, fCameraDx
     * and fCameraFocus are Strings, and the fBsd alarm values are doubles.
     */
    private int fFrontWarnDistance;
    private int fCameraHeight;  //摄像头高度
    /**
     * Stored as text; nothing here parses or checks it.
     */
    private String fCameraDx;
    private String fCameraFocus;
    /**
     * Set-prefixed ints sit beside n-prefixed ones with similar names (SetAttachTurnRightLight and
     * nAttachTurnRightLight, SetBsdWarnAreaDouble and nBsdWarnAreaDouble); they are separate
     * fields, and setting one never changes the other.
     */
    private int SetAttachTurnRightLight;
    private int nAttachTurnRightLight;
    private String szAlgVersion;       //算法版本号
    private int nBsdInstallDirection;  //安装方向
    private int nBsdInstallOffset;    //安装偏移
    private int nHorizontalLine;  //水平相交线
    private int nVerticalLine;  //铅垂相交线
    /**
     * Doubles, unlike the int warn distances, so fractional values survive a round trip through
     * the accessors.
     */
    private double fBsdCameraShieldAlarm;
    private double fBsdFirstAlarm;
    private double fBsdSecondAlarm;
    private double fBsdThirdAlarm;
    private String JsonVersion;
    private int nBsdAlarmImageHeight;
    private int nBsdAlarmImageWidth;
    /**
     * The Set-prefixed ints for interval, speed limit, calibration and warn image size have no
     * range checks, so any int, including a negative one, is stored.
     */
    private int SetBsdAlarmIntervalTime;
    private int SetBsdAlarmSpeedLimit;
    private int SetBsdCalib;
    private int SetBsdWarnAreaDouble;
    private int nBsdWarnAreaDouble;
    private int SetBsdWarnImgSize;
    private int fFirstWarnDistance;
    private int fSecondWarnDistance;
    private int fThirdWarnDistance;
    /**
     * Three RcPts lists numbered like the warn distances and alarms; each is stored as the
     * caller's list, not a copy.
     */
    private List<RcPts> nFirstRcPts;
    private List<RcPts> nSecondRcPts;
    private List<RcPts> nThirdRcPts;
    /**
     * One Integer list per side; entries may be null because the element type is Integer, and no
     * length is enforced.
     */
    private List<Integer> nFrontAlarmSpeedLimit;
    private List<Integer> nLeftAlarmSpeedLimit;
    private List<Integer> nRightAlarmSpeedLimit;
    private List<Integer> nBackAlarmSpeedLimit;

    /**
     * Accessor names spell the n and f prefixes two ways: lowercase here and in getfCameraHeight,
     * but uppercase in getNBsdAlarmImageWidth, getFBsdFirstAlarm and the list accessors, so
     * callers must match each name exactly.
     */
    public int getnBsdInstallOffset() {
        return nBsdInstallOffset;
    }

    public void setnBsdInstallOffset(int nBsdInstallOffset) {
        this.nBsdInstallOffset = nBsdInstallOffset;
    }

    public String getSzAlgVersion() {
        return szAlgVersion;
    }

    public void setSzAlgVersion(String szAlgVersion) {
        this.szAlgVersion = szAlgVersion;
    }

    public int getnBsdInstallDirection() {
        return nBsdInstallDirection;
    }

    public void setnBsdInstallDirection(int nBsdInstallDirection) {
        this.nBsdInstallDirection = nBsdInstallDirection;
    }

    public int getfFrontWarnDistance() {
        return fFrontWarnDistance;
    }

    public void setfFrontWarnDistance(int fFrontWarnDistance) {
        this.fFrontWarnDistance = fFrontWarnDistance;
    }

    public int getfCameraHeight() {
        return fCameraHeight;
    }

    public void setfCameraHeight(int fCameraHeight) {
        this.fCameraHeight = fCameraHeight;
    }

    public String getfCameraDx() {
        return fCameraDx;
    }

    public void setfCameraDx(String fCameraDx) {
        this.fCameraDx = fCameraDx;
    }

    public String getfCameraFocus() {
        return fCameraFocus;
    }

    public void setfCameraFocus(String fCameraFocus) {
        this.fCameraFocus = fCameraFocus;
    }

    public int getfFirstWarnDistance() {
        return fFirstWarnDistance;
    }

    public void setfFirstWarnDistance(int fFirstWarnDistance) {
        this.fFirstWarnDistance = fFirstWarnDistance;
    }

    public int getfSecondWarnDistance() {
        return fSecondWarnDistance;
    }

    public void setfSecondWarnDistance(int fSecondWarnDistance) {
        this.fSecondWarnDistance = fSecondWarnDistance;
    }

    public int getfThirdWarnDistance() {
        return fThirdWarnDistance;
    }

    public void setfThirdWarnDistance(int fThirdWarnDistance) {
        this.fThirdWarnDistance = fThirdWarnDistance;
    }

    public String getnCarDirectionInImage() {
        return nCarDirectionInImage;
    }

    public void setnCarDirectionInImage(String nCarDirectionInImage) {
        this.nCarDirectionInImage = nCarDirectionInImage;
    }

    public int getnBsdCameraType() {
        return nBsdCameraType;
    }

    /**
     * Any int is accepted; nothing limits it to the yes-or-no choice its field comment describes.
     */
    public void setnBsdCameraType(int nBsdCameraType) {
        this.nBsdCameraType = nBsdCameraType;
    }

    public int getnHorizontalLine() {
        return nHorizontalLine;
    }

    public void setnHorizontalLine(int nHorizontalLine) {
        this.nHorizontalLine = nHorizontalLine;
    }

    public int getnVerticalLine() {
        return nVerticalLine;
    }

    public void setnVerticalLine(int nVerticalLine) {
        this.nVerticalLine = nVerticalLine;
    }

    public String getJsonVersion() {
        return JsonVersion;
    }

    /**
     * Here the parameter has the same name as the field, so this. is required.
     */
    public void setJsonVersion(String JsonVersion) {
        this.JsonVersion = JsonVersion;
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

    public double getFBsdFirstAlarm() {
        return fBsdFirstAlarm;
    }

    public void setFBsdFirstAlarm(double fBsdFirstAlarm) {
        this.fBsdFirstAlarm = fBsdFirstAlarm;
    }

    public double getFBsdSecondAlarm() {
        return fBsdSecondAlarm;
    }

    public void setFBsdSecondAlarm(double fBsdSecondAlarm) {
        this.fBsdSecondAlarm = fBsdSecondAlarm;
    }

    public double getFBsdThirdAlarm() {
        return fBsdThirdAlarm;
    }

    public void setFBsdThirdAlarm(double fBsdThirdAlarm) {
        this.fBsdThirdAlarm = fBsdThirdAlarm;
    }

    public double getFBsdCameraShieldAlarm() {
        return fBsdCameraShieldAlarm;
    }

    public void setFBsdCameraShieldAlarm(double fBsdCameraShieldAlarm) {
        this.fBsdCameraShieldAlarm = fBsdCameraShieldAlarm;
    }

    public int getSetBsdWarnImgSize() {
        return SetBsdWarnImgSize;
    }

    public void setSetBsdWarnImgSize(int SetBsdWarnImgSize) {
        this.SetBsdWarnImgSize = SetBsdWarnImgSize;
    }

    /**
     * Width and height are independent ints; nothing keeps them in proportion or above zero.
     */
    public int getNBsdAlarmImageWidth() {
        return nBsdAlarmImageWidth;
    }

    public void setNBsdAlarmImageWidth(int nBsdAlarmImageWidth) {
        this.nBsdAlarmImageWidth = nBsdAlarmImageWidth;
    }

    public int getNBsdAlarmImageHeight() {
        return nBsdAlarmImageHeight;
    }

    public void setNBsdAlarmImageHeight(int nBsdAlarmImageHeight) {
        this.nBsdAlarmImageHeight = nBsdAlarmImageHeight;
    }

    public int getSetAttachTurnRightLight() {
        return SetAttachTurnRightLight;
    }

    /**
     * Assigns without this. and relies on the parameter's lowercase first letter to differ from
     * the field; renaming the parameter to match would make this a self-assignment that does
     * nothing.
     */
    public void setSetAttachTurnRightLight(int setAttachTurnRightLight) {
        SetAttachTurnRightLight = setAttachTurnRightLight;
    }

    public int getNAttachTurnRightLight() {
        return nAttachTurnRightLight;
    }

    public void setNAttachTurnRightLight(int nAttachTurnRightLight) {
        this.nAttachTurnRightLight = nAttachTurnRightLight;
    }

    public int getSetBsdAlarmSpeedLimit() {
        return SetBsdAlarmSpeedLimit;
    }

    public void setSetBsdAlarmSpeedLimit(int SetBsdAlarmSpeedLimit) {
        this.SetBsdAlarmSpeedLimit = SetBsdAlarmSpeedLimit;
    }

    public int getSetBsdWarnAreaDouble() {
        return SetBsdWarnAreaDouble;
    }

    public void setSetBsdWarnAreaDouble(int SetBsdWarnAreaDouble) {
        this.SetBsdWarnAreaDouble = SetBsdWarnAreaDouble;
    }

    public int getNBsdWarnAreaDouble() {
        return nBsdWarnAreaDouble;
    }

    public void setNBsdWarnAreaDouble(int nBsdWarnAreaDouble) {
        this.nBsdWarnAreaDouble = nBsdWarnAreaDouble;
    }


    /**
     * Returns the stored reference, which is null until setNFirstRcPts is called.
     */
    public List<RcPts> getNFirstRcPts() {
        return nFirstRcPts;
    }

    public void setNFirstRcPts(List<RcPts> nFirstRcPts) {
        this.nFirstRcPts = nFirstRcPts;
    }

    public List<RcPts> getNSecondRcPts() {
        return nSecondRcPts;
    }

    public void setNSecondRcPts(List<RcPts> nSecondRcPts) {
        this.nSecondRcPts = nSecondRcPts;
    }

    public List<RcPts> getNThirdRcPts() {
        return nThirdRcPts;
    }

    public void setNThirdRcPts(List<RcPts> nThirdRcPts) {
        this.nThirdRcPts = nThirdRcPts;
    }


    /**
     * Returns the stored list itself, so a caller that modifies it changes this bean's contents.
     */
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

    /**
     * Replaces the reference; the previous list is not cleared or otherwise touched.
     */
    public void setNBackAlarmSpeedLimit(List<Integer> nBackAlarmSpeedLimit) {
        this.nBackAlarmSpeedLimit = nBackAlarmSpeedLimit;
    }
}
