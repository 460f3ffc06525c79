/*
 * Describes one neighbouring LTE cell. The constructor stores pci, rsrq, rsrp, rssi and earfcn and
 * derives the band name from earfcn once. Each *String getter turns 0 or Integer.MAX_VALUE into
 * null and any other value into its decimal text. srxlev is not a constructor parameter and is set
 * only through setSrxlev.
 */
package com.mitavan.speedtestsmarts.models;

import app.utils.AppUtils;

public class NeighbourCell4G {
    private int pci;
    private int rsrq;
    private int rsrp;
    private int rssi;
    private int earfcn;
    /**
     * Stays 0 unless setSrxlev is called, and unlike the other numeric fields it has no *String
     * getter.
     */
    private int srxlev;
    private String band;

    public NeighbourCell4G(int pci, int rsrq, int rsrp, int rssi, int earfcn) {
        this.pci = pci;
        this.rsrq = rsrq;
        this.rsrp = rsrp;
        this.rssi = rssi;
        this.earfcn = earfcn;
        // The band name is looked up through getLteBandName with the earfcn value.
        this.band = AppUtils.getLteBandName(earfcn);
    }

    public String getBand() {
        return band;
    }

    public int getEarfcn() {
        return earfcn;
    }

    /**
     * Zero and Integer.MAX_VALUE both mean "no value" and give null; an earfcn of 0 is therefore also
     * reported as null.
     */
    public String getEarfcnString() {
        if ((earfcn != 0) && (earfcn != Integer.MAX_VALUE)) {
            return String.valueOf(earfcn);
        } else {
            return null;
        }
    }

    public int getPci() {
        return pci;
    }

    public String getPciString() {
        if ((pci != 0) && (pci != Integer.MAX_VALUE)) {
            return String.valueOf(pci);
        } else {
            return null;
        }
    }

    public int getRsrp() {
        return rsrp;
    }

    public String getRsrpString() {
        // A typical negative reading such as -95 passes both checks and comes back as "-95".
        if ((rsrp != 0) && (rsrp != Integer.MAX_VALUE)) {
            return String.valueOf(rsrp);
        } else {
            return null;
        }
    }

    public int getRsrq() {
        return rsrq;
    }

    public String getRsrqString() {
        if ((rsrq != 0) && (rsrq != Integer.MAX_VALUE)) {
            return String.valueOf(rsrq);
        } else {
            return null;
        }
    }

    public int getRssi() {
        return rssi;
    }

    public String getRssiString() {
        // rssi is taken as given by the constructor; nothing here derives it from rsrp or rsrq.
        if ((rssi != 0) && (rssi != Integer.MAX_VALUE)) {
            return String.valueOf(rssi);
        } else {
            return null;
        }
    }

    public int getSrxlev() {
        return srxlev;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setEarfcn(int earfcn) {
        // Changing earfcn leaves band as computed in the constructor; call setBand separately to
        // match.
        this.earfcn = earfcn;
    }

    public void setPci(int pci) {
        this.pci = pci;
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(int rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSrxlev(int srxlev) {
        this.srxlev = srxlev;
    }
}
