/*
 * Holds the radio readings for one neighbouring cell as strings: identifiers (cid, longCid, lac,
 * tac, band) and signal values for GSM, WCDMA and LTE. Only the implicit no-argument constructor
 * exists, so every field starts null and is filled through setters. Instances are held in the
 * neighbours list of NetworkDataGhost.
 */
package com.mitavan.ghost.models;

public class Neighbours {

    private String band;
    private String cid;
    private String gsmRxLev;
    private String lac;
    private String longCid;
    private String ltePci;
    private String lteRsrp;
    private String lteRsrq;
    private String lteSnr;

    /**
     * Getters return the stored string unchanged, so a field that was never set yields null rather
     * than an empty value.
     */
    public String getBand() {
        return band;
    }

    public String getCid() {
        return cid;
    }

    public String getGsmRxLev() {
        return gsmRxLev;
    }

    public String getLac() {
        return lac;
    }

    public String getLongCid() {
        return longCid;
    }

    public String getLtePci() {
        return ltePci;
    }

    public String getLteRsrp() {
        return lteRsrp;
    }

    public String getLteRsrq() {
        return lteRsrq;
    }

    public String getLteSnr() {
        return lteSnr;
    }

    public String getTac() {
        return tac;
    }

    public String getWcdmaEcno() {
        return wcdmaEcno;
    }

    public String getWcdmaPsc() {
        return wcdmaPsc;
    }

    public String getWcdmaRscp() {
        return wcdmaRscp;
    }

    /**
     * These four fields are declared after the getters that read them; inside methods Java allows
     * a field to be used before its declaration, so this placement does not change behaviour.
     */
    private String tac;
    private String wcdmaEcno;
    private String wcdmaPsc;
    private String wcdmaRscp;

    /**
     * Setters accept any string, including null, and do no parsing or validation of the numeric
     * readings.
     */
    public void setBand(String band) {
        this.band = band;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setGsmRxLev(String gsmRxLev) {
        this.gsmRxLev = gsmRxLev;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setLongCid(String longCid) {
        this.longCid = longCid;
    }

    public void setLtePci(String ltePci) {
        this.ltePci = ltePci;
    }

    public void setLteRsrp(String lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public void setLteRsrq(String lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public void setLteSnr(String lteSnr) {
        this.lteSnr = lteSnr;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setWcdmaEcno(String wcdmaEcno) {
        this.wcdmaEcno = wcdmaEcno;
    }

    public void setWcdmaPsc(String wcdmaPsc) {
        this.wcdmaPsc = wcdmaPsc;
    }

    public void setWcdmaRscp(String wcdmaRscp) {
        this.wcdmaRscp = wcdmaRscp;
    }
}
