/*
 * Holds one throughput sample as plain strings, with one private field for each column of the
 * throughput table in DatabaseHelper except id, and a getter and a setter for each field. No field
 * is parsed or checked, so any string or null can be stored. Only processed starts with a value.
 */
package com.mitavan.ghost.models;

public class Throughput {
    /**
     * Identifier fields, kept exactly as set. The table stores them as TEXT.
     */
    private String idLicense;
    private String idAccount;
    private String idClient;
    private String idDevice;
    private String appPackage;
    private String type;
    /**
     * Kept as a string although the table declares throughput DOUBLE. SQLite stores
     * numeric-looking text such as "12.5" as a real number and keeps other text unchanged.
     */
    private String throughput;
    /**
     * Also a string, while the bytes column is INTEGER, so text like "2048" is stored as an
     * integer.
     */
    private String bytes;
    private String sessionCount;
    private String date;
    private String timeSlot;
    /**
     * timestamp, startTimestamp and endTimestamp map to DATETIME columns, which have NUMERIC
     * affinity. A value written as digits is stored as a number, while a formatted date string
     * stays text.
     */
    private String timestamp;
    private String startTimestamp;
    private String endTimestamp;
    /**
     * Defaults to "0", so a new sample already has a value for the processed column. Every other
     * field is null until its setter runs.
     */
    private String processed = "0";
    /**
     * The SIM and network operator fields use the same names as the matching columns of the
     * connectivity and call tables.
     */
    private String networkOperator;
    private String simMccMnc;
    private String simName;
    private String simCountry;
    private String simMcc;
    private String simMnc;
    private String networkOperatorCountry;
    private String networkOperatorMcc;
    private String networkOperatorMnc;
    private String roaming;
    private String technology;
    private String band;
    private String longCid;
    private String cid;
    private String lac;
    private String tac;
    private String wcdmaRnc;
    private String lteEnb;

    public String getAppPackage() {
        return appPackage;
    }

    public String getBand() {
        return band;
    }

    public String getBytes() {
        return bytes;
    }

    public String getCid() {
        return cid;
    }

    public String getDate() {
        return date;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getIdAccount() {
        return idAccount;
    }

    public String getIdClient() {
        return idClient;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public String getIdLicense() {
        return idLicense;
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

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getNetworkOperatorCountry() {
        return networkOperatorCountry;
    }

    public String getNetworkOperatorMcc() {
        return networkOperatorMcc;
    }

    public String getNetworkOperatorMnc() {
        return networkOperatorMnc;
    }

    /**
     * Returns "0" for a new object until setProcessed replaces it.
     */
    public String getProcessed() {
        return processed;
    }

    public String getRoaming() {
        return roaming;
    }

    public String getSessionCount() {
        return sessionCount;
    }

    public String getSimCountry() {
        return simCountry;
    }

    public String getSimMcc() {
        return simMcc;
    }

    public String getSimMccMnc() {
        return simMccMnc;
    }

    public String getSimMnc() {
        return simMnc;
    }

    public String getSimName() {
        return simName;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getTac() {
        return tac;
    }

    public String getTechnology() {
        return technology;
    }

    /**
     * Returns the text as stored. Callers that need a number must parse it and handle null.
     */
    public String getThroughput() {
        return throughput;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getWcdmaRnc() {
        return wcdmaRnc;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setIdAccount(String idAccount) {
        this.idAccount = idAccount;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public void setIdDevice(String idDevice) {
        this.idDevice = idDevice;
    }

    public void setIdLicense(String idLicense) {
        this.idLicense = idLicense;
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

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setNetworkOperatorCountry(String networkOperatorCountry) {
        this.networkOperatorCountry = networkOperatorCountry;
    }

    public void setNetworkOperatorMcc(String networkOperatorMcc) {
        this.networkOperatorMcc = networkOperatorMcc;
    }

    public void setNetworkOperatorMnc(String networkOperatorMnc) {
        this.networkOperatorMnc = networkOperatorMnc;
    }

    /**
     * Accepts any string, including null, which replaces the "0" default.
     */
    public void setProcessed(String processed) {
        this.processed = processed;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setSessionCount(String sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public void setSimMcc(String simMcc) {
        this.simMcc = simMcc;
    }

    public void setSimMccMnc(String simMccMnc) {
        this.simMccMnc = simMccMnc;
    }

    public void setSimMnc(String simMnc) {
        this.simMnc = simMnc;
    }

    public void setSimName(String simName) {
        this.simName = simName;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    /**
     * No conversion happens here, so a double such as SpeedInfo.megabits has to be turned into a
     * string before it is passed in.
     */
    public void setThroughput(String throughput) {
        this.throughput = throughput;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWcdmaRnc(String wcdmaRnc) {
        this.wcdmaRnc = wcdmaRnc;
    }
}
