/*
 * Describes one neighbouring GSM cell. The constructor derives rssi from rxLev and looks up the
 * band name from arfcn through AppUtils.getGsmBandName. The *String getters return null when their
 * field is 0 or Integer.MAX_VALUE, treating both as no value, and the decimal text otherwise.
 */
package com.mitavan.speedtestsmarts.models;

import app.utils.AppUtils;

public class NeighbourCell2G {
    private int cellId;
    private String plmn;
    private int lac;
    private int arfcn;
    private int bsic;
    private int rxLev;
    private int rssi;
    private String band;

    public NeighbourCell2G(int cellId, String plmn, int lac, int arfcn, int bsic, int rxLev) {
        this.cellId = cellId;
        this.plmn = plmn;
        this.lac = lac;
        this.arfcn = arfcn;
        this.bsic = bsic;
        this.rxLev = rxLev;
        // RxLev level converted to dBm
        this.rssi = rxLev - 110;
        // band is computed only once, here; setArfcn does not recompute it, so arfcn and band must
        // be kept in step through setBand.
        this.band = AppUtils.getGsmBandName(arfcn);
    }

    public int getArfcn() {
        return arfcn;
    }

    public String getArfcnString() {
        // Both 0 and Integer.MAX_VALUE count as no value and return null; the other *String
        // getters apply the same rule to their own field.
        if ((arfcn != 0) && (arfcn != Integer.MAX_VALUE)) {
            return String.valueOf(arfcn);
        } else {
            return null;
        }
    }

    public String getBand() {
        return band;
    }

    public int getBsic() {
        return bsic;
    }

    public int getCellId() {
        return cellId;
    }

    public String getCellIdString() {
        if ((cellId != 0) && (cellId != Integer.MAX_VALUE)) {
            return String.valueOf(cellId);
        } else {
            return null;
        }
    }

    public int getLac() {
        return lac;
    }

    public String getLacString() {
        if ((lac != 0) && (lac != Integer.MAX_VALUE)) {
            return String.valueOf(lac);
        } else {
            return null;
        }
    }

    public String getPlmn() {
        return plmn;
    }

    public int getRssi() {
        return rssi;
    }

    public String getRssiString() {
        if ((rssi != 0) && (rssi != Integer.MAX_VALUE)) {
            return String.valueOf(rssi);
        } else {
            return null;
        }
    }

    public int getRxLev() {
        return rxLev;
    }

    public String getRxLevString() {
        if ((rxLev != 0) && (rxLev != Integer.MAX_VALUE)) {
            return String.valueOf(rxLev);
        } else {
            return null;
        }
    }

    public void setArfcn(int arfcn) {
        this.arfcn = arfcn;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setBsic(int bsic) {
        this.bsic = bsic;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setRxLev(int rxLev) {
        // Only rxLev changes; rssi keeps its earlier derived value unless setRssi is also called.
        this.rxLev = rxLev;
    }
}
