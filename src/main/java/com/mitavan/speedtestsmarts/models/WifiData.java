/*
 * Holds one Wi-Fi snapshot as a flat mutable bean of twenty String fields, each set and read one
 * at a time through plain accessors. No field is parsed, validated or defaulted, so values that
 * look numeric keep whatever text the caller supplies and stay null until set. toString prints
 * every field in declaration order.
 */
package com.mitavan.speedtestsmarts.models;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor and are
 * filled in by setters in any order.
 */
public class WifiData {
    private String timestamp;
    private String bssid;
    private String ssid;
    private String linkSpeed;
    /**
     * rssi, frequency, channel and bandwidth are Strings, so an unset value is null rather than 0,
     * and any numeric check must parse the text first.
     */
    private String rssi;
    private String frequency;
    private String channel;
    private String bandwidth;
    private String securityProtocol;
    private String tag;
    /**
     * neighboursWifi is a single String, so any list of nearby networks must already be encoded
     * into one text by whoever sets it; this class never splits it.
     */
    private String neighboursWifi;
    /**
     * Latitude, longitude, speed and accuracy are also Strings, so their precision and units are
     * whatever the setter received.
     */
    private String latitude;
    private String longitude;
    private String speed;
    private String accuracy;
    private String isp;
    private String ipPublic;
    private String country;
    /**
     * phoneNumber and ipPublic are plain fields like the others, and toString prints them in full
     * along with everything else.
     */
    private String phoneNumber;
    private String routerModel;

    public String getTimestamp() {
        return timestamp;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public String getRssi() {
        return rssi;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getChannel() {
        return channel;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getSecurityProtocol() {
        return securityProtocol;
    }

    public String getTag() {
        return tag;
    }

    public String getNeighboursWifi() {
        return neighboursWifi;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getIsp() {
        return isp;
    }

    public String getIpPublic() {
        return ipPublic;
    }

    public String getCountry() {
        return country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRouterModel() {
        return routerModel;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setSecurityProtocol(String securityProtocol) {
        this.securityProtocol = securityProtocol;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNeighboursWifi(String neighboursWifi) {
        this.neighboursWifi = neighboursWifi;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setIpPublic(String ipPublic) {
        this.ipPublic = ipPublic;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRouterModel(String routerModel) {
        this.routerModel = routerModel;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes without escaping, and null fields print as
        // 'null', so the text is meant for reading rather than for parsing back.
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
                ", neighboursWifi='" + neighboursWifi + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", speed='" + speed + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", isp='" + isp + '\'' +
                ", ipPublic='" + ipPublic + '\'' +
                ", country='" + country + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", routerModel='" + routerModel + '\'' +
                '}';
    }
}
