/*
 * Collects one measurement of mobile radio state: SIM and serving-operator details, technology and
 * band, cell identifiers, GSM, WCDMA and LTE signal values, a location fix with speed, accuracy
 * and altitude, a roaming value, a list of neighbouring cells, and client id and tag strings.
 * Every scalar is held as a String. There are three constructors: an empty one, one that sets only
 * longCid, and a copy constructor that duplicates another record field by field. toString renders
 * only a subset of the fields.
 */
package com.mitavan.ghost.models;

import java.util.List;

public class NetworkDataGhost {

    /**
     * Because every value is a string, numeric readings such as signal levels or coordinates are
     * stored as text, and this class does no parsing or range check.
     */
    private String timestamp;
    private String simOperatorName;
    private String simCountry;
    private String simMcc;
    private String simMnc;
    private String operator;
    private String operatorCountry;
    private String mcc;
    private String mnc;
    private String technology;
    private String band;
    private String longCid;
    private String cid;
    private String lac;
    private String tac;
    private String gsmRxLev;
    private String wcdmaRnc;
    private String wcdmaPsc;
    private String wcdmaRscp;
    private String wcdmaEcno;
    private String lteEnb;
    private String lteRsrp;
    private String lteRsrq;
    private String lteSnr;
    private String ltePci;
    private String latitude;
    private String longitude;
    private String speed;
    private String accuracy;
    private String altitude;
    private String roaming;

    /**
     * The neighbours list starts null and is set only through setNeighbours or the copy
     * constructor.
     */
    private List<Neighbours> neighbours;
    /**
     * idClient and tag do not take part in toString.
     */
    private String idClient;
    private String tag;




    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getBand() {
        return band;
    }

    public String getCid() {
        return cid;
    }

    public String getGsmRxLev() {
        return gsmRxLev;
    }

    public String getIdClient() {
        return idClient;
    }

    public String getLac() {
        return lac;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongCid() {
        return longCid;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLteEnb() {
        return lteEnb;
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

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    /**
     * Returns the list reference itself, so changes made through it are seen by this record and by
     * any copy that shares the list.
     */
    public List<Neighbours> getNeighbours() {
        return neighbours;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorCountry() {
        return operatorCountry;
    }

    public String getRoaming() {
        return roaming;
    }

    public String getSimCountry() {
        return simCountry;
    }

    public String getSimMcc() {
        return simMcc;
    }

    public String getSimMnc() {
        return simMnc;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTac() {
        return tac;
    }

    public String getTag() {
        return tag;
    }

    public String getTechnology() {
        return technology;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWcdmaEcno() {
        return wcdmaEcno;
    }

    public String getWcdmaPsc() {
        return wcdmaPsc;
    }

    public String getWcdmaRnc() {
        return wcdmaRnc;
    }

    public String getWcdmaRscp() {
        return wcdmaRscp;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setGsmRxLev(String gsmRxLev) {
        this.gsmRxLev = gsmRxLev;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongCid(String longCid) { this.longCid = longCid;  }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLteEnb(String lteEnb) {
        this.lteEnb = lteEnb;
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

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show up
     * in this record.
     */
    public void setNeighbours(List<Neighbours> neighbours) {
        this.neighbours = neighbours;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorCountry(String operatorCountry) {
        this.operatorCountry = operatorCountry;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public void setSimMcc(String simMcc) {
        this.simMcc = simMcc;
    }

    public void setSimMnc(String simMnc) {
        this.simMnc = simMnc;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp;  }

    public void setWcdmaEcno(String wcdmaEcno) {
        this.wcdmaEcno = wcdmaEcno;
    }

    public void setWcdmaPsc(String wcdmaPsc) {
        this.wcdmaPsc = wcdmaPsc;
    }

    public void setWcdmaRnc(String wcdmaRnc) {
        this.wcdmaRnc = wcdmaRnc;
    }

    public void setWcdmaRscp(String wcdmaRscp) {
        this.wcdmaRscp = wcdmaRscp;
    }

    @Override
    public String toString() {
        // Prints timestamp through roaming but leaves out simCountry, simMcc, simMnc,
        // operatorCountry, neighbours, idClient and tag. A null field appears as the text null
        // inside quotes, e.g. mcc='null'.
        return "NetworkDataGhost{" +
            "timestamp='" + timestamp + '\'' +
            ", simOperatorName='" + simOperatorName + '\'' +
            ", operator='" + operator + '\'' +
            ", mcc='" + mcc + '\'' +
            ", mnc='" + mnc + '\'' +
            ", technology='" + technology + '\'' +
            ", band='" + band + '\'' +
            ", longCid='" + longCid + '\'' +
            ", cid='" + cid + '\'' +
            ", lac='" + lac + '\'' +
            ", tac='" + tac + '\'' +
            ", gsmRxLev='" + gsmRxLev + '\'' +
            ", wcdmaRnc='" + wcdmaRnc + '\'' +
            ", wcdmaPsc='" + wcdmaPsc + '\'' +
            ", wcdmaRscp='" + wcdmaRscp + '\'' +
            ", wcdmaEcno='" + wcdmaEcno + '\'' +
            ", lteEnb='" + lteEnb + '\'' +
            ", lteRsrp='" + lteRsrp + '\'' +
            ", lteRsrq='" + lteRsrq + '\'' +
            ", lteSnr='" + lteSnr + '\'' +
            ", ltePci='" + ltePci + '\'' +
            ", latitude='" + latitude + '\'' +
            ", longitude='" + longitude + '\'' +
            ", speed='" + speed + '\'' +
            ", accuracy='" + accuracy + '\'' +
            ", altitude='" + altitude + '\'' +
            ", roaming='" + roaming + '\'' +
            '}';
    }

    /**
     * Leaves every field null so the record can be filled through setters.
     */
    public NetworkDataGhost() {

    }
    /**
     * Sets only longCid; every other field, including the neighbours list, starts null.
     */
    public NetworkDataGhost(String longCid) {
        this.longCid = longCid;
    }

    /**
     * Copies all 34 fields one by one. Sharing the String references has no side effect because
     * strings cannot change, but neighbours is copied by reference, so both records point to one
     * list and adding or removing a neighbour through either is visible in both. Passing a null d
     * throws NullPointerException on the first field read.
     */
    public NetworkDataGhost(NetworkDataGhost d){
        timestamp=d.timestamp;
        simOperatorName=d.simOperatorName;
        simCountry=d.simCountry;
        simMcc=d.simMcc;
        simMnc=d.simMnc;
        operator=d.operator;
        operatorCountry=d.operatorCountry;
        mcc=d.mcc;
        mnc=d.mnc;
        technology=d.technology;
        band=d.band;
        longCid=d.longCid;
        cid=d.cid;
        lac=d.lac;
        tac=d.tac;
        gsmRxLev=d.gsmRxLev;
        wcdmaRnc=d.wcdmaRnc;
        wcdmaPsc=d.wcdmaPsc;
        wcdmaRscp=d.wcdmaRscp;
        wcdmaEcno=d.wcdmaEcno;
        lteEnb=d.lteEnb;
        lteRsrp=d.lteRsrp;
        lteRsrq=d.lteRsrq;
        lteSnr=d.lteSnr;
        ltePci=d.ltePci;
        latitude=d.latitude;
        longitude=d.longitude;
        speed=d.speed;
        accuracy=d.accuracy;
        altitude=d.altitude;
        roaming=d.roaming;
        // This is a reference copy, not a new list: the new record and d share one neighbours list
        // object.
        neighbours=d.neighbours;
        idClient=d.idClient;
        tag=d.tag;

    }

}
