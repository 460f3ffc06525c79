/*
 * Holds one Wi-Fi reading as strings, together with a list of neighbouring networks, and provides
 * accessors, a copy constructor and a text form. Nothing is parsed or validated, and every field
 * is null until it is set. The copy constructor reads the source through its getters and assigns
 * each result, so the new object shares references with its source, including the neighbours list.
 */
package com.mitavan.ghost.models;

import java.util.List;

public class WifiData {

    private String idClient;
    private String timestamp;
    private String bssid;
    private String ssid;
    private String linkSpeed;
    /**
     * Measurements such as rssi, frequency, channel and linkSpeed are kept as strings with no unit
     * or range check.
     */
    private String rssi;
    private String frequency;
    private String channel;
    private String bandwidth;
    private String securityProtocol;
    private String tag;
    /**
     * Location values are strings too. Nothing checks, for example, that latitude lies within -90
     * to 90.
     */
    private String latitude;
    private String longitude;
    private String speed;
    private String accuracy;
    private String altitude;
    private String isp;
    private String ipPublic;
    private String countryISP;
    /**
     * Null until setNeighbours or the copy constructor assigns it.
     */
    private List<NeighbourWifi> neighbours;

    /**
     * Leaves every field null.
     */
    public WifiData() {
    }

    /**
     * Throws NullPointerException if wifiData is null. Shared String references cannot let one
     * object change the other, because strings are immutable.
     */
    public WifiData(WifiData wifiData) {
        this.timestamp = wifiData.getTimestamp();
        this.bssid = wifiData.getBssid();
        this.ssid = wifiData.getSsid();
        this.linkSpeed = wifiData.getLinkSpeed();
        this.rssi = wifiData.getRssi();
        this.frequency = wifiData.getFrequency();
        this.channel = wifiData.getChannel();
        this.bandwidth = wifiData.getBandwidth();
        this.securityProtocol = wifiData.getSecurityProtocol();
        this.tag = wifiData.getTag();

        this.latitude = wifiData.getLatitude();
        this.longitude = wifiData.getLongitude();
        this.speed = wifiData.getSpeed();
        this.accuracy = wifiData.getAccuracy();
        this.altitude = wifiData.getAltitude();

        this.isp = wifiData.getIsp();
        this.ipPublic = wifiData.getIpPublic();
        this.countryISP = wifiData.getCountryISP();
        // The list itself is shared, not copied, so adding or removing a neighbour through either
        // object changes both.
        this.neighbours = wifiData.getNeighbours();
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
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

    public String getCountryISP() {
        return countryISP;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getIdClient() {
        return idClient;
    }

    public String getIpPublic() {
        return ipPublic;
    }

    public String getIsp() {
        return isp;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made through the result
     * show in this object.
     */
    public List<NeighbourWifi> getNeighbours() {
        return neighbours;
    }

    public String getRssi() {
        return rssi;
    }

    public String getSecurityProtocol() {
        return securityProtocol;
    }

    public String getSpeed() {
        return speed;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTag() {
        return tag;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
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

    public void setCountryISP(String countryISP) {
        this.countryISP = countryISP;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public void setIpPublic(String ipPublic) {
        this.ipPublic = ipPublic;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Stores the given list without copying, so later changes the caller makes to it appear here.
     */
    public void setNeighbours(List<NeighbourWifi> neighbours) {
        this.neighbours = neighbours;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setSecurityProtocol(String securityProtocol) {
        this.securityProtocol = securityProtocol;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds the text by concatenation, so a null field shows as the word null inside the quotes,
     * for example ssid='null'.
     */
    @Override
    public String toString() {
        return "WifiData{" +
                "timestamp='" + timestamp + '\'' +
                ", bssid='" + bssid + '\'' +
                ", ssid='" + ssid + '\'' +
                ", linkSpeed='" + linkSpeed + '\'' +
                ", rssi='" + rssi + '\'' +
                ", frequency='" + frequency + '\'' +
                ", channel='" + channel + '\'' +
                ", bandwidth='" + bandwidth + '\'' +
                ", securityProtocol='" + securityProtocol + '\'' +
                ", tag='" + tag + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", speed='" + speed + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", isp='" + isp + '\'' +
                ", ipPublic='" + ipPublic + '\'' +
                ", countryISP='" + countryISP + '\'' +
                '}';
    }
}
