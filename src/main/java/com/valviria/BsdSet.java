/*
 * Carries SetBsdCalib and the three RcPts lists nFirstRcPts to nThirdRcPts as plain fields;
 * setters store the given references and getters return them unchanged.
 */
package com.valviria;

import java.util.List;

public class BsdSet {
    /**
     * A String here, whereas BsdContent holds SetBsdCalib as an int, so copying between the two
     * needs a conversion.
     */
    private String SetBsdCalib;
    private List<RcPts> nFirstRcPts;
    private List<RcPts> nSecondRcPts;
    private List<RcPts> nThirdRcPts;

    public String getSetBsdCalib() {
        return SetBsdCalib;
    }

    public void setSetBsdCalib(String setBsdCalib) {
        SetBsdCalib = setBsdCalib;
    }

    public List<RcPts> getnFirstRcPts() {
        return nFirstRcPts;
    }

    public void setnFirstRcPts(List<RcPts> nFirstRcPts) {
        this.nFirstRcPts = nFirstRcPts;
    }

    public List<RcPts> getnSecondRcPts() {
        return nSecondRcPts;
    }

    public void setnSecondRcPts(List<RcPts> nSecondRcPts) {
        this.nSecondRcPts = nSecondRcPts;
    }

    public List<RcPts> getnThirdRcPts() {
        return nThirdRcPts;
    }

    public void setnThirdRcPts(List<RcPts> nThirdRcPts) {
        this.nThirdRcPts = nThirdRcPts;
    }
}
