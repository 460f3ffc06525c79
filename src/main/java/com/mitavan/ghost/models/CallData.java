package com.mitavan.ghost.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One call as NetworkService records it and CallDataStore writes it to the callData table; VoLTE
 * starts as "No" (the service sets "Yes" only for a call that stays on 4G) and the call trace as
 * an empty list that the service fills and edits in place.
 */
public class CallData {
    private String idLicense;
    private String idAccount;
    private String idClient;
    private String deviceName;
    private String deviceModel;
    private String deviceOsVersion;
    private String deviceApi;
    private String deviceBuild;
    private String deviceManufacturer;
    private String deviceCodeName;
    private String simName;
    private String simCountry;
    private String simMcc;
    private String simMnc;
    private String simMccMnc;
    private String networkOperator;
    private String networkOperatorCountry;
    private String networkOperatorMcc;
    private String networkOperatorMnc;
    private String type;
    private String classification;
    private String technology;
    private String technologyEnd;
    private String startTimestamp;
    private String endTimestamp;
    private String details;
    private String CSFB;
    private String SRVCC;
    private String VoLTE = "No";
    private String signal2G;
    private String signal3G;
    private String signal4G;
    private String roaming;
    private String latitude;
    private String longitude;
    private String speed;
    private String accuracy;
    private String altitude;
    private String phoneNumber;
    private String hash;
    private double totalDuration;
    private double inCallDuration;
    private double callConnectionTime;
    private List<CallTrace> callTrace = new ArrayList<>();

    public String getIdLicense() {
        return idLicense;
    }

    public void setIdLicense(String idLicense) {
        this.idLicense = idLicense;
    }

    public String getIdAccount() {
        return idAccount;
    }

    public void setIdAccount(String idAccount) {
        this.idAccount = idAccount;
    }

    public String getIdClient() {
        return idClient;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDeviceApi() {
        return deviceApi;
    }

    public void setDeviceApi(String deviceApi) {
        this.deviceApi = deviceApi;
    }

    public String getDeviceBuild() {
        return deviceBuild;
    }

    public void setDeviceBuild(String deviceBuild) {
        this.deviceBuild = deviceBuild;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public void setDeviceCodeName(String deviceCodeName) {
        this.deviceCodeName = deviceCodeName;
    }

    public String getSimName() {
        return simName;
    }

    public void setSimName(String simName) {
        this.simName = simName;
    }

    public String getSimCountry() {
        return simCountry;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public String getSimMcc() {
        return simMcc;
    }

    public void setSimMcc(String simMcc) {
        this.simMcc = simMcc;
    }

    public String getSimMnc() {
        return simMnc;
    }

    public void setSimMnc(String simMnc) {
        this.simMnc = simMnc;
    }

    public String getSimMccMnc() {
        return simMccMnc;
    }

    public void setSimMccMnc(String simMccMnc) {
        this.simMccMnc = simMccMnc;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getNetworkOperatorCountry() {
        return networkOperatorCountry;
    }

    public void setNetworkOperatorCountry(String networkOperatorCountry) {
        this.networkOperatorCountry = networkOperatorCountry;
    }

    public String getNetworkOperatorMcc() {
        return networkOperatorMcc;
    }

    public void setNetworkOperatorMcc(String networkOperatorMcc) {
        this.networkOperatorMcc = networkOperatorMcc;
    }

    public String getNetworkOperatorMnc() {
        return networkOperatorMnc;
    }

    public void setNetworkOperatorMnc(String networkOperatorMnc) {
        this.networkOperatorMnc = networkOperatorMnc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getTechnologyEnd() {
        return technologyEnd;
    }

    public void setTechnologyEnd(String technologyEnd) {
        this.technologyEnd = technologyEnd;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCSFB() {
        return CSFB;
    }

    public void setCSFB(String CSFB) {
        this.CSFB = CSFB;
    }

    public String getSRVCC() {
        return SRVCC;
    }

    public void setSRVCC(String SRVCC) {
        this.SRVCC = SRVCC;
    }

    public String getVoLTE() {
        return VoLTE;
    }

    public void setVoLTE(String VoLTE) {
        this.VoLTE = VoLTE;
    }

    public String getSignal2G() {
        return signal2G;
    }

    public void setSignal2G(String signal2G) {
        this.signal2G = signal2G;
    }

    public String getSignal3G() {
        return signal3G;
    }

    public void setSignal3G(String signal3G) {
        this.signal3G = signal3G;
    }

    public String getSignal4G() {
        return signal4G;
    }

    public void setSignal4G(String signal4G) {
        this.signal4G = signal4G;
    }

    public String getRoaming() {
        return roaming;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public double getInCallDuration() {
        return inCallDuration;
    }

    public void setInCallDuration(double inCallDuration) {
        this.inCallDuration = inCallDuration;
    }

    public double getCallConnectionTime() {
        return callConnectionTime;
    }

    public void setCallConnectionTime(double callConnectionTime) {
        this.callConnectionTime = callConnectionTime;
    }

    public List<CallTrace> getCallTrace() {
        return callTrace;
    }

    public void setCallTrace(List<CallTrace> callTrace) {
        this.callTrace = callTrace;
    }
}
