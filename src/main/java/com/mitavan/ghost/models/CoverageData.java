/*
 * Gathers one coverage sample as text fields: identifiers, device and build details, Wi-Fi link
 * data, public IP and ISP data, SIM and operator codes, the radio technology and cell identity,
 * per-technology signal readings, location and roaming. Every value is a String set through its
 * own setter with no parsing or validation, so unset fields read back null. The copy constructor
 * carries over only the radio, operator, SIM, location, roaming, timestamp and idClient fields
 * into a new sample, and toString prints a similar radio-and-location subset, so the device, Wi-Fi
 * and account fields appear in neither.
 */
package com.mitavan.ghost.models;

public class CoverageData {

    private String networkOperator;
    private String idClient;
    /**
     * type is not copied by the copy constructor, unlike idClient, so a copy has a null type until
     * it is set again.
     */
    private String type;
    private String idLicense;
    private String idAccount;
    /**
     * isp, ipPublic and ispCountry are three independent strings; none is copied by the copy
     * constructor or printed by toString.
     */
    private String isp;
    private String ipPublic;
    private String ispCountry;
    private String rssi;
    private String longitude;
    private String altitude;
    private String deviceCodeName;
    /**
     * Holds all neighbouring Wi-Fi data as a single string; any structure inside it is up to
     * whoever writes and reads it, since this class never splits it.
     */
    private String neighboursWifi;
    private String deviceApi;
    private String bandwidth;
    private String netType;
    /**
     * Free text with no length limit here; it is neither copied by the copy constructor nor
     * printed by toString.
     */
    private String errorLog;
    private String deviceName;
    private String linkSpeed;
    private String ssid;
    /**
     * The device description fields deviceName, deviceModel, deviceManufacturer, deviceCodeName,
     * deviceBuild, deviceApi and deviceOsVersion are separate strings that the copy constructor
     * does not carry over, so a copy needs them set again.
     */
    private String deviceModel;
    private String gsmRxQual;
    private String accuracy;
    private String routerModel;
    /**
     * Stored as plain text like the rest; not copied by the copy constructor and not printed by
     * toString.
     */
    private String phoneNumber;
    private String deviceOsVersion;
    private String gsmSignalStrength;
    private String deviceBuild;
    /**
     * Copied first by the copy constructor and printed first by toString; as text, ordering
     * samples by time depends on how the writer formats it.
     */
    private String timestamp;
    private String wifiFrequency;
    private String deviceManufacturer;
    private String gsmRssi;
    /**
     * latitude and longitude are separate strings with no range check, so a value such as "200" is
     * stored and copied as given.
     */
    private String latitude;
    private String securityProtocol;
    private String bssid;
    private String speed;
    private String frequency;
    private String channel;
    /**
     * Not carried over by the copy constructor, so a copied sample starts with a null id rather
     * than the source's.
     */
    private String id;
    /**
     * No code here ties lanMobile to netType or type; each is set on its own.
     */
    private String lanMobile;
    private String lteCqi;
    private String lteRssi;
    /**
     * Like neighboursWifi, a single text value; neither the copy constructor nor toString includes
     * it.
     */
    private String neighboringCellInfo;
    /**
     * Kept apart from simMcc and simMnc with no code joining or splitting them; the copy
     * constructor copies the two parts but not this combined value, so a copy holds null here even
     * when the source had it set.
     */
    private String simMccMnc;
    private String simName;
    private String simCountry;
    private String simMcc;
    private String simMnc;
    private String networkOperatorCountry;
    private String networkOperatorMcc;
    private String networkOperatorMnc;
    private String technology;
    private String band;
    private String longCid;
    private String cid;
    /**
     * One field stands for either a lac or a tac value, unlike separate lac and tac fields; its
     * accessors keep the underscore as getLac_tac and setLac_tac.
     */
    private String lac_tac;
    private String gsmRxLev;
    private String wcdmaRnc;
    private String wcdmaPsc;
    /**
     * wcdmaRscp and wcdmaEcno are text, so any ordering by them is lexical unless parsed first:
     * "9" sorts after "10".
     */
    private String wcdmaRscp;
    private String wcdmaEcno;
    private String lteEnb;
    private String lteRsrp;
    private String lteRsrq;
    private String lteSnr;
    private String ltePci;
    /**
     * Copied by the copy constructor and printed last by toString.
     */
    private String roaming;

    /**
     * Leaves every field null; callers fill the sample through setters in any order.
     */
    public CoverageData() {
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getBand() {
        return band;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getBssid() {
        return bssid;
    }

    public String getChannel() {
        return channel;
    }

    public String getCid() {
        return cid;
    }

    public String getDeviceApi() {
        return deviceApi;
    }

    public String getDeviceBuild() {
        return deviceBuild;
    }

    public String getDeviceCodeName() {
        return deviceCodeName;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public String getErrorLog() {
        return errorLog;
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

    public String getIdAccount() {
        return idAccount;
    }

    public String getIdClient() {
        return idClient;
    }

    public String getIdLicense() {
        return idLicense;
    }

    public String getIpPublic() {
        return ipPublic;
    }

    public String getIsp() {
        return isp;
    }

    public String getIspCountry() {
        return ispCountry;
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

    public String getLinkSpeed() {
        return linkSpeed;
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

    public String getNeighboringCellInfo() {
        return neighboringCellInfo;
    }

    public String getNeighboursWifi() {
        return neighboursWifi;
    }

    public String getNetType() {
        return netType;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRoaming() {
        return roaming;
    }

    public String getRouterModel() {
        return routerModel;
    }

    public String getRssi() {
        return rssi;
    }

    public String getSecurityProtocol() {
        return securityProtocol;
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

    public String getSpeed() {
        return speed;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTechnology() {
        return technology;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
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

    public String getWifiFrequency() {
        return wifiFrequency;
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

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDeviceApi(String deviceApi) {
        this.deviceApi = deviceApi;
    }

    public void setDeviceBuild(String deviceBuild) {
        this.deviceBuild = deviceBuild;
    }

    public void setDeviceCodeName(String deviceCodeName) {
        this.deviceCodeName = deviceCodeName;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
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

    public void setIdAccount(String idAccount) {
        this.idAccount = idAccount;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public void setIdLicense(String idLicense) {
        this.idLicense = idLicense;
    }

    public void setIpPublic(String ipPublic) {
        this.ipPublic = ipPublic;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setIspCountry(String ispCountry) {
        this.ispCountry = ispCountry;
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

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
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

    public void setNeighboringCellInfo(String neighboringCellInfo) {
        this.neighboringCellInfo = neighboringCellInfo;
    }

    public void setNeighboursWifi(String neighboursWifi) {
        this.neighboursWifi = neighboursWifi;
    }

    public void setNetType(String netType) {
        this.netType = netType;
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

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRoaming(String roaming) {
        this.roaming = roaming;
    }

    public void setRouterModel(String routerModel) {
        this.routerModel = routerModel;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setSecurityProtocol(String securityProtocol) {
        this.securityProtocol = securityProtocol;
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

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setWifiFrequency(String wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    @Override
    public String toString() {
        // Prints 26 of the fields, each in single quotes, so an unset value shows as 'null', for
        // example band='null' when setBand was never called. Identifiers, device, Wi-Fi and ISP
        // fields, simCountry, simMcc, simMnc and networkOperatorCountry are not printed.
        return "CoverageData{" +
                "timestamp='" + timestamp + '\'' +
                ", simName='" + simName + '\'' +
                ", networkOperator='" + networkOperator + '\'' +
                ", networkOperatorMcc='" + networkOperatorMcc + '\'' +
                ", networkOperatorMnc='" + networkOperatorMnc + '\'' +
                ", technology='" + technology + '\'' +
                ", band='" + band + '\'' +
                ", longCid='" + longCid + '\'' +
                ", cid='" + cid + '\'' +
                ", lac_tac='" + lac_tac + '\'' +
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
     * Sets only longCid and leaves every other field null; new CoverageData("123") prints
     * longCid='123' and 'null' for the other 25 printed fields.
     */
    public CoverageData(String longCid) {
        this.longCid = longCid;
    }

    /**
     * Builds a new sample from an existing one by copying field references one at a time; a null
     * other throws NullPointerException at the first read. Because String values cannot change, a
     * later setter call on either object replaces only that object's own reference and does not
     * show up in the other.
     */
    public CoverageData(CoverageData other) {
        //others
        this.timestamp = other.timestamp;

        //sim
        this.simName = other.simName;
        this.simCountry = other.simCountry;
        this.simMcc = other.simMcc;
        this.simMnc = other.simMnc;

        //operator
        this.networkOperator = other.networkOperator;
        // Operator country, MCC and MNC are all copied here even though toString prints only
        // networkOperatorMcc and networkOperatorMnc of these.
        this.networkOperatorCountry = other.networkOperatorCountry;
        this.networkOperatorMcc = other.networkOperatorMcc;
        this.networkOperatorMnc = other.networkOperatorMnc;

        //network
        this.technology = other.technology;
        this.band = other.band;

        //cid
        this.longCid = other.longCid;
        // longCid, cid and lac_tac are copied as a set, so the copy refers to the same cell as its
        // source.
        this.cid = other.cid;
        this.lac_tac = other.lac_tac;

        //gsm
        this.gsmRxLev = other.gsmRxLev;

        //wcdma
        this.wcdmaRnc = other.wcdmaRnc;
        // Of the GSM readings only gsmRxLev is copied; gsmRssi, gsmRxQual and gsmSignalStrength
        // stay null in the copy, while all four wcdma fields are copied.
        this.wcdmaPsc = other.wcdmaPsc;
        this.wcdmaRscp = other.wcdmaRscp;
        this.wcdmaEcno = other.wcdmaEcno;

        //lte
        this.lteEnb = other.lteEnb;
        // Five of the seven lte fields are copied; lteCqi and lteRssi are not and read null in the
        // copy.
        this.lteRsrp = other.lteRsrp;
        this.lteRsrq = other.lteRsrq;
        this.lteSnr = other.lteSnr;
        this.ltePci = other.ltePci;

        //location
        this.latitude = other.latitude;
        // All five location fields are copied, so the copy keeps latitude, longitude, speed,
        // accuracy and altitude exactly as the source held them.
        this.longitude = other.longitude;
        this.speed = other.speed;
        this.accuracy = other.accuracy;
        this.altitude = other.altitude;

        //roaming
        this.roaming = other.roaming;

        //client
        this.idClient = other.idClient;
    }
}
