/*
 * Holds one trace record as plain text fields, each written and read through its own setter and
 * getter with no checks between them. Every field is a String, so values that look numeric, such
 * as signalDbm, are stored exactly as given, and a field whose setter was never called reads back
 * as null. No method reads or derives one field from another, so callers may set them in any order
 * and must keep related values consistent themselves.
 */
package com.mitavan.ghost.models;

public class CallTrace {
    private String timestamp;
    private String status;
    private String technology;
    private String mnc;
    private String mcc;
    /**
     * Kept as text, so a caller that compares or sorts by this value must parse it first; as
     * strings, "9" sorts after "10".
     */
    private String signalDbm;
    private String lac;
    private String tac;
    private String cid;
    /**
     * Stored apart from cid; nothing here keeps the two in step, so a caller that sets one must
     * set the other itself.
     */
    private String longCid;
    private String lteEnb;
    private String band;
    private String wcdmaPsc;
    private String wcdmaRnc;

    public String getBand() {
        return band;
    }

    public String getCid() {
        return cid;
    }

    public String getLac() {
        return lac;
    }

    public String getLongCid() {
        return longCid;
    }

    public String getLteEnb() {
        return lteEnb;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getSignalDbm() {
        return signalDbm;
    }

    public String getStatus() {
        return status;
    }

    public String getTac() {
        return tac;
    }

    public String getTechnology() {
        return technology;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWcdmaPsc() {
        return wcdmaPsc;
    }

    public String getWcdmaRnc() {
        return wcdmaRnc;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setLongCid(String longCid) {
        this.longCid = longCid;
    }

    public void setLteEnb(String lteEnb) {
        this.lteEnb = lteEnb;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setSignalDbm(String signalDbm) {
        this.signalDbm = signalDbm;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setWcdmaPsc(String wcdmaPsc) {
        this.wcdmaPsc = wcdmaPsc;
    }

    public void setWcdmaRnc(String wcdmaRnc) {
        this.wcdmaRnc = wcdmaRnc;
    }
}
