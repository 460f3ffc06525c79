/*
 * Holds ten text values for one neighbour result, covering LTE-style fields (PCI, EARFCN, RSRP,
 * RSRQ, RSSI) and WCDMA-style fields (PSC, UARFCN, RSCP, ECNO) plus a band. Nothing is computed or
 * checked: the constructor and setters copy the given strings, nulls included.
 */
package com.mitavan.speedtestsmarts.models;


public class NeighbourSpeedResult {
    /**
     * Fields are package-private and capitalized, so same-package code can reach them directly.
     */
    String Band;
    String PCI;
    String EARFCN;
    String AvgRSRP;
    String AvgRSRQ;
    String AvgRSSI;
    String PSC;
    String UARFCN;
    String AvgRSCP;
    String AvgECNO;

    public NeighbourSpeedResult(String band, String PCI, String EARFCN,
                                String avgRSRP, String avgRSRQ, String avgRSSI,
                                String PSC, String UARFCN, String avgRSCP, String avgECNO) {
        // Assigning without "this." works here because the capitalized field names differ from the
        // lowercase parameters. PCI, EARFCN, PSC and UARFCN share the exact name of their
        // parameter, so they need "this." to avoid assigning the parameter to itself.
        Band = band;
        this.PCI = PCI;
        this.EARFCN = EARFCN;
        AvgRSRP = avgRSRP;
        AvgRSRQ = avgRSRQ;
        AvgRSSI = avgRSSI;
        this.PSC = PSC;
        this.UARFCN = UARFCN;
        AvgRSCP = avgRSCP;
        AvgECNO = avgECNO;
    }

    public String getAvgECNO() {
        return AvgECNO;
    }

    public String getAvgRSCP() {
        return AvgRSCP;
    }

    public String getAvgRSRP() {
        return AvgRSRP;
    }

    public String getAvgRSRQ() {
        return AvgRSRQ;
    }

    public String getAvgRSSI() {
        return AvgRSSI;
    }

    public String getBand() {
        return Band;
    }

    public String getEARFCN() {
        return EARFCN;
    }

    public String getPCI() {
        return PCI;
    }

    public String getPSC() {
        return PSC;
    }

    public String getUARFCN() {
        return UARFCN;
    }

    public void setAvgECNO(String avgECNO) {
        AvgECNO = avgECNO;
    }

    public void setAvgRSCP(String avgRSCP) {
        AvgRSCP = avgRSCP;
    }

    public void setAvgRSRP(String avgRSRP) {
        AvgRSRP = avgRSRP;
    }

    public void setAvgRSRQ(String avgRSRQ) {
        AvgRSRQ = avgRSRQ;
    }

    public void setAvgRSSI(String avgRSSI) {
        AvgRSSI = avgRSSI;
    }

    public void setBand(String band) {
        Band = band;
    }

    public void setEARFCN(String EARFCN) {
        this.EARFCN = EARFCN;
    }

    public void setPCI(String PCI) {
        this.PCI = PCI;
    }

    public void setPSC(String PSC) {
        this.PSC = PSC;
    }

    public void setUARFCN(String UARFCN) {
        this.UARFCN = UARFCN;
    }
}
