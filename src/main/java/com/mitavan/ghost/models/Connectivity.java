/*
 * Describes one connectivity record as text fields covering identifiers, the connection type and
 * timing, and operator and SIM details. Most fields are filled through setters; the six-argument
 * constructor fills only idClient, type, timestamp, duration, networkOperator and simName, leaving
 * the rest null until set. toString prints only four of the fields, so its output never shows the
 * operator, SIM or roaming values even when they are present.
 */
package com.mitavan.ghost.models;

public class Connectivity {
    private String idClient;
    private String type;
    private String timestamp;
    /**
     * Text, not a number: no unit or format is checked here, so writers and readers must agree on
     * how the duration is written.
     */
    private String duration;
    private String networkOperator;
    private String simName;
    private String networkOperatorMcc;
    private String networkOperatorMnc;
    private String networkOperatorCountry;
    private String idLicense;
    private String idDevice;
    private String idAccount;

    public String getDuration() {
        return duration;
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
     * Returns the roaming field declared further down with the other SIM fields; Java lets a
     * method body use a field declared later in the class.
     */
    public String getRoaming() {
        return roaming;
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

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public void setRoaming(String roaming) {
        this.roaming = roaming;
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

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * These five fields come after the methods but are ordinary instance fields like those at the
     * top; the six-argument constructor sets none of them, so they stay null until their setters
     * run.
     */
    private String simMcc;
    private String simMnc;
    private String simMccMnc;
    private String simCountry;
    private String roaming;

    public Connectivity() {
    }

    /**
     * Sets six of the seventeen fields; for example new Connectivity("c1", "type1", "t", "30",
     * "op", "sim") leaves networkOperatorMcc, networkOperatorMnc, networkOperatorCountry,
     * idLicense, idDevice, idAccount, the four SIM code and country fields and roaming all null.
     */
    public Connectivity(String idClient, String type, String timestamp, String duration, String networkOperator, String simName) {
        this.idClient = idClient;
        this.type = type;
        this.timestamp = timestamp;
        this.duration = duration;
        this.networkOperator = networkOperator;
        this.simName = simName;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an unset field shows as 'null'; after the
        // no-argument constructor the output reads idClient='null', type='null', timestamp='null',
        // duration='null'.
        return "Connectivity{" +
                "idClient='" + idClient + '\'' +
                ", type='" + type + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
