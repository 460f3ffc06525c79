/*
 * A mutable record of one set of network readings, held entirely as strings: location, network
 * type, cell identity, signal values for GSM, LTE and WCDMA, NR state, Wi-Fi and speed fields, and
 * neighbouring-cell info in a single string. Only the implicit no-argument constructor exists, so
 * every field starts null and is filled one at a time through its setter. Each getter returns
 * whatever was last set.
 */
package com.mitavan.speedtestsmarts.models;

public class NetworkData {

    /**
     * id and idEventData are separate text fields; nothing here links them or checks that either
     * is unique.
     */
    private String id;
    private String timestamp;
    private String idEventData;
    /**
     * Location values are text, so they may be zero, empty or null, and none is parsed or
     * range-checked here.
     */
    private String latitude;
    private String longitude;
    private String accuracy;
    private String altitude;

    /**
     * netType and technology are independent fields; setting one does not touch the other.
     */
    private String netType;

    /**
     * cid and longCid are both kept; no code here derives one from the other.
     */
    private String cid;
    /**
     * A single field, read and written through getLac_tac and setLac_tac; nothing here records
     * which kind of area code it holds.
     */
    private String lac_tac;
    private String mcc;
    private String mnc;
    private String lteEnb;

    /**
     * gsmSignalStrength, gsmRssi and gsmRxLev are stored side by side with no conversion between
     * them, unlike NeighbourCell2G, which derives rssi from rxLev.
     */
    private String gsmSignalStrength;
    private String gsmRssi;
    private String gsmRxLev;
    private String gsmRxQual;

    /**
     * These LTE readings are held as strings, whereas NeighbourCell4G keeps the same kinds of
     * values as int.
     */
    private String lteRssi;
    private String lteRsrp;
    private String lteRsrq;
    private String lteSnr;
    private String lteCqi;
    private String ltePci;

    /**
     * Only rscp and ecno are held for WCDMA signal; wcdmaRnc and wcdmaPsc are declared further
     * down with the other identifiers.
     */
    private String wcdmaRscp;
    private String wcdmaEcno;

    /**
     * band is stored as given; unlike the neighbour classes, no lookup from frequency happens
     * here.
     */
    private String band;
    private String frequency;
    private String technology;
    private String operator;

    /**
     * wifiConnected and lanMobile are plain text like the rest, and no fixed set of allowed values
     * is enforced for any of these fields.
     */
    private String nrState;
    private String nrAvailability;
    private String wcdmaRnc;
    private String wcdmaPsc;
    private String longCid;
    private String tag;
    private String wifiConnected;
    private String speed;
    private String lanMobile;
    /**
     * Neighbour cells are packed into this one string rather than a list of the neighbour model
     * classes; its format is whatever the caller passes to setNeighboringCellInfo.
     */
    private String neighboringCellInfo;

    /**
     * Getters return the stored reference directly and give null for any field that was never set.
     */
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

    public String getFrequency() {
        return frequency;
    }

    public String getGsmRssi() {
        return gsmRssi;
    }

    public String getGsmRxLev() {
        return gsmRxLev;
    }

    public String getGsmRxQual() {
        return gsmRxQual;
    }

    public String getGsmSignalStrength() {
        return gsmSignalStrength;
    }

    public String getId() {
        return id;
    }

    public String getIdEventData() {
        return idEventData;
    }

    public String getLac_tac() {
        return lac_tac;
    }

    public String getLanMobile() {
        return lanMobile;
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

    public String getLteCqi() {
        return lteCqi;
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

    public String getLteRssi() {
        return lteRssi;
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

    public String getNeighboringCellInfo() {
        return neighboringCellInfo;
    }

    public String getNetType() {
        return netType;
    }

    public String getNrAvailability() {
        return nrAvailability;
    }

    public String getNrState() {
        return nrState;
    }

    public String getOperator() {
        return operator;
    }

    public String getSpeed() {
        return speed;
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

    public String getWifiConnected() {
        return wifiConnected;
    }

    /**
     * Setters accept any string, including null or empty, and overwrite the previous value with no
     * validation.
     */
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

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setGsmRssi(String gsmRssi) {
        this.gsmRssi = gsmRssi;
    }

    public void setGsmRxLev(String gsmRxLev) {
        this.gsmRxLev = gsmRxLev;
    }

    public void setGsmRxQual(String gsmRxQual) {
        this.gsmRxQual = gsmRxQual;
    }

    public void setGsmSignalStrength(String gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdEventData(String idEventData) {
        this.idEventData = idEventData;
    }

    public void setLac_tac(String lac_tac) {
        this.lac_tac = lac_tac;
    }

    public void setLanMobile(String lanMobile) {
        this.lanMobile = lanMobile;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongCid(String longCid) {
        this.longCid = longCid;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLteCqi(String lteCqi) {
        this.lteCqi = lteCqi;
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

    public void setLteRssi(String lteRssi) {
        this.lteRssi = lteRssi;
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

    public void setNeighboringCellInfo(String neighboringCellInfo) {
        this.neighboringCellInfo = neighboringCellInfo;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setNrAvailability(String nrAvailability) {
        this.nrAvailability = nrAvailability;
    }

    public void setNrState(String nrState) {
        this.nrState = nrState;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    /**
     * timestamp is text too, so its format and time zone are whatever the caller supplies.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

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

    public void setWifiConnected(String wifiConnected) {
        this.wifiConnected = wifiConnected;
    }
}
