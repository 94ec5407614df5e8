/*
 * Holds calibration settings, version values and a list of points. Each point stores its raw
 * coordinates and scales them by Const.swMax only when read, and the y getter also applies a cap.
 * The setters store values unchanged.
 */
package com.valviria;

import com.calneno.Const;

import java.util.List;

public class CmsBean {

    private String JsonVersion;
    private int SetCmsCalib;
    private int SetCmsCalibRect;
    private int GetCmsAlgVersion;
    private String szAlgVersion;
    /**
     * The setter keeps the caller's list object, not a copy, and an unset list reads as null.
     */
    private List<NCmsRcPtsBean> nCmsRcPts;

    public String getJsonVersion() {
        return JsonVersion;
    }

    public void setJsonVersion(String JsonVersion) {
        this.JsonVersion = JsonVersion;
    }

    public int getSetCmsCalib() {
        return SetCmsCalib;
    }

    public void setSetCmsCalib(int SetCmsCalib) {
        this.SetCmsCalib = SetCmsCalib;
    }

    public int getSetCmsCalibRect() {
        return SetCmsCalibRect;
    }

    public void setSetCmsCalibRect(int SetCmsCalibRect) {
        this.SetCmsCalibRect = SetCmsCalibRect;
    }

    public int getGetCmsAlgVersion() {
        return GetCmsAlgVersion;
    }

    public void setGetCmsAlgVersion(int GetCmsAlgVersion) {
        this.GetCmsAlgVersion = GetCmsAlgVersion;
    }

    public String getSzAlgVersion() {
        return szAlgVersion;
    }

    public void setSzAlgVersion(String szAlgVersion) {
        this.szAlgVersion = szAlgVersion;
    }

    public List<NCmsRcPtsBean> getNCmsRcPts() {
        return nCmsRcPts;
    }

    public void setNCmsRcPts(List<NCmsRcPtsBean> nCmsRcPts) {
        this.nCmsRcPts = nCmsRcPts;
    }

    /**
     * Setters store coordinates as given, unlike RcPts.setX and setY, which divide positive values
     * by Const.swMax first; so here a set followed by a get returns the value scaled once, not the
     * value passed in.
     */
    public static class NCmsRcPtsBean {

        private int x;
        private int y;

        public void setX(int x) {
            this.x = x;
        }

        public int getX() {
            // Multiplies by Const.swMax and the cast drops any fraction; with a factor of 1.5, a
            // stored x of 101 gives 151. Unlike getY, no upper bound applies.
            int x_ = (int) (x * Const.swMax);
            return x_;
        }

        public int getY() {
            int y_ = (int) (y * Const.swMax);
            // The cap tests the unscaled y against the unit's 720 rows. A raw y above 720 reads as
            // the scaled 720 (the video's height), a raw y at or below 720 is returned scaled.
            if (y > 720) {
                y_ = (int) (720 * Const.swMax);
            }
            return y_;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
