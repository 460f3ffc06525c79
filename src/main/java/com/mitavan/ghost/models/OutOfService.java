/*
 * Holds one event record, all as strings: a type, a timestamp, a location fix (latitude,
 * longitude, accuracy, speed, altitude), cell identifiers (longCid, cid, lac), SIM operator
 * details and a client id. An instance comes from the empty constructor and is filled through
 * setters, so any field that is not set stays null.
 */
package com.mitavan.ghost.models;

public class OutOfService {

    /**
     * Coordinates are strings, so their precision and format are whatever the caller wrote; no
     * numeric conversion happens here.
     */
    private String latitude;
    private String longitude;
    /**
     * type is free text; the class does not limit it to any set of values.
     */
    private String type;
    private String longCid;
    private String cid;
    private String lac;
    private String timestamp;
    private String accuracy;
    private String speed;
    private String altitude;
    private String simMnc;
    private String simMcc;
    private String simCountry;
    private String simOperatorName;
    private String idClient;


    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getCid() {
        return cid;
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

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public void setLongCid(String longCid) {
        this.longCid = longCid;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints only latitude, longitude, type, longCid, cid, lac, timestamp and accuracy. Speed,
        // altitude, the SIM fields and idClient are left out, and an unset field prints as 'null'.
        return "OutOfService{" +
            "latitude='" + latitude + '\'' +
            ", longitude='" + longitude + '\'' +
            ", type='" + type + '\'' +
            ", longCid='" + longCid + '\'' +
            ", cid='" + cid + '\'' +
            ", lac='" + lac + '\'' +
            ", timestamp='" + timestamp + '\'' +
            ", accuracy='" + accuracy + '\'' +
            '}';
    }

    /**
     * This explicit no-argument constructor leaves every field null.
     */
    public OutOfService() {
    }
}
