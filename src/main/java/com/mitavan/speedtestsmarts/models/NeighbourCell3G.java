/*
 * Describes one neighbouring WCDMA cell as four integers plus a band name that the constructor
 * looks up once from uarfcn through AppUtils.getWcdmaBandName. The *String getters return null
 * when their field is 0 or Integer.MAX_VALUE and the decimal text otherwise. toString prints the
 * raw fields, sentinels included.
 */
package com.mitavan.speedtestsmarts.models;

import app.utils.AppUtils;

public class NeighbourCell3G {
    private int uarfcn;
    private int psc;
    private int rscp;
    private int ecio;
    private String band;

    public NeighbourCell3G(int uarfcn, int psc, int rscp, int ecio) {
        this.uarfcn = uarfcn;
        this.psc = psc;
        this.rscp = rscp;
        this.ecio = ecio;
        this.band = AppUtils.getWcdmaBandName(uarfcn);
    }

    public String getBand() {
        return band;
    }

    public int getEcio() {
        return ecio;
    }

    public String getEcioString() {
        // A reading of exactly 0 cannot be told apart from a missing value here and also comes
        // back as null.
        if ((ecio != 0) && (ecio != Integer.MAX_VALUE)) {
            return String.valueOf(ecio);
        } else {
            return null;
        }
    }

    public int getPsc() {
        return psc;
    }

    public String getPscString() {
        // A psc of 0 returns null here, even though getPsc still returns 0.
        if ((psc != 0) && (psc != Integer.MAX_VALUE)) {
            return String.valueOf(psc);
        } else {
            return null;
        }
    }

    public int getRscp() {
        return rscp;
    }

    public String getRscpString() {
        if ((rscp != 0) && (rscp != Integer.MAX_VALUE)) {
            return String.valueOf(rscp);
        } else {
            return null;
        }
    }

    public int getUarfcn() {
        return uarfcn;
    }

    public String getUarfcnString() {
        if ((uarfcn != 0) && (uarfcn != Integer.MAX_VALUE)) {
            return String.valueOf(uarfcn);
        } else {
            return null;
        }
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setEcio(int ecio) {
        this.ecio = ecio;
    }

    public void setPsc(int psc) {
        this.psc = psc;
    }

    public void setRscp(int rscp) {
        this.rscp = rscp;
    }

    public void setUarfcn(int uarfcn) {
        // band is not recomputed from the new uarfcn; call setBand as well to keep the two
        // consistent.
        this.uarfcn = uarfcn;
    }

    @Override
    public String toString() {
        // band is printed inside quotes, so a null band appears as band='null'.
        return "NeighbourCell3G{" +
                "uarfcn=" + uarfcn +
                ", psc=" + psc +
                ", rscp=" + rscp +
                ", ecio=" + ecio +
                ", band='" + band + '\'' +
                '}';
    }
}
